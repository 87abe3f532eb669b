/*
 * A toolbox that sends a graph's marquee mouse and paint events either to the selected tool or to
 * the handler the graph had before. setGraph puts the MEditMarqueeRedirector on the graph and
 * keeps the replaced handler in previousMarqueeHandler; when the graph changes, the old graph gets
 * that handler back. isForceMarqueeEvent decides who handles a gesture, and each mouse release
 * calls selectSelectionTool to go back to "selectTool" unless a painter tool is active. setEnabled
 * also keeps the composite and page zone buttons off for graphs where they do not apply.
 */
package com.briberia.medit.framework.factory;

import com.jgraph.editor.JGraphEditorTool;
import com.jgraph.editor.factory.JGraphEditorToolbox;
import com.briberia.medit.framework.MirandaEditorFactory;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.tool.XEditPainterTool;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

import org.jgraph.JGraph;
import org.jgraph.graph.BasicMarqueeHandler;

/**
 * An MEdit version of the JGraphEditorToolBox.
 *
 */
public class MEditToolBox extends JGraphEditorToolbox
{
    /**
     * Reference to the factory object. 
     */
    protected MirandaEditorFactory editorFactory = null;
    
	/**
	 * Creates a new MEditedToolBox instance.
	 * @param byPass
	 */
	public MEditToolBox(MirandaEditorFactory byPass)
	{
	    super();
        // One redirector is made here and reused for every graph the toolbox is given.
        redirector = new MEditMarqueeRedirector();
        // The factory supplies the "selectTool" tool by name when selectSelectionTool switches
        // back to it.
        editorFactory = byPass;
	}
    
    /**
     * Leaves the current tool in place when it is already "selectTool" or is an XEditPainterTool,
     * so painter tools stay active across gestures.
     */
    public void selectSelectionTool(){
        if(getSelectionTool().getName().equals("selectTool"))
            return;
        if(getSelectionTool() instanceof XEditPainterTool){
            return;
        }
        setSelectionTool(editorFactory.getTool("selectTool"));
        // need to also select the button related to this tool
        for (int i = 0; i < this.getComponentCount(); i++)
        {
            // Only the first button named "selectTool" is marked selected. The graph cursor is
            // cleared there, which undoes the hand or crosshair cursor set in mouseMoved.
            if (getComponentAtIndex(i) instanceof AbstractButton && ((AbstractButton)getComponentAtIndex(i)).getName().equals("selectTool")){                
                ((AbstractButton)getComponentAtIndex(i)).setSelected(true);
                if(graph != null){
                    graph.setCursor(null);
                }
                break;
            }
        }
    }
	
	@Override
	public void setEnabled(boolean enabled)
	{
	    // Disabling first drops back to the select tool, so no other tool stays active while its
	    // button is off.
	    if(enabled == (false))
        {
            selectSelectionTool();
        }
        
        for (int i = 0; i < this.getComponentCount(); i++)
		{
			if (getComponentAtIndex(i) instanceof AbstractButton)
            {
                String name = getComponentAtIndex(i).getName();
                
                // disable composite tool if we are already the composiite if we are asked to be trne
                if(enabled && name != null && name.equals("compositeTool")){
                    // When enabling on a composite MEditGraph, the composite button stays disabled
                    // and skips the general setEnabled below.
                    if((graph instanceof MEditGraph) && ((MEditGraph)graph).isCompositeGraph()){
                        ((AbstractButton)getComponentAtIndex(i)).setEnabled(false);
                        continue;
                    }
                }else if(enabled && name != null && name.equals("zoneTool_Page")
                    && graph instanceof MEditGraph && (((MEditGraph)graph).isCompositeGraph() || ((MEditGraph)graph).isHeadless())){
                    ((AbstractButton)getComponentAtIndex(i)).setEnabled(false);
                    // For a composite or headless MEditGraph, the page zone button stays disabled
                    // even when enabling.
                    continue;
                }
                
				((AbstractButton)getComponentAtIndex(i)).setEnabled(enabled);
            }
		}
	}
    
    /**
     * Sets the current graph.
     * @param g
     */
    @Override
    public void setGraph(JGraph g)
    {
        JGraph tmp = getGraph();
        
        // Passing the same graph again does nothing, so the redirector is never saved as its own
        // previous handler.
        if (tmp != g)
        {
            if (tmp != null)
            {
                // The graph being replaced gets back the handler it had before the redirector.
                tmp.setMarqueeHandler(previousMarqueeHandler);
            }

            if (g != null)
            {
                previousMarqueeHandler = g.getMarqueeHandler();
                g.setMarqueeHandler(redirector);
            }
            else
            {
                previousMarqueeHandler = null;
            }

            graph = g;
        }
    }
    
