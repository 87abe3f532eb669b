package com.briberia.medit.graph;

import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.jgraph.pad.graph.JGraphpadRedirectingEditor;
import com.jgraph.pad.graph.JGraphpadVertexView;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.briberia.icontrol.web.channel.ChannelResolverFactory;
import com.briberia.icontrol.web.region.Region;
import com.briberia.medit.framework.MirandaEditorFactory;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.system.properties.editors.ZonePreviewBusinessObject;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.lang.SerializationUtils;
import org.jgraph.JGraph;
import org.jgraph.graph.AbstractCellView;
import org.jgraph.graph.CellHandle;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphCellEditor;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphContext;
import org.jgraph.graph.VertexView;

public class MEditVertexView extends JGraphpadVertexView
{
    public static final int TOP_LEFT_HANDLE = 0;

    public static final int TOP_HANDLE = 1;

    public static final int TOP_RIGHT_HANDLE = 2;

    public static final int LEFT_HANDLE = 3;

    public static final int RIGHT_HANDLE = 4;

    public static final int BOTTOM_LEFT_HANDLE = 5;

    public static final int BOTTOM_HANDLE = 6;

    public static final int BOTTOM_RIGHT_HANDLE = 7;
    
    public static final String KEEP_ASPECTRATIO = "keep_aspectRatio";

	public static final String KEEP_BOUNDS = "keep_bounds";

    public static final int WIDTH_DIMENSION = 1;

    public static final int HEIGHT_DIMENSION = 2;

    private static final String VIDEO_TOOL_NAME = "videoTool";

    /*
     * Mostly the same as the renderer of JGraphPad
     * 
     * @see com.jgraph.pad.graph.JGraphpadVertexView#renderer
     */
    static
    {
	// Assigns the inherited static renderer, so every vertex view in the class loader draws with
	// MEditVertexRenderer from the moment this class is loaded.
	renderer = new MEditVertexRenderer();
    }

    /*
     * Mostly the same as the redirector of JGraphPad
     * 
     * @see com.jgraph.pad.graph.JGraphpadVertexView#redirector
     */
    static
    {
	// Replaces the inherited static redirector once, so in-place editing of every vertex goes
	// through MEditRedirectingEditor and its RealCellEditor.
	redirector = new MEditRedirectingEditor();
    }

    /*
     * Constructors
     */
    public MEditVertexView()
    {
	super();
    }

    public MEditVertexView(Object cell)
    {
	super(cell);
    }

    public GraphCellEditor getEditor()
    {
	// Assumes the cell is a DefaultMutableTreeNode; any other cell type fails here with a
	// ClassCastException.
	Object value = ((DefaultMutableTreeNode) getCell()).getUserObject();

	if (value instanceof WidgetBusinessObject)
	{
	    WidgetBusinessObject widgetBO = (WidgetBusinessObject) value;

	    // Only an editable widget supplies its own editor; a widget that is not editable, and any
	    // other user object, falls back to the inherited editor.
	    if (widgetBO.isEditable())
	    {
		return widgetBO.getBusinessObjectEditor();
	    }
	}

	return super.getEditor();
    }

    /**
     * Acts just like org.jgraph.graph.CellView#getHandle except it registers
     * the custom MEditSizeHandle class than the default one in JGraph.
     * 
     * @param context
     *            the graph context
     * @return the editing handle
     */
    public CellHandle getHandle(GraphContext context)
    {
	// Returns no handle at all, so the vertex cannot be resized, when it is not sizeable, when it
	// sizes itself automatically, or when the graph forbids resizing.
	if (GraphConstants.isSizeable(getAllAttributes())
		&& !GraphConstants.isAutoSize(getAllAttributes())
		&& (context.getGraph().isSizeable()))
	{
	    return new MEditSizeHandle(this, context);
	}

	return null;
    }

