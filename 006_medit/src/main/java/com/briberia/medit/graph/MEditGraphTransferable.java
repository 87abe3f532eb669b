/*
 * Clipboard payload for MEdit graph cells that adds a plain-text form, in which each cell's
 * transferable string is wrapped in a MEditTransferable root element. The import side parses that
 * form back into cells. The constructor scans the cells once for a composite business object. If
 * it finds one, an extra flavor named CompositeFlavor is advertised so a composite graph can
 * refuse the drop. HTML is never offered.
 */
package com.briberia.medit.graph;

import com.briberia.medit.plugins.composite.CompositeBusinessObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphTransferable;
import org.jgraph.graph.ParentMap;

/**
 *
 *  Handles a transferable for the graph clipboard.
 *
 */
public class MEditGraphTransferable extends GraphTransferable {

  /**
   * Root element name; the import side only rebuilds cells when the parsed root has exactly this
   * name.
   */
  public static final String MEDIT_TRANSFERABLE_STRING = "MEditTransferable";
  /**
   * Identifies the composite flavor by its presentable name, since its MIME type is ordinary
   * text/plain.
   */
  public static final String COMPOSITE_FLAVOR = "CompositeFlavor";
  private boolean containsComposite = false;

  public MEditGraphTransferable(Object[] cells,
      Map clones,
      Rectangle2D bounds,
      ConnectionSet cs,
      ParentMap pm) {
    super(cells, clones, bounds, cs, pm);
    // The scan stops at the first composite, so one is enough to flag the whole transfer.
    if(cells != null){
      for(int i = 0; i < cells.length; i++){
        if(cells[i] instanceof DefaultGraphCell){
          DefaultGraphCell cell = (DefaultGraphCell)cells[i];
          if(cell.getUserObject() != null && cell.getUserObject() instanceof CompositeBusinessObject){
            containsComposite = true;
            break;
          }
        }
      }
    }
  }

  /**
   * Plain text is offered only for at least one cell, which also keeps getPlainData away from a
   * null array.
   */
  public boolean isPlainSupported() {
    return cells != null && cells.length > 0;
  }

  /**
   * Cells that are not DefaultGraphCells are skipped. Two cells whose business objects return
   * "<a/>" and "<b/>" give "<MEditTransferable><a/><b/></MEditTransferable>".
   */
  public String getPlainData() {
    StringBuffer sb = new StringBuffer("");
    sb.append("<" + MEDIT_TRANSFERABLE_STRING + ">");
    for(int i = 0; i < cells.length; i++) {
      if (cells[i] instanceof DefaultGraphCell)
      {
          Object obj = ((DefaultGraphCell)cells[i]).getUserObject();
          if ( obj != null)
          {
              if ( obj instanceof BusinessObjectInterface)
              {
                  String subPlainData = ((BusinessObjectInterface) obj).getTransferableString();
                    sb.append(subPlainData);
              }
              else
              {
                  sb.append(obj.toString());
              }
          } else {
            sb.append(cells[i].toString());
          }

      }

    }
    sb.append("</" + MEDIT_TRANSFERABLE_STRING + ">");

    return sb.toString();
  }

  public boolean isHTMLSupported() {
    return false;
  }

  public DataFlavor [] getTransferDataFlavors()
  {

    DataFlavor[] superFlavors = super.getTransferDataFlavors();

    // A new flavor object is created on each call and appended after the superclass flavors.
    if (containsComposite)
    {
        DataFlavor compositeFlavor = new DataFlavor("text/plain;class=java.lang.String", COMPOSITE_FLAVOR);

        DataFlavor[] newFlavors = new DataFlavor[superFlavors.length+1];

        System.arraycopy(superFlavors,0,newFlavors,0,superFlavors.length);
        newFlavors[superFlavors.length] = compositeFlavor;
        return newFlavors;
    }
    else
        return superFlavors;
  }
}
