/*
 * Implements the diagram editor's menu and keyboard commands as one Swing action class, where the
 * action name picks the behaviour inside actionPerformed. The nested AllActions bundle creates one
 * instance per name and, in update, enables or hides each one from the focused graph, its
 * selection and the focused library pane. Geometric commands first filter the selection through
 * getCellsForAction, then work out per-cell offsets or sizes. Those results go through the
 * moveCells and resizeCells overloads, which gather the new bounds into one attribute map and
 * apply it with a single layout-cache edit. Zoom commands read and update a combo box kept in the
 * editor settings under the zoomEditBox key.
 */
package com.briberia.medit;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.pad.action.JGraphpadFileAction;
import com.jgraph.pad.factory.JGraphpadLibraryPane;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.briberia.commons.generic.RealCoordinates;
import com.briberia.medit.dialog.AboutBox;
import com.briberia.medit.graph.BusinessObjectInterface;
import com.briberia.medit.graph.BusinessObjectZorderInterface;
import com.briberia.medit.graph.MEditBusinessObject;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.graph.MEditMarqueeHandler;
import com.briberia.medit.graph.MEditVertexView;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.PersisterAction;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.plugins.common.DimensionFormatType;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.layout.LayoutDocumentTracker;
import com.briberia.medit.plugins.layout.LayoutFile;
import com.briberia.medit.plugins.layout.MultiHeadLayoutFile;
import com.briberia.medit.plugins.roomset.HeadBusinessObject;
import com.briberia.medit.plugins.roomset.HeadPreviewBusinessObject;
import com.briberia.medit.plugins.roomset.MEditHead;
import com.briberia.medit.plugins.smil.MirandaSmilAction;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.medit.util.XBoundsComparator;
import com.briberia.medit.util.YBoundsComparator;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.text.DefaultEditorKit;

import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphUndoManager;

/**
 * Each instance handles exactly one command, named at construction and compared against the NAME_
 * constants on every invocation, so adding a command needs a name constant, a branch in
 * actionPerformed and an entry in AllActions.
 */
public class MEditActions extends JGraphEditorAction
{
  /**
   * Shared by all instances; logShortcuts writes its listing here, and the remote layout session
   * logs its failures here.
   */
  static Logger logger = Logger.getLogger(MEditActions.class);
	/**
	 * Alignment types used by doAlignCells.
	 */
  public static final int ALIGN_LEFT = SwingConstants.LEFT;
  public static final int ALIGN_RIGHT = SwingConstants.RIGHT;
  public static final int ALIGN_TOP = SwingConstants.TOP;
  public static final int ALIGN_BOTTOM = SwingConstants.BOTTOM;
  public static final int ALIGN_CENTER = SwingConstants.CENTER;
  /**
   * Must differ from the five SwingConstants values above, because alignRectangle2D switches over
   * all six and duplicate case labels would not compile.
   */
  public static final int ALIGN_MIDDLE = 12; // vertical middle alignment, no SwingConstants equivalent
  
  /**
   * The three generic names are never turned into actions by AllActions; they only tell
   * getCellsForAction which business-object capability to test.
   */
  public final static String NAME_GENERIC_ALIGN = "genericAlign";

  public final static String NAME_CELLSALIGNTOP = "cellsAlignTop";		
  public final static String NAME_CELLSALIGNMIDDLE = "cellsAlignMiddle";
  public final static String NAME_CELLSALIGNBOTTOM = "cellsAlignBottom";
  
  public final static String NAME_CELLSALIGNLEFT = "cellsAlignLeft";		
  public final static String NAME_CELLSALIGNCENTER = "cellsAlignCenter";
  public final static String NAME_CELLSALIGNRIGHT = "cellsAlignRight";

  public final static String NAME_GENERIC_MOVE = "genericMove";

  public final static String NAME_MOVECELLLEFT = "moveCellsLeft";
  public final static String NAME_MOVECELLRIGHT = "moveCellsRight";
  public final static String NAME_MOVECELLUP = "moveCellsUp";
  public final static String NAME_MOVECELLDOWN = "moveCellsDown";
  

  public final static String NAME_GENERIC_ZORDER = "genericZOrder";

  public final static String NAME_REMOVESPACEHORIZ = "cellsRemoveSpaceHorizontally";
  public final static String NAME_REMOVESPACEVERT = "cellsRemoveSpaceVertically";
  public final static String NAME_MAXIMIZEHORIZ = "cellsMaximizeHorizontally";
  public final static String NAME_MAXIMIZEVERT = "cellsMaximizeVertically";
  
  public final static String NAME_TOBACK = "toBack";
  public final static String NAME_TOFRONT = "toFront";

  public final static String NAME_DELETE = "delete";

  public final static String NAME_GROUP = "group";
  public final static String NAME_UNGROUP = "ungroup";
  public final static String NAME_SHOWABOUTBOX = "showAboutBox";
  public final static String NAME_DUPLICATE_CELL = "duplicateCell";
  /**
   * Key written into the graph model's attribute map by doDuplicateCell, holding the strings
   * "true" or "false" rather than Boolean values.
   */
  public final static String CURRENTLY_DUPLICATING_STRING = "currentlyDuplicating";

  public final static String NAME_DISTRIBUTE_HORIZONTALLY = "distributeHorizontally";
  public final static String NAME_DISTRIBUTE_VERTICALLY = "distributeVertically";
  public final static String NAME_MEXIT = "exit";

  public final static String NAME_ZOOMACTUAL = "zoomActual";
  public final static String NAME_ZOOMCUSTOM = "zoomCustom";
  public final static String NAME_ZOOMIN = "zoomIn";
  public final static String NAME_ZOOMOUT = "zoomOut";
  public final static String NAME_ZOOMEDITBOX = "zoomEditBox";

  public final static String NAME_CUT = "cut";
  public final static String NAME_COPY = "copy";
  public final static String NAME_PASTE = "paste";

  public final static String NAME_UNDO = "undo";
  public final static String NAME_REDO = "redo";
  public final static String NAME_EDIT = "edit";
  public final static String NAME_SHOW_VERSION = "showVersion";

  public final static String NAME_DELETE_LIB_ENTRY = "deleteLibEntry";
  public final static String NAME_SELECTALL = "selectAll";
  public final static String NAME_CLEARSELECTION = "clearSelection";
  public final static String NAME_EDITREMOTELAYOUT = "editRemoteLayout";

	/**
	 * Action used when neither a graph nor a library pane has the focus.
	 */
	protected Action fallbackAction = null;
	
	/**
	 * Reference to the editor instance that created this action. Also used
	 * to access shared instances of resources to handle global states.
	 */
	private JGraphEditor editor = null;
	
  /**
   * None of the names defined in this class begin with toggle, fit or switch, so every action
   * built by AllActions is a plain, non-toggle action.
   */
  public MEditActions(JGraphEditor editor, String name)
  {
    super(name);
    this.editor = editor;
		setToggleAction(
			name.startsWith("toggle") || name.startsWith("fit")
				|| name.startsWith("switch"));
    // Gets the associated text fallback action from the DefaultEditorKit
    if (getName().equals("delete"))
      fallbackAction = new DefaultEditorKit.CutAction();
    else if (getName().equals("cut"))
      fallbackAction = new DefaultEditorKit.CutAction();
    else if (getName().equals("copy"))
      fallbackAction = new DefaultEditorKit.CopyAction();
    else if (getName().equals("paste"))
      fallbackAction = new DefaultEditorKit.PasteAction();
  }
  
