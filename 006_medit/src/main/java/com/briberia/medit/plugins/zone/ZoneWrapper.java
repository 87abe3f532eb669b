package com.briberia.medit.plugins.zone;

import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.briberia.medit.graph.JGraphPadBusinessObjectFactory;

/**
 * Constructs a Zone BO
 */
public class ZoneWrapper implements JGraphPadBusinessObjectFactory {

    private String toolName;
    private String modelParam;

    /**
     * Constructor
     *
     * @param toolName ToolName elt from node config
     * @param modelParam ModelConstructorParams elt from node config
     */
    public ZoneWrapper(String toolName, String modelParam) {
        this.toolName = toolName;
        this.modelParam = modelParam;
    }

    public String getToolName() {
        return toolName;
    }

    public JGraphpadBusinessObject createInstance() {
        return new ZoneBusinessObject(toolName, modelParam, null);
    }

}
