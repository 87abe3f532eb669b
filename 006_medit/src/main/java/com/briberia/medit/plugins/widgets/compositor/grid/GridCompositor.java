/*
 * Computes layout regions for editor widgets, either directly on the page or placed on a zone grid
 * inside a parent composite. calculateRegion sends composites and widgets without a parent to
 * StandardCompositor, after refreshing a composite's grid. Widgets inside a composite get a region
 * built from their zone handles on the parent's ZoneGrid, with pixel distances converted to inch
 * values by RegionUtil. Per-type rules (fixed width or height, zone level, orientation overrides)
 * are parsed from an XML resource when the single instance is built. The grid and the handles are
 * stored back on the business objects, and region calculation refreshes them before reading them.
 */
package com.briberia.medit.plugins.widgets.compositor.grid;

import com.briberia.icontrol.web.region.DefinedRegionCoordinate;
import com.briberia.icontrol.web.region.InvalidRegionAlignmentException;
import com.briberia.icontrol.web.region.InvalidSMILLayoutException;
import com.briberia.icontrol.web.region.LayoutCalc;
import com.briberia.icontrol.web.region.Region;
import com.briberia.icontrol.web.region.RegionAlign;
import com.briberia.icontrol.web.region.RegionPoint;
import com.briberia.icontrol.web.region.RootLayout;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.graph.LayoutResolutionInterface;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.widgets.MirandaWidgetPlugin;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;
import com.briberia.medit.plugins.widgets.compositor.AbstractCompositor;
import com.briberia.medit.plugins.widgets.compositor.Compositor;
import com.briberia.medit.plugins.widgets.compositor.CompositorException;
import com.briberia.medit.plugins.widgets.compositor.StandardCompositor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Compositor that positions widgets inside composites according to the web
 * zone grid layout rules.
 */
public class GridCompositor extends AbstractCompositor implements Compositor {
    public static Logger logger = Logger.getLogger(GridCompositor.class);

    /**
     * Maps the text of the "value" element of each configured widget to its WidgetTypeInfo.
     * getWidgetInfo looks entries up by Class.toString() of a widget's value ("class " plus the
     * full name), so configuration keys must have that exact form or no rules apply.
     */
    private Map widgetTypeInfoMap = new HashMap();

    /**
     * Classpath resource registered with the editor settings under COMPOSITOR_CONFIG in
     * initialize, then read back as a DOM document.
     */
    public static String PATH_COMPOSITOR_CONFIG = "/com/briberia/medit/plugins/widgets/compositor/grid/gridcompositor.xml";
    public static final String COMPOSITOR_CONFIG = "GRID_COMPOSITOR_CONFIG";

    /**
     * The configuration is read as the first "grid" child of the root element, then every "widget"
     * child of it; each widget's rules are taken from the child elements named by the tags below.
     */
    public static final String WIDGET_NODE_TAG = "widget";
    public static final String GRID_NODE_TAG = "grid";

    public static final String VALUE_NODE_TAG = "value";

    /**
     * General flags; WidgetTypeInfo falls back to them when the figure's orientation has no
     * override.
     */
    public static final String FIXED_WIDTH_TAG = "isFixedWidth";
    public static final String FIXED_HEIGHT_TAG = "isFixedHeight";
    public static final String ZONE_LEVEL_TAG = "zonelevel";

    public static final String HORIZONTAL_FIXED_WIDTH_TAG = "isHorizontalFixedWidth";
    public static final String HORIZONTAL_FIXED_HEIGHT_TAG = "isHorizontalFixedHeight";

    public static final String VERTICAL_FIXED_WIDTH_TAG = "isVerticalFixedWidth";
    public static final String VERTICAL_FIXED_HEIGHT_TAG = "isVerticalFixedHeight";

    private static Compositor compositor = null;

    /**
     * Built lazily on first call; the constructor loads the configuration through the editor
     * settings, so the editor must already exist when this is first called.
     */
    public static Compositor getInstance() {
        if (compositor == null) {
            compositor = new GridCompositor();
        }
        return compositor;
    }

    private GridCompositor() {
        super();
        initialize();
    }

