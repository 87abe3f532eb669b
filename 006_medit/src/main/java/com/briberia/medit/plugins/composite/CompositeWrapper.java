package com.briberia.medit.plugins.composite;

import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.briberia.medit.MEdit;
import com.briberia.medit.graph.JGraphPadBusinessObjectFactory;
import com.briberia.medit.graph.MEditCellViewFactory;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.graph.MEditGraphLayoutCache;
import com.briberia.medit.util.MEditSharedConstants;

import javax.swing.JComponent;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphLayoutCache;

/**
 * Factory handed to the vertex tool; the tool-level instance has no graph, and each created
 * composite gets a wrapper holding its own subgraph.
 */
public class CompositeWrapper implements JGraphPadBusinessObjectFactory {

    private String toolName = null;
    private JGraph graph = null;

    /**
     * Constructor
     */
    public CompositeWrapper(String toolName) {
        this.toolName = toolName;        
    }

    public CompositeWrapper(JGraph graph, String toolName) {
        this.graph = graph;
        this.toolName = toolName;
    }

    public JComponent getJComponent() {
        // Null for the tool-level wrapper built with only a tool name.
        return graph;
    }

    public String getToolName() {
        return toolName;
    }

    /**
     * Create a new instance of CompositeBusinessObject and a new 
     * MEditGraph for this CompositeBusinessObject.
     * 
     * The model of the new MEditGraph gets a reference on the
     * containing CompositeBusinessObject.
     */
    public JGraphpadBusinessObject createInstance() {

        // Create a GraphLayoutCache to be used for the subgraph
        GraphLayoutCache subLayoutCache = new MEditGraphLayoutCache();
        subLayoutCache.setFactory(new MEditCellViewFactory());
        
        // Create new MEditGraph for the subgraph
        MEditGraph subgraph = (MEditGraph) MEdit.createGraph(subLayoutCache);
        //set the subgraph headless
        subgraph.setHeadless(true);
        //set default background color to be not opaque gray
	    subgraph.updateBgColorProperty(MEditSharedConstants.NON_OPAQUE_GRAY);
	    
        // Create new CompositeBusinessObject
    	CompositeBusinessObject bo = new CompositeBusinessObject(new CompositeWrapper(subgraph, toolName));
    	
    	//set references on the model of the subgraph
        ((MEditDefaultGraphModel)subgraph.getModel()).setCompositeBo(bo);
        return bo;
    }
}
