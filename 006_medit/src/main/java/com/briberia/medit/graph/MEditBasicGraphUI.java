/*
 * Customises JGraph's basic graph UI for the editor: it paints the background and per-cell
 * decorations, routes mouse presses, drags and releases to either the marquee or the root handle,
 * constrains dragged cells to the visible graph area, and starts in-place editing. The mouse
 * handler picks an owner for a gesture in mousePressed by setting the inherited handler field.
 * Later drag and release events go only to that owner, and mouseReleased clears the field again.
 * createHandle supplies MEditRootHandle and createMouseListener supplies MEditMouseHandler. The
 * layout cache listener auto-sizes changed cells and selects newly inserted roots. Arrow-key
 * selection actions in the parent action map are replaced by actions that scroll the view.
 */
package com.briberia.medit.graph;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.factory.MEditToolBox;
import com.briberia.medit.gui.utilities.MEditConstants;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.layout.LayoutTaskPanel;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;
import com.briberia.medit.tool.XEditPainterTool;
import com.briberia.medit.util.MEditSharedConstants;
import com.briberia.medit.util.XEditKeyboard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.plaf.ComponentUI;

import org.jgraph.event.GraphLayoutCacheEvent;
import org.jgraph.event.GraphLayoutCacheListener;
import org.jgraph.graph.AbstractCellView;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellHandle;
import org.jgraph.graph.CellView;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphContext;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.ParentMap;
import org.jgraph.graph.PortView;
import org.jgraph.plaf.basic.BasicGraphUI;

/**
 * Builds on the inherited BasicGraphUI state: graph, graphLayoutCache, handle, marquee, focus, the
 * cell editor fields and preferredSize. The inner handlers read and write these fields directly,
 * so the order in which they update them matters.
 */
public class MEditBasicGraphUI extends BasicGraphUI {

    /**
     * Loaded once when the class is initialised, from a resource key in the editor resources.
     * paintCell draws it on widget cells that report a head-overlapping warning.
     */
    private static Image warning = JGraphEditorResources
            .getImage(JGraphEditorResources.getString("warning.icon")).getImage();

    /**
     * When false, selected cells get no inset selection rectangle in paintCell. The no-argument
     * constructor and createUI both pass true.
     */
    private final boolean paintStrokes;

    /**
     * Swing look-and-feel factory method. The component argument is ignored and each call returns
     * a new instance that paints selection strokes.
     */
    public static ComponentUI createUI(JComponent c) {
        return new MEditBasicGraphUI();
    }

    /**
     * Constructs the UI which must have a link back to the graph instance
     * it is handling.
     */
    public MEditBasicGraphUI() {
        this(true);
    }

    /**
     * Only fixes whether selection rectangles are drawn. All other state comes from BasicGraphUI.
     */
    public MEditBasicGraphUI(boolean paintStrokes) {
        super();
        this.paintStrokes = paintStrokes;
    }

    /**
     * Paints the specified component.
     * @param g the <code>Graphics</code> context to use for painting
     * @param c the component being painted
     */
    public void paint(Graphics g, JComponent c) {
        // This UI instance is bound to a single graph, so a request to paint any other component
        // is treated as an internal error.
        if (graph != c) throw new InternalError("BasicGraphUI cannot paint " +
                c.toString() + "; " + graph + " was expected.");
        Graphics2D g2 = (Graphics2D) g;
        // The clip is copied into a double-precision rectangle, and each edge is then truncated to
        // int for the clear and fill calls below.
        Rectangle2D clipBounds = g.getClipBounds();
        clipBounds = new Rectangle2D.Double(
                clipBounds.getX(), clipBounds.getY(),
                clipBounds.getWidth(), clipBounds.getHeight());
        // With a non-null background, an opaque graph is first cleared over the clip and then
        // filled with the background colour. A non-opaque graph is only filled. Cells are painted
        // on top by the inherited paint.
        Color bg = graph.getBackground();
        if (bg != null) {
            if (graph.isOpaque())
                g.clearRect((int) clipBounds.getX(), (int) clipBounds.getY(),
                        (int) clipBounds.getWidth(), (int) clipBounds.getHeight());
            g.setColor(bg);
            g.fillRect((int) clipBounds.getX(), (int) clipBounds.getY(),
                    (int) clipBounds.getWidth(), (int) clipBounds.getHeight());
        }
        super.paint(g, c);
    }

    /** After calling super.paintCell(...), it is checked whether an overlapping
     * warning image must be drawn.
     *
     * @param g
     * @param view
     * @param bounds
     * @param preview
     */
    public void paintCell(Graphics g, CellView view, Rectangle2D bounds, boolean preview) {

        Graphics2D g2 = (Graphics2D) g;
        // The inherited cell paint runs first, so the selection rectangle, the outline and the
        // warning icon below are drawn over the cell.
        super.paintCell(g, view, bounds, preview);

        // Nothing extra is drawn without a view or bounds, but the inherited paint has already run
        // at this point.
        if (view ==  null || bounds == null) {
            // avoid NPE
            return;
        }

        Object cell = view.getCell();
        // userObject is null unless the cell is a DefaultGraphCell, and comp is null unless that
        // user object is a CompositeBusinessObject. Both are used to choose a decoration below.
        Object userObject = cell != null && cell instanceof DefaultGraphCell ?
                ((DefaultGraphCell)cell).getUserObject() : null;
        CompositeBusinessObject comp = userObject != null && userObject instanceof CompositeBusinessObject ?
                (CompositeBusinessObject) userObject : null;
        boolean selected = graph.isCellSelected(cell);

        // Exactly one of two decorations can apply: a selection rectangle for selected cells, or
        // an outline for unselected empty composites. Preview painting during drags gets neither.
        if (selected && !preview && paintStrokes) {

            Stroke stroke = g2.getStroke();
            g2.setStroke(MEditSharedConstants.SELECTION_STROKE);

            Color oldColor = g2.getColor();
            g2.setColor(graph.getHandleColor());
            // The rectangle is inset by 2 pixels on each side, so 4 is taken off each dimension
            // and the result is clamped at 0. For example, bounds (10,20,100,40) give a rectangle
            // at (12,22) of size 96x36, and a width of 3 gives 0.
            int wi = (int) bounds.getWidth() - 4 >= 0 ? (int) bounds.getWidth() - 4 : 0;
            int he = (int) bounds.getHeight() - 4 >= 0 ? (int) bounds.getHeight() - 4 : 0;
            g2.drawRect((int) bounds.getX() + 2, (int) bounds.getY() + 2,
                        wi, he);
            g2.setColor(oldColor);

            g2.setStroke(stroke);

        } else if (!selected && !preview && comp != null) {

            // A composite with a null or empty widget list gets a black outline along its full
            // bounds. Composites that contain widgets get no outline here.
            List widgets = comp.getWidgets();
            if (widgets == null || widgets.size() == 0) {

                Color oldColor = g2.getColor();
                g2.setColor(Color.BLACK);
                g2.drawRect(
                        (int) bounds.getX(), (int) bounds.getY(),
                        (int) bounds.getWidth(), (int) bounds.getHeight());
                g2.setColor(oldColor);

            }
        }
        // Checked independently of selection, but never for composites or in preview mode. Only
        // widget cells whose business object reports the head-overlapping warning get the icon.
        if (!preview && comp == null && userObject instanceof WidgetBusinessObject) {

            WidgetBusinessObject wobj = (WidgetBusinessObject) userObject;
            if (wobj.mustDisplayHeadOverlappingWarning()) {
                // The icon's left edge sits 32 pixels left of the cell's right edge, at the cell's
                // top. For example, x=50 and width=200 place it at (218, y).
                int x = (int) (bounds.getX()+bounds.getWidth()) - 32;
                int y = (int) bounds.getY();
                g2.drawImage(warning, x, y, null);
            }
        }
    }