    /**
     * Composites are checked first because they are also widgets: a composite with a parent still
     * takes the layout path. Alignment and SMIL errors are only logged, and null is returned;
     * CompositorException from the grid path propagates to the caller.
     */
    public Region calculateRegion(WidgetBusinessObject widget, Rectangle2D figureBounds,
            LayoutResolutionInterface layoutResolutionInterface)
            throws CompositorException {
        Region region = null;
        try {
            if ((widget.getParentCompositeBo() == null)
                    || (widget instanceof CompositeBusinessObject)) {
                region = calculateRegionForWidgetOnLayout(widget, figureBounds,
                        layoutResolutionInterface);
            } else {
                region = calculateRegionForWidgetInsideComposite(widget,
                        figureBounds);
            }

        } catch (InvalidRegionAlignmentException e) {
            logger.info("unable to calculate region ex" + e);
        } catch (InvalidSMILLayoutException e) {
            logger.info("unable to calculate region ex" + e);
        }
        return region;
    }

    public Region calculateRegionForWidgetOnLayout(WidgetBusinessObject widget,
            Rectangle2D newBounds,
            LayoutResolutionInterface layoutResolutionInterface)
            throws CompositorException {
        // A composite regenerates its grid and its children's missing handles before the standard
        // calculation, so later child calculations see current grid bounds.
        if (widget instanceof CompositeBusinessObject) {
            updateGridParameters(widget);
        }
        return StandardCompositor.calculateRegion2(widget, newBounds,
                layoutResolutionInterface);
    }