    /** Helper method that calculates correct dimension accoring to it's parent.
     * @param width
     * @param height
     * @param initialSizeRatio
     * @param compositeBo
     * @param dimension
     * @return
     */
    public static double calculateDimension(double width, double height, double initialSizeRatio,
	    CompositeBusinessObject compositeBo, int dimension)
    {
	double widthFromHeight;
	double heightFromWidth; 

	// Both candidates are derived from the starting height/width ratio. With ratio 0.5 and a 200 x
	// 80 box, heightFromWidth is 100 and widthFromHeight is 160.
	heightFromWidth = initialSizeRatio * width;

	widthFromHeight = height / initialSizeRatio;

	// Without a composite, the plain ratio result is returned for the requested dimension.
	if (compositeBo == null)
	{
	    if(dimension == WIDTH_DIMENSION)
	    {
		return widthFromHeight;
	    }
	    else
	    {
		return heightFromWidth;
	    }
	}

	// Assumes the composite's value is an MEditGraph; only its root cells are searched for a video
	// widget.
	MEditGraph newGraph = (MEditGraph) compositeBo.getValue();
	Rectangle2D parentBounds = GraphConstants.getBounds(compositeBo
		.getCell().getAttributes());

	Rectangle2D mediaBounds = null;

	Object[] roots = newGraph.getRoots();

	int videoWidgetCount = 0;

	for (Object object : roots)
	{
	    DefaultGraphCell cell = (DefaultGraphCell) object;

	    Object widget = cell.getUserObject();

	    if (widget instanceof WidgetBusinessObject
		    && ((WidgetBusinessObject) widget).getToolName().equals(
			    VIDEO_TOOL_NAME))
	    {
		// more than 1 video window present - can't deal with that
		if (videoWidgetCount == 1)
		{

		    videoWidgetCount++;
		    break;
		}

		videoWidgetCount++;

		Map attributes = ((WidgetBusinessObject) widget).getCell()
			.getAttributes();

		mediaBounds = GraphConstants.getBounds(attributes);

	    }
	}

	// can't deal with more than 1 video windows or no videowindows at all
	if (videoWidgetCount == 0 || videoWidgetCount > 1)
	{
	    if(dimension == WIDTH_DIMENSION)
	    {
		return widthFromHeight; 
	    }
	    else
	    {
		return heightFromWidth;
	    }

	}

	// Keep the aspect ratio of the video window; the remaining space
	// (controls) keeps its size

	double aspectRatio = mediaBounds.getWidth() / mediaBounds.getHeight();

	double x = parentBounds.getWidth() - mediaBounds.getWidth();

	double y = parentBounds.getHeight() - mediaBounds.getHeight();

	if(dimension == WIDTH_DIMENSION)
	{
	    return x + (height - y) * aspectRatio;
	}
	else
	{
	    return y + (width - x) / aspectRatio;
	}
	
    }

    public static class MEditSizeHandle extends SizeHandle
    {

	/**
	 * Initial ratio i.e. height/width - just outside the boundary when
	 * resizing.
	 */
	double initialSizeRatio = -1;

	public MEditSizeHandle(VertexView view, GraphContext ctx)
	{
	    super(view, ctx);
	}

	public boolean isConstrainedSizeEvent(MouseEvent e)
	{
	    // Holding Shift requests an aspect-ratio-constrained resize.
	    return e.isShiftDown() ? true : false;
	}

	/**
	 * Recalculates the bounds
	 * 
	 * @param e
	 * @param bounds
	 */
	protected void computeBounds(MouseEvent e, Bounds bounds)
	{
	    // Every drag starts again from the bounds at press time, so the edges not moved by this
	    // handle stay at their initial values.
	    bounds.left = initialBounds.getX();
	    bounds.right = initialBounds.getX() + initialBounds.getWidth();
	    bounds.top = initialBounds.getY();
	    bounds.bottom = initialBounds.getY() + initialBounds.getHeight();

	    // Convert the current point to unscaled, untranslated coordinates
	    Point2D p = graph.fromScreen(graph.snap((Point2D) e.getPoint()
		    .clone()));

	    // Clamps the dragged point at 0 so no edge can be pulled into negative coordinates.
	    p.setLocation(Math.max(0, p.getX()), Math.max(0, p.getY()));

	    // Handle indices 5 to 7 form the bottom row and move the bottom edge; indices 0 to 2 form
	    // the top row and move the top edge. The side handles 3 and 4 leave the vertical edges
	    // alone.
	    if (index > RIGHT_HANDLE)
	    {
		bounds.bottom = p.getY();
	    }
	    else if (index < LEFT_HANDLE)
	    {
		bounds.top = p.getY();
	    }

	    if (index == TOP_LEFT_HANDLE || index == LEFT_HANDLE
		    || index == BOTTOM_LEFT_HANDLE)
	    {
		bounds.left = p.getX();
	    }
	    else if (index == TOP_RIGHT_HANDLE || index == RIGHT_HANDLE
		    || index == BOTTOM_RIGHT_HANDLE)
	    {
		bounds.right = p.getX();
	    }

	    bounds.width = bounds.right - bounds.left;
	    bounds.height = bounds.bottom - bounds.top;

	}

