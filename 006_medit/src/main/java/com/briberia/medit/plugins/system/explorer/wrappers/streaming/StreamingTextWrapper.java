package com.briberia.medit.plugins.system.explorer.wrappers.streaming;

import com.briberia.adapters.streaming.resolver.uri.StreamingUriFactory;
import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.data.bean.Bean;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <code>StreamingTextWrapper</code> <p>
 * <p/>
 * Transferable representation of a Streaming Text Graphics entity
 *
 */
public class StreamingTextWrapper extends StreamingBeanWrapper  {

    private static final Logger log = Logger.getLogger(StreamingTextWrapper.class);

    private Bean bean;
    private String displayName;
    private final String nodeName;
    private final boolean tableTextInfo;

    /**
     * Constructor
     *
     * @param nodeName the attribute representing the Text/Status fields
     * @param timingBean the bean whose Text/Status fields are to be transfered
     */
    public StreamingTextWrapper(String nodeName, Bean timingBean) {
        // Display name defaults to the node name, so the log message in the entity info names the
        // node when no display name is given.
        this(nodeName, timingBean, nodeName);
    }

    /**
     * Constructor
     *
     * @param nodeName the attribute representing the Text/Status fields
     * @param timingBean the bean whose Text/Status fields are to be transfered
     * @param displayName the name to be used to identify this object
     */
    public StreamingTextWrapper(String nodeName, Bean timingBean,
                                    String displayName) {
        // Defaults to a plain Text/Status field rather than a row of a TableText entity.
        this(nodeName, timingBean, displayName,false);
    }

    /**
     * Constructor
     *
     * @param nodeName the attribute representing the Text/Status fields
     * @param timingBean the bean whose Text/Status fields are to be transfered
     * @param displayName the name to be used to identify this object
     * @param tableTextInfo wheter the Text/Status represents a row of TableText entity
     */
    public StreamingTextWrapper(String nodeName, Bean timingBean,
                                    String displayName, boolean tableTextInfo) {
        this.bean = timingBean;
        this.nodeName = nodeName;
        this.displayName = displayName;
        this.tableTextInfo = tableTextInfo;
    }

    /**
     * Returns the bean whose Text/Status fields are to be transfered <br>
     *
     * @return the bean whose Text/Status fields are to be transfered
     */
    public Bean getBean() {
        return bean;
    }

    /**
     * Allow the bean whose Text/Status fields are to be transfered to be set <br>
     *
     * @param bean the bean whose Text/Status fields are to be transfered
     */
    public void setBean(Bean bean) {
        this.bean = bean;
    }

    /**
     * Offers both the status and text types; these must match the two flavors added in addData.
     */
    public void addTypes(List<String> types) {
        types.add(PhysicalTypes.ALARM_ENUM.getName());
        types.add(PhysicalTypes.TEXT_ENUM.getName());
    }

    public MEditTransferable addData(MEditTransferable transferable) {
        // Superclass data goes in first; a null result is replaced by a fresh transferable so the
        // flavors below always have a target.
        transferable = super.addData(transferable);
        if (transferable == null) {
            transferable = new MEditTransferable();
        }
        DataFlavor statusFlavor = Flavors.getFlavor(PhysicalTypes.ALARM_ENUM.getName());
        DataFlavor textFlavor = Flavors.getFlavor(PhysicalTypes.TEXT_ENUM.getName());

        // Both flavors share one entity info instance. A DAOException while building it is logged
        // and the transferable is still returned, carrying only the superclass data.
        try {
            EntityInfo entityInfo = new StreamingTextEntityInfo();
            transferable.addData(statusFlavor, entityInfo);
            transferable.addData(textFlavor, entityInfo);
        } catch (DAOException daoe) {
            log.error("DAOException while trying to copy data.", daoe);
        }
        return transferable;
    }

    /**
     * Inner class so the URI is built on demand from the wrapper's current bean, which setBean can
     * change after the transferable exists.
     */
    protected class StreamingTextEntityInfo extends StreamingEntityInfo {
        public StreamingTextEntityInfo() {
            super();
        }

        public URINode getStreamingEntityURI() {
            // Any failure while building the URI is logged as a warning and yields null, so
            // callers must handle a null URI.
            try {
                URINode uriNode = URITreeNode.create(
                        StreamingUriFactory.getInstance().createUri(bean, nodeName, tableTextInfo));
                return uriNode;
            } catch (Exception e) {
                log.warn("Couldn't create the URINode for field: "+ displayName + " of "+ bean +".");
                return null;
            }
        }
    }

}