    private Region calculateRegionForWidgetInsideComposite(
            WidgetBusinessObject widget, Rectangle2D newBounds)
            throws InvalidRegionAlignmentException,
                InvalidSMILLayoutException, CompositorException {
        Region region = null;
        WidgetTypeInfo widgetTypeInfo = getWidgetInfo(widget);
        int zoneLevel = getZoneLevel(widget);

        CompositeBusinessObject parentComposite = widget.getParentCompositeBo();
        // Fallback page size and pixel-to-inch ratios, kept when the parent has no region, when
        // its dimension lookup fails, or when its region has no LayoutCalc parent.
        Dimension rootDimension = new Dimension(1024, 768);
        double hor_in_pix = 25.0;
        double ver_in_pix = 25.0;
        Region parentRegion = parentComposite.getRegion();
        // get region dimension in pixel terms
        try {
            if (parentRegion != null) {
                Dimension dim = parentRegion.getDimension();
                rootDimension.setSize(dim.getWidth(), dim.getHeight());
            }
        } catch (InvalidRegionAlignmentException e) {
            logger.error("unable to retrieve composite region dimension - ex"
                    + e);
        }

        if (parentRegion != null) {
            LayoutCalc layoutCalc = parentRegion.getParent();
            if (layoutCalc != null) {
                hor_in_pix = layoutCalc.getHorizontalPixelToInchesRatio();
                ver_in_pix = layoutCalc.getVerticalPixelToInchesRatio();
            }
        }

        // The root layout is sized to the parent region, not the page, so the inch values below
        // are relative to the composite.
        RootLayout rootLayout = new RootLayout(rootDimension.getWidth(),
                rootDimension.getHeight());
        rootLayout.setHorizontalPixelToInchRatio(hor_in_pix);
        rootLayout.setVerticalPixelToInchRatio(ver_in_pix);

        // Forces fresh handles for this widget. If handles or grid are still missing, the parent's
        // grid is rebuilt with handles for all its children, and both are read again.
        updateGridParameters(widget);
        ZoneGrid zoneGrid = parentComposite.getZoneGrid();
        ZoneHandles handles = widget.getZoneHandles();
        if ((handles == null) || (zoneGrid == null)) {
            updateGridParameters(parentComposite);
            handles = widget.getZoneHandles();
            zoneGrid = parentComposite.getZoneGrid();
        }

        // Fixed corner coordinates of 0 or 1 on each axis select one of the four RegionAlign
        // corners; any other value gives null.
        RegionAlign fixedCornerRegionAlign = RegionUtil.retrieveWidgetRegionAlign(handles.getFixedCorner());

        ZoneNode refNode = handles.getZoneReferenceOfFixCorner();
        // The node index plus the zone level's reference offset selects a named point on a 5 by 5
        // grid. For example, (2,2) maps to "center". Sums outside 0..4 give a null point.
        RegionPoint fixedCornerRegionPoint = RegionUtil.retrieveWidgetRegionPoint(refNode.getXindex(),
                refNode.getYindex(), refNode.getZoneLevel(zoneLevel));

        RegionAlign oppositeCornerRegionAlign = RegionUtil.retrieveWidgetRegionAlign(handles.getFixedCornerOpposite());

        ZoneNode fixedOppositeNode = handles.getZoneReferenceOfFixCornerOpposite();
        RegionPoint oppositeRegionPoint = RegionUtil.retrieveWidgetRegionPoint(fixedOppositeNode.getXindex(),
                fixedOppositeNode.getYindex(),
                fixedOppositeNode.getZoneLevel(zoneLevel));

        // The pixel distance is scaled by the parent's figure width or height. If calcWidth
        // returns 1024 with a ratio of 25 (40.96 in), then 100 px in a 400 px wide composite
        // becomes 0.25 * 40.96 = 10.24in.
        Point fixedZoneDistance = handles.getDistanceFromZoneReferenceToFixedCorner(zoneLevel);
        DefinedRegionCoordinate fixedCornerXDistance = RegionUtil.convertZoneGridBoundToRegionOffset(fixedZoneDistance.x,
                parentComposite.getFigureBounds().getWidth(), rootLayout,
                RegionUtil.X_AXIS);
        DefinedRegionCoordinate fixedCornerYDistance = RegionUtil.convertZoneGridBoundToRegionOffset(fixedZoneDistance.y,
                parentComposite.getFigureBounds().getHeight(), rootLayout,
                RegionUtil.Y_AXIS);

        Point fixedOppositeZoneDistance = handles.getDistanceFromZoneReferenceToOppositeFixedCorner(zoneLevel);
        DefinedRegionCoordinate fixedOppositeCornerXDistance = RegionUtil.convertZoneGridBoundToRegionOffset(fixedOppositeZoneDistance.x,
                parentComposite.getFigureBounds().getWidth(), rootLayout,
                RegionUtil.X_AXIS);
        DefinedRegionCoordinate fixedOppositeCornerYDistance = RegionUtil.convertZoneGridBoundToRegionOffset(fixedOppositeZoneDistance.y,
                parentComposite.getFigureBounds().getHeight(), rootLayout,
                RegionUtil.Y_AXIS);

        // Each dimension stays "auto" unless this widget type fixes it, leaving the size to the
        // two anchored corners.
        String regionHeight = "auto";
        String regionWidth = "auto";

        // Flags come from new Boolean(String), which is true only for "true" in any case; a
        // missing element gives false. A widget type with no configuration therefore never gets
        // fixed sizes.
        if ((widgetTypeInfo != null) && (widgetTypeInfo.isFixedWidth(widget)
                || widgetTypeInfo.isFixedHeight(widget))) {
            // A null rectangle means the fixed size could not be derived from the new bounds and
            // the grid, and the calculation is aborted with a CompositorException instead of
            // falling back to "auto".
            Rectangle rectangle = ZoneUtils.calculateFigureBounds(
                    zoneLevel,
                    widgetTypeInfo.isFixedWidth(widget),
                    widgetTypeInfo.isFixedHeight(widget), newBounds,
                    handles, zoneGrid);
            if (rectangle != null) {
                // convert pixel value to inches
                if (widgetTypeInfo.isFixedHeight(widget)) {
                    regionHeight = RegionUtil.convertZoneGridBoundToRegionValue(rectangle.height,
                            parentComposite.getFigureBounds().getHeight(),
                            rootLayout, RegionUtil.Y_AXIS);
                }
                if (widgetTypeInfo.isFixedWidth(widget)) {
                    regionWidth = RegionUtil.convertZoneGridBoundToRegionValue(rectangle.width,
                            parentComposite.getFigureBounds().getWidth(),
                            rootLayout, RegionUtil.X_AXIS);
                }
            } else {
                throw new CompositorException(
                        "Could not calculate new widget bounds.");
            }
        }
        // region name is derived from the widget's friendly name; the z-index
        // follows the number of widgets in the graph model
        List widgetsList = widget.getGraphModel().getBusinessObjectList(WidgetBusinessObject.class);
        // The z-index passed on is the widget count minus one, so with 3 widgets in the graph
        // model the region gets z-index 2.
        int zIndex = widgetsList.size();
        String regionName = "region." + widget.getFriendlyName();

        try {
            // Only an alignment error is caught here: all parameters are logged and null is
            // returned, which calculateRegion passes on unchanged.
            region = new Region(rootLayout, regionName, regionWidth,
                    regionHeight, fixedCornerRegionPoint,
                    fixedCornerRegionAlign, oppositeRegionPoint,
                    oppositeCornerRegionAlign, fixedCornerXDistance,
                    fixedCornerYDistance, fixedOppositeCornerXDistance,
                    fixedOppositeCornerYDistance, zIndex-1);

            logger.info("Created new region with width=" + regionWidth +
                " height=" + regionHeight + " refPoint=" +
                fixedCornerRegionPoint + " refAlign=" + fixedCornerRegionAlign +
                " othRefPoint=" + oppositeRegionPoint + " othRefAlign=" +
                oppositeCornerRegionAlign + " refXDistance=" +
                fixedCornerXDistance + " refYDistance=" + fixedCornerYDistance +
                " othXRefDistance=" + fixedOppositeCornerXDistance +
                " othYRefDistance=" + fixedOppositeCornerYDistance);
        } catch (InvalidRegionAlignmentException e) {
            logger.info("unable to calculate new region" + " width=" +
                regionWidth + " height=" + regionHeight + " refPoint=" +
                fixedCornerRegionPoint + " refAlign=" + fixedCornerRegionAlign +
                " othRefPoint=" + oppositeRegionPoint + " othRefAlign=" +
                oppositeCornerRegionAlign + " refXDistance=" +
                fixedCornerXDistance + " refYDistance=" + fixedCornerYDistance +
                " othXRefDistance=" + fixedOppositeCornerXDistance +
                " othYRefDistance=" + fixedOppositeCornerYDistance +
                " root=" + rootLayout + " regionName=" + regionName);
        }
        return region;
    }

