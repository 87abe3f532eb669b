package com.briberia.medit.plugins.widgets.compositor.grid;

import com.briberia.icontrol.web.region.DefinedRegionCoordinate;
import com.briberia.icontrol.web.region.InvalidRegionAlignmentException;
import com.briberia.icontrol.web.region.InvalidSMILLayoutException;
import com.briberia.icontrol.web.region.Layout;
import com.briberia.icontrol.web.region.LayoutCalc;
import com.briberia.icontrol.web.region.RegionAlign;
import com.briberia.icontrol.web.region.RegionPoint;

import java.awt.Point;

/**
 * Converts zone grid positions and pixel distances into region points, corner alignments and inch
 * values for the region layout.
 */
public class RegionUtil {
    public static final int X_AXIS = 1;
    public static final int Y_AXIS = 2;
    /**
     * A single shared layout supplies the named region points that the handle names resolve to.
     */
    private static Layout layout = Layout.newLayout();

    /**
     * This method outputs the appropriate region point with which the widget is
     * associated.
     * @param fixedCornerXIndex
     *            int
     * @param fixedCornerYIndex
     *            int
     * @param zoneLevel
     *            ZoneLevel
     * @return RegionPoint
     */
    public static RegionPoint retrieveWidgetRegionPoint(int fixedCornerXIndex,
        int fixedCornerYIndex, ZoneLevel zoneLevel) {
        RegionPoint regionPoint = null;
        String regionHandle = null;
        Point reference = zoneLevel.getReference();
        // The sum of the grid index and the zone level reference must lie in 0..4 on each axis.
        // Any other sum leaves the handle null, so null is returned.
        Point cornerPoint = new Point(fixedCornerXIndex + reference.x,
                fixedCornerYIndex + reference.y);
        // The 5x5 grid names its corners, edge midpoints and centre, for example (2,2) is
        // "center". Every other point is named "p" followed by its x and y digits, for example
        // (1,3) is "p13".
        switch (cornerPoint.x) {
            case 0:
                switch (cornerPoint.y) {
                    case 0:
                        regionHandle = "topLeft";
                        break;
                    case 1:
                        regionHandle = "p01";
                        break;
                    case 2:
                        regionHandle = "midLeft";
                        break;
                    case 3:
                        regionHandle = "p03";
                        break;
                    case 4:
                        regionHandle = "bottomLeft";
                        break;
                }
                break;
            case 1:
                switch (cornerPoint.y) {
                    case 0:
                        regionHandle = "p10";
                        break;
                    case 1:
                        regionHandle = "p11";
                        break;
                    case 2:
                        regionHandle = "p12";
                        break;
                    case 3:
                        regionHandle = "p13";
                        break;
                    case 4:
                        regionHandle = "p14";
                        break;
                }
                break;
            case 2:
                switch (cornerPoint.y) {
                    case 0:
                        regionHandle = "topMid";
                        break;
                    case 1:
                        regionHandle = "p21";
                        break;
                    case 2:
                        regionHandle = "center";
                        break;
                    case 3:
                        regionHandle = "p23";
                        break;
                    case 4:
                        regionHandle = "bottomMid";
                        break;
                }
                break;
            case 3:
                switch (cornerPoint.y) {
                    case 0:
                        regionHandle = "p30";
                        break;
                    case 1:
                        regionHandle = "p31";
                        break;
                    case 2:
                        regionHandle = "p32";
                        break;
                    case 3:
                        regionHandle = "p33";
                        break;
                    case 4:
                        regionHandle = "p34";
                        break;
                }
                break;

            case 4:
                switch (cornerPoint.y) {
                    case 0:
                        regionHandle = "topRight";
                        break;
                    case 1:
                        regionHandle = "p41";
                        break;
                    case 2:
                        regionHandle = "midRight";
                        break;
                    case 3:
                        regionHandle = "p43";
                        break;
                    case 4:
                        regionHandle = "bottomRight";
                        break;
                }
                break;
        }
        if (regionHandle != null) {
            regionPoint = layout.getRegionPoint(regionHandle);
        }
        return regionPoint;
    }

