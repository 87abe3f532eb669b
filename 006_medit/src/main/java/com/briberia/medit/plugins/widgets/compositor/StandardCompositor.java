/*
 * Maps between a widget's graph rectangle and its region, the reverse of the mapping in the
 * abstract base. calculateRegion2 divides graph bounds by the graph-to-pixel ratios. It builds a
 * RootLayout sized from the parent composite's region or the transform's resolution. It then takes
 * field formats from the bounds' own region or the widget's current region, or uses relative
 * values. calculateBounds2 resizes the widget region's RootLayout to the composite's pixel size
 * and multiplies the region bounds back into graph units.
 */
package com.briberia.medit.plugins.widgets.compositor;

import com.briberia.icontrol.web.region.InvalidRegionAlignmentException;
import com.briberia.icontrol.web.region.LayoutCalc;
import com.briberia.icontrol.web.region.Region;
import com.briberia.icontrol.web.region.RootLayout;
import com.briberia.medit.graph.LayoutResolutionInterface;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.l2f.editors.RegionEditor;
import com.briberia.medit.plugins.roomset.MEditHeadUtility;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;
import com.briberia.medit.util.RegionRectangle2D;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;
import org.jgraph.graph.AttributeMap;

public class StandardCompositor
        extends AbstractCompositor
        implements Compositor {

    static Logger logger = Logger.getLogger(StandardCompositor.class);

    private static Compositor compositor = null;


    /**
     * Returns one shared instance, created on the first call and reused afterwards.
     */
    public static Compositor getInstance() {
        if ( compositor == null )
            compositor = new StandardCompositor();

        return compositor;
    }


    /**
     * Does nothing in this compositor.
     *
     * @param hint this argument specifies the updated business object
     */
    public void update(Object hint) {
    }

    /**
     * Returns a region for given widget, rectangle and an optional layout transformer object
     * that provides graph pixel resolution.
     *
     * @param widget
     * @param r         Rectangle in graph coordinate space
     * @param pTransform
     * @return generated region
     */
    public Region calculateRegion(WidgetBusinessObject widget, Rectangle2D r,
                                  LayoutResolutionInterface pTransform) {
        return calculateRegion2(widget, r, pTransform);
    }


    public static Region calculateRegion2(WidgetBusinessObject pWidget, Rectangle2D pBounds,
                                          LayoutResolutionInterface pTransform) {

        // Without an explicit transform the widget's getFirstHeadUnder result is used; if that is
        // also null, both ratios are 1.0.
        LayoutResolutionInterface transform = (pTransform != null) ?
               pTransform : pWidget.getFirstHeadUnder();

        double xRatio = getGraphToPixelRatio(HORIZONTAL_RATIO, transform);
        double yRatio = getGraphToPixelRatio(VERTICAL_RATIO, transform);
        // Defaults for the layout's pixel size and inch ratios. They stay in effect when the
        // widget has neither a parent composite nor a transform, or when the parent composite has
        // no region.
        Dimension dim = new Dimension(1024, 768);
        double horizontalInchRatio = 25;
        double verticalInchRatio = 25;

        // Inside a composite, the composite region's dimension and its parent layout's inch ratios
        // take precedence over the transform's resolution.
        if (pWidget.getParentCompositeBo() != null) {
            // use composite size for region
            Region parentRegion = pWidget.getParentCompositeBo().getRegion();
            if (parentRegion != null) {
                try {
                    Dimension pdim = parentRegion.getDimension();
                    dim.setSize(pdim.getWidth(), pdim.getHeight());
                } catch (InvalidRegionAlignmentException e) {
                    // On failure the size keeps the 1024 by 768 default, while the inch ratios
                    // below may still come from the parent layout.
                    logger.error("unable to retrieve composite region dimension - ex" + e);
                }
            }

              // we should get inches to pixel ratio from parent root layout
              if (parentRegion != null) {
                 LayoutCalc parentCalc = parentRegion.getParent();
                 if (parentCalc != null) {
                      horizontalInchRatio = parentCalc.getHorizontalPixelToInchesRatio();
                      verticalInchRatio = parentCalc.getVerticalPixelToInchesRatio();
                 }
              }

        } else if (transform != null) {
            dim.setSize(transform.getHorizontalResolution(),
                        transform.getVerticalResolution());
            horizontalInchRatio = MEditHeadUtility.getHorizontalPixelPerInchRatio(transform);
            verticalInchRatio = MEditHeadUtility.getVerticalPixelPerInchRatio(transform);
        }



        // Count of widget business objects in the graph model; one less than this is passed as the
        // last Region constructor argument.
        int regionId = pWidget.getGraphModel().getBusinessObjectList(WidgetBusinessObject.class).size();
        String widgetName = "region." + pWidget.getFriendlyName();
        RootLayout parent = new RootLayout(dim.getWidth(), dim.getHeight());
        parent.setHorizontalPixelToInchRatio(horizontalInchRatio);
        parent.setVerticalPixelToInchRatio(verticalInchRatio);


        // by default, if no transform provided, the root page size that is not scaled is used
        double px = Math.round(pBounds.getX() / xRatio);
        double py = Math.round(pBounds.getY() / yRatio);
        double dimx = Math.round(pBounds.getWidth() / xRatio);
        double dimy = Math.round(pBounds.getHeight() / yRatio);

        // position is relative only at root widget level - not for composites
        if (transform != null && pWidget.getParentCompositeBo() == null) {
            // shift regions only at the root level
            Rectangle2D rect = transform.getGraphBounds();
            // Root-level widgets are placed relative to the graph bounds' origin, which is
            // subtracted before scaling; example: graph x 150, origin 50, ratio 0.5 gives (150 -
            // 50) / 0.5 = 200px. Width and height are never shifted.
            px = Math.round( (pBounds.getX() - rect.getX()) / xRatio);
            py = Math.round( (pBounds.getY() - rect.getY()) / yRatio);
        }

        // Concatenating a rounded double gives text such as 200.0px.
        String x = px + "px";
        String y = py + "px";
        String dx = dimx + "px";
        String dy = dimy + "px";

        Region region = new Region(parent, widgetName, x, y, "auto", "auto", dx, dy, regionId - 1);

        // A RegionRectangle2D carries its own source region, whose four fields are formatted onto
        // the new region; otherwise the widget's existing region serves as the source.
        if (pBounds instanceof RegionRectangle2D) {
            Region dataSourceRegion = ((RegionRectangle2D) pBounds).getRegion();
            RegionEditor.formatValue(dataSourceRegion, region, RegionEditor.LEFT_FIELD);
            RegionEditor.formatValue(dataSourceRegion, region, RegionEditor.TOP_FIELD);
            RegionEditor.formatValue(dataSourceRegion, region, RegionEditor.WIDTH_FIELD);
            RegionEditor.formatValue(dataSourceRegion, region, RegionEditor.HEIGHT_FIELD);
        } else if (pWidget.getRegion() == null) {
            // A widget with no region yet gets each of the four fields replaced by
            // RegionEditor.relativeValue computed from the newly built region.
            region.setLeft(RegionEditor.relativeValue(region, RegionEditor.LEFT_FIELD));
            region.setTop(RegionEditor.relativeValue(region, RegionEditor.TOP_FIELD));
            region.setWidth(RegionEditor.relativeValue(region, RegionEditor.WIDTH_FIELD));
            region.setHeight(RegionEditor.relativeValue(region, RegionEditor.HEIGHT_FIELD));
        } else {
            Region resolveRegion = pWidget.getRegion();
            if (resolveRegion != null) {
                RegionEditor.formatValue(resolveRegion, region, RegionEditor.LEFT_FIELD);
                RegionEditor.formatValue(resolveRegion, region, RegionEditor.TOP_FIELD);
                RegionEditor.formatValue(resolveRegion, region, RegionEditor.WIDTH_FIELD);
                RegionEditor.formatValue(resolveRegion, region, RegionEditor.HEIGHT_FIELD);
            }
        }

        return region;
    }

    /**
     * Uses the composite bounds, transform and widget region to calculate and return
     * the corresponding rectangle
     *
     * @return calculate rectangle
     */
    public Rectangle2D calculateBounds(CompositeBusinessObject pBus, WidgetBusinessObject pWidget) {

        return calculateBounds2(pBus, pWidget);
    }


    /**
     * Requires the widget to already have a region whose parent is a RootLayout, because that
     * layout is cast and its size and inch ratios are overwritten on every call.
     */
    public static Rectangle2D calculateBounds2(CompositeBusinessObject pBus, WidgetBusinessObject pWidget) {
        double w, h;

        // we use composite bounds and its transform to set root layout
        // properly and retrieve the result rectangle of region

        double xRatio = getGraphToPixelRatio(HORIZONTAL_RATIO, pBus);
        double yRatio = getGraphToPixelRatio(VERTICAL_RATIO, pBus);

        RootLayout p = (RootLayout) pWidget.getRegion().getParent();
        w = pBus.getGraphBounds().getWidth();
        h = pBus.getGraphBounds().getHeight();

        // The composite's graph size divided by the ratios gives its pixel size; example: 400
        // graph units at a ratio of 0.5 make an 800px wide layout.
        p.setSize(Math.round(w / xRatio),
                  Math.round(h / yRatio));

        LayoutResolutionInterface transform = pBus.getFirstHeadUnder();
        // Without a transform the layout keeps whatever inch ratios it already had.
        if (transform != null) {
             double horizontalInchRatio = MEditHeadUtility.getHorizontalPixelPerInchRatio(transform);
             double verticalInchRatio = MEditHeadUtility.getVerticalPixelPerInchRatio(transform);
             p.setHorizontalPixelToInchRatio(horizontalInchRatio);
             p.setVerticalPixelToInchRatio(verticalInchRatio);
        }

        // Bounds are read only after the layout is updated. They are then scaled back to graph
        // units and rounded, with no origin shift, unlike the root-level path in the base class.
        Rectangle r = new Rectangle();
        pWidget.getRegion().getBounds(r);

        return new AttributeMap.SerializableRectangle2D(
                Math.round(r.getX() * xRatio),
                Math.round(r.getY() * yRatio),
                Math.round(r.getWidth() * xRatio),
                Math.round(r.getHeight() * yRatio));
    }


}