    /**
     * Creates the root handle for the given context, or null if the context
     * is empty or the graph is disabled.
     */
    public CellHandle createHandle(GraphContext context) {
        // Returns null for a null or empty context, or when the graph is disabled. In those cases
        // no handle takes part in mouse handling.
        if (context != null && !context.isEmpty() && graph.isEnabled()) {
            try {
                return new MEditRootHandle(context);
            } catch (NullPointerException e) {
                // the handle cannot be built for this context
                return null;
            }
        }
        return null;
    }

    /**
     * Shares the inherited handler, handle, marquee, focus and cell fields with BasicGraphUI.
     * handler names whichever of marquee or handle owns the current gesture, and cell holds a
     * pending view for mouseReleased to select.
     */
    public class MEditMouseHandler extends BasicGraphUI.MouseHandler
            implements MouseMotionListener, Serializable {
        /**
         * Constructs a mouse handler and stores an internal reference to
         * the graph UI.
         */
        public MEditMouseHandler() {
            super();
        }

        /**
         * Invoked when a mouse button is dragged. If an event is used to draw a
         * marquee it will consume the event. If an event is used to move a
         * handle it will consume the event.
         */
        public void mouseDragged(MouseEvent e) {
            // The view autoscrolls toward the pointer during a drag, except while space is the
            // only key held down.
            if (!XEditKeyboard.getInstance().isOnlyKeyDown(KeyEvent.VK_SPACE))
                autoscroll(graph, e.getPoint());

            if (graph.isEnabled()) {
                // If the marquee owns the drag it gets the event. If nothing owns it yet and no
                // edit is running, the focused view is selected on the first drag (unless only
                // space is held). The handle is then pressed and becomes the owner.
                if (handler != null && handler == marquee)
                    marquee.mouseDragged(e);
                else if (handler == null && !isEditing(graph)) {
                    if (focus != null) {
                        if (!graph.isCellSelected(focus.getCell())
                                && !XEditKeyboard.getInstance().isOnlyKeyDown(KeyEvent.VK_SPACE)) {
                            selectCellForEvent(focus.getCell(), e);
                            // Clearing cell stops mouseReleased from selecting the same cell a
                            // second time.
                            cell = null;
                        }
                        if (handle != null) {
                            handle.mousePressed(e);
                        }
                        handler = handle;
                    }
                }
                // Handles the mouse event
                if (handle != null && handler == handle)
                    handle.mouseDragged(e);
            }
        }

        /**
         * Invoked when the mouse button has been moved on a component. If an event is
         * used to draw a marquee it will consume the event. If an event is used to
         * move a handle it will consume the event. This changes the cursor on the
         * current graph accordingly.
         */
        public void mouseMoved(MouseEvent e) {
            // The cursor in use before any move cursor is recorded lazily, at the first move since
            // the last restore.
            if (previousCursor == null)
                previousCursor = graph.getCursor();
            if (graph == null || !graph.isEnabled())
                return;
            if (marquee != null)
                marquee.mouseMoved(e);
            if (handle != null)
                handle.mouseMoved(e);
            // The move-cursor logic runs only when neither the marquee nor the handle consumed the
            // event.
            if (!e.isConsumed()) {
                if (previousCursor != null) {
                    // Screen coordinates are divided by the scale to reach model coordinates. For
                    // example, at scale 2 the point (200,100) tests the 1x1 rectangle at (100,50).
                    int x = (int) (e.getPoint().getX() / graph.getScale());
                    int y = (int) (e.getPoint().getY() / graph.getScale());
                    Rectangle r = new Rectangle(x, y, 1, 1);
                    CellView[] views = graphLayoutCache.getRoots(r);
                    if (views != null && views.length > 0) {
                        // The last root view returned at that point is the one tested for
                        // movability.
                        CellView cell = views[views.length - 1];
                        // The move cursor is shown only when the graph and the cell are both
                        // movable and space is not the only key held. The event is then consumed
                        // and previousCursor is kept for a later restore.
                        if (graph.isMoveable()
                                && GraphConstants.isMoveable(cell.getAllAttributes())
                                && !XEditKeyboard.getInstance().isOnlyKeyDown(KeyEvent.VK_SPACE)) {
                            graph.setCursor(MEditConstants.SELECT_MOVE_CURSOR);
                            e.consume();
                            return;
                        }
                    }
                    // Otherwise the recorded cursor is restored and cleared, so the next move
                    // records the cursor again.
                    if (graph.getCursor() != previousCursor)
                        graph.setCursor(previousCursor);
                    previousCursor = null;
                }
            }
        }


        /**
         * Invoked when the mouse button has been released on a component. If an
         * event is used to draw a marquee it will consume the event. If an event
         * is used to move a handle it will consume the event. If an event is used
         * to move, clone or insert cells, it will consume the event. If an object
         * is in-place editing, this method gets the cell editors value and sets
         * it into the object.
         */
        public void mouseReleased(MouseEvent event) {
            // The finally block resets the gesture owner and the pending cell even if forwarding
            // throws, so the next press starts clean.
            try {
                // Handles the mouse event
                if (event != null && !event.isConsumed() && graph != null
                        && graph.isEnabled()) {
                    // Only the current gesture owner receives the release.
                    if (handler == marquee && marquee != null)
                        marquee.mouseReleased(event);
                    else if (handler == handle && handle != null)
                        handle.mouseReleased(event);

                    // With any modifier held, a pending cell that lies inside the focused view is
                    // replaced by the focus, so the surrounding view is selected instead of the
                    // inner one.
                    if (isDescendant(cell, focus)
                            && event.getModifiers() != 0)
                        cell = focus;
                    // cell is non-null only when mousePressed and mouseDragged left it pending.
                    // Those paths set it to null once they have selected it themselves.
                    if (!event.isConsumed() && cell != null) {
                        if (!XEditKeyboard.getInstance().isOnlyKeyDown(KeyEvent.VK_SPACE)) {
                            Object c = cell.getCell();
                            boolean isCellSelected = graph.isCellSelected(c);
                            selectCellForEvent(c, event);
                            focus = cell;
                            // The selection state from before selectCellForEvent is passed on, so
                            // the follow-up processing can tell whether the click changed the
                            // selection.
                            postProcessSelection(event, c, isCellSelected);
                        }
                    }
                }
            } finally {
                handler = null;
                cell = null;
            }
        }

        /**
         * Invoked when the mouse button has been pressed on a component. If an event
         * is used to draw a marquee it will consume the event. If an event is used
         * to edit an object, it will consume the event. If an event is used to
         * select an object, it will either draw a marquee or a handler and will
         * consume the event accordingly.
         */
        public void mousePressed(MouseEvent event) {
            // Any owner left over from an earlier gesture is dropped before this press is
            // classified.
            handler = null;
            if (!event.isConsumed() && graph.isEnabled()) {

                // Control+Shift with the left button runs the kit's zoomIn action, and with the
                // right button runs zoomOut. The event is consumed before focus or selection
                // change. Other buttons fall through to normal handling.
                if (event.isControlDown() && event.isShiftDown()) {
                    // ^+$ = zoom in/out
                    if (event.getButton() == MouseEvent.BUTTON1) {
                        MEdit.editor.getKit().getAction("zoomIn").actionPerformed(
                                new ActionEvent(this, event.getID(), "zoomIn"));
                        event.consume();
                        return;
                    } else if (event.getButton() == MouseEvent.BUTTON3) {
                        MEdit.editor.getKit().getAction("zoomOut").actionPerformed(
                                new ActionEvent(this, event.getID(), "zoomOut"));
                        event.consume();
                        return;
                    }

                }

                graph.requestFocus();
                // A square of side 2*tol is centred on the click and converted to model
                // coordinates. For example, tol 4 at (100,60) gives the screen rectangle
                // (96,56,8,8).
                int tol = graph.getTolerance();
                Rectangle2D tolRegion = graph.fromScreen(new Rectangle2D.Double(
                        event.getX() - tol, event.getY() - tol, 2 * tol, 2 * tol));

                lastFocus = focus;
                // The previous focus is kept only if it still intersects the tolerance region, and
                // lastFocus remembers it either way.
                focus = focus != null && focus.intersects(graph, tolRegion) ? focus
                        : null;
                // The next selectable view at the click is chosen starting from the current focus.
                // If focus was dropped, that view becomes the new focus.
                cell = graph.getNextSelectableViewAt(focus, event.getX(), event
                        .getY());

                if (focus == null)
                    focus = cell;
                // When an active cell editor accepts stopCellEditing, this press only ends the
                // edit and does nothing else.
                if (completeEditingStatus())
                    return;

                boolean doEdit = event.getClickCount() == graph.getEditClickCount();
                // A forced-marquee event, or space held alone, skips cell selection. The marquee
                // is pressed further below if the event is still unconsumed.
                if (isForceMarqueeEvent(event) || XEditKeyboard.getInstance().isOnlyKeyDown(KeyEvent.VK_SPACE)) {
                    if (event.isConsumed())
                        handler = marquee; // XOR-Bug
                } else if (doEdit && focus != null && focus.isLeaf()
                        && focus.getParentView() == null
                        && graph.isCellEditable(focus.getCell())
                        && handleEditTrigger(cell.getCell(), event)) {
                    event.consume();
                    cell = null;
                } else if (!isToggleSelectionEvent(event)) {
                    if (handle != null) {
                        handle.mousePressed(event);
                        handler = handle;
                    }
                    if (!event.isConsumed() && cell != null
                            && !graph.isCellSelected(cell.getCell())) {
                        selectCellForEvent(cell.getCell(), event);
                        focus = cell;
                        if (handle != null) {
                            handle.mousePressed(event);
                            handler = handle;
                        }
                        event.consume();
                        cell = null;
                    }
                }
                // The marquee starts when no earlier step consumed the event and one of these
                // holds: the click is not a toggle click, nothing has focus, or Control is down
                // while the painter tool is the selection tool.
                if (!event.isConsumed() && marquee != null) {

                    // Cast to the editor's toolbox from the layout settings. It is only read when
                    // the first two marquee conditions are false.
                    MEditToolBox toolBox = (MEditToolBox) MEdit.editor.getSettings().getObject(LayoutTaskPanel.KEY_LAYOUT_TOOLBOX);
                    if (!isToggleSelectionEvent(event) || focus == null
                            || (event.isControlDown() && (toolBox.getSelectionTool() instanceof XEditPainterTool))) {
                        marquee.mousePressed(event);
                        handler = marquee;
                    }

                }
            }
        }
    }

