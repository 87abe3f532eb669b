/*
 * Lets the user pan the focused graph by dragging while only the space bar is held, and otherwise
 * defers to the inherited selection handling. A press with space down stores the press point in
 * both the inherited startPoint and oldPoint and sets the scrolling flag. Each later drag shifts
 * the visible rectangle and advances the two points. Release clears the flag, and a press without
 * space goes to the superclass, so drags behave normally.
 */
package com.briberia.medit.tool;

import com.jgraph.editor.JGraphEditorTool;
import com.briberia.medit.util.XEditKeyboard;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.jgraph.JGraph;

/**
 * Checks for space-bar so that users can scroll the graph.
 */
public class XEditSelectionTool extends JGraphEditorTool {

    /**
     * Position of the previous drag event while scrolling; each scroll step's size is measured
     * from it.
     */
    private Point oldPoint;

    private boolean scrolling = false;

    /**
     * Constructs am instance of <code>XEditSelectionTool</code>
     *
     * @param name
     */
    public XEditSelectionTool(String name) {
        super(name);
    }

    /**
     * Constructs an instance of <code>XEditSelectionTool</code>
     *
     * @param name
     * @param selected
     */
    public XEditSelectionTool(String name, boolean selected) {
        super(name, selected);
    }

    /* (non-Javadoc)
     * @see com.jgraph.editor.JGraphEditorTool#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {

        if (XEditKeyboard.getInstance().isOnlyKeyDown(KeyEvent.VK_SPACE)) {
            startPoint = e.getPoint();
            oldPoint = e.getPoint();
            scrolling = true;
        } else {
            super.mousePressed(e);
        }
    }

    /* (non-Javadoc)
     * @see com.jgraph.editor.JGraphEditorTool#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        // Cleared after the superclass handles the release, so the next drag is a normal selection
        // drag unless space is held on the next press.
        scrolling = false;
    }

    /* (non-Javadoc)
     * @see com.jgraph.editor.JGraphEditorTool#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent e) {

        JGraph graph = getGraphForEvent(e);
        if (graph != null) {

            if (scrolling) {
                Point p = e.getPoint();
                Rectangle oldViewRect = graph.getVisibleRect();

                // Direction comes from the older startPoint and size from oldPoint; with both at
                // x=100 and p.x=110, deltaX=-10 and mousePosX=10, so the view's x drops by 10 and
                // the content follows the pointer.
                double deltaX = startPoint.getX() - p.getX();
                int mousePosX = Math.abs(oldPoint.x - p.x);

                if (mousePosX > 0) {
                    // Mouse has been moved horizontally
                    if (deltaX < 0) {
                        // Scrolling left
                        oldViewRect.x -= mousePosX;
                    } else if (deltaX > 0) {
                        // Scrolling right
                        oldViewRect.x += mousePosX;
                    }
                }

                double deltaY = startPoint.getY() - p.getY();
                int mousePosY = Math.abs(oldPoint.y - p.y);

                if (mousePosY > 0) {
                    // Mouse has been moved vertically
                    if (deltaY < 0) {
                        // Scrolling up
                        oldViewRect.y -= mousePosY;
                    } else if (deltaY > 0) {
                        // Scrolling down
                        oldViewRect.y += mousePosY;
                    }
                }

                graph.scrollRectToVisible(oldViewRect);

                // Shift both points forward so the next drag measures from this event.
                startPoint = oldPoint;
                oldPoint = p;
            } else {
                super.mouseDragged(e);
            }
        }
    }

}
