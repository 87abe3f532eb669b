/*
 * Wraps a streaming bean field as an alarm item for drag and copy, keeping the node name and
 * display name it was created with. addData puts an alarm-flavored entity info into a
 * transferable. That info builds its URI lazily from the wrapper's current bean and node name. The
 * node always shows the disabled status icon and reports only the alarm type.
 */
package com.briberia.medit.plugins.system.explorer.wrappers.streaming;

import com.briberia.adapters.streaming.resolver.uri.StreamingUriFactory;
import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.data.bean.Bean;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class StreamingAlarmWrapper extends StreamingBeanWrapper
{
    private final static Logger log = Logger.getLogger(StreamingAlarmWrapper.class);

    public final static ImageIcon STATUS_DATATYPE_DISABLED = MEditIconUtilities.getInstance().getIconForType("status_disabled");

    private Bean bean;

    private final String nodeName;
    private String displayName;

    /**
     * Uses the node-less super constructor, so no SystemNode is attached.
     */
    public StreamingAlarmWrapper(String nodeName, Bean bean, String displayName)
    {
        this.bean = bean;
        this.nodeName = nodeName;
        this.displayName = displayName;
    }

    public void setBean(Bean bean)
    {
        this.bean = bean;
    }

    public Bean getBean()
    {
        return this.bean;
    }

    public void addTypes(List<String> types)
    {
        // Does not call the inherited addTypes, so the alarm type is the only one reported.
        types.add(PhysicalTypes.ALARM_ENUM.getName());
    }

    public MEditTransferable addData(MEditTransferable transferable)
    {
        // A null transferable is replaced by a new one, so the result is never null.
        if (transferable == null)
        {
            transferable = new MEditTransferable();
        }

        DataFlavor statusFlavor = Flavors.getFlavor(PhysicalTypes.ALARM_ENUM.getName());
        try
        {
            // The URI is not built here. It is produced when the entity info's getUri is first
            // called, possibly after the relativity prompts.
            EntityInfo entityInfo = new StreamingAlarmEntityInfo();
            transferable.addData(statusFlavor, entityInfo);
        }
        catch(DAOException e)
        {
            log.error("DAOException while trying to copy data.", e);
        }

        return transferable;
    }

    public ImageIcon getIcon()
    {
        return STATUS_DATATYPE_DISABLED;
    }

    //============================================================================================================
    // INNER CLASSES
    //============================================================================================================

    private class StreamingAlarmEntityInfo extends StreamingEntityInfo
    {
        public URINode getStreamingEntityURI()
        {
            try
            {
                // Reads the outer bean at call time, so a bean replaced through setBean is the one
                // used.
                URINode uriNode = URITreeNode.create(StreamingUriFactory.getInstance().createUri(bean, nodeName));

                return uriNode;
            }
            catch(Exception e)
            {
                // The exception itself is not passed to the log, and null is returned.
                log.warn("Couldn't create the URINode for field: " + displayName + " of " + bean + ".");
            }
            return null;
        }
    }
}