	/**
	 * Recalculates the bounds according to aspect ratio.
	 * 
	 * @param e
	 * @param bounds
	 */
	protected void applyConstraint(MouseEvent e, Bounds bounds)
	{

	    // Only the corner handles are constrained, and only while Shift is held or the cell is
	    // marked constrained. Side handles always resize freely.
	    if ((index == TOP_LEFT_HANDLE || index == TOP_RIGHT_HANDLE
		    || index == BOTTOM_LEFT_HANDLE || index == BOTTOM_RIGHT_HANDLE)
		    && (isConstrainedSizeEvent(e) || GraphConstants
			    .isConstrained(vertex.getAllAttributes())))
	    {

		CompositeBusinessObject compositeBo = null;
		if (vertex.getCell() != null)
		{
		    DefaultGraphCell cell = (DefaultGraphCell) vertex.getCell();
		    if (cell.getUserObject() instanceof CompositeBusinessObject)
		    {

			compositeBo = (CompositeBusinessObject) cell
				.getUserObject();

		    }
		}

		// The ratio is captured once per drag, from the bounds at press time, so rounding does not
		// drift across mouse moves. mouseReleased resets it to -1. A zero initial width gives an
		// infinite or NaN ratio.
		if (initialSizeRatio == -1)
		{
		    initialSizeRatio = initialBounds.getHeight()
			    / initialBounds.getWidth();
		}

		if (index == LEFT_HANDLE || index == RIGHT_HANDLE 
			|| index == BOTTOM_LEFT_HANDLE)
		{
		    // In practice only the bottom-left corner reaches this branch. It adjusts height and
		    // keeps the top edge fixed.
		    bounds.height = calculateDimension(bounds.width,
			    bounds.height, initialSizeRatio, compositeBo,
			    HEIGHT_DIMENSION);

		}
		else if (index == TOP_HANDLE || index == BOTTOM_HANDLE 
			|| index == TOP_RIGHT_HANDLE || index == BOTTOM_RIGHT_HANDLE)
		{

		    // The top-right and bottom-right corners reach this branch; width is derived from
		    // height.
		    bounds.width = calculateDimension(bounds.width,
			    bounds.height, initialSizeRatio, compositeBo,
			    WIDTH_DIMENSION);

		}
		else
		{

		    // The top-left corner adjusts height, then moves the top edge so the bottom edge stays
		    // anchored.
		    bounds.height = calculateDimension(bounds.width,
			    bounds.height, initialSizeRatio, compositeBo,
			    HEIGHT_DIMENSION);

		    bounds.top = bounds.bottom - bounds.height;
		}

	    }

	}