    @Override
    public void setSelectionTool(JGraphEditorTool newTool)
	{
        // A painter tool is given the graph's current selection cell as its widget. When leaving a
        // painter tool, its widget is cleared; that check runs before super replaces
        // selectionTool.
        if(newTool instanceof XEditPainterTool)
        {
            XEditPainterTool pt = (XEditPainterTool) newTool;
            
            if(graph != null){
                pt.setModlerWidget(graph.getSelectionCell());
            }
        }
        else if (selectionTool instanceof XEditPainterTool)
        {
            ((XEditPainterTool)selectionTool).setModlerWidget(null);
        }
        
	    super.setSelectionTool(newTool);
	}
    
    public class MEditMarqueeRedirector extends BasicMarqueeHandler
    {
        /**
         * Set when the previous handler claims a gesture, and cleared only in mouseReleased, so
         * press, drag, release, paint and overlay all go to that handler until the release.
         */
        protected boolean redirect = false;
        
        /* (non-Javadoc)
         * @see org.jgraph.graph.BasicMarqueeHandler#isForceMarqueeEvent(java.awt.event.MouseEvent)
         */
        @Override
        public boolean isForceMarqueeEvent(MouseEvent event)
        {       
            // The previous handler takes priority. The check against this keeps the redirector
            // from asking itself.
            if (previousMarqueeHandler != null && previousMarqueeHandler != this && previousMarqueeHandler.isForceMarqueeEvent(event))
            {
                redirect = true;

                return true;
            }
            
            // Otherwise the selection tool takes the event if it is always active or asks to force
            // this event.
            if (selectionTool != null)
            {
                // it is the selection tool so we force the event
                // so the settings make sense.
                return selectionTool.isAlwaysActive() || selectionTool.isForceMarqueeEvent(event);
            }         
               
            
            return false;
        }
        
        @Override
        public void mousePressed(MouseEvent event)
        {
            if (!redirect && selectionTool != null)
            {
                selectionTool.mousePressed(event);
            }
            else
            {
                previousMarqueeHandler.mousePressed(event);
            }
        }
        
        @Override
        public void mouseDragged(MouseEvent event)
        {
            if (!redirect && selectionTool != null)
            {
                selectionTool.mouseDragged(event);
            }
            else
            {
                previousMarqueeHandler.mouseDragged(event);
            }
        }
        
        @Override
        public void mouseReleased(MouseEvent event)
        {
            if (!redirect && selectionTool != null)
            {
                selectionTool.mouseReleased(event);
            }
            else
            {
                // This ends the redirected gesture; the next press is decided again by
                // isForceMarqueeEvent.
                redirect = false;
                previousMarqueeHandler.mouseReleased(event);
            }
            
            // we can assume a tool that is neither selection nor deterministic
            // is finished working so we should be set back to the
            // selection tool
            selectSelectionTool();            
        }
        
        @Override
        public void mouseMoved(MouseEvent event)
        {
            // Unlike the other handlers, moves ignore the redirect flag and ask the previous
            // handler on every move.
            if (selectionTool != null && (previousMarqueeHandler == null ||
                !previousMarqueeHandler.isForceMarqueeEvent(event))){
                
                // For any tool other than "selectTool", the cursor shows the mode: a hand over a
                // cell the painter matches, the default cursor elsewhere, and a crosshair for
                // other tools. The move is consumed.
                if(!selectionTool.getName().equals("selectTool"))
                {
                    // if we are painting we need to check if we are over a cell for
                    // the current painter
                    if(selectionTool instanceof XEditPainterTool){
                        if(((XEditPainterTool)selectionTool).isMatchingModler(graph.getFirstCellForLocation(event.getX(),event.getY())))
                        {
                            graph.setCursor(new Cursor(Cursor.HAND_CURSOR));
                        }
                        else
                        {
                            graph.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        }
                    }
                    else
                    {
                        graph.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                    }                    
                    // these tools need to lock your mouse to the graph
                    event.consume();
                }
                    
                selectionTool.mouseMoved(event);
            }                
            else
            {
                previousMarqueeHandler.mouseMoved(event);
            }
        }
        
        @Override
        public void paint(JGraph graph, Graphics g)
        {
            // Painting follows the same redirect flag as the mouse handlers.
            if (!redirect && selectionTool != null)
            {
                selectionTool.paint(graph, g);
            }
            else
            {
                previousMarqueeHandler.paint(graph, g);
            }
        }
        
        @Override
        public void overlay(JGraph graph, Graphics g, boolean clear)
        {
            if (!redirect && selectionTool != null)
            {
                selectionTool.overlay(graph, g, clear);
            }
            else
            {
                previousMarqueeHandler.overlay(graph, g, clear);
            }
        }
    }    
}