    /**
     * Translates a zone grid alignment in a region corner alignment enum fr a
     * zone corner and opposite corner.
     * @param fixedCorner
     *            Point
     * @return RegionAlign
     */
    public static RegionAlign retrieveWidgetRegionAlign(Point fixedCorner) {
        RegionAlign align = null;
        switch (fixedCorner.x) {
            case 0:
                switch (fixedCorner.y) {
                    case 0:
                        align = RegionAlign.TOP_LEFT;
                        break;
                    case 1:
                        align = RegionAlign.BOTTOM_LEFT;
                        break;
                }
                break;
            case 1:
                switch (fixedCorner.y) {
                    case 0:
                        align = RegionAlign.TOP_RIGHT;
                        break;
                    case 1:
                        align = RegionAlign.BOTTOM_RIGHT;
                        break;
                }
                break;
        }
        return align;
    }

    /**
     * converts a zone grid bounds into a regionValue (a string)
     * @param pxLocation
     *            double - the value of the dimension that is found to be in
     *            pixels. It can be either the width or the height
     * @param widgetOriginalBounds
     *            double - the value of the original figure bounds. It can be
     *            either the width or the height
     * @param layout
     *            the layout for the current page. This is generally the
     *            root-layout
     * @param dimension
     *            int - the dimension to be represented: it can be an x-axis
     *            value or an a y-axis value
     * @return String - value that is proportional to a pixel width or a pixel
     *         height
     * @throws InvalidRegionAlignmentException
     * @throws InvalidSMILLayoutException
     */
    public static String convertZoneGridBoundToRegionValue(double pxLocation,
        double widgetOriginalBounds, LayoutCalc layout, int dimension)
        throws InvalidRegionAlignmentException, InvalidSMILLayoutException {
        assert dimension == X_AXIS || dimension == Y_AXIS;
        double inches = 0;
        if (dimension == X_AXIS) {
            // resolution in inches
            inches = layout.calcWidth() / layout.getHorizontalPixelToInchesRatio();
        } else {
            inches = layout.calcHeight() / layout.getVerticalPixelToInchesRatio();
        }
        double computedInches = (pxLocation / widgetOriginalBounds) * inches;
        // The value is the plain double text followed by the "in" unit, with no rounding.
        String regionValue = computedInches + "" + "in";
        return regionValue;
    }

    /**
     * this method is used both by the refX or the refY values.
     * @param pxLocation
     *            double - the pixel value of the x value or the y value in
     *            respect to the figure upper left corner. It is found to
     *            represent a distance in pixels from the widget upper-left
     *            corner to the parent composite layout in an x axis or y axis
     *            orientation.
     * @param widgetInitialBounds
     *            double - original widget bounds that can represent either the
     *            x or y axis.
     * @param layout
     *            LayoutCalc - this represents the root layout which resolution
     *            is used to scale the content to the actual smil resolution
     * @param dimension
     *            int - the dimension to be represented: it can be an x-axis
     *            value or an a y-axis value
     * @return DefinedRegionCoordinate that represents the distance in inches
     *         from an x/y-axis anchor point to an x/y-axis region point.
     * @throws InvalidRegionAlignmentException
     * @throws InvalidSMILLayoutException
     */

    public static DefinedRegionCoordinate convertZoneGridBoundToRegionOffset(double pxLocation,
        double widgetInitialBounds, LayoutCalc layout, int dimension)
        throws InvalidRegionAlignmentException, InvalidSMILLayoutException {
        assert dimension == X_AXIS || dimension == Y_AXIS;
        double inches = 0;
        if (dimension == X_AXIS) {
            inches = layout.calcWidth() / layout.getHorizontalPixelToInchesRatio();
        } else {
            inches = layout.calcHeight() / layout.getVerticalPixelToInchesRatio();
        }
        double computedInches = (pxLocation / widgetInitialBounds) * inches;
        String regionValue = computedInches + "" + "in";
        DefinedRegionCoordinate regionCoordinate = new DefinedRegionCoordinate(regionValue);
        return regionCoordinate;
    }
}
