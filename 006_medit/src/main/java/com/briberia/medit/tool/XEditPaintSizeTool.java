package com.briberia.medit.tool;

import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.briberia.icontrol.web.region.Region;
import com.briberia.medit.graph.MEditBusinessObject;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * This tool makes a widget to acquire the size (not the position) of another widget. It will assign a new size to the clicked widget.
 */
public class XEditPaintSizeTool extends XEditPainterTool {
   /**
    * Reference to the log service.
    */
   private static Log log = LogFactory.getLog(XEditPaintSizeTool.class);

   /**
    * Constructs a tool.
    * 
    * @param iconPath
    *           as the path to a custom icons (multiple entries separated by ;)
    */
   public XEditPaintSizeTool(String iconPath) {
      super(iconPath);
   }

   /**
    * Constructs a tool.
    * 
    * @param iconPath
    *           as the path to a custom icons (multiple entries separated by ;)
    * @param locked
    *           indicating whether the tool should stay selected
    */
   public XEditPaintSizeTool(String iconPath, boolean locked) {
      super(iconPath, locked);
   }

   /**
    * Receiver the <code>mouseReleased</code> notification. Consumes the event.
    * 
    * @param evt
    *           indicating the event
    */
   public void mouseReleased(MouseEvent evt) {

      // Releases are consumed so the press alone applies the size and the graph does no selection
      // on release.
      if (evt != null) {
         evt.consume();
      }
   }

   /**
    * Mouse pressed get here.
    */
   public void mousePressed(MouseEvent evt) {
      final JGraph graph = JGraphpadFocusManager.getCurrentGraphFocusManager().getFocusedGraph();

      DefaultGraphCell cell = (DefaultGraphCell) graph.getFirstCellForLocation(evt.getX(), evt.getY());

      // A click on a cell that does not match is swallowed, and no edit is made.
      if (isMatchingModler(cell) == false) {
         evt.consume();
         return;
      }

      final JGraphpadBusinessObject xebical = (JGraphpadBusinessObject) this.getModlerWidget();

      final JGraphpadBusinessObject target = (JGraphpadBusinessObject) cell.getUserObject();

      final Map moreEdits = new Hashtable();
      // With Ctrl held, or when either object is not a widget, an empty edit is still sent to the
      // model.
      if (xebical instanceof WidgetBusinessObject && target instanceof WidgetBusinessObject && evt.isControlDown() == false) {
         WidgetBusinessObject dead = (WidgetBusinessObject) xebical;

         // The size is the one from the xebical object ...
         final Rectangle2D newgeometry = dead.getBoundsFromRegion((Region) xebical.getProperty("region"), dead.getFirstHeadUnder());

         // The position is the one from the target.
         WidgetBusinessObject wbo = (WidgetBusinessObject) target;
         // The target's bounds come from its own region and head, but are computed through the
         // source widget.
         final Rectangle2D targetgeometry = dead.getBoundsFromRegion((Region) target.getProperty("region"), wbo.getFirstHeadUnder());

         // the position is fixed, we take only the size.
         newgeometry.setRect(targetgeometry.getX(), targetgeometry.getY(), newgeometry.getWidth(), newgeometry.getHeight());

         final Map attrs = new Hashtable();
         attrs.put(GraphConstants.BOUNDS, newgeometry);

         moreEdits.put(((MEditBusinessObject) target).getCell(), attrs);
      }

      // The edit goes through the graph model, so the resize is a single model change.
      graph.getModel().edit(moreEdits, null, null, null);

   }
}