    /**
     * Returns true only when editing was stopped through the cell editor. That needs the graph to
     * invoke stopCellEditing, the inherited flag to be set and an editor component to be present.
     * The inherited completeEditing runs in every case.
     */
    protected boolean completeEditingStatus() {
        boolean stopped = false;
        if (graph.getInvokesStopCellEditing() && stopEditingInCompleteEditing
                && editingComponent != null)
            stopped = cellEditor.stopCellEditing();
        completeEditing(false, true, false);
        return stopped;
    }

    protected boolean startEditing(Object cell, MouseEvent event) {
        // Any edit already in progress is finished before a new one is considered.
        completeEditing();
        if (graph.isCellEditable(cell)) {
            // The editor comes from the cell's existing view. A redirecting editor is handled by
            // the inherited startEditing instead of the custom placement below.
            cellEditor = graphLayoutCache.getMapping(cell, false).getEditor();
            if (cellEditor instanceof MEditVertexView.MEditRedirectingEditor) {
                return super.startEditing(cell, event);
            }
            // An unselected cell is only selected, and editing is refused, so editing takes a
            // further trigger on the now-selected cell.
            if (!graph.isCellSelected(cell)) {
                graph.setSelectionCell(cell);
                return false;
            }
            editingComponent = cellEditor.getGraphCellEditorComponent(graph, cell,
                    graph.isCellSelected(cell));
            if (cellEditor.isCellEditable(event)) {
                // The editor is centred over the scaled cell. For example, at scale 1 with cell
                // bounds 100x40 at screen (50,30) and a preferred size of 60x20, the component is
                // placed at (70,40) with size 60x20.
                Rectangle2D bounds = graph.getCellBounds(cell);
                editingCell = cell;
                Dimension2D size = editingComponent.getPreferredSize();
                double scale = graph.getScale();
                Dimension d = new Dimension((int) (bounds.getWidth() * scale),
                        (int) (bounds.getHeight() * scale));
                Point2D loc = getEditorLocation(cell, size, graph
                        .toScreen(new Point2D.Double(bounds.getX(), bounds.getY())));
                editingComponent
                        .setBounds((int) (loc.getX() + d.getWidth() / 2 - size.getWidth() / 2),
                                (int) (loc.getY() + d.getHeight() / 2 - size
                                        .getHeight() / 2), (int) size.getWidth(),
                                (int) size.getHeight());
                this.editingCell = cell;
                // The editor component becomes a child of the graph, and editingCell records which
                // cell it edits.
                graph.add(editingComponent);

                editingComponent.validate();
                // The cell editor listener is created once and reused, then registered with the
                // current editor.
                if (cellEditorListener == null)
                    cellEditorListener = createCellEditorListener();
                if (cellEditor != null && cellEditorListener != null)
                    cellEditor.addCellEditorListener(cellEditorListener);
                if (cellEditor.shouldSelectCell(event)
                        && graph.isSelectionEnabled()) {
                    stopEditingInCompleteEditing = false;
                    stopEditingInCompleteEditing = true;
                }
                // The triggering click is translated into editor coordinates and handed to the
                // deepest child component at that point, so the same click also acts inside the
                // editor.
                if (event instanceof MouseEvent) {
                    Point pt = SwingUtilities.convertPoint(graph, new Point(event
                            .getX(), event.getY()), editingComponent);
                    Component dispatchComponent = SwingUtilities
                            .getDeepestComponentAt(editingComponent, pt.x, pt.y);
                    if (dispatchComponent != null) {
                        new MouseInputHandler(graph, dispatchComponent, event);
                    }
                }
                return true;
            } else
                editingComponent = null;
        }
        return false;
    }