    /**
     * Bounds come from StandardCompositor and do not use the zone grid.
     */
    public Rectangle2D calculateBounds(CompositeBusinessObject composite,
            WidgetBusinessObject widget) {
        return StandardCompositor.calculateBounds2(composite, widget);
    }

    /**
     * The composite acts as both figure and grid holder. The grid is regenerated when none exists
     * or its bounds differ from the figure bounds; a zero or negative width or height leaves the
     * existing grid untouched.
     */
    private void updateComposite(CompositeBusinessObject composite) {
        ZoneFigureInfo figureInfo = composite;
        ZoneGridInfo gridInfo = composite;
        Rectangle2D currentBounds = figureInfo.getFigureBounds();
        Rectangle gridBounds = null;
        if (gridInfo.getZoneGrid() != null) {
            gridBounds = gridInfo.getZoneGrid().getBounds();
        }
        // if no grid has yet been developed or the grid bounds differ from
        // the current composite bounds, recompute it
        if ((gridBounds == null) || (!currentBounds.equals(gridBounds))) {
            if ((currentBounds.getWidth() > 0) &&
                    (currentBounds.getHeight() > 0)) {
                ZoneGrid zoneGrid = gridInfo.getZoneGrid();
                zoneGrid = ZoneUtils.regenerateZoneGrid(zoneGrid,
                        figureInfo.getFigureBounds());
                gridInfo.setZoneGrid(zoneGrid);
            }
        }
    }

    /**
     * Public entry used to refresh grid state after a business object changes; it has the same
     * effect as the internal refresh before region calculation.
     */
    public void update(Object business) throws CompositorException {
        updateGridParameters(business);
    }

    /**
     * Composites are tested first because they are also widgets: a composite refreshes its own
     * grid, then fills in missing handles for its children. A plain widget always gets new
     * handles, but only when it has a parent composite.
     */
    private void updateGridParameters(Object business)
        throws CompositorException {
        if (business instanceof CompositeBusinessObject) {
            updateComposite((CompositeBusinessObject) business);
            updateWidgets((CompositeBusinessObject) business);
        } else if (business instanceof WidgetBusinessObject) {
            CompositeBusinessObject composite = ((WidgetBusinessObject) business).getParentCompositeBo();
            if (composite != null) {
                updateWidget(composite, (ZoneFigureInfo) business, true);
            }
        }
    }