	/**
	 * Runs in three stages: commands that need no graph, then the library-pane special case, then
	 * the commands that act on the focused graph, with undo and redo handled last and only inside
	 * a diagram pane.
	 */
	public void actionPerformed(ActionEvent e)
	{
    // first do those actions that don't require a focused graph
    if (getName().equals(NAME_SHOWABOUTBOX))
    {
      // These two branches do not return, so control carries on to the focus checks below; no
      // graph branch matches these names, so nothing else runs.
      doShowAboutBox();
    }
    else if (getName().equals(NAME_SHOW_VERSION))
    {
      doShowInternalVersion();
    }
    else if (getName().equals(NAME_MEXIT))
    {
      // Returns at once because the remaining stages need a focused graph or library pane.
      MEdit.exit();
      return;
    }
		// The focus manager's graph can be non-null even when the permanent keyboard focus owner
		// is some other component, so both are checked below.
		JGraph graph = JGraphpadFocusManager.getCurrentGraphFocusManager()
				.getFocusedGraph();
    Component focusComponent = getPermanentFocusOwner();
    JGraphpadLibraryPane libPane = JGraphpadFileAction.getPermanentFocusOwnerLibraryPane();
    // The fallback is used only when all three focus sources are absent; if the focus owner is a
    // JGraph but no graph is registered as focused and no library pane exists, none of the
    // branches run.
    if (!(focusComponent instanceof JGraph) && graph == null && libPane == null)
    {
      if (fallbackAction != null)
        fallbackAction.actionPerformed(e);
    }
    else if (libPane != null && getName().equals(NAME_DELETE_LIB_ENTRY))
    { // special case here, which only pertains to library panes
      // The entry is removed only when the pane is writable and the user confirms; the read-only
      // check comes first, so no dialog appears for a read-only pane.
      if ((!libPane.isReadOnly())
            && (XEditDialogs.getSharedInstance().confirmDialog(libPane, 
                getString("DeleteEntry"), true, false)))
        libPane.removeEntry();
    }
		else if (graph != null)
		{
      // Re-targets the event at the graph, because the TransferHandler cut, copy and paste actions
      // act on the event's source component.
      ActionEvent graphEvent =
          new ActionEvent(graph, e.getID(), e.getActionCommand());
			{
        // The four move names share doMoveCells, which reads getName() again to pick the
        // direction.
        if (getName().equals(NAME_MOVECELLLEFT))
        {
          doMoveCells(graph);
        }
        else if (getName().equals(NAME_MOVECELLRIGHT))
        {
          doMoveCells(graph);
        }
        else if (getName().equals(NAME_MOVECELLUP))
        {
          doMoveCells(graph);
        }
        else if (getName().equals(NAME_MOVECELLDOWN))
        {
          doMoveCells(graph);
        }
        else if (getName().equals(NAME_CELLSALIGNTOP))
        {
          doAlignCells(graph, ALIGN_TOP);
        }
        else if (getName().equals(NAME_CELLSALIGNMIDDLE))
        {
          doAlignCells(graph, ALIGN_MIDDLE);
        }
        else if (getName().equals(NAME_CELLSALIGNBOTTOM))
        {
          doAlignCells(graph, ALIGN_BOTTOM);
        }
        else if (getName().equals(NAME_CELLSALIGNLEFT))
        {
          doAlignCells(graph, ALIGN_LEFT);
        }
        else if (getName().equals(NAME_CELLSALIGNCENTER))
        {
          doAlignCells(graph, ALIGN_CENTER);
        }
        else if (getName().equals(NAME_CELLSALIGNRIGHT))
        {
          doAlignCells(graph, ALIGN_RIGHT);
        }
        else if (getName().equals(NAME_REMOVESPACEHORIZ))
        {
          doRemoveSpace(graph, getName());
        }
        else if (getName().equals(NAME_REMOVESPACEVERT))
        {
          doRemoveSpace(graph, getName());
        }
        else if (getName().equals(NAME_MAXIMIZEHORIZ))
        {
          doMaximizeCell(graph, getName());
        }
        else if (getName().equals(NAME_MAXIMIZEVERT))
        {
          doMaximizeCell(graph, getName());
        }
        else if (getName().equals(NAME_TOBACK))
        {
          // Sends the selection to the back, then pushes level 1 cells behind it and finally level
          // 0 cells behind those. Each toBack call puts its cells behind everything, so after the
          // three calls level 0 is at the very back, level 1 sits just in front of it, and the
          // selection comes next.
          Object[] cells = getCellsForAction(graph.getSelectionCells(),
              NAME_GENERIC_ZORDER, true);
          graph.getGraphLayoutCache().toBack(cells);

          // the level 1 around level 0 on front (very top of all)
          cells = getCellsForLevel(graph.getRoots(), 1);
          graph.getGraphLayoutCache().toBack(cells);
          // the level 0 at the very back
          cells = getCellsForLevel(graph.getRoots(), 0);
          graph.getGraphLayoutCache().toBack(cells);
        }
        else if (getName().equals(NAME_TOFRONT))
        {
          // Unlike toBack, no level cells are re-sorted afterwards, so the selected cells end up
          // above everything.
          Object[] cells = getCellsForAction(graph.getSelectionCells(),
              NAME_GENERIC_ZORDER, true);
          graph.getGraphLayoutCache().toFront(cells);
        }
        else if (getName().equals(NAME_DELETE))
        {
          // Removes the descendants of the filtered cells, so children of a deletable group go
          // with it.
          Object[] cells = getCellsForAction(graph.getSelectionCells(),
              NAME_DELETE, true);
          graph.getGraphLayoutCache().remove(graph.getDescendants(cells));
        }
        else if (getName().equals(NAME_GROUP))
        {
          // The group prototype is stored under the "prototype" key by AllActions; without it
          // doGroup does nothing.
          doGroup(graph, getValue("prototype"));
        }
        else if (getName().equals(NAME_UNGROUP))
        {
          // The cells returned by ungroup become the new selection.
          graph.setSelectionCells(graph.getGraphLayoutCache().ungroup(
              graph.getSelectionCells()));
        }
        else if (getName().equals(NAME_DISTRIBUTE_HORIZONTALLY))
        {
          doDistributeCell(graph, getName());
        }
        else if (getName().equals(NAME_DISTRIBUTE_VERTICALLY))
        {
          doDistributeCell(graph, getName());
        }
        else if (getName().equals(NAME_DUPLICATE_CELL))
        {
          doDuplicateCell(graph, e);
        }
        else if (getName().equals(NAME_ZOOMACTUAL))
        {
          // A scale of 1.0 shows the diagram at its actual size; composite graphs are redirected
          // to their outer graph inside doZoom.
          doZoom(graph, 1.0);
        }
        else if (getName().equals(NAME_ZOOMIN))
        {
          doZoom(graph, ZoomDirection.ZOOMIN);
        }
        else if (getName().equals(NAME_ZOOMOUT))
        {
          doZoom(graph, ZoomDirection.ZOOMOUT);
        }
        else if (getName().equals(NAME_ZOOMCUSTOM))
        {
          doCustomZoom(graph);
        }
        else if (getName().equals(NAME_ZOOMEDITBOX))
        {
          doZoomEditBox(graph, e);
        }
        else if (getName().equals(NAME_CUT))
        {
          // Cut, copy and paste go through Swing's TransferHandler on the graph, using the
          // re-targeted event built above.
          TransferHandler.getCutAction().actionPerformed(graphEvent);
        }
        else if (getName().equals(NAME_COPY))
        {
          TransferHandler.getCopyAction().actionPerformed(graphEvent);
        }
        else if (getName().equals(NAME_PASTE))
        {
          TransferHandler.getPasteAction().actionPerformed(graphEvent);
        }
        else if (getName().equals(NAME_EDIT))
        {
          doEdit(graph, true);
        }
        else if (getName().equals(NAME_SELECTALL))
        {
          doSelect(graph, true, false, false);
        }
        else if (getName().equals(NAME_CLEARSELECTION))
        {
          graph.clearSelection();
        }
        else if (getName().equals(NAME_EDITREMOTELAYOUT))
        {
          doEditRemoteLayout(graph);
        }
			}

			// Undo and redo are tried only when the graph sits inside a diagram pane; for any
			// other graph these names do nothing.
			JGraphEditorDiagramPane dpane =
				JGraphEditorDiagramPane.getParentDiagramPane(graph);
			if (dpane != null)
			{
				if (getName().equals(NAME_UNDO))
				{
          doUndo(graph);
				}
				else if (getName().equals(NAME_REDO))
				{
          doRedo(graph);
				}
			}
		}
  }

  private void doShowInternalVersion()
  {
    // A frame that is missing or hidden is built again from scratch; a visible one is only raised.
    // Closing disposes the frame, so the next call builds a new one.
    if (versionFrame == null || !versionFrame.isVisible())
    {
      JPanel versionPanel = new JPanel();
      versionPanel.setLayout(
        new BoxLayout(versionPanel, BoxLayout.Y_AXIS));
      versionFrame = new JFrame();
      versionFrame.setTitle("XEdit - Versions");
      versionFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      JLabel versionLabel =
          new JLabel(JGraphEditorResources.getString("version"));
      JLabel internalLabel =
          new JLabel(JGraphEditorResources.getString("internalVersion"));
      JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      labelPanel.add(new JLabel("Official version: "));
      labelPanel.add(versionLabel);
      JPanel internalPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      internalPanel.add(new JLabel("Internal version: "));
      internalPanel.add(internalLabel);
      versionPanel.add(labelPanel);
      versionPanel.add(internalPanel);
      // Writes the shortcut list to the log each time the frame is built, not when it is only
      // raised.
      logShortcuts();
      versionFrame.getContentPane().add(versionPanel);
      versionFrame.pack();
      versionFrame.setResizable(false);
      versionFrame.setVisible(true);
    }
    else versionFrame.toFront();
  }
  
  /**
   * Lazily created by doShowInternalVersion and kept per action instance so that repeated requests
   * reuse the open window.
   */
  private JFrame versionFrame;

  /**
   * Walks every action registered in the editor kit and looks up the resources "<name>.label" and
   * "<name>.shortcut"; only actions whose shortcut entry is non-null are logged.
   */
  private void logShortcuts()
  {
    Map actionMap = MEdit.editor.getKit().getActions();
    Iterator it = actionMap.keySet().iterator();
    while (it.hasNext())
    {
      Object actionName = it.next();
      String actionCommand =
          ((JGraphEditorAction)actionMap.get(actionName)).getName();
      String label = JGraphEditorResources.getString(
          actionCommand + ".label");
      String shortcut = JGraphEditorResources.getString(
          actionCommand + ".shortcut");
      if (shortcut != null)
      {
        logger.info("action=" + actionName + " label=" + label + 
                    " shortcut=" + shortcut);
      }
    }
  }

  /**
   * Enable editing on the selected cell
   * @param graph The graph holding the cell to edit
   * @param fromMenu invocation originating from a menu
   */
  protected void doEdit(JGraph graph, boolean fromMenu)
  {
    // Does nothing on an empty selection; editing always starts at the single cell returned by
    // getSelectionCell.
    if (!graph.isSelectionEmpty())
    {
      if (graph instanceof MEditGraph)
      {
        ((MEditGraph)graph).setEditingFromMenu(fromMenu);
        ((MEditGraph)graph).setMoveable(true);
      }
      // The from-menu flag is set only while startEditingAtCell runs and is cleared straight
      // afterwards, so later editing started elsewhere sees false.
      graph.startEditingAtCell(graph.getSelectionCell());
      if (graph instanceof MEditGraph)
        ((MEditGraph)graph).setEditingFromMenu(false);
    }
  }
  