    /**
     * Invoked when a new graph layout cache is being used, as well as
     * setting up the layoutCacheChangeHandler created in updateUI, the
     * selectionModel is added as a ChangeListener to the new showing cells.
     * This method removes changes set up in graphLayoutCacheChanged and sets
     * the definitive changes from graphLayoutCacheChanged.
     */
    protected GraphLayoutCacheListener createGraphLayoutCacheListener() {
        // Replaces the inherited listener with one that resizes changed cells and selects inserted
        // roots, then updates the graph's preferred size.
        return new MEditBasicGraphUI.GraphLayoutCacheHandler() {
            public void graphLayoutCacheChanged(GraphLayoutCacheEvent e) {
                // Each changed cell's current view gets an auto-size update before any selection
                // change.
                Object[] changed = e.getChange().getChanged();
                if (changed != null && changed.length > 0) {
                    for (int i = 0; i < changed.length; i++) {
                        graph.updateAutoSize(graphLayoutCache.getMapping(
                                changed[i], false));
                    }
                }

                Object[] inserted = e.getChange().getInserted();
                // Inserted cells are selected only when the cache selects local inserts, and
                // either does not select all inserts or is partial, and the graph is enabled.
                if (inserted != null && inserted.length > 0
                        && graphLayoutCache.isSelectsLocalInsertedCells()
                        && (!graphLayoutCache.isSelectsAllInsertedCells() || graphLayoutCache
                        .isPartial()) && graph.isEnabled()) {
                    // Only the roots among the inserted cells are selected, and focus moves to the
                    // view of the first root.
                    Object[] newSel = DefaultGraphModel.getRoots(graphModel,
                            inserted);
                    if (newSel != null && newSel.length > 0) {
                        lastFocus = focus;
                        focus = graphLayoutCache.getMapping(newSel[0], false);

                        // Selection is skipped when there is no editor or toolbox. It is also
                        // skipped while the selection tool is named paintbrushTool, so inserting
                        // with that tool keeps the current selection.
                        if (MEdit.editor != null) {

                            MEditToolBox toolBox = (MEditToolBox) MEdit.editor.getSettings()
                                    .getObject(LayoutTaskPanel.KEY_LAYOUT_TOOLBOX);
                            if (toolBox != null) {
                                if (!toolBox.getSelectionTool().getName().equals("paintbrushTool"))
                                    graph.setSelectionCells(newSel);
                            }

                        }

                    }
                }

                // Runs for every layout cache event, whether or not anything was selected.
                updateSize();
            }
        };
    }

    /**
     * Scrolls the visible rectangle by 70 pixels. It is used in place of the arrow-key selection
     * actions. direction is 1 for up, 2 for right, 3 for down and 4 for left, and any other value
     * leaves the rectangle unmoved.
     */
    public class MEditIncrementAction extends AbstractAction {
        protected int direction;

        private MEditIncrementAction(int direction, String name) {
            this.direction = direction;
        }

