package com.briberia.medit.graph;

import com.briberia.icontrol.web.mvcFigures.model.GenericModel;

import java.awt.Color;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * <p>This object provides the container 'user object' bound to the graph object
 */
public class MEditGraphBusinessObject extends DefaultGenericModelBusinessObject {

    public static Logger logger = Logger.getLogger(MEditGraphBusinessObject.class);

    /**
     * graph model for showing properties on the graph itself
     */
    private MEditGraphModel model = null;

    /**
     * tool name associated with this figure
     */
    String toolName = "graphTool";

    private transient MEditGraph graph = null;

    public MEditGraphBusinessObject(MEditGraph graph) {
        this.graph = graph;
    }

    @Override
    public GenericModel getModel() {
        // The model is created lazily on first request and reused after that.
        if (model == null) {
            model = new MEditGraphModel();
        }
        return model;
    }

    @Override
    public String getToolName() {
        return toolName;
    }

    public Document getXmlConfigDoc() {
        return null;
    }

    /**
     * mediate between the graph and the model since virtually all of the operations are now sent to the graph,
     * we no longer have a simple means of transporting property information back to the graph to tell it to do
     * various things, etc.
     */
    @Override
    public Object putProperty(Object key, Object value, boolean forceNotification) {
        // The superclass stores the value first; only then is the graph background changed to
        // match.
        Object retVal = super.putProperty(key, value, forceNotification);
        // Set the Background colour
        if (key != null && value != null && key.equals("backgroundColor") && value instanceof Color) {
            // Throws if graph is null, which can happen after deserialization because the field is
            // transient, until setGraph is called.
            graph.setBackground((Color) value);
        }

        return retVal;
    }

    public void setGraph(MEditGraph graph) {
        this.graph = graph;
    }

    /**
     * needed for the purposes of looking for interactivity in the graph, and of deposing of the
     * particular 'level' of object as being uninteractive and thus not copyable
     */
    @Override
    public int getLevel() {
        // Level 0 marks the graph container, which is not interactive and cannot be copied.
        return 0;
    }

}