  /**
   * Duplicates the selection by running copy and then paste on the graph, with the model attribute
   * currentlyDuplicating set to "true" around the two calls. Any exception is caught and printed
   * first, so the flag is always put back to "false".
   */
  protected void doDuplicateCell(JGraph graph, ActionEvent e)
  {
    ((DefaultGraphModel)
        graph.getModel()).getAttributes().put(CURRENTLY_DUPLICATING_STRING,
                                              "true");
    try
    {
      ActionEvent graphEvent =
          new ActionEvent(graph, e.getID(), e.getActionCommand());
      TransferHandler.getCopyAction().actionPerformed(graphEvent);
      TransferHandler.getPasteAction().actionPerformed(graphEvent);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    ((DefaultGraphModel)
        graph.getModel()).getAttributes().put(CURRENTLY_DUPLICATING_STRING,
                                              "false");
  }
  
  /**
   * Groups only the selected cells whose business objects allow grouping (plus any cells without a
   * business object), ordered by graph.order. A fresh clone of the prototype becomes the group
   * cell, so the prototype itself is never inserted.
   */
  protected void doGroup(JGraph graph, Object groupPrototype)
  {
    if (groupPrototype != null)
    {
      Object[] cells = graph.order(getCellsForAction(
          graph.getSelectionCells(), NAME_GROUP, true));
      if ((cells != null) && (cells.length > 0))
      {
        // Clones the group cell
        Object group = DefaultGraphModel.cloneCell(
            graph.getModel(), groupPrototype);
        graph.getGraphLayoutCache().insertGroup(group, cells);
      }
    }
  }

  public void doShowAboutBox()
  {
    AboutBox box = new AboutBox();
    box.show();
  }
  
  
  /**
   * Moves the movable selected cells by one unit in model coordinates in the direction named by
   * this action; nothing happens when the graph is not moveable.
   */
  public void doMoveCells(JGraph graph)
  {
    // This check is repeated in update, which also disables the move actions when the graph is not
    // moveable.
    if (!graph.isMoveable()) return;
    try
    {
      Object[] cells = getCellsForAction(
          graph.getSelectionCells(), NAME_GENERIC_MOVE, true);
      CellView[] cellViews = graph.getGraphLayoutCache().getMapping(cells);

      if (getName().equals(NAME_MOVECELLLEFT))
      {
        moveCells(cellViews,graph,-1.0,0.0);
      }
      else if (getName().equals(NAME_MOVECELLRIGHT))
      {
        moveCells(cellViews,graph,1.0,0.0);
      }
      else if (getName().equals(NAME_MOVECELLUP))
      {
        moveCells(cellViews,graph,0.0,-1.0);
      }
      else if (getName().equals(NAME_MOVECELLDOWN))
      {
        moveCells(cellViews,graph,0.0,1.0);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Call the appropriate method to distribute if possible.
   * @param graph
   * @param navigationAction
   */
  protected void doDistributeCell(JGraph graph, String navigationAction)
  {
    // Collects the total width and height of the movable selected cells and compares them with
    // their common bounding box, so the free space left over can be split into equal gaps.
    try
    {
      Object[] cells = getCellsForAction(
          graph.getSelectionCells(), NAME_GENERIC_MOVE, true);
      // The bounding box spans from the leftmost to the rightmost cell, so the outer cells stay
      // where they are and only the space between them changes.
      Rectangle2D gbounds = graph.getCellBounds(cells);
      CellView[] cellViews = graph.getGraphLayoutCache().getMapping(cells);
      double totalSizeWidth = 0;
      double totalSizeHeight = 0;
      for (CellView view : cellViews)
      {
        totalSizeWidth += view.getBounds().getWidth();
        totalSizeHeight += view.getBounds().getHeight();
      }

      if (navigationAction.equals(NAME_DISTRIBUTE_HORIZONTALLY))
      {
        // Arrays.asList is backed by the cellViews array, so the sort inside
        // distributeHorizontally reorders that array too.
        distributeHorizontally(graph, Arrays.asList(cellViews),
            gbounds.getWidth(), totalSizeWidth);
      }
      else if (navigationAction.equals(NAME_DISTRIBUTE_VERTICALLY))
      {
        distributeVertically(graph, Arrays.asList(cellViews),
            gbounds.getHeight(), totalSizeHeight);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Method to distribute horizontally specified cells in the given graph.
   * @param graph
   * @param cellViews
   * @param totalWidth
   * @param totalSize
   */
  public void distributeHorizontally(JGraph graph, List cellViews,
                                       double totalWidth, double totalSize)
  {
    // The spare space is split into size - 1 equal gaps. Example: widths 10, 20 and 10 in a box
    // 100 wide leave 60 spare, so the interval is 30; update enables distribution only for three
    // or more cells.
    double interval = (totalWidth - totalSize) / (cellViews.size()
                                                     - 1.0);

    // Sorting by x makes the leftmost cell the anchor; it keeps dx[0] = 0, so it does not move.
    Collections.sort(cellViews, new XBoundsComparator());

    CellView firstCell = (CellView)cellViews.get(0);
    Rectangle2D bounds = firstCell.getBounds();
    // Continuing the example, a first cell at x 0 and width 10 gives currentX 40, so the second
    // cell moves to 40 and the third to 40 + 20 + 30 = 90, ending at 100.
    double currentX = bounds.getX() + bounds.getWidth() + interval;

    double[] dx = new double[cellViews.size()];
    double[] dy = new double[cellViews.size()];
    CellView[] cells = new CellView[cellViews.size()];

    cells[0] = firstCell;

    for (int i = 1; i < cellViews.size(); i++)
    {
      CellView currentCell = (CellView)cellViews.get(i);
      Rectangle2D currentBounds = currentCell.getBounds();

      // each cell must be horizontally at distance = interval from the previous cell
      dx[i] = (currentX - currentBounds.getX());
      dy[i] = 0.0;
      cells[i] = currentCell;
      currentX += currentBounds.getWidth() + interval;
    }
    // All offsets go through one moveCells call, so the whole distribution is applied as a single
    // layout edit.
    moveCells(cells,graph,dx,dy);
  }

  /**
   * Method to distribute vertically specified cells in the given graph.
   * @param graph
   * @param cellViews
   * @param totalHeight
   * @param totalSize
   */
  public void distributeVertically(JGraph graph, List cellViews,
                                     double totalHeight, double totalSize)
  {
    // Same gap arithmetic as distributeHorizontally, applied along y with the cells sorted by y
    // and the top cell left in place.
    double interval = (totalHeight - totalSize) / (cellViews.size()
                                                      - 1.0);

    Collections.sort(cellViews, new YBoundsComparator());

    CellView firstCell = (CellView)cellViews.get(0);
    Rectangle2D bounds = firstCell.getBounds();
    double currentY = bounds.getY() + bounds.getHeight() + interval;

    double[] dx = new double[cellViews.size()];
    double[] dy = new double[cellViews.size()];
    CellView[] cells = new CellView[cellViews.size()];

    cells[0] = firstCell;

    for (int i = 1; i < cellViews.size(); i++)
    {
      CellView currentCell = (CellView)cellViews.get(i);
      Rectangle2D currentBounds = currentCell.getBounds();

      // each cell must be vertically at distance = interval from the previous cell
      dx[i] = 0.0;
      dy[i] = (currentY - currentBounds.getY());
      cells[i] = currentCell;
      currentY += currentBounds.getHeight() + interval;
    }
    moveCells(cells,graph,dx,dy);
  }

  /**
   * Makes each cell an equal share of the bounding box along one axis and then spreads the cells
   * again so they fill that box. The bounding box is measured once, before resizing, and that same
   * width or height drives both steps.
   */
  protected void doMaximizeCell(JGraph graph, String navigationAction)
  {
    try
    {
      Object[] cells = getCellsForAction(
          graph.getSelectionCells(), NAME_GENERIC_MOVE, true);
      Rectangle2D gbounds = graph.getCellBounds(cells);
      double totalWidth = gbounds.getWidth();
      double totalHeight = gbounds.getHeight();
      CellView[] cellViews = graph.getGraphLayoutCache().getMapping(cells);

      if (navigationAction.equals(NAME_MAXIMIZEHORIZ))
      {
        maximizeHorizontally(graph, Arrays.asList(cellViews), totalWidth);
      }
      else if (navigationAction.equals(NAME_MAXIMIZEVERT))
      {
        maximizeVertically(graph, Arrays.asList(cellViews), totalHeight);
      }

      // These sums are taken after the maximize step, so the distribution works from the cells'
      // new sizes.
      double totalSizeWidth = 0;
      double totalSizeHeight = 0;
      for (CellView view : cellViews)
      {
        totalSizeWidth += view.getBounds().getWidth();
        totalSizeHeight += view.getBounds().getHeight();
      }

      if (navigationAction.equals(NAME_MAXIMIZEHORIZ))
      { // must now distribute the cells horizontally...
        distributeHorizontally(graph, Arrays.asList(cellViews),
            totalWidth, totalSizeWidth);
      }
      else if (navigationAction.equals(NAME_MAXIMIZEVERT))
      { // must now distribute the cells vertically...
        distributeVertically(graph, Arrays.asList(cellViews),
            totalHeight, totalSizeHeight);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void maximizeHorizontally(JGraph graph, List cellViewsList,
                                    double totalWidth)
  {
    double[] newWidth = new double[cellViewsList.size()];
    double[] newHeight = new double[cellViewsList.size()];
    // maximize horizontally must divide the totalSize for horizontal number of cells
    Arrays.fill(newWidth,(int)(totalWidth / cellViewsList.size()));
    CellView[] cellViews = new CellView[cellViewsList.size()];

    for (int i = 0; i < cellViewsList.size(); i++)
    {
      CellView currentCell = (CellView)cellViewsList.get(i);
      Rectangle2D currentBounds = currentCell.getBounds();
      CompositeBusinessObject boToRotateWith = null;
      if (currentCell.getCell() != null)
      {
        DefaultGraphCell graphCell = (DefaultGraphCell)currentCell.getCell();
        if (graphCell.getUserObject() instanceof CompositeBusinessObject)
          boToRotateWith = (CompositeBusinessObject)graphCell.getUserObject();
      }
      // The height is worked out by MEditVertexView.calculateDimension from the new width, the
      // current height and the cell's height-to-width ratio, together with the composite business
      // object when the cell has one; the vertical variant passes 1 instead of 2 as the last
      // argument.
      double newFormattedHeight =
          MEditVertexView.calculateDimension(
              newWidth[i], currentBounds.getHeight(),
              currentBounds.getHeight() / currentBounds.getWidth(),
              boToRotateWith, 2);
      newHeight[i] = newFormattedHeight;
      cellViews[i] = currentCell;
    }
    resizeCells(cellViews, graph, newWidth, newHeight);
  }

  private void maximizeVertically(JGraph graph, List cellViewsList,
                                    double totalHeight)
  {
    double[] newWidth = new double[cellViewsList.size()];
    double[] newHeight = new double[cellViewsList.size()];
    // maximize vertically must divide the totalSize for vertical number of cells
    Arrays.fill(newHeight,(int)(totalHeight / cellViewsList.size()));
    CellView[] cellViews = new CellView[cellViewsList.size()];

    for (int i = 0; i < cellViewsList.size(); i++)
    {
      CellView currentCell = (CellView)cellViewsList.get(i);
      Rectangle2D currentBounds = currentCell.getBounds();
      CompositeBusinessObject boToRotateWith = null;
      if (currentCell.getCell() != null)
      {
        DefaultGraphCell graphCell = (DefaultGraphCell)currentCell.getCell();
        if (graphCell.getUserObject() instanceof CompositeBusinessObject)
          boToRotateWith = (CompositeBusinessObject)graphCell.getUserObject();
      }
      double newFormattedWidth =
          MEditVertexView.calculateDimension(
              currentBounds.getWidth(), newHeight[i],
              currentBounds.getHeight() / currentBounds.getWidth(),
              boToRotateWith, 1);
      newWidth[i] = newFormattedWidth;
      cellViews[i] = currentCell;
    }
    resizeCells(cellViews, graph, newWidth, newHeight);
  }

  protected void doAlignCells(JGraph graph, int alignType)
  {
    // The first filtered selection cell is the fixed reference; every other cell is moved against
    // its bounds and none is resized.
    Object[] cells = getCellsForAction(
        graph.getSelectionCells(), NAME_GENERIC_ALIGN, true);
    // Fewer than two alignable cells leaves nothing to align; update uses the same two-cell
    // minimum to enable the align actions.
    if(cells.length < 2)
      return;

    // the first cell's bounds are the reference for the alignment
    Rectangle2D refBounds;
    GraphLayoutCache view = graph.getGraphLayoutCache();

    // The false argument asks getMapping to look up an existing view without creating a new one.
    Rectangle2D cellbounds =  view.getMapping(cells[0], false).getBounds(); 
    if(cellbounds!=null)
    {
        Hashtable attr = new Hashtable();
        refBounds = cellbounds;
        double[] dx = new double[cells.length-1]; // how far our cells want to move in the x direction.
        double[] dy = new double[cells.length-1]; // how far our cells want to move in the y direction.
        CellView[] cellViews = new CellView[cells.length-1]; //store the cells that we'll move
        for(int i = 1; i < cells.length; i++)
        {
            // For each of the other cells, take its bounds
            // (location + dimensions) and compute the displacement
            // that aligns it with the reference.
            CellView cellView = view.getMapping(cells[i], false);
            if(cellView!=null)
              cellbounds =  cellView.getBounds();
            else
              cellbounds = null;

            if(cellbounds!=null)
            {
              attr = new Hashtable();
              // The bounds are cloned so that alignRectangle2D can change the copy while the
              // view's own bounds stay as they are for the offset below.
              Rectangle2D snapRect = (Rectangle2D)cellbounds.clone();
              alignRectangle2D(snapRect, refBounds, alignType);             
              //the deltas!
              double displacementX = snapRect.getX()-cellbounds.getX(); 
              double displacementY = snapRect.getY()-cellbounds.getY();
              dx[i-1] = displacementX;
              dy[i-1] = displacementY;
              cellViews[i-1] = cellView;
            }
        }      
        // Slot i - 1 matches cell i, because the reference cell at index 0 is left out of the
        // arrays.
        moveCells(cellViews, graph, dx, dy);
    }
  }

  /**
   * Changes only the x or only the y of r and keeps its size. Example for ALIGN_MIDDLE: a
   * reference at y 10 with height 40 and a cell of height 20 gives y = 10 + 20 - 10 = 20, so both
   * centres sit at 30.
   */
  protected void alignRectangle2D(Rectangle2D r, Rectangle2D refR, int alignType)
  {
      switch(alignType) {
      // Vertical alignment
      case ALIGN_TOP:
        r.setFrame
            (r.getX(), refR.getY(), r.getWidth(), r.getHeight());
        break;
      case ALIGN_MIDDLE:
        double middleY = (refR.getHeight() / 2);
        r.setFrame
            (r.getX(), refR.getY() + middleY - (r.getHeight() / 2),
             r.getWidth(), r.getHeight());
        break;
      case ALIGN_BOTTOM:
        r.setFrame
            (r.getX(),
             refR.getY() + refR.getHeight() - r.getHeight(),
             r.getWidth(), r.getHeight());
        break;
      // Horizontal alignment
      case ALIGN_LEFT:
        r.setFrame
            (refR.getX(), r.getY(), r.getWidth(), r.getHeight());
        break;
      case ALIGN_CENTER:
        double middleX = (refR.getWidth() / 2);
        r.setFrame
            (refR.getX() + middleX - (r.getWidth() / 2), r.getY(), r.getWidth(),
             r.getHeight());
        break;
      case ALIGN_RIGHT:
        r.setFrame
            (refR.getX() + refR.getWidth() - r.getWidth(), r.getY(),
             r.getWidth(), r.getHeight());
        break;
      }
  }

  /**
   * Method to remove space horizontally or vertically between two selected
   * cells.
   * @param graph
   * @param navigationAction
   */
  protected void doRemoveSpace(JGraph graph, String navigationAction)
  {
    // Works only on exactly two movable cells; the one nearer the origin along the chosen axis
    // stays put and the other is moved against it.
    Object[] cells = getCellsForAction(
        graph.getSelectionCells(), NAME_GENERIC_MOVE, true);
    if (cells.length != 2) return;
    GraphLayoutCache view = graph.getGraphLayoutCache();

    CellView[] cellViews = new CellView[2];
    cellViews[0] = view.getMapping(cells[0], false);
    cellViews[1] = view.getMapping(cells[1], false);
    Rectangle2D[] cellbounds = new Rectangle2D[2];
    cellbounds[0] = cellViews[0].getBounds();
    cellbounds[1] = cellViews[1].getBounds();
    
    for (int i = 0; i < cellViews.length; i++)
    {
      // Returns without changes when either cell has no view or no bounds.
      if ((cellViews[i] == null) || (cellbounds[i] == null))
      {
        return;
      }
    }
    
    if (navigationAction.equals(NAME_REMOVESPACEHORIZ))
    {
      // Orders the pair so the first argument is always the cell further left, or further up in
      // the vertical case, whatever the selection order.
      if (cellbounds[0].getX() < cellbounds[1].getX())
        removeSpaceHorizontally(graph,cellViews[0],cellViews[1]);
      else
        removeSpaceHorizontally(graph,cellViews[1],cellViews[0]);
    }
    else if (navigationAction.equals(NAME_REMOVESPACEVERT))
    {
      if (cellbounds[0].getY() < cellbounds[1].getY())
        removeSpaceVertically(graph,cellViews[0],cellViews[1]);
      else
        removeSpaceVertically(graph,cellViews[1],cellViews[0]);
    }
  }

  /**
   * If cells are head cell views, then the position of the second head is set
   * to the position of the first plus its rotated width (in real coordinates).
   * Other kinds of cells are moved to the extent of the first cell.
   * @param graph
   * @param firstCellView
   * @param secondCellView
   */
  private void removeSpaceHorizontally(JGraph graph, CellView firstCellView,
                                       CellView secondCellView)
  {
    // Both user objects are cast to MEditBusinessObject, so the two cells must be
    // DefaultGraphCells carrying such objects.
    MEditBusinessObject firstBO =
        (MEditBusinessObject)((DefaultGraphCell)firstCellView
            .getCell()).getUserObject();
    MEditBusinessObject secondBO =
        (MEditBusinessObject)((DefaultGraphCell)secondCellView
            .getCell()).getUserObject();

    if ((firstBO instanceof HeadBusinessObject)
        && (secondBO instanceof HeadBusinessObject))
    {
      HeadBusinessObject firstHead = (HeadBusinessObject)firstBO;
      HeadBusinessObject secondHead = (HeadBusinessObject)secondBO;

      // Heads are placed in real coordinates: the second head's new x is the first head's x plus
      // its rotated width in millimetres, rounded. Example: x 100 and a width of 49.6 mm gives
      // 150, while y is kept.
      RealCoordinates newPosition = new RealCoordinates(
          secondHead.getHead().getPosition().getX(),
          secondHead.getHead().getPosition().getY());
      newPosition.setX(firstHead.getHead().getPosition().getX()
          + (int)(firstHead.getHead().getRotatedWidth().getFormattedValue(
              DimensionFormatType.MM) + 0.5));

      // The change is a "position" attribute keyed by the head business object and applied through
      // the graph model, not through the layout cache.
      Map attrMap = GraphConstants.createAttributes(
          new Object[]{secondHead}, new String[]{"position"}
          , new Object[]{newPosition});
      graph.getModel().edit(attrMap,null,null,null);
    }
    else
    {
      // Other cells are shifted until the second one's left edge meets the first one's right edge.
      // Example: first at x 10 with width 30 and second at x 80 gives -40, moving the second to
      // 40.
      double distance = firstCellView.getBounds().getX()
          - secondCellView.getBounds().getX()
          + firstCellView.getBounds().getWidth();
      moveCells(new CellView[]{secondCellView}, graph,
          new double[]{distance}, new double[]{0.0});
    }
  }

  /**
   * Vertical twin of removeSpaceHorizontally: heads are stacked using the rotated height in
   * millimetres, and other cells are moved so the second one's top meets the first one's bottom.
   */
  private void removeSpaceVertically(JGraph graph, CellView firstCellView,
                                     CellView secondCellView)
  {
    MEditBusinessObject firstBO =
        (MEditBusinessObject)((DefaultGraphCell)firstCellView
            .getCell()).getUserObject();
    MEditBusinessObject secondBO =
        (MEditBusinessObject)((DefaultGraphCell)secondCellView
            .getCell()).getUserObject();

    if ((firstBO instanceof HeadBusinessObject)
        && (secondBO instanceof HeadBusinessObject))
    {
      HeadBusinessObject firstHead = (HeadBusinessObject)firstBO;
      HeadBusinessObject secondHead = (HeadBusinessObject)secondBO;

      RealCoordinates newPosition = new RealCoordinates(
          secondHead.getHead().getPosition().getX(),
          secondHead.getHead().getPosition().getY());
      newPosition.setY(firstHead.getHead().getPosition().getY()
          + (int)(firstHead.getHead().getRotatedHeight().getFormattedValue(
              DimensionFormatType.MM) + 0.5));

      Map attrMap = GraphConstants.createAttributes(
          new Object[]{secondHead}, new String[]{"position"}
          , new Object[]{newPosition});
      graph.getModel().edit(attrMap,null,null,null);
    }
    else
    {
      double distance = firstCellView.getBounds().getY()
          - secondCellView.getBounds().getY()
          + firstCellView.getBounds().getHeight();
      moveCells(new CellView[]{secondCellView}, graph,
          new double[]{0.0}, new double[]{distance});
    }
  }

  /**
   * Utility, which extracts the cells whose business object is at the given
   * z-order level and returns the resulting array of cells.
   * @param cells
   * @param level_in
   * @return
   */
  protected static Object[] getCellsForLevel(Object[] cells, int level_in)
  {
    // Keeps only DefaultGraphCells whose user object has z-order support at exactly level_in;
    // cells without such an object are dropped, unlike in getCellsForAction.
    List validCells = new Vector();
    for (int i = 0; i < cells.length; i++)
    {
      BusinessObjectZorderInterface currentBOZorder = null;
      if (cells[i] instanceof DefaultGraphCell)
        if (((DefaultGraphCell)cells[i]).getUserObject() != null)
        {
          Object uo = ((DefaultGraphCell)cells[i]).getUserObject();
          if (uo instanceof BusinessObjectZorderInterface)
            currentBOZorder = (BusinessObjectZorderInterface)uo;
        }
      
      if ((currentBOZorder != null)
            && (currentBOZorder.getLevel() == level_in))
      {
        validCells.add(cells[i]);
      }

    }
    return validCells.toArray();
  }
  /**
   * Utility, which extracts the cells from a Collection of cells that can
   * support the given navigation action and returns the resulting array
   * of cells.
   * @param cells
   * @param paramNavigation
   * @param accepted_in
   * @return
   */
  protected static Object[] getCellsForAction(Object[] cells, String
      paramNavigation, boolean accepted_in)
  {
    // Filters by asking each business object whether the capability that paramNavigation names
    // matches accepted_in. Cells without a business object always pass, and a navigation name not
    // handled below lets no business-object cell through.
    List validCells = new Vector();
    for (int i = 0; i < cells.length; i++)
    {
      BusinessObjectInterface currentBO = null;
      if (cells[i] instanceof DefaultGraphCell)
        if (((DefaultGraphCell)cells[i]).getUserObject() != null)
        { // not all of the cells in this graph are MEditBusinessObjects!
          Object uo = ((DefaultGraphCell)cells[i]).getUserObject();
          if (uo instanceof BusinessObjectInterface)
            currentBO = (BusinessObjectInterface)uo;
        }
      
      // Cells that are not DefaultGraphCells, or whose user object does not implement
      // BusinessObjectInterface, pass every filter.
      if (currentBO == null) // non-business objects should always appear
        {
          validCells.add(cells[i]);
          continue;
        }
      
      if (paramNavigation.equals(NAME_GENERIC_MOVE))
      {
        if (currentBO.canMove() == accepted_in)
        {
          validCells.add(cells[i]);
        }
      }
      else if (paramNavigation.equals(NAME_GENERIC_ALIGN))
      {
        if (currentBO.canAlign() == accepted_in)
        {
          validCells.add(cells[i]);
        }
      }
      else if (paramNavigation.equals(NAME_GENERIC_ZORDER))
      {
        // For z-order, business objects without z-order support always pass; only z-order-aware
        // objects are asked canChangeOrder.
        if (currentBO instanceof BusinessObjectZorderInterface)
        {
          if (((BusinessObjectZorderInterface)currentBO)
                  .canChangeOrder() == accepted_in)
            validCells.add(cells[i]);
        }
        else // non-zorder BO
          validCells.add(cells[i]);
      }
      else if (paramNavigation.equals(NAME_DELETE))
      {
        if (currentBO.canDelete() == accepted_in)
          validCells.add(cells[i]);
      }
      else if (paramNavigation.equals(NAME_GROUP))
      {
        if (currentBO.canGroup() == accepted_in)
        {
          validCells.add(cells[i]);
        }
      }
    }
    return validCells.toArray();
  }

  /**
   * Utility method to move a collection of cells with the specified coordinates.
   * This method is also supplied the new position of the top-left point.
   * @param cells The collection of cells to be moved.
   * @param graph
   * @param oldReference
   * @param newReference
   */
  public static void  moveCells(CellView[] cells, JGraph graph,
      Rectangle2D oldReference, Rectangle2D newReference)
  {
    // Turns two reference rectangles into one offset. Example: a reference moved from x 10 to x 25
    // shifts every cell by 15.
    double dx = newReference.getX() - oldReference.getX();
    double dy = newReference.getY() - oldReference.getY();
    moveCells(cells, graph, dx, dy);
  }

  /**
   * Utility method to move a collection of cells with the specified coordinates.
   * This method is supplied the delta x and delta y of movement.
   * @param cells The collection of cells to be moved.
   * @param graph
   * @param dx
   * @param dy
   */
  public static void moveCells(CellView[] cells, JGraph graph,
                               double dx, double dy)
  {
    // Gives every cell the same offset and passes the arrays to the array-based overload.
    double[] deltaX = new double[cells.length];
    double[] deltaY = new double[cells.length];
    Arrays.fill(deltaX, dx);
    Arrays.fill(deltaY, dy);
    moveCells(cells, graph, deltaX, deltaY);
  }

  /**
   * Utility method to move a collection of cells with the specified coordinates.
   * This method is supplied the delta x and delta y of movement.
   * @param cells The collection of cells to be moved.
   * @param graph
   * @param dx Displacement in horizontal direction.
   * @param dy Displacement in vertical direction.
   */
  public static void moveCells(CellView[] cells, JGraph graph,
                               double[] dx, double[] dy)
  {
    // Gathers all bounds changes, children included, into one map and applies them with a single
    // layout-cache edit; an empty map, where no cell's position changed, skips the edit.
    Map attrMap = new Hashtable();
    moveCells(cells, graph, dx, dy, attrMap);
    if (!attrMap.isEmpty())
      graph.getGraphLayoutCache().edit(attrMap, null, null, null);
  }

  /**
   * Utility method to resize a collection of cells to the given sizes.
   * @param cells The collection of cells to be resized.
   * @param graph
   * @param dw New widths.
   * @param dh New heights.
   */
  public static void resizeCells(CellView[] cells, JGraph graph,
                               double[] dw, double[] dh)
  {
    // Like the move overload, the edit runs only when at least one cell was added to the map.
    Map attrMap = new Hashtable();
    resizeCells(cells, graph, dw, dh, attrMap);
    if (!attrMap.isEmpty())
      graph.getGraphLayoutCache().edit(attrMap, null, null, null);
  }

  /**
   * Utility method to move a collection of cells with the specified coordinates.
   * This method is supplied the delta x and delta y of movement.
   * @param cells The collection of cells to be moved.
   * @param graph
   * @param dx
   * @param dy
   * @param attrMap Output map containing the changed attributes.
   */
  public static void moveCells(CellView[] cells, JGraph graph,
			double[] dx, double[] dy, Map attrMap)
	{	
    // Computes each cell's new top-left position rather than a new offset, keeps it inside the
    // graph and records new bounds only when the position really changes. Any exception, such as a
    // null entry in cells, ends the loop and is printed.
    try
    {
      for (int i = 0; i < cells.length; i++)
      {
        //each of the cell's attribute will be changed
        Object cellident = cells[i].getCell();
        Hashtable attr = new Hashtable();
        Rectangle2D oldBounds = cells[i].getBounds();
        // A target coordinate of exactly zero, or a negative one while moving below zero is off,
        // matches neither branch below and stays 0, so the cell lands on that edge.
        double dxInsideGraph = 0;
        double dyInsideGraph = 0;

        // Example: x 5 with dx -10 gives -5, which is kept only when the graph allows moving below
        // zero.
        if ((oldBounds.getX() + dx[i] < 0) && graph.isMoveBelowZero())
        {
          dxInsideGraph = oldBounds.getX() + dx[i];
        }
        else if (oldBounds.getX() + dx[i] > 0)
        {
          // The limit is the visible width turned into model units. Example: 800 pixels at scale 2
          // gives 400, so a cell at x 380 with width 40 moved by 10 would end at 430 and is placed
          // at 360 unless the MEditGraph allows moving past the maximum.
          int graphWidth = (int)(graph.getWidth()/graph.getScale());
          if ((oldBounds.getX() + oldBounds.getWidth() + dx[i] > graphWidth)
              && !((MEditGraph)graph).isMoveOverMax())
            dxInsideGraph = graphWidth - oldBounds.getWidth();
          else
            dxInsideGraph = oldBounds.getX() + dx[i];
        }

        // The same clamping applied along y, using the graph height.
        if ((oldBounds.getY() + dy[i] < 0) && graph.isMoveBelowZero())
        {
          dyInsideGraph = oldBounds.getY() + dy[i];
        }
        else if (oldBounds.getY() + dy[i] > 0)
        {
          int graphHeight = (int)(graph.getHeight()/graph.getScale());
          if ((oldBounds.getY() + oldBounds.getHeight() + dy[i] > graphHeight)
              && !((MEditGraph)graph).isMoveOverMax())
            dyInsideGraph = graphHeight - oldBounds.getHeight();
          else
            dyInsideGraph = oldBounds.getY() + dy[i];
        }
        
        // move only if still inside the viable portion of the graph
        if ((dxInsideGraph != oldBounds.getX())
              || (dyInsideGraph != oldBounds.getY()))
        {
          //now for the bounds.
          AttributeMap.SerializableRectangle2D newBounds =
             new AttributeMap.SerializableRectangle2D
                (dxInsideGraph, dyInsideGraph,
                 oldBounds.getWidth(), oldBounds.getHeight());
          //sets the appropriate bounds in attributes
          GraphConstants.setBounds(attr, newBounds);
          //combines each of the bounds and events.
          attrMap.put(cellident, attr);

          // Children are moved by the parent's original offset, not the clamped one, and only when
          // the parent itself moved; each child goes through the same clamping and writes its own
          // entry into the shared map.
          CellView[] childrenCells = cells[i].getChildViews();
          // update the children cells recursively
          if ((childrenCells != null) && (childrenCells.length > 0))
          {
            double[] dxx = new double[childrenCells.length];
            double[] dyy = new double[childrenCells.length];
            Arrays.fill(dxx, dx[i]);
            Arrays.fill(dyy, dy[i]);
            moveCells(childrenCells, graph, dxx, dyy, attrMap);
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
	}

  /**
   * Utility method to resize a collection of cells to the given sizes.
   * @param cells The collection of cells to be resized.
   * @param graph
   * @param dw New widths.
   * @param dh New heights.
   * @param attrMap Output map containing the changed attributes.
   */
  public static void resizeCells(CellView[] cells, JGraph graph,
			double[] dw, double[] dh, Map attrMap)
	{	
    try
    {
      for (int i = 0; i < cells.length; i++)
      {
        //each of the cell's attribute will be changed
        Object cellident = cells[i].getCell();
        Hashtable attr = new Hashtable();
        // Keeps the top-left corner and sets each cell's width and height to the given values, so
        // dw and dh are absolute sizes, not size changes.
        Rectangle2D oldBounds = cells[i].getBounds();
        //now for the bounds.
        AttributeMap.SerializableRectangle2D newBounds =
           new AttributeMap.SerializableRectangle2D
              (oldBounds.getX(), oldBounds.getY(),
               dw[i], dh[i]);
        //sets the appropriate bounds in attributes
        GraphConstants.setBounds(attr, newBounds);
        //combines each of the bounds and events.
        attrMap.put(cellident, attr);

        // Children are not resized, and they are passed a zero offset so that they keep their
        // place.
        CellView[] childrenCells = cells[i].getChildViews();
        // update the children cells recursively
        if ((childrenCells != null) && (childrenCells.length > 0))
        {
          // With a zero offset a child's target equals its current position unless it lies outside
          // the graph, so children normally add nothing to the map and keep their place.
          double[] dxx = new double[childrenCells.length];
          double[] dyy = new double[childrenCells.length];
          Arrays.fill(dxx, 0.0);
          Arrays.fill(dyy, 0.0);
          moveCells(childrenCells, graph, dxx, dyy, attrMap);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
	}

  /**
   * Applies the attributes to the current selection only, with the same null rule as
   * setAttributes.
   */
  protected void setAttributesForSelectedCells(JGraph graph, String[] attrs,
								 Object[] values)
  {
    setAttributes(graph, attrs, values, graph.getSelectionCells());
  }
  protected void setAttribbutesForAllCells(JGraph graph, String[] attrs,
												 Object[] values)
	{
    // Covers every cell reachable from the roots, including nested children.
    setAttributes(graph, attrs, values,
        graph.getDescendants(graph.getRoots()));
	}
  protected void setAttributes(JGraph graph, String[] attrs,
											 Object[] values, Object[] cells)
	{
		Map attributes = new Hashtable(attrs.length);
		for (int i = 0; i < attrs.length; i++)
		{
			// A null value asks for the attribute to be removed rather than set. Example: attrs
			// {"a", "b"} with values {x, null} sets a and removes b; values must be at least as
			// long as attrs.
			if (values[i] != null)
			{
				attributes.put(attrs[i], values[i]);
			}
			else
			{
				GraphConstants.setRemoveAttributes(attributes,
					new Object[] { attrs[i] });
			}
		}

    graph.getGraphLayoutCache().edit(cells, attributes);
	}

  /**
   * Sets a new scale when it lies strictly between 0.01 and 300 and returns the graph that was
   * actually zoomed. Any other value, such as the -1 from a cancelled custom zoom, leaves the
   * scale unchanged.
   */
  protected JGraph doZoom(JGraph graph, double scale)
  {
    Object editingCell = null;
    boolean moveable = false;
    // The graph must be an MEditGraph. For a composite graph nested two containers inside an outer
    // JGraph that is editing a cell, the outer graph is zoomed instead.
    if (((MEditGraph)graph).isCompositeGraph())
    { // find the top-level graph
      Container parent = graph.getParent();
      if (parent != null)
      {
        Container outerGraphContainer = parent.getParent();
        if (outerGraphContainer instanceof JGraph)
        {
          JGraph outerGraph = (JGraph)parent.getParent();
          moveable = graph.isMoveable();
          editingCell = outerGraph.getEditingCell();
          graph = (editingCell != null) ?
              ((JGraph)parent.getParent()) : graph;
        }
      }
    }
    // After a change the current selection cell, if any, is scrolled into view.
    if ((scale > 0.01) && (scale < 300))
    {
      graph.setScale(scale);
      if (graph.getSelectionCell() != null)
        graph.scrollCellToVisible(graph.getSelectionCell());
    }
    // Editing is stopped and restarted so the editor matches the new scale; the inner graph's
    // moveable flag is passed on as the fromMenu argument.
    if (editingCell != null)
    { // need to restart editing
      graph.stopEditing();
      doEdit(graph, moveable);
    }
    return graph;
  }
  
  protected JGraph doCustomZoom(JGraph graph)
  {
    // The prompt starts from the current scale as a percentage. Example: scale 1.5 shows "150.0".
    String scale = String.valueOf(graph.getScale() * 100);
    double newValue = -1;
    scale =
        XEditDialogs.getSharedInstance().valueDialog(
            getString("EnterZoom"), scale);
    // A trailing percent sign is dropped and the number divided by 100, so "200%" becomes 2.0; an
    // empty or cancelled entry leaves -1, which doZoom ignores.
    if ((scale != null) && (scale.length() > 0))
    {
      if (scale.endsWith("%"))
          scale = scale.substring(0, scale.length() - 1);
      newValue = Double.parseDouble(scale);
      newValue /= 100;
    }
    return doZoom(graph, newValue);
  }
  
  /**
   * ZoomDirection is an enum that tells doZoom in which direction to step
   * the zoom.
   */
  public static enum ZoomDirection { ZOOMIN, ZOOMOUT };
  /**
   * Steps the zoom up or down. When the combo box shows one of its list entries, the neighbouring
   * entry is used; otherwise the scale is doubled or halved, for example 1.0 becomes 2.0 or 0.5.
   */
  protected JGraph doZoom(JGraph graph, ZoomDirection direction)
  {
    double scale = -1;
    boolean useBox = false;
    String zoomValue = null;
    JComboBox editBox = null;
    Object editBoxSetting =
        editor.getSettings().getObject(NAME_ZOOMEDITBOX);
    // The box is used only for an editable, non-composite MEditGraph and only when the settings
    // hold it.
    if ((graph != null) && graph.isEditable()
          && !((MEditGraph)graph).isCompositeGraph()
          && (editBoxSetting != null))
    {
      editBox = (JComboBox)editBoxSetting;
      String enteredText = editBox.getSelectedItem().toString();
      // useBox is true only when the displayed text equals the list entry at the selected index,
      // which is false when a typed value matches no entry.
      if (editBox.getSelectedIndex() > -1)
        zoomValue = editBox.getModel().getElementAt(
            editBox.getSelectedIndex()).toString();
      // if true, then the user has not chosen a different item from the combo
      useBox = enteredText.equals(zoomValue);
    }
    if (useBox)
    {
      if (direction == ZoomDirection.ZOOMIN)
      {
        // Zooming in takes the next list entry, so the entries are expected to run from small to
        // large. At either end zoomValue stays the current entry and the scale does not change.
        if ((editBox.getSelectedIndex() + 1) < editBox.getItemCount())
          zoomValue = editBox.getModel().getElementAt(
              editBox.getSelectedIndex() + 1).toString();
      }
      else if (direction == ZoomDirection.ZOOMOUT)
      {
        if ((editBox.getSelectedIndex() - 1) >= 0)
          zoomValue = editBox.getModel().getElementAt(
              editBox.getSelectedIndex() - 1).toString();
      }
      // Each list entry must end with one trailing character, the percent sign, for the parse to
      // work.
      String s = zoomValue.substring(0, zoomValue.length()-1); // lose the % sign
      scale = Double.parseDouble(s) / 100;
    }
    else if (direction == ZoomDirection.ZOOMIN)
    {
      scale = graph.getScale() * 2;
    }
    else if (direction == ZoomDirection.ZOOMOUT)
    {
      scale = graph.getScale() / 2;
    }
    return doZoom(graph, scale);
  }
  
  /**
   * Applies a value typed or chosen in the zoom combo box and then writes the resulting scale back
   * into the box.
   */
  protected void doZoomEditBox(JGraph graph, ActionEvent e)
  {
    // JComboBox fires comboBoxEdited as well as a change command for an edit; skipping
    // comboBoxEdited keeps one edit from zooming twice.
    if ((e.getActionCommand() != null)
          && !e.getActionCommand().equals("comboBoxEdited"))
    {
      Object o = e.getSource();
      JComboBox cb = (JComboBox)o;
      String v = (String)cb.getSelectedItem();
      double newScale;
      if ((v != null) && (v.length() > 0))
      {
        if (v.endsWith("%")) v = v.substring(0, v.length()-1);
        try
        {
          newScale = Double.parseDouble(v) / 100;
          // Clamped to between 2% and 1600%. Example: "2500%" becomes 16.0 and "1%" becomes 0.02;
          // text that is not a number is skipped.
          newScale = Math.max(Math.min(newScale, 16.0), 0.02);
          graph = doZoom(graph, newScale);
        }
        catch (NumberFormatException nfe)
        {
          // ignore it, refresh combobox
        }
      }
      // Math.round gives a long, which Double.toString prints with ".0". Example: scale 0.333
      // gives 33, printed "33.0" and shown as "33%".
      String s = Double.toString(Math.round(graph.getScale() * 100));
      if (s.endsWith(".0")) s = s.substring(0,s.length()-2);
      Object currentItem = cb.getSelectedItem();
      if ((currentItem == null) || !currentItem.equals(s + "%"))
      {
        cb.setSelectedItem(s + "%");
        // Deferred so the refocus happens after the combo box has finished handling its own event,
        // returning keyboard focus to the graph.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            // put the focus back on this graph since clicking on the edit box
            // takes the focus away from the graph
            if (JGraphpadFocusManager.getCurrentGraphFocusManager()
                    .getFocusedGraph() != null)
            {
              KeyboardFocusManager.getCurrentKeyboardFocusManager()
                  .clearGlobalFocusOwner();
              JGraphpadFocusManager.
                  getCurrentGraphFocusManager().getFocusedGraph()
                  .requestFocusInWindow();
            }
          }
        });
      }
    }
  }

  /**
   * The model must be an MEditDefaultGraphModel; undo goes through the graph's layout cache, so it
   * applies to this view.
   */
  protected void doUndo(JGraph graph)
  {
    GraphUndoManager undoManager =
      ((MEditDefaultGraphModel)graph.getModel()).getGraphUndoManager();
    GraphLayoutCache view = graph.getGraphLayoutCache();
     if (undoManager.canUndo(view))
     {
       undoManager.undo(view);
     }
  }

  protected void doRedo(JGraph graph)
  {
    GraphUndoManager undoManager =
      ((MEditDefaultGraphModel)graph.getModel()).getGraphUndoManager();
    GraphLayoutCache view = graph.getGraphLayoutCache();
     if (undoManager.canRedo(view))
     {
       undoManager.redo(view);
     }
  }

  /**
   * Select or deselect some or all cells in the supplied jgraph
   * @param graph is where the cells live
   * @param wholeGraph is true if the entire graph is to be selected/deselected
   * @param insideComposites is true if the cells inside composites are taken
   * @param deselect is true if the cell(s) are to be deselected
   */
  protected void doSelect(JGraph graph, boolean wholeGraph,
               boolean insideComposites, boolean deselect)
  {
    // wholeGraph selects only the root cells; otherwise the layout cache's filtered cell list is
    // used, with the two flags depending on insideComposites.
    Object[] cells = wholeGraph ? graph.getRoots() : 
        graph.getGraphLayoutCache().getCells(false, !insideComposites,
                                             false, insideComposites);
    if (deselect)
      graph.getSelectionModel().removeSelectionCells(cells);
    else
      graph.addSelectionCells(cells);
  }
  
  /**
   * Launches the Remote Editing Session on the target server (if possible).
   * The head considered is the head pointed by the popup menu.
   */
  public void doEditRemoteLayout(JGraph graph,
                                 HeadPreviewBusinessObject layoutPreviewBO)
  {
    // Returns at once when no remote IP is known, meaning the editor is on a local connection.
    String remoteKxIp = DAOGateway.getRemoteKxIp();
    if (remoteKxIp == null)
    { // Local connection
      return;
    }
    String targetIP = null;
    // The layout shown in the tracker must be saved first; a new or modified layout only triggers
    // a warning and stops here.
    final LayoutFile currentLayout =
        (LayoutFile)LayoutDocumentTracker.getInstance().getSelectedFile();
    final double scale = graph.getScale();
    //1. Save layout if changed
    if (currentLayout.isNew() || currentLayout.isModified())
    { // You have to save the layout before leaving
      XEditDialogs.getSharedInstance()
          .messageDialog((Window)editor.getSettings().getObject(
                              JGraphpad.KEY_MAINWINDOW),
                         JGraphEditorResources
                             .getString("editRemoteLayoutSaveWarning"),
                         JOptionPane.WARNING_MESSAGE);
      return;
    }
    //2. Get the frame name from head
    String frameName =
          ((MEditHead)layoutPreviewBO.getBean()).getHeadInfo().getFrameName();
    // Nothing happens when the head has no frame name or when the frame's IP equals the remote
    // host already connected.
    if (frameName != null)
    {
      //3. Find machine IP from the frameName
      targetIP = FederationManager.getInstance().getFrameIp(frameName);
      if (remoteKxIp.equals(targetIP))
      { // Same Kx IP, nothing to do
        return;
      }
      final String layoutUUID = currentLayout.getBean().getUUID();
      //4. Check/Create layout to the remote frame
      boolean createLayout = false;
      try
      {
        // A successful read means the layout already exists on the target, so createLayout stays
        // false.
        DAOUtils.readBean(layoutUUID, BeanClassEnum.LAYOUT, targetIP);
      }
      catch (PersisterException e)
      {
        // A NotFoundException cause means the layout must be created on the target; a DAOException
        // cause ends the session with an error dialog; any other cause continues without creating
        // the layout.
        if (e.getCause() instanceof NotFoundException)
        {
          createLayout = true;
        }
        else if (e.getCause() instanceof DAOException)
        { // There has been a connection error: notify the user and exit from
          // Remote Edit.
          XEditDialogs.getSharedInstance()
              .messageDialog((Window)editor.getSettings()
                                 .getObject(JGraphpad.KEY_MAINWINDOW),
                             JGraphEditorResources.getString(
                                 "editRemoteLayoutConnectionError", frameName),
                             JOptionPane.ERROR_MESSAGE);
          return;
        }
      }
      // An empty layout is created on the target frame, carrying the current bean and its room
      // UUID; if that fails the session is dropped after a warning.
      if (createLayout)
      {
        MultiHeadLayoutBean layoutToSend =
          (MultiHeadLayoutBean)currentLayout.getBean();
        String roomUUID = layoutToSend.getRoomUUID();
        // Create the new empty layout
        try
        {
          FederationManager.getInstance()
              .createNewEmptyLayout(frameName, layoutToSend, roomUUID);
        }
        catch (PersisterException ex1)
        {
          logger.warn("Cannot create the new empty layout. Abort the Remote " +
                      "edit.", ex1);
          return;
        }
      }
      //5. Send connect message
      (new PersisterAction("", MEdit.editor)).remoteConnect(targetIP);
      // The reopen runs later on the event thread after remoteConnect. It reads the layout by UUID
      // through the two-argument readBean, opens it with the openSmil action and restores the
      // scale captured before the switch.
      SwingUtilities.invokeLater(new Runnable(){
        public void run()
        {
          try
          {
            //6. Reopen the layout from the remote server
            final MirandaSmilAction openSmil =
              (MirandaSmilAction)editor
                .getKit().getAction("openSmil");
            MultiHeadLayoutBean layoutBean =
                (MultiHeadLayoutBean)
                      DAOUtils.readBean(layoutUUID, BeanClassEnum.LAYOUT);
            MultiHeadLayoutFile newLayout =
              new MultiHeadLayoutFile(layoutBean);
            openSmil.openSmil(newLayout);
            JGraph focusedGraph =
            JGraphpadFocusManager.getCurrentGraphFocusManager().getFocusedGraph();
            if (focusedGraph != null)
              doZoom(focusedGraph, scale);
          }
          catch (Exception e)
          {
            logger.error("Could not reopen layout " +
                currentLayout.getFilename(), e);
          }
        }
      });
    }
  }

  /**
   * Launches the Remote Editing Session for the head preview under the
   * popup menu, if any.
   */
  public void doEditRemoteLayout(JGraph graph)
  {
    // Only a head preview under the popup menu starts a session; any other object under the popup
    // does nothing.
    Object userObject = MEditMarqueeHandler.getUserObjectUnderPopup();
    if (userObject instanceof HeadPreviewBusinessObject)
    {
      doEditRemoteLayout(graph, (HeadPreviewBusinessObject)userObject);
    }
  }
  
  // Begin machinery for ALL actions
  
	public static class AllActions
		implements JGraphEditorAction.Bundle
	{
    /**
     * Reference to the editor that created the actions.
     */
    private JGraphEditor editor = null;

    /**
     * All action fields are public and filled by the constructor; update reads them to set each
     * action's enabled and visible state.
     */
    public JGraphEditorAction actionMoveCellsLeft = null;
    public JGraphEditorAction actionMoveCellsRight = null;
    public JGraphEditorAction actionMoveCellsUp = null;
    public JGraphEditorAction actionMoveCellsDown = null;

    public JGraphEditorAction actionCellsAlignTop = null;
    public JGraphEditorAction actionCellsAlignMiddle = null;
    public JGraphEditorAction actionCellsAlignBottom = null;

    public JGraphEditorAction actionCellsAlignLeft = null;
    public JGraphEditorAction actionCellsAlignCenter = null;
    public JGraphEditorAction actionCellsAlignRight = null;

    public JGraphEditorAction actionCellsRemoveSpaceHoriz = null;
    public JGraphEditorAction actionCellsRemoveSpaceVert = null;
    public JGraphEditorAction actionCellsMaximizeHoriz = null;
    public JGraphEditorAction actionCellsMaximizeVert = null;

    public JGraphEditorAction actionToBack = null;
    public JGraphEditorAction actionToFront = null;

    public JGraphEditorAction actionDelete = null;

    public JGraphEditorAction actionGroup = null;
    public JGraphEditorAction actionUngroup = null;
    
    public JGraphEditorAction actionShowAboutBox = null;

    public JGraphEditorAction actionDistributeHorizontally = null;
    public JGraphEditorAction actionDistributeVertically = null;

    public JGraphEditorAction actionExit;
    public JGraphEditorAction actionDuplicateCell;

    public JGraphEditorAction actionZoomActual;
    public JGraphEditorAction actionZoomIn;
    public JGraphEditorAction actionZoomOut;
    public JGraphEditorAction actionZoomCustom;
    public JGraphEditorAction actionZoomEditBox;

    public JGraphEditorAction actionCut;
    public JGraphEditorAction actionCopy;
    public JGraphEditorAction actionPaste;

    public JGraphEditorAction actionUndo;
    public JGraphEditorAction actionRedo;
    public JGraphEditorAction actionEdit;
    public JGraphEditorAction actionDeleteLibEntry;
    public JGraphEditorAction actionShowVersion;

    public JGraphEditorAction actionSelectAll;
    public JGraphEditorAction actionClearSelection;

    public JGraphEditorAction actionEditRemoteLayout;

    public AllActions(JGraphEditor editor)
    {
      // The group prototype comes from the editor settings and is attached to the group action
      // before any call reaches doGroup.
      this.editor = editor;
      
      actionMoveCellsLeft = new MEditActions(editor, NAME_MOVECELLLEFT);
      actionMoveCellsRight = new MEditActions(editor, NAME_MOVECELLRIGHT);
      actionMoveCellsUp = new MEditActions(editor, NAME_MOVECELLUP);
      actionMoveCellsDown = new MEditActions(editor, NAME_MOVECELLDOWN);

      actionCellsAlignTop = new MEditActions(editor, NAME_CELLSALIGNTOP);
      actionCellsAlignMiddle = new MEditActions(editor, NAME_CELLSALIGNMIDDLE);
      actionCellsAlignBottom = new MEditActions(editor, NAME_CELLSALIGNBOTTOM);

      actionCellsAlignLeft = new MEditActions(editor, NAME_CELLSALIGNLEFT);
      actionCellsAlignCenter = new MEditActions(editor, NAME_CELLSALIGNCENTER);
      actionCellsAlignRight = new MEditActions(editor, NAME_CELLSALIGNRIGHT);

      actionCellsRemoveSpaceHoriz = new MEditActions(editor, NAME_REMOVESPACEHORIZ);
      actionCellsRemoveSpaceVert = new MEditActions(editor, NAME_REMOVESPACEVERT);
      actionCellsMaximizeHoriz = new MEditActions(editor, NAME_MAXIMIZEHORIZ);
      actionCellsMaximizeVert = new MEditActions(editor, NAME_MAXIMIZEVERT);

      actionToBack = new MEditActions(editor, NAME_TOBACK);
      actionToFront = new MEditActions(editor, NAME_TOFRONT);

      actionDelete = new MEditActions(editor, NAME_DELETE);

      actionGroup = new MEditActions(editor, NAME_GROUP);
      actionUngroup = new MEditActions(editor, NAME_UNGROUP);
      Object uo = editor.getSettings().getObject(JGraphpad.KEY_GROUPPROTOTYPE);
      actionGroup.putValue("prototype", uo);

      actionShowAboutBox = new MEditActions(editor, NAME_SHOWABOUTBOX);
      
      actionDistributeHorizontally = new MEditActions(editor,NAME_DISTRIBUTE_HORIZONTALLY);
      actionDistributeVertically = new MEditActions(editor,NAME_DISTRIBUTE_VERTICALLY);

      actionExit = new MEditActions(editor, NAME_MEXIT);
      actionDuplicateCell = new MEditActions(editor, NAME_DUPLICATE_CELL);

      actionZoomActual = new MEditActions(editor, NAME_ZOOMACTUAL);
      actionZoomIn = new MEditActions(editor, NAME_ZOOMIN);
      actionZoomOut = new MEditActions(editor, NAME_ZOOMOUT);
      actionZoomCustom = new MEditActions(editor, NAME_ZOOMCUSTOM);
      actionZoomEditBox = new MEditActions(editor, NAME_ZOOMEDITBOX);

      actionCut = new MEditActions(editor, NAME_CUT);
      actionCopy = new MEditActions(editor, NAME_COPY);
      actionPaste = new MEditActions(editor, NAME_PASTE);

      actionUndo = new MEditActions(editor, NAME_UNDO);
      actionRedo = new MEditActions(editor, NAME_REDO);
      actionEdit = new MEditActions(editor, NAME_EDIT);
      actionDeleteLibEntry = new MEditActions(editor, NAME_DELETE_LIB_ENTRY);
      actionShowVersion = new MEditActions(editor, NAME_SHOW_VERSION);

      actionSelectAll = new MEditActions(editor, NAME_SELECTALL);
      actionClearSelection = new MEditActions(editor, NAME_CLEARSELECTION);
      
      actionEditRemoteLayout = new MEditActions(editor, NAME_EDITREMOTELAYOUT);
    }

    /**
     * Returns every action built in the constructor, so each new field must also be added here to
     * be registered.
     */
    public JGraphEditorAction[] getActions()
    {
      return new JGraphEditorAction[] {
        actionMoveCellsLeft, actionMoveCellsRight, actionMoveCellsUp,
        actionMoveCellsDown, actionCellsAlignBottom, actionCellsAlignCenter,
        actionCellsAlignLeft, actionCellsAlignMiddle, actionCellsAlignRight,
        actionCellsAlignTop, actionToBack, actionToFront, actionDelete,

        actionGroup, actionUngroup, actionShowAboutBox,
        actionDistributeHorizontally, actionDistributeVertically, 
        actionExit, actionDuplicateCell,
        
        actionZoomActual, actionZoomCustom, actionZoomIn, actionZoomOut,
        actionZoomEditBox, actionCut, actionCopy, actionPaste,
        actionUndo, actionRedo, actionEdit,
        
        actionCellsRemoveSpaceHoriz, actionCellsRemoveSpaceVert,
        actionDeleteLibEntry, actionCellsMaximizeHoriz, actionCellsMaximizeVert,
        actionShowVersion, actionSelectAll, actionClearSelection,
        actionEditRemoteLayout };
    }

    /**
     * Refreshes every action from the current focus. The counts below use the same filters the
     * commands apply, so an enabled command always has enough qualifying cells.
     */
    public void update()
    {
      JGraph graph = JGraphpadFocusManager.getCurrentGraphFocusManager()
          .getFocusedGraph();
      
      JGraphpadLibraryPane libPane = JGraphpadFileAction.
          getPermanentFocusOwnerLibraryPane();
      boolean deleteLibEntry = (libPane != null)
        && !libPane.isSelectionEmpty() && !libPane.isReadOnly();
      actionDeleteLibEntry.setEnabled(deleteLibEntry);
      
      // Movement needs a moveable graph and at least one movable selected cell.
      boolean canMove = (graph!=null? (graph.isMoveable() && (getCellsForAction(graph.getSelectionCells(), 
          NAME_GENERIC_MOVE, true).length >= 1)): false);
      actionMoveCellsLeft.setEnabled(canMove);
      // The four move actions are hidden from menus and toolbars but stay enabled by canMove.
      actionMoveCellsLeft.setVisible(false);
      actionMoveCellsRight.setEnabled(canMove);
      actionMoveCellsRight.setVisible(false);
      actionMoveCellsUp.setEnabled(canMove);
      actionMoveCellsUp.setVisible(false);
      actionMoveCellsDown.setEnabled(canMove);
      actionMoveCellsDown.setVisible(false);

      // Alignment needs a moveable graph and at least two alignable cells; the two maximize
      // actions use the same test.
      boolean canAlign = (graph!=null? (graph.isMoveable() && (getCellsForAction(graph.getSelectionCells(),
          NAME_GENERIC_ALIGN, true).length >= 2)): false);
      actionCellsAlignTop.setEnabled(canAlign);
      actionCellsAlignMiddle.setEnabled(canAlign);
      actionCellsAlignBottom.setEnabled(canAlign);

      actionCellsAlignLeft.setEnabled(canAlign);
      actionCellsAlignCenter.setEnabled(canAlign);
      actionCellsAlignRight.setEnabled(canAlign);

      actionCellsMaximizeHoriz.setEnabled(canAlign);
      actionCellsMaximizeVert.setEnabled(canAlign);
      
      // Removing space needs exactly two movable cells, matching the early return in
      // doRemoveSpace.
      boolean canMove2 = (graph!=null? (graph.isMoveable() && getCellsForAction(graph.getSelectionCells(),
          NAME_GENERIC_MOVE, true).length == 2): false);
      actionCellsRemoveSpaceHoriz.setEnabled(canMove2);
      actionCellsRemoveSpaceVert.setEnabled(canMove2);
      
      // Z-order changes need a moveable graph and at least one cell that passes the z-order
      // filter.
      boolean canChangeOrder = (graph!=null? (graph.isMoveable() && getCellsForAction(graph.getSelectionCells(),
          NAME_GENERIC_ZORDER, true).length >= 1) : false);
      actionToBack.setEnabled(canChangeOrder);
      actionToFront.setEnabled(canChangeOrder);

      // Delete and group, unlike the geometric commands, do not depend on the graph being
      // moveable; ungroup shares the group test.
      boolean canDelete = ((graph!=null) && (getCellsForAction(graph.getSelectionCells(),
          NAME_DELETE, true).length >= 1));
      actionDelete.setEnabled(canDelete);

      boolean canGroup = ((graph!=null) && (getCellsForAction(graph.getSelectionCells(),
          NAME_GROUP, true).length >= 1));
      actionGroup.setEnabled(canGroup);
      actionUngroup.setEnabled(canGroup);

      // Distribution needs at least three movable cells, so distributeHorizontally and
      // distributeVertically never divide by zero gaps.
      boolean canDistribute = (graph!=null ? (graph.isMoveable() && getCellsForAction(graph.getSelectionCells(),
          NAME_GENERIC_MOVE, true).length >= 3) : false);
      actionDistributeHorizontally.setEnabled(canDistribute);
      actionDistributeVertically.setEnabled(canDistribute);
      
      // False when no graph has the focus, which lets later tests call graph methods only when
      // graph is non-null.
      boolean graphHasSelection =
          !((graph == null) || graph.isSelectionEmpty());
      actionDuplicateCell.setEnabled(graphHasSelection);
      actionClearSelection.setEnabled(graphHasSelection);
      
      actionZoomActual.setEnabled((graph != null) && graph.isEditable());
      actionZoomIn.setEnabled((graph != null) && graph.isEditable());
      actionZoomOut.setEnabled((graph != null) && graph.isEditable());
      actionZoomCustom.setEnabled((graph != null) && graph.isEditable());
      actionZoomEditBox.setEnabled((graph != null) && graph.isEditable());
      // Keeps the zoom combo box in step with the focused graph's scale, with the same formatting
      // and deferred refocus as doZoomEditBox.
      Object editBoxSetting =
          editor.getSettings().getObject(NAME_ZOOMEDITBOX);
      if ((graph != null) && graph.isEditable()
            && !((MEditGraph)graph).isCompositeGraph()
            && (editBoxSetting != null))
      {
        JComboBox cb = (JComboBox)editBoxSetting;
        String s = Double.toString(Math.round(graph.getScale() * 100));
        if (s.endsWith(".0")) s = s.substring(0,s.length()-2);
        Object currentItem = cb.getSelectedItem();
        if ((currentItem == null) || !currentItem.equals(s + "%"))
        {
          cb.setSelectedItem(s + "%");
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              // put the focus back on this graph since clicking on the edit box
              // takes the focus away from the graph
              if (JGraphpadFocusManager.getCurrentGraphFocusManager()
                      .getFocusedGraph() != null)
              {
                KeyboardFocusManager.getCurrentKeyboardFocusManager()
                    .clearGlobalFocusOwner();
                JGraphpadFocusManager.
                    getCurrentGraphFocusManager().getFocusedGraph()
                    .requestFocusInWindow();
              }
            }
          });
        }
      }
      
      // graph.isEditable is only reached when graphHasSelection is true, which means graph is
      // non-null.
      actionCut.setEnabled(graphHasSelection && graph.isEditable());
      actionCopy.setEnabled(graphHasSelection && graph.isEditable());
      // Paste is also enabled whenever a library pane has the focus, even with no graph.
      actionPaste.setEnabled(((graph != null) && graph.isEditable())
                                 || (libPane != null));

      boolean canUndo = false;
      boolean canRedo = false;
      // Without a focused graph both undo and redo stay disabled.
      if (graph != null)
      {
        GraphUndoManager undoManager =
            ((MEditDefaultGraphModel)graph.getModel()).getGraphUndoManager();
        GraphLayoutCache view = graph.getGraphLayoutCache();
        canUndo = undoManager.canUndo(view);
        canRedo = undoManager.canRedo(view);
      }
      actionUndo.setEnabled(canUndo);
      actionRedo.setEnabled(canRedo);
      
      // The edit action is shown and enabled only when the single selection cell carries a
      // composite business object; the selection cell must be a DefaultGraphCell.
      Object currentCell = graph != null ? graph.getSelectionCell() : null;
      if ((currentCell != null)
            && (((DefaultGraphCell)currentCell).getUserObject() != null)
            && (((DefaultGraphCell)currentCell).getUserObject()
                instanceof CompositeBusinessObject))
      {
        actionEdit.setEnabled(true);
        actionEdit.setVisible(true);
      }
      else
      {
        actionEdit.setEnabled(false);
        actionEdit.setVisible(false);
      }
      // The version action is always hidden but keeps its enabled state.
      actionShowVersion.setVisible(false);
      
      actionSelectAll.setEnabled((graph != null)
                                     && graph.isSelectionEnabled());
      
    }
  }

}