	/**
	 * Some bounds should not be set -values - set to 1, such as bounds width
	 * and height.
	 * 
	 * @param e
	 *            trigger event
	 * @param bounds
	 *            current
	 */
	protected void applyMinimalRules(MouseEvent e, Bounds bounds)
	{
	    // A drag past the opposite edge flips the box: the origin moves and the size becomes
	    // positive again.
	    if (bounds.width < 0)
	    {
		bounds.left += bounds.width;
		bounds.width = Math.abs(bounds.width);
	    }

	    if (bounds.height < 0)
	    {
		bounds.top += bounds.height;
		bounds.height = Math.abs(bounds.height);
	    }

	    // Snaps the size to the grid and forces a minimum of 1 in each dimension, so the box never
	    // collapses to zero.
	    Dimension2D d = graph.snap(new Dimension((int) Math
		    .round(bounds.width), (int) Math.round(bounds.height)));

	    bounds.width = (d.getWidth() > 0) ? d.getWidth() : 1;
	    bounds.height = (d.getHeight() > 0) ? d.getHeight() : 1;
	    if (vertex.getCell() != null)
	    {
		DefaultGraphCell cell = (DefaultGraphCell) vertex.getCell();

		if (cell.getUserObject() instanceof WidgetBusinessObject)
		{
		    CompositeBusinessObject compositeBo = ((WidgetBusinessObject) cell
			    .getUserObject()).getParentCompositeBo();

		    if (compositeBo != null)
		    {
			Rectangle2D parentBounds = compositeBo
				.getGraphBounds();
			// A widget inside a composite, and a zone preview inside its parent, may not grow past
			// the far edge of the container.
			applyLimit(bounds, parentBounds);
		    }
		}

		else if (cell.getUserObject() instanceof ZonePreviewBusinessObject)
		{

		    Rectangle2D parentBounds = ((ZonePreviewBusinessObject) cell
			    .getUserObject()).getParent().getBounds();
		    applyLimit(bounds, parentBounds);
		}
	    }
	}

	/**
	 * Control resizing to fit containter bounds.
	 * 
	 * @param bounds
	 * @param parentBounds
	 */
	private void applyLimit(Bounds bounds, Rectangle2D parentBounds)
	{
	    // Only the width and height are limited here; left and top are not moved. A box that
	    // already starts beyond the container gets a negative size.
	    if (bounds.width > parentBounds.getWidth() - bounds.left)
	    {
		bounds.width = parentBounds.getWidth() - bounds.left;
	    }

	    if (bounds.height > parentBounds.getHeight() - bounds.top)
	    {
		bounds.height = parentBounds.getHeight() - bounds.top;
	    }
	}

	protected Rectangle2D computeBounds(MouseEvent e)
	{
	    // Order matters: raw edges first, then the aspect ratio, then sign flips, the minimum size
	    // and the container limit. This lets the limit override the ratio.
	    Bounds bounds = new Bounds();
	    computeBounds(e, bounds);
	    applyConstraint(e, bounds);
	    applyMinimalRules(e, bounds);

	    return new Rectangle2D.Double(bounds.left, bounds.top, bounds.width,
		    bounds.height);
	}

	public void mouseReleased(MouseEvent e)
	{
	    // An index of -1 means no handle was grabbed, so nothing is committed, but the drag state
	    // is still reset below.
	    if (index != -1)
	    {
		// bounds needs to be set, otherwise the view will be reset to
		// initialBounds (as there's no changeEvent
		// from the model)!!
		cachedBounds = computeBounds(e);

		vertex.setBounds(cachedBounds);

		CellView[] views = new CellView[] { vertex };
		views = AbstractCellView.getDescendantViews(views);

		Map map = GraphConstants.createAttributes(views, null);
		for (CellView current : views)
		{
		    // The KEEP_ASPECTRATIO and KEEP_BOUNDS flags are written on the vertex and on every
		    // descendant view, so children in the same edit get the Shift state too.
		    Map attr = (Map) map.get(current.getCell());
		    attr.put(KEEP_ASPECTRATIO,
			    new Boolean(isConstrainedSizeEvent(e)));
		    attr.put(KEEP_BOUNDS, e.isShiftDown());

		}
		// One edit carries the flags for all views, so it is undone as a single step.
		graph.getGraphLayoutCache().edit(map, null, null, null);
	    }
	    e.consume();

	    cachedBounds = null;
	    initialBounds = null;
	    this.firstDrag = true;

	    initialSizeRatio = -1;
	}
    }

    /**
     * Helper structure for bounds calculations
     */
    public static class Bounds
    {
	double left;

	double right;

	double top;

	double bottom;

	double width;

	double height;
    }

