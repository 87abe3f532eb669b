package com.briberia.medit.tool;

import com.jgraph.editor.JGraphEditorTool;
import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.jgraph.pad.util.JGraphpadFocusManager;

import java.awt.event.MouseEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;

/**
 * Manages behavior for painting an object onto another object by matching
 * on a criteria. See org.jgraph.editor.JGraphEditorTool for more information.
 */
public abstract class XEditPainterTool extends JGraphEditorTool {

	/** Logger */
	private static Log log = LogFactory.getLog(XEditPainterTool.class);

    /** Modler widget */
    private JGraphpadBusinessObject context = null;

    /**
     * @param name
     */
    public XEditPainterTool(String name) {
        super(name);
    }

    /**
     * @param name
     * @param toogle
     */
    public XEditPainterTool(String name, boolean toogle) {
        super(name, toogle);
    }

    /**
     * Sets the modler widget object. Once the modler is set, then matching may take place when a user clicks over a cell
     * on the canvas. Until an object is set via this method, {@link #isMatchingModler(Object)} will always return false.
     * 
     * @param obj
     */
    public void setModlerWidget(Object obj) {
        // A cell is unwrapped to its business object; a cell with another kind of user object, or
        // any other argument, clears the modler.
        if (obj instanceof DefaultGraphCell) {
            // if it is a default graph cell and if the user object of the cell is type
            // JGraphpadBusinessObject, then set as context.
            DefaultGraphCell cell = (DefaultGraphCell)obj;

            if (cell.getUserObject() instanceof JGraphpadBusinessObject) {
                context = (JGraphpadBusinessObject)cell.getUserObject();
            } else {
                context = null;
            }
        } else if (obj instanceof JGraphpadBusinessObject) {
            // if obj is a JGraphpadBusinessObject
            context = (JGraphpadBusinessObject)obj;
        } else {
            // otherwise the context is cleared
            context = null;
        }
    }

    /**
     * @return context
     */
    public Object getModlerWidget() {
        return context;
    }

    /**
     * @param obj
     * @return boolean
     */
    public boolean isMatchingModler(Object obj) {
        // With no modler set, nothing ever matches, so painting is a no-op until setModlerWidget
        // gets a suitable object.
        if ((context == null) || (obj == null)) {
            // if there is no context object set or the obj is null, then there's nothing matching with null.
            return false;
        }
        
        // This check is done twice: once on the raw argument and once after a cell is unwrapped,
        // so clicking either the modler's cell or its object is refused.
        if (context == obj) {
            // if modler is already selected, then don't do anything.
            return false;
        }
        
        if (obj instanceof DefaultGraphCell) {
            // if it's a default graph cell and has a user object of type JGraphpadBusinessObject,
            // then set that as the matchable object
            DefaultGraphCell cell = (DefaultGraphCell)obj;

            if (cell.getUserObject() instanceof JGraphpadBusinessObject) {
                obj = cell.getUserObject();
            }
        }

        if (context == obj) {
            // if modler is already selected, then don't do anything.
            return false;
        }
        
        // Classes are compared by name, so copies of a class from different class loaders still
        // match.
        if (!obj.getClass().getName().equals(context.getClass().getName())) {
            // if classes of target and context don't match, then it's not paintable
            return false;
        }

        // return the equality of both user objects
        return ((JGraphpadBusinessObject)obj).getValue().getClass().getName().equals(context.getValue().getClass().getName());
    }

    /* (non-Javadoc)
     * @see com.jgraph.editor.JGraphEditorTool#isForceMarqueeEvent(java.awt.event.MouseEvent)
     */
    public boolean isForceMarqueeEvent(MouseEvent e) {
        JGraphpadFocusManager manager = JGraphpadFocusManager.getCurrentGraphFocusManager();
        JGraph graph = manager.getFocusedGraph();        
        Object cell = graph.getFirstCellForLocation(e.getX(), e.getY());
        boolean isMatching = isMatchingModler(cell);

        // This always returns true: on a non-matching cell the event is consumed as well, so no
        // other handling runs for it.
        if (!isMatching) {
            // not over a matching cell: consume the event and still force the marquee.
            isMatching = true;
            e.consume();
        }

        return isMatching;
    }

    /* (non-Javadoc)
     * @see com.jgraph.editor.JGraphEditorTool#mousePressed(java.awt.event.MouseEvent)
     */
    public abstract void mousePressed(MouseEvent e);

    /* (non-Javadoc)
     * @see com.jgraph.editor.JGraphEditorTool#mouseReleased(java.awt.event.MouseEvent)
     */
    public abstract void mouseReleased(MouseEvent e);
}
