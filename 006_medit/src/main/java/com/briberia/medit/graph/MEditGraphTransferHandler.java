/*
 * Lets an MEdit graph accept drags and pastes at a stored drop point, and controls what a MOVE
 * export removes. setDropLocation records the point in mX/mY, and the two-argument canImport and
 * importDataImpl test that point. An import first goes to the business object of the cell under
 * the point, if that object is an MEditTransferHandler. Otherwise the clipboard text is parsed as
 * MEditTransferable XML and rebuilt into cells from vertex-tool prototypes. Both external drops
 * and text imports take their offset from the last recorded delta when the model's
 * "currentlyDuplicating" attribute is true, and repeated pastes of the same text step 10 pixels
 * further each time.
 */
package com.briberia.medit.graph;

import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.jgraph.pad.graph.JGraphpadTransferHandler;
import com.jgraph.pad.tool.JGraphpadVertexTool;
import com.briberia.icontrol.widget.CustomizableModel;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditPane;
import com.briberia.medit.XmlPersister;
import com.briberia.medit.event.GraphModelUndoableEditListener;
import com.briberia.medit.gui.utilities.MEditTransferHandler;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.smil.MirandaSmilAction;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;
import com.briberia.medit.util.Delta;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;

import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphTransferable;
import org.jgraph.graph.ParentMap;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MEditGraphTransferHandler extends JGraphpadTransferHandler {

  static Logger logger = Logger.getLogger(MEditGraphTransferHandler.class);


  /**
   * Counts identical imports in a row, starting at 1. importWidgetFromXml multiplies it by 10 for
   * the offset: pasting the same text three times gives 1, 2, 3, so with no insertion location the
   * third copy lands at 30,30.
   */
  private int successiveImport = 1;
  /**
   * Text of the previous import, or null before the first one; importString compares against it to
   * decide whether successiveImport grows or resets.
   */
  private String lastImportString = null;
  

  public MEditGraphTransferHandler(Object owner) {
    super(owner);
    
  }

  /**
   * A composite flavor dropped on a composite graph is refused before the superclass result
   * counts. Otherwise, if the superclass declines, the business object of the cell under loc gets
   * a second chance, but only if it implements MEditTransferHandler.
   */
  public boolean canImport(JComponent comp, DataFlavor[] flavors, Point2D loc) 
  {

    boolean canImport = super.canImport(comp, flavors);
    
    // composites cannot be dropped into a composite graph
    if(comp instanceof MEditGraph && 
       ((MEditGraph)comp).isCompositeGraph() &&
       containsCompositeFlavor(flavors)){
       return false;
    }
    

    if(!canImport){
      JGraphpadBusinessObject userObj = findBusinessObject(comp, loc);
      if(userObj != null)
      {
        if(userObj instanceof MEditTransferHandler)
          canImport = ((MEditTransferHandler)userObj).canImport(flavors, loc);
      }
    }
    return canImport;
  }

  
  /**
   * Tests the point last stored by setDropLocation; getDropLocation always builds a new Point, so
   * loc is never null here.
   */
  public boolean canImport(JComponent comp, DataFlavor[] flavors)
  {

    Point2D loc = null;
    boolean result = false;
    loc = getDropLocation(comp);
    if(loc != null) 
    {
      result = canImport(comp, flavors, loc);
    }
    return result;
  }
  
  /**
   * comp is ignored: the result is the last point passed to setDropLocation, or 0,0 if it was
   * never called.
   */
  private Point2D getDropLocation(JComponent comp) {
    return new Point(mX, mY);
  }

  private int mX = 0;
  private int mY = 0;
  
  /**
   * Fractional coordinates are truncated by the int cast; call this before the location-free
   * canImport and importDataImpl so they test the intended spot.
   */
  public void setDropLocation(Point loc) {
    mX = (int)loc.getX();
    mY = (int)loc.getY();
    
  }

  /**
   * Returns null unless comp is a drop-enabled JGraph with a DefaultGraphCell at loc whose user
   * object is a JGraphpadBusinessObject.
   */
  private JGraphpadBusinessObject findBusinessObject(JComponent comp, Point2D loc) {
    JGraphpadBusinessObject returnValue = null;
    JGraph graph = null;
    if (comp instanceof JGraph && ((JGraph) comp).isDropEnabled()) {
      graph = (JGraph) comp;
      Object cell = graph.getFirstCellForLocation(loc.getX(), loc.getY());
      if (cell != null && cell instanceof DefaultGraphCell) {
        Object userObj = ((DefaultGraphCell) cell).getUserObject();
        if (userObj instanceof JGraphpadBusinessObject) {
          returnValue = (JGraphpadBusinessObject)userObj;
          
          
        }
      }
    }
    return returnValue;
  }
  
  
  /**
   * Order matters: the cell under loc may consume the data itself, and only when it reports false
   * is the text parsed as XML; the property sheet is refreshed after either path. comp must be a
   * JGraph here, and an MEditGraph for the text path.
   */
  public boolean importDataImpl(JComponent comp,
                            Transferable t,
                            Point2D loc) {


    boolean imported = false;

    // The editor setting must hold a MirandaL2FPropertySheet, or the cast fails before anything is
    // imported.
    MirandaL2FPropertySheet property =  (MirandaL2FPropertySheet)MEdit.editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEET);

      
    JGraphpadBusinessObject userObj = findBusinessObject(comp, loc);
    if ( userObj != null)
    {
      if(userObj instanceof MEditTransferHandler)
      {
        //the transferhandler imports the data no need to go further
        //in this method
        imported = ((MEditTransferHandler)userObj).importData(t, loc);
        
        
      }
    }

   if(!imported) {
      imported = importString(comp,t);
    }
    
    //make sure the property sheet is refreshed
    property.update((JGraph)comp);
    return imported;
    
  }


  /**
   * Same as the located overload, using the stored drop point.
   */
  public boolean importDataImpl(JComponent comp, Transferable t) 
  {
    Point2D loc = null;
    boolean result = false;
    loc = getDropLocation(comp);
    if(loc != null) 
    {
      result = importDataImpl(comp, t, loc);
    }
    return result;
  }
  
  // Check that the import is valid before calling super
  protected void handleExternalDrop(JGraph graph, Object[] cells,
      Map clones, ConnectionSet cs, ParentMap pm, double dx, double dy)
  {
	// Loop the Cells  
    for (int i=0; i<cells.length; i++)
    {
    	// Cast each cell to defaultGraphCell
        DefaultGraphCell cell = (DefaultGraphCell) cells[i];
        // If the business object of a dropped cell cannot be inserted into this graph, cancel the drop
        if ((cell.getUserObject() instanceof BusinessObjectInterface) && !((BusinessObjectInterface) cell.getUserObject()).canInsert(graph)){
        	// A single refusing cell cancels the whole drop, and the superclass never inserts
        	// anything.
        	return;
        }
      
    }
    
    
      // While the model is duplicating, the last recorded delta replaces the drop offset, so each
      // duplicate is shifted by the same amount as the previous edit.
      Delta deltaPasteOmission = getDuplicateDelta(graph);
      
      if (deltaPasteOmission != null)
      {
        dx = deltaPasteOmission.deltaX;
        dy = deltaPasteOmission.deltaY;

    }

    super.handleExternalDrop(graph, cells, clones, cs, pm, dx, dy);

      
    }

    /**
     * The attribute must be a String: "true" in any case means duplicating, and any other value or
     * a missing attribute gives null. A null graph also gives null. The model must be a
     * DefaultGraphModel for the cast.
     */
    private Delta getDuplicateDelta(JGraph graph)
    {
       if (graph != null)
            {
                boolean isCurrentlyDuplicating = false;
                String currentlyDuplicating = (String) ((DefaultGraphModel) graph.getModel()).getAttributes().get("currentlyDuplicating");
    
                if (currentlyDuplicating != null)
                {
                    isCurrentlyDuplicating = (new Boolean(currentlyDuplicating)).booleanValue();
                }
    
                if (isCurrentlyDuplicating)
                {
                    return GraphModelUndoableEditListener.getLastDeltaForModel(graph.getModel());
                }
    
            }
            return null;

    }

    
  protected void exportDone(JComponent source, Transferable data, int action) {
    if (source instanceof JGraph && data instanceof GraphTransferable) {

      JGraph graph = (JGraph) source;
          // Only a MOVE removes cells: those whose business object allows deletion, plus any cell
          // without a BusinessObjectInterface. Cells that refuse deletion stay in the source
          // graph. Every cell must be a DefaultGraphCell.
          if (action == MOVE) {
  
            // Remove the moved cells that may be deleted from the graph
            Object[] cells = ((GraphTransferable) data).getCells();
  
            List removeCells = new Vector();
            for(int j = 0; j  < cells.length; j++)
            {
                DefaultGraphCell defaultCell = (DefaultGraphCell)cells[j];
              if (defaultCell.getUserObject() instanceof BusinessObjectInterface)
              {
                  if ( ((BusinessObjectInterface)defaultCell.getUserObject()).canDelete())
                      {
                          removeCells.add(cells[j]);
                      }
              }
              else
              {
                  removeCells.add(cells[j]);
              }
            }
            graph.getGraphLayoutCache().remove(removeCells.toArray());
  
          }
          // Runs for every action, so a copy also refreshes the handle and clears the pending
          // insertion point.
          graph.getUI().updateHandle();
          graph.getUI().setInsertionLocation(null);
        }
  }

  /**
   * 
   * Factory method; called from createTransferable. 
   *  
   * @see org.jgraph.plaf.GraphTransferHandler#create
   * 
   */
  protected GraphTransferable create(JGraph graph,
                                     Object[] cells,
                                     Map clones,
                                     Rectangle2D bounds,
                                     ConnectionSet cs,
                                     ParentMap pm) {
        // Returning the MEdit subclass makes copied cells carry their XML text form and, for
        // composites, the composite flavor.
        return new MEditGraphTransferable(cells,clones,bounds,cs,pm);
    }
    

    /**
     * Reads the best text flavor, parses it as XML and, when the root is MEditTransferable,
     * inserts all rebuilt cells in one call. Any exception is logged at debug level and swallowed.
     */
    protected boolean importString(JComponent comp, Transferable t) {
        String str = null;
        try {
          DataFlavor flavor = DataFlavor.selectBestTextFlavor(t.getTransferDataFlavors());
            
            if (flavor != null) {
                Reader r = flavor.getReaderForText(t);
                str = getString(r);
                
                // Equal text raises the count; different text resets it to 1. Either way the new
                // text becomes the one compared next time.
                if( lastImportString != null ) {
                  if( lastImportString.equals(str )) {
                    successiveImport++;
                  } else {
                    successiveImport = 1;
                    lastImportString = null;
                  }
                }
                lastImportString = str;
                
                
                TransformerFactory transfac = TransformerFactory.newInstance();
                javax.xml.transform.Transformer trans = transfac.newTransformer();
                
                DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
                // The parser rejects any DOCTYPE declaration and leaves entity references
                // unexpanded, so pasted text cannot define or pull in entities.
                dbfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                dbfac.setExpandEntityReferences(false);
                DocumentBuilder db = dbfac.newDocumentBuilder();
                Document doc = db.parse(new InputSource(new StringReader(str)));
                
                MEditGraph graph = (MEditGraph)comp;
                String root = doc.getDocumentElement().getNodeName();
                
                List cellLst = new Vector();
                
                if(!root.equals(MEditGraphTransferable.MEDIT_TRANSFERABLE_STRING)) {
                  
                } else {

                  NodeList nl = doc.getDocumentElement().getChildNodes();
                  // Every child node, text nodes included, is offered to importWidgetFromXml;
                  // those that yield null are left out.
                  for(int i = 0; i < nl.getLength(); i++)
                  {
                    DefaultGraphCell cell = null;
                    cell = importWidgetFromXml(nl.item(i),graph);
                    if(cell != null) cellLst.add(cell);
                  }
                }
                
                graph.getGraphLayoutCache().insert(cellLst.toArray());
            }
        }
        catch(Exception ioe){
          logger.debug("Could not import data : [" + str + "]");
        }
        return false;
    }	
	
    
    /**
     * Finds the vertex tool for the node and clones its prototype, so the tool's own cell is
     * untouched. It checks canInsert against the prototype's business object, then builds a new
     * business object from the XML and attaches it to the graph's model. Any exception is printed
     * and null returned.
     */
    private DefaultGraphCell importWidgetFromXml(Node xmlNode, JGraph graph){
      
      try {
        JGraphpadVertexTool tool = MirandaSmilAction.getToolFromMirandaNode(xmlNode);
        if(tool == null) return null;

        DefaultGraphCell clone = (DefaultGraphCell)((DefaultGraphCell)tool.getPrototype()).clone();
        XmlPersister persister = (XmlPersister)clone.getUserObject();
        
        if(!((BusinessObjectInterface)persister).canInsert(graph))
          return null;
        
        Point loc = graph.getUI().getInsertionLocation();
        
        XmlPersister xmlPersist = (XmlPersister)clone.getUserObject();
        BusinessObjectInterface box = (BusinessObjectInterface)xmlPersist.getInstance(xmlNode);
        
        // A fresh widgetUID keeps the pasted widget from sharing an identity with its source.
        if(box.getBean() instanceof CustomizableModel)
        {
          ((CustomizableModel)box.getBean()).putCustomProperty("widgetUID",Long.toString(MEditBusinessObject.getUID()));
          
        }
          
        clone.setUserObject(box);

        box.setGraphModel((MEditDefaultGraphModel)graph.getModel());

        // Default offset for a foreign import: 10 pixels per identical import in a row.
        double dx = (10 * successiveImport);
        double dy = (10 * successiveImport);

        // We must differentiate between a copy and a foreign import
        Delta delta = getDuplicateDelta(graph);
        if (delta != null)
        {
          dx = delta.deltaX;
          dy = delta.deltaY;
        }
        
          // Bounds are set only when the graph has no insertion location: a 100x100 box at dx,dy,
          // with any widget region cleared. With an insertion location, the clone keeps the bounds
          // it already carries.
          if (loc==null)
        {
            AttributeMap.SerializableRectangle2D rc = new AttributeMap.SerializableRectangle2D(0+dx,0+dy,100,100);
            GraphConstants.setBounds(clone.getAttributes(), rc);
            if( box instanceof WidgetBusinessObject)
              ((WidgetBusinessObject)box).setRegion(null);
        }
        
        return clone;
        
      } catch (Exception e){
        e.printStackTrace();
      }
      
      return null;
    }

    /**
     * Matches by human-presentable name, because the composite flavor shares the text/plain MIME
     * type with ordinary text.
     */
    protected boolean containsCompositeFlavor(DataFlavor[] flavors){
      if(flavors != null){
        for(int i = 0; i < flavors.length; i++){
          if(flavors[i].getHumanPresentableName().equals(MEditGraphTransferable.COMPOSITE_FLAVOR)){
            return true;
          }
        }
      }
      return false;
    }
    

}
