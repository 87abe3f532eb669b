/*
 * Explorer wrapper for a textual or status block property on a streaming bean. The property's kind
 * is mapped once to a physical type. That type is added to the types list and selects the data
 * flavor used when the node is dragged or copied. The attached entity info builds the URI from the
 * bean, the parent block's sub-entity id when there is one, and the node name.
 */
package com.briberia.medit.plugins.system.explorer.wrappers.streaming;

import com.briberia.adapters.streaming.resolver.uri.StreamingUriFactory;
import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.PropertyWrapper;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.sam.Model;
import com.briberia.monako.sam.SubEntity;
import com.briberia.monako.sam.hat.BlockProperty;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import org.apache.log4j.Logger;

public class StreamingPropertyWrapper extends PropertyWrapper
{
    private final static Logger log = Logger.getLogger(StreamingPropertyWrapper.class);

    private final Bean bean;
    private final BlockProperty block;
    private final String uriType;

    public StreamingPropertyWrapper(SystemNode node, BlockProperty blockProperty, Bean bean)
    {
        super(node, blockProperty);
        this.bean = bean;
        block = blockProperty;
        // Computed once from the block property at construction.
        uriType = getUriType(blockProperty);
    }

    private String getUriType(BlockProperty block)
    {
        // Textual is checked before status, so a property that is both maps to the text type. A
        // property that is neither maps to an empty string.
        if (block.getProperty().isTextual())
        {
            return PhysicalTypes.TEXT_ENUM.getName();
        }
        if (block.getProperty().isStatus())
        {
            return PhysicalTypes.ALARM_ENUM.getName();
        }

        return "";
    }

    public void addTypes(List<String> types)
    {
        super.addTypes(types);

        types.add(uriType);
    }

    public MEditTransferable addData(MEditTransferable transferable)
    {
        // A null transferable is replaced, so the caller always gets one back.
        if (transferable == null)
        {
            transferable = new MEditTransferable();
        }

        DataFlavor aFlavor = Flavors.getFlavor(PhysicalTypes.getEnum(uriType).getName());
        try
        {
            // The URI is built later, when the entity info is first asked for it.
            EntityInfo entityInfo = new StreamingPropertyEntityInfo();
            transferable.addData(aFlavor, entityInfo);
        }
        catch(DAOException e)
        {
            log.error("DAOException while trying to copy data.", e);
        }

        return transferable;
    }

    //============================================================================================================
    // INNER CLASSES
    //============================================================================================================

    private class StreamingPropertyEntityInfo extends StreamingEntityInfo
    {
        public URINode getStreamingEntityURI()
        {
            try
            {
                String extraPath = null;
                // When the parent block's model is a SubEntity, its id is passed as an extra path
                // element. Otherwise null is passed.
                Model parentBlockModel = block.getParent().getModel();
                if (parentBlockModel instanceof SubEntity)
                {
                    extraPath = parentBlockModel.getId();
                }

                URINode uriNode = URITreeNode.create(StreamingUriFactory.getInstance().createUri(bean, extraPath, node.getNodeName()));

                return uriNode;
            }
            catch(Exception e)
            {
                // Logged as a warning without the exception, then null is returned.
                log.warn("Couldn't create the URINode for node: " + node.getNodeName() + " of " + bean + ".");
            }
            return null;
        }
    }
}
