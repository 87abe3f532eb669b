/*
 * Explorer wrapper for a block property on a streaming bean. It reports a calibration type when
 * the property is a calibration, plus the categories of its calibration properties. The type is
 * fixed at construction from the block property. An inner entity info can build a URI from the
 * bean and the node's name.
 */
package com.briberia.medit.plugins.system.explorer.wrappers.streaming;

import com.briberia.adapters.streaming.resolver.uri.StreamingUriFactory;
import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.CalibrationPropertyWrapper;
import com.briberia.medit.plugins.system.model.MEditCalibrationProperty;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.sam.hat.BlockProperty;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class StreamingCalibrationPropertyWrapper extends CalibrationPropertyWrapper
{
    private final static Logger log = Logger.getLogger(StreamingCalibrationPropertyWrapper.class);

    private final Bean bean;
    private final String uriType;

    public StreamingCalibrationPropertyWrapper(SystemNode node, BlockProperty blockProperty, Bean bean, MEditCalibrationProperty property)
    {
        super(node, blockProperty, property);

        this.bean = bean;
        // Computed once, so later changes to the block property are not reflected.
        uriType = getUriType(blockProperty);
    }

    /**
     * Replaces the inherited types rather than extending them. The first entry is an empty string
     * when the property is not a calibration.
     */
    @Override public void addTypes(List<String> types)
    {
        types.add(uriType);

        for (MEditCalibrationProperty property : properties)
        {
            // Null or empty categories are skipped, and duplicate categories are not filtered out.
            if (!StringUtils.isEmpty(property.getCategory()))
            {
                types.add(property.getCategory());
            }
        }
    }

    private String getUriType(BlockProperty block)
    {
        if (block.getProperty().isCalibration())
        {
            return PhysicalTypes.CALIBRATION_ENUM.getName();
        }

        return "";
    }

    //============================================================================================================
    // INNER CLASSES
    //============================================================================================================

    private class StreamingCalibrationEntityInfo extends StreamingEntityInfo
    {
        @Override public URINode getStreamingEntityURI()
        {
            try
            {
                // Combines the bean with the node name. On failure the error is logged and null is
                // returned.
                URINode uriNode = URITreeNode.create(StreamingUriFactory.getInstance().createUri(bean, node.getNodeName()));
                return uriNode;
            }
            catch(Exception e)
            {
                log.error("Couldn't create the URINode for node: " + node.getNodeName() + " of " + bean + ".", e);
            }
            return null;
        }
    }
}
