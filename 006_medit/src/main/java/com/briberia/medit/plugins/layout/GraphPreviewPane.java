/*
 * Shows a scaled, read-only preview of a graph and lets the user drag and drop widget cells
 * between heads in it. A private backing graph shares the source graph's layout cache, so it shows
 * the same cells at its own scale inside the viewport. Painting goes through an off-screen image
 * that is rebuilt only after it is cleared, which happens on source model changes, on scale
 * updates and after a drop. The scale is recomputed whenever this pane is resized or its preferred
 * size changes. Drag and drop goes through an inner handler that finds the head (layout
 * resolution) under a point: a drag carries the cells over that head, and a drop replaces the
 * cells over the target head with clones fitted to it.
 */
package com.briberia.medit.plugins.layout;

import com.briberia.icontrol.web.region.Region;
import com.briberia.icontrol.web.region.RootLayout;
import com.briberia.medit.MEdit;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.graph.MEditGraphLayoutCache;
import com.briberia.medit.gui.utilities.MEditTransferAdapter;
import com.briberia.medit.gui.utilities.MEditTransferHandler;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.l2f.editors.RegionEditor;
import com.briberia.medit.plugins.roomset.HeadBusinessObject;
import com.briberia.medit.plugins.roomset.MEditHeadUtility;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

import org.apache.commons.lang.SerializationUtils;
import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;

public class GraphPreviewPane extends JScrollPane {

    static public Logger logger = Logger.getLogger(GraphPreviewPane.class);
    /**
     * A null value marks the buffer as stale, and the next paint call rebuilds it.
     */
    private Image offScreenImage = null;  // Used for OffScreen Buffering
    /**
     * The source graph whose size, scale and background drive the preview.
     */
    private MEditGraph currentGraph = null;
    /**
     * The graph actually placed in the viewport; drops are applied through it.
     */
    private MEditGraph backingGraph = null;