    /**
     * Each child must implement ZoneFigureInfo or the cast fails. Children that already have
     * handles keep them because the update is not forced.
     */
    private void updateWidgets(CompositeBusinessObject composite)
        throws CompositorException {
        ZoneGridInfo zoneGridInfo = composite;
        List children = composite.getWidgets();
        if (children != null) {
            for (Iterator i = children.iterator(); i.hasNext();) {
                ZoneFigureInfo info = (ZoneFigureInfo) i.next();
                updateWidget(zoneGridInfo, info, false);
            }
        }
    }

    /**
     * Nothing happens while the grid holder has no grid. Zero-size figures are skipped. The
     * condition reduces to "forced, or no handles yet". Handle creation uses the figure's
     * configured zone level.
     */
    private void updateWidget(ZoneGridInfo zoneGridInfo,
        ZoneFigureInfo zoneFigureInfo, boolean forceHandleUpdate)
        throws CompositorException {
        if (zoneGridInfo.getZoneGrid() != null) {
            ZoneHandles handles = null;
            try {
                Rectangle2D figureBounds = zoneFigureInfo.getFigureBounds();
                if ((figureBounds.getWidth() > 0) &&
                        (figureBounds.getHeight() > 0)) {
                    // only create new zone handles if none exist yet
                    // or if explicitly forced - on update
                    if (((!forceHandleUpdate) &&
                            (zoneFigureInfo.getZoneHandles() == null)) ||
                            (forceHandleUpdate)) {
                        ZoneGrid zoneGrid = zoneGridInfo.getZoneGrid();
                        int zoneLevel = getZoneLevel(zoneFigureInfo);
                        handles = ZoneUtils.createZoneHandles(zoneLevel,
                                zoneGrid, figureBounds);
                        zoneFigureInfo.setZoneHandles(handles);
                    }
                }
            } catch (ZoneGridException e) {
                logger.warn("unable to create zone handles e=" + e);
                // ZoneGridException is logged and rethrown wrapped, so a failed handle update
                // aborts the caller's calculation.
                throw new CompositorException(
                        "unable to update widget zone handles", e);
            }
        }
    }

    /**
     * Registers the resource before fetching it by key; if no document comes back, the map stays
     * empty, and every widget gets zone level 0 and "auto" sizes.
     */
    public void initialize() {
        MirandaEditorSettings settings = (MirandaEditorSettings) MirandaWidgetPlugin.getEditor()
                                                                                    .getSettings();
        settings.addXmlConfiguration(PATH_COMPOSITOR_CONFIG, COMPOSITOR_CONFIG);

        Document d = settings.getDocument(COMPOSITOR_CONFIG);
        parseDocument(d);
    }

    private void parseDocument(Document d) {
        if (d != null) {
            Element elem = d.getDocumentElement();

            Node gridElement = MirandaEditorSettings.getFirstSubNodeByName(elem,
                    GRID_NODE_TAG);
            List widgets = MirandaEditorSettings.getSubNodesByName(gridElement,
                    WIDGET_NODE_TAG);
            // Widgets are put in document order, so a repeated value name replaces the earlier
            // entry.
            for (int i = 0; i < widgets.size(); i++) {
                Node n = (Node) widgets.get(i);
                parseWidgetNode(n);
            }
        }
    }

