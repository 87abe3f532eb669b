/*
 * Converts a region's pixel bounds into a rectangle in graph coordinates by multiplying each axis
 * by the ratio of the transform's graph bounds to its pixel resolution. Subclasses share the
 * static ratio helpers and divide by the same ratios to go from graph units back to pixels. A null
 * transform gives ratios of 1.0, so pixels and graph units coincide. Only widgets without a parent
 * composite get the graph-bounds origin added.
 */
package com.briberia.medit.plugins.widgets.compositor;

import com.briberia.icontrol.web.region.Region;
import com.briberia.medit.graph.LayoutResolutionInterface;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.AttributeMap;

public abstract class AbstractCompositor
        implements Compositor {

    public AbstractCompositor() {
    }


    public Rectangle2D calculateBounds(Region pRegion, WidgetBusinessObject pWidget,
                                       LayoutResolutionInterface pTransform) {
        if (pRegion != null) {

            double s = 1.0;
            double s1 = 1.0;

            double ratio = getGraphToPixelRatio(HORIZONTAL_RATIO, pTransform);
            double ratio2 = getGraphToPixelRatio(VERTICAL_RATIO, pTransform);

            Rectangle r = new Rectangle();
            pRegion.getBounds(r);

            // Example: graph bounds 512 wide over a horizontal resolution of 1024 give a ratio of
            // 0.5, so a region at x 200px becomes graph x 100 before any shift.
            double x = Math.round(r.getX()*ratio);
            double y = Math.round(r.getY()*ratio2);

            double w1 = Math.round(r.getWidth()*ratio);
            double h1 = Math.round(r.getHeight()*ratio2);

            // shift regions only at the root level
            if (pTransform != null && pWidget.getParentCompositeBo() == null) {
                Rectangle2D rect = pTransform.getGraphBounds();
                x += rect.getX();
                y += rect.getY();
            }
            return new AttributeMap.SerializableRectangle2D(x,
                                                            y,
                                                            w1, h1);

        }

        // A null region yields null rather than an empty rectangle.
        return null;
    }


    protected static double getGraphToPixelRatio(int pAxis, WidgetBusinessObject pWidget) {

           return getGraphToPixelRatio(pAxis, pWidget.getFirstHeadUnder());

    }

    protected static double getGraphToPixelRatio(int pAxis, LayoutResolutionInterface pTransform) {

              if (pTransform != null) {
                    Rectangle2D rect = pTransform.getGraphBounds();
                    double xRes = pTransform.getHorizontalResolution();
                    double yRes = pTransform.getVerticalResolution();
                    // Any axis value other than the two constants falls through to 1.0.
                    if (pAxis == HORIZONTAL_RATIO) return rect.getWidth()/xRes;
                    if (pAxis == VERTICAL_RATIO) return rect.getHeight()/yRes;
              }

        return 1.0;
    }
}
