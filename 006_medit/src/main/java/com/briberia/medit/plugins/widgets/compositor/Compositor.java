package com.briberia.medit.plugins.widgets.compositor;

import com.briberia.icontrol.web.region.Region;
import com.briberia.medit.graph.LayoutResolutionInterface;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;

import java.awt.geom.Rectangle2D;

/**
 * Converts between widget regions in pixel space and rectangles in graph coordinates.
 */
public interface Compositor {

    /**
     * Axis selectors passed to the graph-to-pixel ratio helpers; any other value yields a ratio of
     * 1.0.
     */
    public static final int HORIZONTAL_RATIO = 1;
    public static final int VERTICAL_RATIO = 2;


    void update(Object pObject) throws CompositorException;

    /**
     * Inverse of calculateBounds: builds a region in pixels from a rectangle in graph coordinates.
     */
    Region calculateRegion(WidgetBusinessObject bo, Rectangle2D r,
                           LayoutResolutionInterface pTransform) throws CompositorException;


    /**
     * Calculates the bounds of the widget
     * @param pBus composite business object
     * @param pWidget Widget business object
     * @return the bounds of the widget
     */
    Rectangle2D calculateBounds(CompositeBusinessObject pBus, WidgetBusinessObject pWidget);

    /**
     * May return null when the region is null.
     */
    Rectangle2D calculateBounds(Region pRegion, WidgetBusinessObject pWidget,
                                LayoutResolutionInterface pTransform);


}