        public void actionPerformed(ActionEvent e) {

            // Scrolling happens only when nothing is selected or a modifier key is part of the
            // action event. Otherwise the key does nothing here.
            if (graph != null
                    && (graph.getSelectionCells().length == 0 || e
                    .getModifiers() != 0)) {

                int scrollIncrement = 70;
                // For example, a visible rectangle at (0,100) with direction 1 is moved to (0,30)
                // and then scrolled into view.
                Rectangle rect = graph.getVisibleRect();
                // directions: 1 = up, 2 = right, 3 = down, 4 = left
                if (direction == 1)
                    rect.translate(0, -scrollIncrement);
                else if (direction == 2)
                    rect.translate(scrollIncrement, 0);
                else if (direction == 3)
                    rect.translate(0, scrollIncrement);
                else if (direction == 4)
                    rect.translate(-scrollIncrement, 0);
                graph.scrollRectToVisible(rect);
            }
        }

        public boolean isEnabled() {
            return (graph != null) && graph.isEnabled();
        }
    }

    /**
     * Starts in-place editing of the focused cell from the keyboard or a menu. It is installed as
     * the startEditing action.
     */
    private class MEditEditAction extends AbstractAction {
        public MEditEditAction(String n) {
        }

        public void actionPerformed(ActionEvent e) {
            if (isEnabled()) {
                // Only a focused GraphCell is edited. Other focus values are ignored.
                if (getFocusedCell() instanceof GraphCell) {

                    // On an MEditGraph the editing-from-menu flag is raised around
                    // startEditingAtCell and lowered afterwards. The graph is also made movable,
                    // and that setting stays after the call.
                    if (graph instanceof MEditGraph) {
                        ((MEditGraph) graph).setEditingFromMenu(true);
                        ((MEditGraph) graph).setMoveable(true);
                    }

                    graph.startEditingAtCell(getFocusedCell());

                    if (graph instanceof MEditGraph)
                        ((MEditGraph) graph).setEditingFromMenu(false);
                }
            }
        }

        public boolean isEnabled() {
            return (graph != null) && graph.isEnabled();
        }
    }

    /**
     * Root handle that moves the whole selection. It keeps moved cells at non-negative coordinates
     * and, unless the graph allows it, inside the graph's width and height.
     */
    public class MEditRootHandle extends BasicGraphUI.RootHandle {

        /**
         * Constructs a handle for the specified context.
         *
         * @param ctx the specified context
         */
        public MEditRootHandle(GraphContext ctx) {
            super(ctx);
        }

        /**
         * Does nothing when XOR painting is off. Any Exception or Error during the paint leaves
         * offgraphics null, so drags then paint through graph.getGraphics() or repaint.
         */
        protected void initOffscreen() {
            if (!graph.isXorEnabled())
                return;
            try {
                offgraphics = null;
                graph.getUI().paint(offgraphics, graph);
            } catch (Exception e) {
                offgraphics = null;
            } catch (Error e) {
                offgraphics = null;
            }
        }