    /**
     * Constructs a graph pane on the given graph.
     */
    public GraphPreviewPane(MEditGraph graph) {
        // The fresh layout cache passed here is replaced by the shared one a few lines below.
        backingGraph = (MEditGraph) MEdit.editor.getFactory().createGraph(new MEditGraphLayoutCache());
        // Disabling the graph and removing focus keeps users from editing the preview directly.
        backingGraph.setEnabled(false);
        backingGraph.setFocusable(false);
        // The backing graph uses the same cache object as the source graph, so cells inserted
        // through it land in that shared cache.
        backingGraph.setGraphLayoutCache(graph.getGraphLayoutCache());
        MEditTransferAdapter transferAdapter = new MEditTransferAdapter(backingGraph, new GraphPreviewPaneTransferHandler(backingGraph));
        backingGraph.setTransferHandler(transferAdapter);
        backingGraph.setBackground(graph.getBackground());
        transferAdapter.initializeLocationSupport();
        this.setViewportView(backingGraph);
        // The pane and viewport are left transparent, so the background comes only from the fill
        // done in paint.
        this.setOpaque(false);
        this.getViewport().setOpaque(false);
        this.currentGraph = graph;
        // updateScale fits the graph to this pane's preferred size, so a change to that property
        // has to trigger a new fit.
        this.addPropertyChangeListener("preferredSize", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                updateScale();
            }
        });
        this.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                updateScale();
            }
        });
        // Any change to the source model makes the buffered picture out of date, so it is dropped
        // and redrawn.
        graph.getModel().addGraphModelListener(new GraphModelListener() {
            public void graphChanged(GraphModelEvent e) {
                offScreenImage = null;
                repaint();
            }
        });
    }

    public MEditGraph getBackingGraph() {
        return backingGraph;
    }

    /**
     * Paints offscreen double buffer inside viewport
     */
    public void paint(Graphics g) {
        MEditGraph graph = currentGraph;

        // The buffer is painted only once and then reused; setting offScreenImage to null is the
        // only way to force a repaint of the contents. It is rebuilt when the scale is recomputed.
        if (offScreenImage == null) {
            // The buffer matches the pane's current size, and it is not resized until it is
            // cleared again.
            offScreenImage = this.createImage(this.getWidth(), this.getHeight());
            Graphics offScreen = offScreenImage.getGraphics();
            // When there is no source graph, the buffer stays blank but is still kept and drawn.
            if (graph != null) {
                offScreen.setColor(graph.getBackground());
                backingGraph.setBackground(graph.getBackground());
                offScreen.fillRect(0, 0, this.getWidth(), this.getHeight());
                // The scroll pane and the backing graph in its viewport are rendered into the
                // buffer instead of onto the screen.
                super.paint(offScreen);
            }
        }

        // Each paint copies only the cached image, so visual changes not followed by clearing the
        // buffer stay hidden.
        g.drawImage(offScreenImage, 0, 0, this);
    }

    /**
     * Updates the scale to fit the size of the viewport.
     */
    protected void updateScale() {
        JGraph previewGraph = currentGraph;
        if (previewGraph != null) {
            Dimension preferredSize = previewGraph.getPreferredSize();
            Dimension vs = previewGraph.getBounds().getSize();
            // The fit covers whichever is larger, the graph's preferred size or its actual bounds.
            preferredSize.width = Math.max(preferredSize.width, vs.width);
            preferredSize.height = Math.max(preferredSize.height, vs.height);
            double scale = previewGraph.getScale();
            // Dividing by the source graph's scale gives its unscaled size; for example, 800x600
            // at scale 2 becomes 400x300.
            preferredSize.setSize(preferredSize.width * 1 / scale, preferredSize.height * 1 / scale);
            Dimension previewSize = this.getPreferredSize();
            double xRatio = previewSize.getWidth() / preferredSize.getWidth();
            double yRatio = previewSize.getHeight() / preferredSize.getHeight();
            // The smaller ratio is used so that both axes fit: a 200x300 pane over a 400x300 graph
            // gives ratios of 0.5 and 1.0, so 0.5 is used.
            double minRatio = Math.min(xRatio, yRatio);
            // The preview is never shown larger than half size: a 400x400 pane over a 200x200
            // graph gives a ratio of 2.0, which is capped to 0.5.
            minRatio = Math.min(minRatio, 0.5);
            backingGraph.setScale(minRatio);
        }
        // The buffer is cleared even when there is no source graph, so the next paint redraws it.
        offScreenImage = null;
        this.repaint();
    }

    /**
     * An inner class, so that a drop can clear the enclosing pane's buffer; the constructor passes
     * it the backing graph.
     */
    private class GraphPreviewPaneTransferHandler implements MEditTransferHandler {

        private MEditGraph transferGraph;
        /**
         * When true, a drop that misses the head first retries with relative top and left values
         * before falling back to a fixed offset. The one-argument constructor sets it to true.
         */
        private final boolean toRelativePosAutoConvert;

        public GraphPreviewPaneTransferHandler(MEditGraph graph) {
            this.transferGraph = graph;
            this.toRelativePosAutoConvert = true;
        }

        public GraphPreviewPaneTransferHandler(MEditGraph graph, boolean toRelativePosAutoConvert) {
            this.transferGraph = graph;
            this.toRelativePosAutoConvert = toRelativePosAutoConvert;
        }

        public Transferable createTransferable(Point2D location) {
            Transferable transferable = null;
            // Returns null when dragging is disabled; with no head under the point, it returns a
            // transferable that carries no data.
            if (transferGraph.isDragEnabled()) {
                MEditDefaultGraphModel graphModel = (MEditDefaultGraphModel) transferGraph.getModel();
                // Dividing by the scale turns view coordinates into model coordinates, and a 1x1
                // rectangle probes a single point; for example, (50,30) at scale 0.5 becomes
                // (100,60).
                Rectangle2D bounds = new Rectangle2D.Double(location.getX() / transferGraph.getScale(), location.getY() / transferGraph.getScale(), 1d, 1d);
                List<HeadBusinessObject> heads = graphModel.getLayoutResolutionsUnder(bounds);
                MEditTransferable should = new MEditTransferable();
                if (heads != null && heads.size() > 0) {
                    // When several heads overlap the point, only the first one returned is used.
                    HeadBusinessObject posibleHead = heads.get(0);
                    List<DefaultGraphCell> cells = graphModel.getCellsOverHead(posibleHead);
                    try {
                        // The data is stored under HeadListFlavor, the same flavor importData
                        // reads back.
                        should.addData(Flavors.HeadListFlavor, cells);
                    } catch (Exception e) {
                        logger.error("Could not create transferable", e);
                    }
                }
                transferable = should;
            }
            return transferable;
        }

        public boolean importData(Transferable transferable, Point2D location) {
            boolean imported = false;
            MEditDefaultGraphModel graphModel = (MEditDefaultGraphModel) transferGraph.getModel();
            // The target head is found from the graph UI's insertion location, not from the
            // location argument.
            Point2D location2D = transferGraph.getUI().getInsertionLocation();
            Rectangle2D bounds = new Rectangle2D.Double(location2D.getX() / transferGraph.getScale(), location2D.getY() / transferGraph.getScale(), 1d, 1d);
            List<HeadBusinessObject> heads = graphModel.getLayoutResolutionsUnder(bounds);
            if (heads != null && heads.size() > 0) {
                HeadBusinessObject posibleHead = heads.get(0);
                // The target head's pixel-per-inch ratios are copied into every cloned region's
                // new root layout.
                double horizontalRatio = MEditHeadUtility.getHorizontalPixelPerInchRatio(posibleHead);
                double verticalRatio = MEditHeadUtility.getVerticalPixelPerInchRatio(posibleHead);

                try {
                    // Any failure from here on, such as a missing flavor or a bad cast, is caught
                    // and logged below, and the cache is left unchanged.
                    List<DefaultGraphCell> cells = (List<DefaultGraphCell>) transferable.getTransferData(Flavors.HeadListFlavor);
                    if (cells != null && cells.size() > 0) {
                        // cloneCells returns a map from each original cell to its clone, which the
                        // loop looks up.
                        Map clonedMap = transferGraph.cloneCells(cells.toArray());
                        Object[] cells2Insert = new Object[cells.size()];

                        int i = 0;
                        double offsetX = 0;
                        double offsetY = 0;
                        // Each widget that still misses the head moves the fallback offset by 10
                        // on both axes, so misplaced widgets cascade diagonally: the first goes to
                        // head origin +10,+10 and the second to +20,+20.
                        double setOffset = 10;
                        for (DefaultGraphCell cell : cells) {
                            DefaultGraphCell clonedCell = (DefaultGraphCell) clonedMap.get(cell);
                            WidgetBusinessObject originWidget = (WidgetBusinessObject) cell.getUserObject();
                            WidgetBusinessObject clonedWidget = (WidgetBusinessObject) clonedCell.getUserObject();
                            // The region is deep-copied by serialization, so re-parenting it
                            // leaves the origin widget's region untouched.
                            Region clonedRegion = (Region) SerializationUtils.clone(originWidget.getRegion());
                            // The new root layout matches the target head's resolution, so the
                            // region's values resolve against that head.
                            RootLayout rootLayout = new RootLayout(posibleHead.getHorizontalResolution(), posibleHead.getVerticalResolution());
                            rootLayout.setHorizontalPixelToInchRatio(horizontalRatio);
                            rootLayout.setVerticalPixelToInchRatio(verticalRatio);
                            clonedRegion.setParent(rootLayout);
                            clonedWidget.setRegion(clonedRegion);
                            clonedWidget.setClonedRegion(null);
                            Rectangle2D clonedBounds = clonedWidget.getBoundsFromRegion(clonedWidget.getRegion(), posibleHead);
                            Rectangle2D headGraphBounds = posibleHead.getGraphBounds();
                            // The widget counts as placed only if its computed bounds intersect
                            // the head's graph bounds.
                            boolean clonedWidgetOverHead = headGraphBounds.intersects(clonedBounds);
                            // Top and left values that are already relative are kept; absolute
                            // ones are converted from the origin region by RegionEditor. Width,
                            // height and z-index are carried over unchanged.
                            if (toRelativePosAutoConvert && !clonedWidgetOverHead) {
                                logger.debug("Widget : " + clonedWidget.getFriendlyName() + " is not over head " + posibleHead.toString() + " trying to reposition the widget.");
                                String topString = clonedRegion.getTop().toString();
                                String leftString = clonedRegion.getLeft().toString();
                                if (!clonedWidget.getRegion().getTop().isRelative()) {
                                    topString = RegionEditor.relativeValue(originWidget.getRegion(), RegionEditor.TOP_FIELD).toString();
                                }
                                if (!clonedWidget.getRegion().getLeft().isRelative()) {
                                    leftString = RegionEditor.relativeValue(originWidget.getRegion(), RegionEditor.LEFT_FIELD).toString();
                                }
                                Region relativeRegion = new Region(clonedRegion.getParent(), clonedRegion.getName(), leftString, topString, clonedRegion.getWidth().toString(), clonedRegion.getHeight().toString(), clonedRegion.getZindex());
                                // relativeRegion is used only to compute bounds; the widget's
                                // region is rebuilt from the final bounds further down.
                                clonedBounds = clonedWidget.getBoundsFromRegion(relativeRegion, posibleHead);
                                clonedWidgetOverHead = headGraphBounds.intersects(clonedBounds);
                            }
                            // A widget that still misses is placed at the head origin plus the
                            // running offset, keeping its size, and is given a red border.
                            if (!clonedWidgetOverHead) {
                                offsetX += setOffset;
                                offsetY += setOffset;
                                clonedBounds = new Rectangle2D.Double(headGraphBounds.getX() + offsetX, headGraphBounds.getY() + offsetY, clonedBounds.getWidth(), clonedBounds.getHeight());
                                GraphConstants.setBorder(clonedCell.getAttributes(), BorderFactory.createLineBorder(Color.RED, 20));
                                GraphConstants.setBorderColor(clonedCell.getAttributes(), Color.RED);
                            }
                            GraphConstants.setBounds(clonedCell.getAttributes(), clonedBounds);
                            // The region is regenerated from the final bounds, so the widget's
                            // region agrees with the cell's geometry.
                            clonedWidget.setRegion(clonedWidget.getRegionFromBounds(clonedBounds));
                            cells2Insert[i] = clonedCell;
                            i++;
                        }
                        GraphLayoutCache cache = transferGraph.getGraphLayoutCache();
                        // The existing cells are collected before the insert, so that only the old
                        // contents of the head are removed and the clones survive.
                        List<DefaultGraphCell> cellsOverHead = graphModel.getCellsOverHead(posibleHead);
                        if (cellsOverHead != null && cellsOverHead.size() > 0) {
                            cache.remove(cellsOverHead.toArray());
                        }
                        // Selection of inserted cells is turned off for this insert and then set
                        // back to true afterwards.
                        cache.setSelectsAllInsertedCells(false);
                        cache.setSelectsLocalInsertedCells(false);
                        cache.insert(cells2Insert);
                        cache.setSelectsAllInsertedCells(true);
                        cache.setSelectsLocalInsertedCells(true);
                        // Only the buffer is cleared here; the new cells show up on the next
                        // paint.
                        offScreenImage = null;
                    }
                } catch (Exception e) {
                    logger.error("Could not import data", e);
                }
            }
            return imported;
        }

        public boolean canImport(DataFlavor[] flavors, Point2D location) {
            // Refuses the drop when dropping is disabled or no location is given.
            if (transferGraph.isDropEnabled() && location != null) {
                MEditDefaultGraphModel graphModel = (MEditDefaultGraphModel) transferGraph.getModel();
                // Only accept drops that land over a head
                Rectangle2D bounds = new Rectangle2D.Double(location.getX() / transferGraph.getScale(), location.getY() / transferGraph.getScale(), 1d, 1d);
                List<HeadBusinessObject> heads = graphModel.getLayoutResolutionsUnder(bounds);
                // Only the drop position is checked; the offered flavors are not inspected.
                return heads != null && heads.size() > 0;
            }
            return false;
        }
    }
}
