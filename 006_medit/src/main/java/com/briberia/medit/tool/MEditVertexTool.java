package com.briberia.medit.tool;

import com.jgraph.pad.tool.JGraphpadVertexTool;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.VertexView;

/**
 * Very simmilar to its super class : {@link com.jgraph.pad.tool.JGraphpadVertexTool JGraphpadVertexTool}, with a threshold under which a release is handled as a single click.
 */
public class MEditVertexTool extends JGraphpadVertexTool {
   /**
    * Determine if the last event sequence was a singleclick (Press followed by Release.
    */
   private boolean isSingleClick = false;

   // Constructors

   /**
    * Constructs a tool.
    */
   public MEditVertexTool(Object prototypeCell) {
      this("vertexTool", prototypeCell);
   }

   /**
    * Constructs a tool.
    */
   public MEditVertexTool(String iconPath, Object prototypeCell) {
      super(iconPath, prototypeCell);
      // Drags smaller than 5 pixels in either direction count as a single click.
      this.setThreshold(5);
   }

   // MouseListener

   /**
    * Receiver the <code>mouseReleased</code> notification. Checks if the mouse is valid and the threshold has been reached.
    * 
    * @param evt
    *           indicating the event
    */
   public void mouseReleased(MouseEvent evt) {
      try {
         // A drag below the threshold on either axis counts as a click, so the single-click size
         // applies.
         if (marqueeBounds == null || (marqueeBounds != null && (marqueeBounds.getWidth() < threshold || marqueeBounds.getHeight() < threshold))) {
            isSingleClick = true;
         }

         JGraph graph = getGraphForEvent(evt);

         if (graph != null) {
            if (previousCursor != null) {
               graph.setCursor(previousCursor);
            }

            // With no drag, or a tiny drag and no single-click size, no cell is created; the
            // selection is cleared and the preview is erased instead.
            if (marqueeBounds == null || (singleClickSize == null && marqueeBounds.getWidth() <= threshold && marqueeBounds.getHeight() <= threshold)) {
               graph.clearSelection();

               // Repaints the area of the preview
               if (previewView != null) {
                  Rectangle2D bounds = previewView.getBounds();
                  // The clip is padded by one pixel on each side so the preview border is erased
                  // as well.
                  graph.getGraphics().setClip((int) bounds.getX() - 1, (int) bounds.getY() - 1, (int) bounds.getWidth() + 2, (int) bounds.getHeight() + 2);
                  graph.repaint();
               }
            } else {
               if (previewView != null) {
                  if (singleClickSize != null && isSingleClick) {
                     Rectangle2D bounds = GraphConstants.getBounds(previewView.getAllAttributes());

                     if (bounds != null) {
                        // On a click, the cell grows to at least the single-click size; for
                        // example, 3x2 with a 40x30 default becomes 40x30.
                        bounds.setFrame(bounds.getX(), bounds.getY(), Math.max(singleClickSize.width, bounds.getWidth()), Math.max(singleClickSize.height, bounds
                              .getHeight()));
                     }
                  }

                  Object cell = previewView.getCell();

                  GraphModel model = graph.getModel();
                  AttributeMap nested = model.getAttributes(cell);
                  nested.applyMap(previewView.getAllAttributes());
                  execute(graph, cell);
               }

               // The event is consumed only when a cell may have been created, so a plain click
               // still reaches other listeners.
               evt.consume();
            }
         }
      } finally {
         // The drag state is always reset, even if creating the cell throws, so the next press
         // starts clean.
         previousCursor = null;
         marqueeBounds = null;
         currentPoint = null;
         previewView = null;
         startPoint = null;
         isSingleClick = false;
      }
   }

   // MouseMotionListener