    private void parseWidgetNode(Node widget) {
        String valueName = MirandaEditorSettings.getNodeElementValue(widget,
                VALUE_NODE_TAG);
        String isFixedWidth = MirandaEditorSettings.getNodeElementValue(widget,
                FIXED_WIDTH_TAG);
        String isFixedHeight = MirandaEditorSettings.getNodeElementValue(widget,
                FIXED_HEIGHT_TAG);
        String zoneLevel = MirandaEditorSettings.getNodeElementValue(widget,
                ZONE_LEVEL_TAG);

        String isHorziontalFixedWidth = MirandaEditorSettings.getNodeElementValue(widget,
                HORIZONTAL_FIXED_WIDTH_TAG);
        String isHorizontalFixedHeight = MirandaEditorSettings.getNodeElementValue(widget,
                HORIZONTAL_FIXED_HEIGHT_TAG);

        String isVerticalFixedWidth = MirandaEditorSettings.getNodeElementValue(widget,
                VERTICAL_FIXED_WIDTH_TAG);
        String isVerticalFixedHeight = MirandaEditorSettings.getNodeElementValue(widget,
                VERTICAL_FIXED_HEIGHT_TAG);

        WidgetTypeInfo widgetTypeInfo = new WidgetTypeInfo();
        // Orientation flags are stored next to the general ones. Because new Boolean never returns
        // null, none of these fields is null after parsing.
        widgetTypeInfo.isFixedWidth = new Boolean(isFixedWidth);
        widgetTypeInfo.isFixedHeight = new Boolean(isFixedHeight);
        widgetTypeInfo.zoneLevel = ZoneLevelEnum.getEnum(zoneLevel);

        widgetTypeInfo.isHorizontalFixedWidth = new Boolean(isHorziontalFixedWidth);
        widgetTypeInfo.isHorizontalFixedHeight = new Boolean(isHorizontalFixedHeight);

        widgetTypeInfo.isVerticalFixedWidth = new Boolean(isVerticalFixedWidth);
        widgetTypeInfo.isVerticalFixedHeight = new Boolean(isVerticalFixedHeight);

        widgetTypeInfoMap.put(valueName, widgetTypeInfo);
    }

    /**
     * Zone level 0 is used for objects that are not widgets and for widget types with no
     * configuration.
     */
    private int getZoneLevel(Object figure) {
        int zoneLevel = 0;
        WidgetTypeInfo widgetTypeInfo = getWidgetInfo(figure);
        if (widgetTypeInfo != null) {
            zoneLevel = widgetTypeInfo.zoneLevel.getValue();
        }
        return zoneLevel;
    }

    /**
     * Only WidgetBusinessObject instances are looked up; anything else, including a figure passed
     * as ZoneFigureInfo that is not a widget, gets null.
     */
    private WidgetTypeInfo getWidgetInfo(Object figure) {
        WidgetTypeInfo widgetTypeInfo = null;
        if (figure instanceof WidgetBusinessObject) {
            String key = ((WidgetBusinessObject) figure).getValue().getClass().toString();
            widgetTypeInfo = (WidgetTypeInfo) widgetTypeInfoMap.get(key);
        }
        return widgetTypeInfo;
    }

    /**
     * Parsed rules for one widget type. The orientation-specific flags replace the general ones
     * depending on the figure's orientation code.
     */
    private class WidgetTypeInfo {
        private Boolean isFixedWidth;
        private Boolean isFixedHeight;
        private Boolean isHorizontalFixedWidth;
        private Boolean isVerticalFixedWidth;
        private Boolean isHorizontalFixedHeight;
        private Boolean isVerticalFixedHeight;

        private ZoneLevelEnum zoneLevel;

        /**
         * A vertical or horizontal figure always takes the matching orientation flag. Any other
         * orientation code, such as UNSPECIFIED_ORIENTATION, uses the general flag.
         */
        public Boolean isFixedHeight(ZoneFigureInfo zoneFigureInfo) {
            Boolean isFHeight = isFixedHeight;
            if (zoneFigureInfo.getOrientation() == ZoneFigureInfo.VERTICAL_ORIENTATION) {
                isFHeight = isVerticalFixedHeight;
            } else if (zoneFigureInfo.getOrientation() == ZoneFigureInfo.HORIZONTAL_ORIENTATION) {
                isFHeight = isHorizontalFixedHeight;
            }
            return isFHeight;
        }

        /**
         * Unlike height, an orientation width flag replaces the general flag only when it is
         * non-null; otherwise the general isFixedWidth value stands.
         */
        public Boolean isFixedWidth(ZoneFigureInfo zoneFigureInfo) {
            Boolean isFWidth = isFixedWidth;
            if (isVerticalFixedWidth != null
                    && zoneFigureInfo.getOrientation() == ZoneFigureInfo.VERTICAL_ORIENTATION) {
                isFWidth = isVerticalFixedWidth;
            } else if (isHorizontalFixedWidth != null
                    && zoneFigureInfo.getOrientation() == ZoneFigureInfo.HORIZONTAL_ORIENTATION) {
                isFWidth = isHorizontalFixedWidth;
            }
            return isFWidth;
        }
    }
}