    /**
     * Half copy of JGraphpadRedirectingEditor - inner class - had to change
     * createGraphCellEditor() to return custom GraphCellEditor (This makes
     * internal JTree keep its node selection when entering edit mode)
     * 
     * @see com.jgraph.pad.graph.JGraphpadVertexView#editor
     * @see com.jgraph.pad.graph.JGraphpadRedirectingEditor
     */
    public static class MEditRedirectingEditor extends
	    JGraphpadRedirectingEditor
    {

	protected GraphCellEditor createGraphCellEditor()
	{
	    return new RealCellEditor();
	}

	protected void determineOffset(JGraph graph, Object cell, boolean sel)
	{
	    // Components have their own icon so offset is 0
	    editingIcon = null;
	    // The editor places the component at the cell origin, with no icon offset.
	    offsetX = 0;
	    offsetY = 0;
	}

	class RealCellEditor extends AbstractCellEditor implements
		GraphCellEditor
	{

	    JComponent componentValue = null;

	    JGraphpadBusinessObject businessObj = null;

	    JGraph editorsGraph = null;

	    public Component getGraphCellEditorComponent(JGraph graph,
		    Object cell, boolean isSelected)
	    {
		editorsGraph = graph;

		Rectangle2D bounds = graph.getCellBounds(cell);
		Object value = graph.getModel().getValue(cell);
		if (value instanceof JGraphpadBusinessObject)
		{
		    if (((JGraphpadBusinessObject) value).isComponent())
		    {
			// Pad the component we edit with
			businessObj = (JGraphpadBusinessObject) value;

			// Editing works on a clone, so the live business object's component is not altered
			// until the edit is committed.
			Object clone = businessObj.clone();

			double scale = graph.getScale();
			double componentWidth = bounds.getWidth() * scale;
			double componentHeight = bounds.getHeight() * scale;

			Dimension newSize = new Dimension((int) componentWidth,
				(int) componentHeight);

			componentValue = (JComponent) (((JGraphpadBusinessObject) clone)
				.getValue());

			componentValue.invalidate();

			// Set Preferred Size
			if (componentValue instanceof JComponent)
			{
			    JComponent cv = (JComponent) componentValue;
			    cv.setMaximumSize(newSize);
			    cv.setPreferredSize(newSize);
			    cv.setMinimumSize(newSize);
			}

			// HACK: Select the root node to show .. as
			// per default
			if (componentValue instanceof JTree)
			{
			    JTree tree = (JTree) componentValue;
			    // Selects the first row, so the tree has a selection as soon as editing begins.
			    tree.setSelectionInterval(0, 0);
			}

			// start the "Enter Key Taking Action Hack"
			if (componentValue instanceof JComponent)
			{
			    JComponent componentValue2 = (JComponent) componentValue;
			    // Enter is bound both when focused and when an ancestor of the focused component,
			    // so nested fields also end the edit and commit it.
			    componentValue2.getInputMap(JComponent.WHEN_FOCUSED).put(
				    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				    "enter");

			    componentValue2.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				    "enter");

			    componentValue2.getActionMap().put("enter",
				    new AbstractAction()
				    {
					public void actionPerformed(
						ActionEvent e)
					{
					    stopCellEditing();
					}
				    });
			}
			// end the "hack"
			
			MEditGraph editorsComponentValue = null;
			if (componentValue instanceof MEditGraph)             
			{
			    Region region = null;			    
			    CompositeBusinessObject cbo = (CompositeBusinessObject) businessObj;
			    region = cbo.getRegion();

			    //SerializationUtils.clone gets rid of circular references to the CompositeBO
			    region = (Region)SerializationUtils.clone(region);

			    editorsComponentValue = (MEditGraph) componentValue;
			    MEditDefaultGraphModel gm = (MEditDefaultGraphModel) editorsComponentValue
				    .getModel();
			    CompositeBusinessObject compositeBo = gm.getCompositeBo();

			    compositeBo.setRegion(region);
			    compositeBo.setCell(cbo.getCell());

			    editorsComponentValue.setScale(scale);
			    
			    if (editorsGraph instanceof MEditGraph)
			    {
				editorsComponentValue
					.setMoveable(((MEditGraph) editorsGraph)
						.isEditingFromMenu());
			    }
			    // Keyboard focus shifts to the inner graph; cleanup returns it to the outer graph.
			    JGraphpadFocusManager.getCurrentGraphFocusManager()
				    .setFocusedGraph(editorsComponentValue);
			    componentValue.setCursor(new Cursor(
				    Cursor.DEFAULT_CURSOR));

			}

			return componentValue;
		    }
		}
		// If the component wasn't interpreted, there is no editor
		return null;

	    }

	    // Return value
	    /*
	     * Called to retrieve the value of the cell editor. This is called
	     * after this MEditorObject has been notified of the editor. Since
	     * this RealCellEditor extends AbstractCellEditor it falls to the
	     * MEditorObject to actually handle the new data by calling the
	     * stopCellEditing method.
	     */
	    public Object getCellEditorValue()
	    {
		return componentValue;
	    }

	    /**
	     * This may be callled at any time - also, importantly before the
	     * getCellEditorValue method is called by the MEditorObject. This
	     * method overrides the implementation inherited from
	     * AbstractCellEditor and calls the clearSelection method on the
	     * JTree. (The other similar methods in sibling classes should be
	     * modified similarly).
	     */
	    public boolean stopCellEditing()
	    {

		if (componentValue instanceof JTree)
		{
		    // attempt to fix problem of losing
		    // selected path during drag/view of LOM node
		    ((JTree) componentValue).clearSelection();
		}
		else if (componentValue instanceof JGraph)
		{
		    ((JGraph) componentValue).stopEditing();
		    ((JGraph) componentValue).setScale(1d);
		    ((JGraph) componentValue).clearSelection();
		    ((JGraph) componentValue).setMoveable(false);

		    if (businessObj != null
			    && businessObj instanceof CompositeBusinessObject)
		    {
			cleanup((CompositeBusinessObject) businessObj, true);
		    }
		}
		return super.stopCellEditing();
	    }

	    /**
	     * Clears the selection of the edited component and, for graphs,
	     * resets it without marking the business object as modified.
	     */
	    public void cancelCellEditing()
	    {

		if (componentValue instanceof JTree)
		{
		    // attempt to fix problem of losing
		    // selected path during drag/view of LOM node
		    ((JTree) componentValue).clearSelection();
		}
		else if (componentValue instanceof JGraph)
		{
		    ((JGraph) componentValue).setScale(1d);
		    ((JGraph) componentValue).clearSelection();
		    ((JGraph) componentValue).setMoveable(false);

		    if (businessObj != null
			    && businessObj instanceof CompositeBusinessObject)
		    {
			cleanup((CompositeBusinessObject) businessObj, false);
		    }
		}
		super.cancelCellEditing();
	    }

	    /**
	     * Ensure that the editing component is receiving focus
	     */
	    public boolean shouldSelectCell(EventObject anEvent)
	    {
		// Assumes getGraphCellEditorComponent returned a component; otherwise componentValue is
		// null here.
		componentValue.requestFocus();
		return super.shouldSelectCell(anEvent);
	    }

	    // modifies the dirty bit, sets the proper focus and disconnects the
	    // moveable CompositeBo
	    private void cleanup(CompositeBusinessObject businessObj,
		    boolean dirty)
	    {

		// Commit passes true and cancel passes false, so only a committed edit marks the composite
		// dirty.
		if (dirty)
		{
		    businessObj.setModified(true);
		}

		JGraphpadFocusManager.getCurrentGraphFocusManager()
			.setFocusedGraph(editorsGraph);

		// Assumes componentValue is an MEditGraph; only then is it reached through a composite
		// business object.
		MEditDefaultGraphModel gm = (MEditDefaultGraphModel) ((MEditGraph) componentValue)
			.getModel();
		CompositeBusinessObject compositeBo = gm.getCompositeBo();
		compositeBo.getModel().clean();

		// Detaches the editing model from channel resolution before the business object is
		// disposed of.
		ChannelResolverFactory.getChannelResolver().detach(
			compositeBo.getModel());

		MirandaEditorFactory.disposeOfBusinessObject(businessObj);
	    }
	}
    }
}