   /**
    * Sets the current preview based on the given marquee bounds.
    */
   protected void processMouseDraggedEvent(MouseEvent e) {
      if (startPoint != null) {
         currentPoint = e.getPoint();
         marqueeBounds = new Rectangle2D.Double(startPoint.getX(), startPoint.getY(), 0, 0);
         // The marquee is rebuilt from the start point each time, so dragging up or left still
         // gives a positive size.
         marqueeBounds.add(currentPoint);
      }

      if (marqueeBounds != null && previewView instanceof VertexView) {
         JGraph graph = getGraphForEvent(e);

         if (isConstrainedSizeEvent(e) || GraphConstants.isConstrained(previewView.getAllAttributes())) {
            Dimension singleClickSize = getSingleClickSize();

            if (singleClickSize != null) {
               double w = singleClickSize.getWidth();
               double h = singleClickSize.getHeight();
               double width = marqueeBounds.getWidth();

               // The constrained height keeps the single-click aspect ratio; for example, width 80
               // with a 40x30 default gives height 60.
               marqueeBounds.setFrame(startPoint.getX(), startPoint.getY(), width, width * h / w);
            } else {
               double width = marqueeBounds.getWidth();
               // Without a single-click size, a constrained drag gives a square.
               marqueeBounds.setFrame(startPoint.getX(), startPoint.getY(), width, width);
            }
         }

         Rectangle graphBounds = graph.getBounds();
         // The graph bounds are moved to the origin so the marquee is clipped against the
         // component's own coordinates.
         graphBounds.setLocation(0, 0);

         // clip the dragbox
         Rectangle r = calcAndRect(marqueeBounds, graphBounds);

         marqueeBounds.setRect(r);

         Rectangle2D realBounds = (Rectangle2D) marqueeBounds.clone();
         // The marquee is snapped in screen coordinates and then converted to model coordinates.
         Rectangle2D snapped = graph.snap(realBounds);
         Rectangle2D currentBounds = graph.fromScreen(snapped);

         previewView.getAttributes().applyValue("bounds", currentBounds);
         previewView.update(graph.getGraphLayoutCache());
      }
   }

   /**
    * Receiver for <code>mouseDragged</code> notification. Invokes repaint on the component.
    * 
    * @param evt
    *           as triggered by the underlying component
    */
   public void mouseDragged(MouseEvent evt) {
      if (startPoint != null) {
         // Drags from any source other than a JGraph are rejected because the repaint below needs
         // the graph.
         if (!(evt.getSource() instanceof JGraph)) {
            throw new IllegalArgumentException("MarqueeHandler cannot handle event from unknown source: " + evt);
         }

         // Shortcuts
         JGraph graph = (JGraph) evt.getSource();
         Graphics g = graph.getGraphics();

         // Undraws the old Marquee, calls process- and draws the new.
         Rectangle2D dirty = (Rectangle2D) marqueeBounds.clone();
         processMouseDraggedEvent(evt);
         dirty.add(marqueeBounds);

         int dx1 = (int) dirty.getX();
         int dy1 = (int) dirty.getY();

         // The dirty region is widened by one pixel, staying at zero or above, so the old
         // marquee's edge is repainted.
         if (dx1 >= 1) {
            dx1--;
         }

         if (dy1 >= 1) {
            dy1--;
         }

         // Defines repaint reagion
         int dx2 = (int) dirty.getWidth() + 1;
         int dy2 = (int) dirty.getHeight() + 1;

         graph.repaint(dx1, dy1, dx2, dy2);

         if (graph.isXorEnabled()) {
            // must do this explicitly since if mouse moves outside
            // canvas, dragging stops, but we still want our
            // marquee box to follow the mouse so we repaint
            this.overlay(graph, g, false);
         }
      }
   }

   /**
    * Creates new <code>Rectangle</code>, <code>abd</code>, which is bounded by <code>limit</code>.
    * 
    * @param abd
    *           as the <code>Rectangle2D</code>
    * @param limit
    *           as the <code>Rectangle2D</code>
    * @return a <code>Rectangle2D</code> which is bounded by <code>limit</code>
    */
   private Rectangle calcAndRect(Rectangle2D abd, Rectangle2D limit) {
      Rectangle rect = new Rectangle();

      // Top left
      double x1 = Math.max(abd.getMinX(), limit.getMinX());
      double y1 = Math.max(abd.getMinY(), limit.getMinY());

      // Bottom right
      double x2 = Math.min(abd.getMaxX(), limit.getMaxX());
      double y2 = Math.min(abd.getMaxY(), limit.getMaxY());

      // A marquee wholly outside the limit gives a negative width or height.
      rect.setRect(x1, y1, x2 - x1, y2 - y1);

      return rect;
   }

}