        /**
         * A transfer is exported only when dragging is enabled and Control is down. The action is
         * COPY for cloneable graphs and MOVE otherwise. Exceptions from the export are ignored and
         * the drag state stays set.
         */
        protected void startDragging(MouseEvent event) {
            if (graph.isDragEnabled() && event.isControlDown()) {
                isDragging = true;
                int action = !event.isControlDown() || !graph.isCloneable() ? DnDConstants.ACTION_MOVE
                        : DnDConstants.ACTION_COPY;
                TransferHandler handler = graph.getTransferHandler();
                setInsertionLocation(event.getPoint());
                try {
                    handler.exportAsDrag(graph, event, action);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }

        /**
         * Invoked when the mouse button has been dragged on a component. If the
         * event is used to move a root the event is consumed.
         */
        public void mouseDragged(MouseEvent event) {
            // A constrained move locks motion to one axis. Further below, the views are also reset
            // to their starting attributes on each step.
            boolean cloneEvent = isConstrainedMoveEvent(event);
            boolean invalidate = false;
            Rectangle2D repaintBounds = null;
            // The offscreen set-up runs once per gesture, at the first drag, and only for
            // double-buffered graphs without a cached image. mouseReleased sets firstDrag back to
            // true.
            if (firstDrag && graph.isDoubleBuffered() && cachedBounds == null) {
                initOffscreen();
                firstDrag = false;
            }

            // Checks if the current mouse event has been processed
            if (event != null && !event.isConsumed()) {

                // Forwards the current mouse event to the active handle if
                // there is one.
                if (activeHandle != null)
                    activeHandle.mouseDragged(event);
                else if (start != null) {
                    Graphics g = offgraphics != null ? offgraphics : graph
                            .getGraphics();
                    Point point = event.getPoint();
                    // The pointer is shifted by the inherited mouse-to-view offset and snapped,
                    // and that point becomes current.
                    Point2D p = new Point2D.Double(point.getX()
                            - _mouseToViewDelta_x, point.getY()
                            - _mouseToViewDelta_y);
                    Point2D tmp = graph.snap(p);
                    current = tmp;
                    // Check for significant dragging (> graph.getMinimumMove())
                    int minimumMove = graph.getMinimumMove();
                    double dx = current.getX() - start.getX();
                    double dy = current.getY() - start.getY();
                    // Implements isForceMarqueeEvent for move
                    boolean dragged = isMoving
                            || Math.abs(dx) > minimumMove
                            || Math.abs(dy) > minimumMove;

                    if (dragged) {
                        boolean cloneState = false;
                        isMoving = true;
                        // Edges are disconnected from the moved views at most once per gesture,
                        // when the graph disconnects on move.
                        if (disconnect == null && graph.isDisconnectOnMove())
                            disconnect = context.disconnect(graphLayoutCache
                                    .getAllDescendants(views));
                        dx = current.getX() - start.getX();
                        dy = current.getY() - start.getY();
                        // deltax and deltay are the step since the previous drag position, while
                        // dx and dy measure from the start.
                        double deltax = current.getX() - last.getX();
                        double deltay = current.getY() - last.getY();

                        // For constrained moves the step is the full displacement from the start
                        // along the larger axis, because last is reset to start further below. For
                        // example, dx 10 and dy 25 give deltax 0 and deltay 25.
                        if (cloneEvent && cachedBounds == null) {
                            if (Math.abs(dx) < Math.abs(dy)) {
                                deltax = 0;
                                deltay = dy;
                            } else {
                                deltax = dx;
                                deltay = 0;
                            }
                        }

                        // Stops the selection at zero. For example, with initialLocation.x 20,
                        // start.x 100, last.x 90 and a dx of -30, deltax becomes 100-90-20 = -10.
                        // That brings the selection's left edge exactly to 0.
                        if (!graph.isMoveBelowZero() && last != null && initialLocation != null && start != null) {
                            if (initialLocation.getX() + dx < 0)
                                deltax = start.getX() - last.getX() - initialLocation.getX();
                            if (initialLocation.getY() + dy < 0)
                                deltay = start.getY() - last.getY() - initialLocation.getY();
                        }

                        // Requires the graph to be an MEditGraph. offset is the selection's
                        // current screen edge, and the step is cut so the far edge meets the graph
                        // size. For example, width 500, bounds width 100, initial 350, start 400
                        // and last 430 give offset 380 and deltax 20.
                        if (!((MEditGraph) graph).isMoveOverMax() && last != null && initialLocation != null && start != null) {
                            Rectangle2D bounds = graph.toScreen(AbstractCellView.getBounds(views));
                            if (initialLocation.getX() + bounds.getWidth() + dx > graph.getWidth()) {
                                double offset = (last.getX() - (start.getX() - initialLocation.getX()));
                                deltax = graph.getWidth() - (offset + bounds.getWidth());
                            }
                            if (initialLocation.getY() + bounds.getHeight() + dy > graph.getHeight()) {
                                double offset = (last.getY() - (start.getY() - initialLocation.getY()));
                                deltay = graph.getHeight() - (offset + bounds.getHeight());
                            }
                        }

                        double scale = graph.getScale();
                        // Screen steps are divided by the scale and truncated before snapping. For
                        // example, a step of 15 at scale 2 becomes 7 model units.
                        Point2D delta = getSnapDelta((int) (deltax / scale),
                                (int) (deltay / scale));
                        double dxx = delta.getX();
                        double dyy = delta.getY();
                        // Initiates a transfer if isDragEnabled is true and the
                        // control key is pressed
                        // selects constrained moves with resize rubberband
                        if (graph.isDragEnabled() && !isDragging)
                            startDragging(event);
                        // Nothing is moved or repainted when the snapped step is zero in both
                        // axes.
                        if (dxx != 0 || dyy != 0) {
                            // Implements delta on move for XOR
                            if (offgraphics != null
                                    || !graph.isXorEnabled()) {
                                repaintBounds = graph.toScreen(AbstractCellView.getBounds(views));
                                Rectangle2D tmpr = graph.toScreen(AbstractCellView
                                        .getBounds(contextViews));
                                if (tmpr != null)
                                    repaintBounds.add(tmpr);
                            }
                            if (graph.isXorEnabled()) {
                                g.setColor(graph.getForeground());
                                g.setXORMode(graph.getBackground().darker());
                            }

                            // In XOR mode the overlay drawn at the previous position is painted
                            // again, which erases it, once the snapped position has left the
                            // start.
                            if (!snapLast.equals(snapStart)
                                    && (offgraphics != null || !blockPaint)) {
                                if (graph.isXorEnabled())
                                    overlay(g);
                                cloneState = true;
                            }

                            // Context views are shown unless this is a Control-clone on a
                            // cloneable graph, and only while there are fewer of them than
                            // MAXCELLS.
                            isContextVisible = !event.isControlDown()
                                    || !graph.isCloneable();
                            isContextVisible = isContextVisible
                                    && contextViews != null
                                    && contextViews.length < MAXCELLS;
                            blockPaint = false;

                            // For constrained moves, each descendant view gets a copy of the
                            // attributes of the layout cache's own view for that cell. The
                            // translation below then starts from the original positions.
                            if (cloneEvent && cachedBounds == null) {
                                // Centers the context image with the mouse and
                                // aligns along a major axis
                                CellView[] cells = graphLayoutCache
                                        .getAllDescendants(views);
                                for (int i = 0; i < cells.length; i++) {
                                    CellView cell = graphLayoutCache
                                            .getMapping(cells[i].getCell(),
                                                    false);
                                    AttributeMap attr = cell.getAllAttributes();
                                    cells[i].changeAttributes(graphLayoutCache, (AttributeMap) attr
                                            .clone());
                                    cells[i].refresh(graphLayoutCache, context,
                                            false);
                                }
                            }
                            // With a cached image only the image rectangle moves, by the step in
                            // screen units. The repaint region covers both its old and new
                            // position.
                            if (cachedBounds != null) {
                                // Uses quick painting facility for images
                                if (repaintBounds != null)
                                    repaintBounds.add(cachedBounds);
                                cachedBounds.setFrame(cachedBounds.getX() + dxx
                                                * scale, cachedBounds.getY() + dyy
                                                * scale, cachedBounds.getWidth(),
                                        cachedBounds.getHeight());
                                if (repaintBounds != null)
                                    repaintBounds.add(cachedBounds);
                            } else {
                                // Moves roots and descendants of selection
                                GraphLayoutCache.translateViews(views, dxx, dyy);
                                for (CellView cellView : views) {
                                    Rectangle2D b = GraphConstants.getBounds(
                                            cellView.getAllAttributes());
                                    if (b != null) {
                                        double moveDx = 0;
                                        double moveDy = 0;
                                        // XEdit Style - zeichne Fenster nicht in die negativen Koordinaten
                                        if (b.getX() < 0)
                                            moveDx = Math.abs(b.getX());
                                        if (b.getY() < 0)
                                            moveDy = Math.abs(b.getY());
                                        // move the whole stuff back
                                        if (moveDx != 0 || moveDy != 0)
                                            GraphLayoutCache.translateViews(views, moveDx, moveDy);
                                    }
                                }

                                // The changed views and context views are revalidated in the
                                // cache, so edges and groups follow the new positions.
                                if (views != null)
                                    graphLayoutCache.update(views);
                                if (contextViews != null)
                                    graphLayoutCache.update(contextViews);
                            }
                            // Near the right or bottom border, and while inside the viewport, the
                            // preferred size grows to 25 beyond the larger of its current value
                            // and the viewport size. For example, a viewport 800 wide and a
                            // preferred width of 700 give 825.
                            if (graph.isAutoResizeGraph()) {
                                if (event.getX() > graph.getWidth() - SCROLLBORDER
                                        || event.getY() > graph.getHeight()
                                        - SCROLLBORDER) {
                                    final int adjust = 25;
                                    Rectangle rect0 = null;
                                    if (graph.getParent() instanceof JViewport)
                                        rect0 = ((JViewport) graph.getParent())
                                                .getViewRect();
                                    if (rect0 != null
                                            && rect0.contains(event.getPoint())) {

                                        if (rect0.x + rect0.width
                                                - event.getPoint().x < SCROLLBORDER) {
                                            preferredSize.width = Math.max(
                                                    preferredSize.width,
                                                    (int) rect0.getWidth())
                                                    + adjust;
                                            invalidate = true;
                                        }
                                        if (rect0.y + rect0.height
                                                - event.getPoint().y < SCROLLBORDER) {
                                            preferredSize.height = Math.max(
                                                    preferredSize.height,
                                                    (int) rect0.getHeight())
                                                    + adjust;
                                            invalidate = true;
                                        }
                                        // A grown preferred size triggers a revalidate and a
                                        // scroll toward the pointer. Double-buffered graphs also
                                        // rebuild the offscreen image, since the canvas size
                                        // changed.
                                        if (invalidate) {
                                            graph.revalidate();
                                            autoscroll(graph, event.getPoint());
                                            if (graph.isDoubleBuffered())
                                                initOffscreen();
                                        }
                                    }
                                }
                            }
                            // A copy of the bounds of the group being left is kept before the
                            // target group is recomputed.
                            Rectangle2D previousIgnore = ignoreTargetGroup != null ? (Rectangle2D) ignoreTargetGroup
                                    .getBounds().clone()
                                    : null;
                            // The old drop-target group's bounds are added to the repaint region,
                            // so its highlight is cleared.
                            if (targetGroup != null) {
                                Rectangle2D groupBounds = graph
                                        .toScreen((Rectangle2D) targetGroup
                                                .getBounds().clone());
                                if (repaintBounds != null)
                                    repaintBounds.add(groupBounds);
                                else
                                    repaintBounds = groupBounds;
                            }
                            targetGroup = null;
                            // A new drop group is searched only once the selection has left the
                            // ignored group's bounds. The search is skipped with Control held, and
                            // the ignored group itself is never a target.
                            if (graph.isMoveIntoGroups()
                                    && (previousIgnore == null || !previousIgnore
                                    .intersects(AbstractCellView.getBounds(views)))) {
                                targetGroup = event.isControlDown() ? null : findUnselectedInnermostGroup(
                                        tmp.getX() / scale, tmp.getY() / scale);
                                if (targetGroup == ignoreTargetGroup)
                                    targetGroup = null;
                            }
                            // The overlay is painted at the new position when the snapped point
                            // differs from the snap start, unless the canvas was just resized in
                            // this step.
                            boolean newClone = !tmp.equals(snapStart);
                            if (newClone && (offgraphics != null
                                    || !blockPaint) && !invalidate) {
                                // Implements delta on move for non-XOR
                                if (graph.isXorEnabled())
                                    // Paints the overlay image at the current
                                    // location
                                    overlay(g);
                                cloneState = true;
                            }
                            // Keeps the starting location for unconstrained
                            // moves
                            if (cloneEvent)
                                last = (Point2D) start.clone();
                            // last advances by the applied step in screen units. For example, dxx
                            // 5 at scale 2 moves last.x by 10.
                            last.setLocation(last.getX() + dxx * scale, last
                                    .getY()
                                    + dyy * scale);

                            // snapLast is null for unsnapped drag
                            snapLast = tmp;
                            // The repaint region is widened by the port size plus 4, scaled when
                            // ports are scaled, with half of that on each side. For example,
                            // bounds (20,30,100,50) with wp 10 become (15,25,110,60).
                            if (cloneState
                                    && (offgraphics != null || !graph
                                    .isXorEnabled())) {
                                repaintBounds.add(graph.toScreen(AbstractCellView
                                        .getBounds(views)));
                                Rectangle2D tmpr = graph.toScreen(AbstractCellView
                                        .getBounds(contextViews));
                                if (tmpr != null)
                                    repaintBounds.add(tmpr);
                                // Accounts for focus overlay size
                                int wp = PortView.SIZE + 4;
                                if (graph.isPortsScaled())
                                    wp *= graph.getScale();
                                int off = (wp / 2);
                                repaintBounds.setFrame(repaintBounds.getX()
                                        - off, repaintBounds.getY() - off,
                                        repaintBounds.getWidth() + wp, repaintBounds
                                                .getHeight()
                                                + wp);
                                // The copy region from the offscreen image is clamped so it never
                                // starts at a negative coordinate.
                                double sx = Math.max(0, repaintBounds.getX());
                                double sy = Math.max(0, repaintBounds.getY());
                                double ex = sx + repaintBounds.getWidth();
                                double ey = sy + repaintBounds.getHeight();
                                // While a drag export is running, painting happens only if DND
                                // preview is on. The offscreen image is copied when it exists,
                                // otherwise the region is repainted.
                                if (!isDragging || DNDPREVIEW) {
                                    if (offgraphics != null)
                                        graph.drawImage((int) sx, (int) sy,
                                                (int) ex, (int) ey, (int) sx,
                                                (int) sy, (int) ex, (int) ey);
                                    else
                                        graph.repaint((int) repaintBounds.getX(),
                                                (int) repaintBounds.getY(),
                                                (int) repaintBounds.getWidth() + 1,
                                                (int) repaintBounds.getHeight() + 1);
                                }
                            }
                        }
                    }
                }
            }
            // Forwards the event to the graph if marquee is outside
            else if (event == null)
                graph.repaint();
        }

        /**
         * Invoked when the mouse button has been released on a component. If the
         * event is used to move, clone or insert roots the event is consumed.
         */
        public void mouseReleased(MouseEvent event) {

            // initialLocation is saved here, cleared in the finally block with the other gesture
            // state, and then restored, so it survives the release.
            Point2D init = initialLocation;
            try {
                // Checks if the current mouse event has been processed
                if (event != null && !event.isConsumed()) {
                    // FORWARDS THE EVENT TO THE ACTIVE HANDLE IF
                    // THERE IS ONE.
                    if (activeHandle != null) {
                        // An active child handle takes the release and is then dropped.
                        activeHandle.mouseReleased(event);
                        activeHandle = null;
                    } else if (isMoving && !event.getPoint().equals(start)) {
                        // In image mode the views were not moved during the drag, so they are
                        // translated now by the total screen displacement converted to model
                        // units.
                        if (cachedBounds != null) {
                            double dx = event.getX() - start.getX();
                            double dy = event.getY() - start.getY();
                            Point2D delta = graph.fromScreen(new Point2D.Double(dx,
                                    dy));
                            GraphLayoutCache.translateViews(views, delta.getX(), delta.getY());
                        }
                        // keep_bounds is removed from the attribute map of each edited cell before
                        // the change is applied.
                        Map attributes = GraphConstants.createAttributes(graphLayoutCache.getAllDescendants(views), null);
                        // Drops the keep_bounds attribute from the edited cells
                        for (Object key : attributes.keySet()) {
                            if (key instanceof DefaultGraphCell) {
                                ((Map) attributes.get((DefaultGraphCell) key)).remove("keep_bounds");
                            }
                        }

                        // A Control-release on a cloneable graph inserts clones instead of moving.
                        // Cells without attributes get a copy taken from their hidden view, ports
                        // excepted.
                        if (event.isControlDown() && graph.isCloneable()) {
                            Object[] cells = graph.getDescendants(graph.order(context.getCells()));
                            Map clones = graphLayoutCache.getHiddenMapping();
                            for (int i = 0; i < cells.length; i++) {
                                if (attributes.get(cells[i]) == null) {
                                    // Need an entry if this cell is cloned
                                    CellView view = (CellView) clones.get(cells[i]);
                                    if (view != null
                                            && !graphModel.isPort(view.getCell())) {
                                        AttributeMap attr = (AttributeMap) view.getAllAttributes().clone();
                                        attributes.put(cells[i], attr.clone());
                                    }
                                }
                            }
                            // Allocates descendants (note order above calls the
                            // isPartial hint for store)
                            ConnectionSet cs = ConnectionSet.create(graphModel, cells, false);
                            ParentMap parents = ParentMap.create(graphModel, cells, false, true);
                            graphLayoutCache.insertClones(
                                    cells, graph.cloneCells(cells), attributes, cs, parents, 0, 0
                            );
                        } else if (graph.isMoveable()) {
                            ParentMap childParentRelationship = null;
                            if (targetGroup != null) {
                                childParentRelationship = new ParentMap(context
                                        .getCells(), targetGroup.getCell());
                            } else if (graph.isMoveOutOfGroups()
                                    && ignoreTargetGroup != null
                                    && !ignoreTargetGroup.getBounds()
                                    .intersects(AbstractCellView.getBounds(views))) {
                                childParentRelationship = new ParentMap(context.getCells(), null);
                            }
                            graph.getGraphLayoutCache().edit(attributes, disconnect, childParentRelationship, null);
                        }
                        event.consume();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Resets the state
                ignoreTargetGroup = null;
                targetGroup = null;
                initialLocation = null;
                isDragging = false;
                disconnect = null;
                firstDrag = true;

                current = null;
                start = null;
            }
            initialLocation = init;
        }

        /**
         * Returns the delta to be used to move a root.
         */
        protected Point2D getSnapDelta(double dx, double dy) {
            double delta_x = dx;
            double delta_y = dy;
            if (views != null && views.length > 0) {
                Rectangle2D bounds = views[0].getBounds();
                double x = bounds.getX() + dx;
                double y = bounds.getY() + dy;
                Point2D ndelta = graph
                        .snap(new Point2D.Double(x, y));
                delta_x = ndelta.getX() - bounds.getX();
                delta_y = ndelta.getY() - bounds.getY();
            }
            return new Point2D.Double(delta_x, delta_y);
        }

    }

    /**
     * Installs the attributes of the UI.
     */
    protected void installKeyboardActions() {
        // The inherited bindings are installed first, and then some of their actions are
        // overridden.
        super.installKeyboardActions();
        updateActionMap();
    }

    /**
     * Expects the graph's action map to have a parent. Entries put there replace the inherited
     * arrow-key selection actions with scrolling, and the edit action with MEditEditAction.
     */
    protected void updateActionMap() {

        ActionMap map = graph.getActionMap();
        // Install parent action map
        ActionMap parentMap = map.getParent();
        parentMap.put("selectPrevious", new MEditBasicGraphUI.MEditIncrementAction(1, "selectPrevious"));
        parentMap.put("selectPreviousChangeLead", new MEditBasicGraphUI.MEditIncrementAction(1, "selectPreviousLead"));
        parentMap.put("selectPreviousExtendSelection", new MEditBasicGraphUI.MEditIncrementAction(1, "selectPreviousExtendSelection"));
        parentMap.put("selectChild", new MEditBasicGraphUI.MEditIncrementAction(2, "selectChild"));
        parentMap.put("scrollRight", new MEditBasicGraphUI.MEditIncrementAction(2, "scrollRight"));
        parentMap.put("selectChildChangeLead", new MEditBasicGraphUI.MEditIncrementAction(2, "selectChildChangeLead"));
        parentMap.put("selectNext", new MEditBasicGraphUI.MEditIncrementAction(3, "selectNext"));
        parentMap.put("selectNextChangeLead", new MEditBasicGraphUI.MEditIncrementAction(3, "selectNextLead"));
        parentMap.put("selectNextExtendSelection", new MEditBasicGraphUI.MEditIncrementAction(3,
                "selectNextExtendSelection"));
        parentMap.put("selectParent", new MEditBasicGraphUI.MEditIncrementAction(4, "selectParent"));
        parentMap.put("scrollLeft", new MEditBasicGraphUI.MEditIncrementAction(4, "scrollLeft"));
        parentMap.put("selectParentChangeLead", new MEditBasicGraphUI.MEditIncrementAction(4, "selectParentChangeLead"));
        parentMap.put("startEditing", new MEditBasicGraphUI.MEditEditAction("startEditing"));

    }

    /**
     * Gives the graph the editor's mouse handler in place of the inherited one.
     */
    protected MouseListener createMouseListener() {
        return new MEditBasicGraphUI.MEditMouseHandler();
    }

}
