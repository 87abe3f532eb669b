package com.briberia.icontrol.web.region;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.Serializable;

import org.apache.log4j.Logger;

import com.briberia.icontrol.web.util.Utils;

/**
 * A SMIL region: a rectangle placed in its parent (another region or the root layout) either by
 * its edges (left, top, right, bottom, width, height, each possibly "auto"), or by reference
 * points. With one reference point, the region point named by refAlign sits on refPoint shifted
 * by the offsets, and the size comes from width and height. With a second reference point, the
 * opposite region point sits on othRefPoint and an "auto" size follows from the two anchors.
 */
public class Region implements LayoutCalc, Serializable {

	private static final Logger log = Logger.getLogger(Region.class);

	private Region parent;
	private String name;
	private RegionCoordinate left = auto();
	private RegionCoordinate top = auto();
	private RegionCoordinate right = auto();
	private RegionCoordinate bottom = auto();
	private RegionCoordinate width = auto();
	private RegionCoordinate height = auto();
	private int zindex;
	private Color backgroundColor;

	private RegionAlign regAlign;
	private RegionPoint regPoint;

	private RegionPoint refPoint;
	private RegionAlign refAlign;
	private RegionPoint othRefPoint;
	private RegionAlign othRefAlign;
	private RegionCoordinate refXOffset;
	private RegionCoordinate refYOffset;
	private RegionCoordinate othRefXOffset;
	private RegionCoordinate othRefYOffset;

	/** A region placed by its edges and size. */
	public Region(Region parent, String name, String left, String top, String right, String bottom,
			String width, String height, int zindex) {
		// parent may be null. Then only pixel, inch and millimetre coordinates resolve, and
		// percentages throw when computed.
		this.parent = parent;
		this.name = name;
		this.left = new RegionCoordinate(left);
		this.top = new RegionCoordinate(top);
		this.right = new RegionCoordinate(right);
		this.bottom = new RegionCoordinate(bottom);
		this.width = new RegionCoordinate(width);
		this.height = new RegionCoordinate(height);
		this.zindex = zindex;
	}

	/**
	 * Same, with a background colour given as "#RRGGBB", "#AARRGGBB", "rgb(r,g,b[,a])" or "transparent".
	 */
	public Region(Region parent, String name, String left, String top, String right, String bottom,
			String width, String height, int zindex, String backgroundColor) {
		this(parent, name, left, top, right, bottom, width, height, zindex);
		this.backgroundColor = parseColor(backgroundColor);
	}

	/** A region placed by its left and top corner and its size. */
	public Region(Region parent, String name, String left, String top, String width, String height, int zindex) {
		this(parent, name, left, top, RegionCoordinate.AUTO, RegionCoordinate.AUTO, width, height, zindex);
	}

	/** A region whose refAlign point sits on a reference point of the parent. */
	public Region(Region parent, String name, RegionPoint refPoint, RegionAlign refAlign, String width,
			String height, int zindex) {
		// Left and top are auto, but calcAxis ignores the edges anyway once refPoint is set.
		this(parent, name, RegionCoordinate.AUTO, RegionCoordinate.AUTO, width, height, zindex);
		this.refPoint = refPoint;
		this.refAlign = refAlign;
	}

	/**
	 * A region held by two reference points, each with an offset: the corner named by refAlign
	 * sits at refPoint plus (refXOffset, refYOffset), the corner named by othRefAlign at
	 * othRefPoint plus the other offsets.
	 */
	public Region(Region parent, String name, String width, String height, RegionPoint refPoint,
			RegionAlign refAlign, RegionPoint othRefPoint, RegionAlign othRefAlign,
			RegionCoordinate refXOffset, RegionCoordinate refYOffset, RegionCoordinate othRefXOffset,
			RegionCoordinate othRefYOffset, int zindex) throws InvalidRegionAlignmentException {
		this(parent, name, refPoint, refAlign, width, height, zindex);
		// Only the points and alignments are required; offsets may be null, meaning no shift.
		if (refPoint == null || othRefPoint == null || refAlign == null || othRefAlign == null) {
			throw new InvalidRegionAlignmentException("region " + name + " needs two reference points and alignments");
		}
		this.othRefPoint = othRefPoint;
		this.othRefAlign = othRefAlign;
		this.refXOffset = refXOffset;
		this.refYOffset = refYOffset;
		this.othRefXOffset = othRefXOffset;
		this.othRefYOffset = othRefYOffset;
	}

	private static RegionCoordinate auto() {
		return new RegionCoordinate(RegionCoordinate.AUTO);
	}

	static Color parseColor(String text) {
		// Null or blank means no background colour, not a default one.
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		String t = text.trim();
		if (t.equalsIgnoreCase("transparent")) {
			return new Color(0, 0, 0, 0);
		}
		try {
			// #AARRGGBB is parsed as a long because values from 80000000 up do not fit
			// Integer.parseInt. The int cast keeps the bits and hasAlpha takes the top byte as
			// alpha, so "#80FF0000" is red at about half opacity.
			if (t.startsWith("#") && t.length() == 9) {
				return new Color((int) Long.parseLong(t.substring(1), 16), true);
			}
			// Color.decode gives an opaque colour, so "#RRGGBB" carries no alpha.
			return t.startsWith("rgb(") ? Utils.textToColor(t) : Color.decode(t);
		} catch (NumberFormatException e) {
			log.warn("Not a colour: " + text);
			return null;
		}
	}

	public double calcLeft() throws InvalidRegionAlignmentException {
		// Each calc call recomputes the whole axis, including every parent up to the root; nothing
		// is cached.
		return calcAxis(true)[0];
	}

	public double calcTop() throws InvalidRegionAlignmentException {
		return calcAxis(false)[0];
	}

	public double calcWidth() throws InvalidRegionAlignmentException {
		return calcAxis(true)[1];
	}

	public double calcHeight() throws InvalidRegionAlignmentException {
		return calcAxis(false)[1];
	}

	/** Width and height in whole pixels. */
	public Dimension getDimension() throws InvalidRegionAlignmentException {
		return new Dimension((int) Math.round(calcWidth()), (int) Math.round(calcHeight()));
	}

	/**
	 * Sets r to the region's pixel bounds in its parent. A region that cannot be resolved gives an
	 * empty rectangle.
	 */
	public void getBounds(Rectangle r) {
		// Never throws. An unresolvable region yields 0, 0, 0, 0, which looks the same as an empty
		// region at the origin.
		try {
			double[] h = calcAxis(true);
			double[] v = calcAxis(false);
			r.setBounds((int) Math.round(h[0]), (int) Math.round(v[0]), (int) Math.round(h[1]), (int) Math.round(v[1]));
		} catch (InvalidRegionAlignmentException e) {
			log.warn("getBounds - region " + name + " cannot be resolved: " + e.getMessage());
			r.setBounds(0, 0, 0, 0);
		}
	}

	/**
	 * Position and length along one axis, in pixels of the parent.
	 */
	private double[] calcAxis(boolean horizontal) throws InvalidRegionAlignmentException {
		RegionCoordinate start = horizontal ? left : top;
		RegionCoordinate end = horizontal ? right : bottom;
		RegionCoordinate size = horizontal ? width : height;
		double ppi = horizontal ? getHorizontalPixelToInchesRatio() : getVerticalPixelToInchesRatio();

		// With a reference point, the edge coordinates are ignored on both axes.
		if (refPoint != null) {
			// A missing refAlign puts the region's top left corner on the reference point.
			RegionAlign align = (refAlign != null) ? refAlign : RegionAlign.TOP_LEFT;
			double f1 = horizontal ? align.getXFraction() : align.getYFraction();
			double a1 = anchor(refPoint, horizontal ? refXOffset : refYOffset, horizontal, ppi);
			double length;
			// A given size wins, and the second reference point is then unused on this axis.
			if (!size.isAuto()) {
				length = toPixels(size, horizontal, ppi);
			} else {
				if (othRefPoint == null || othRefAlign == null) {
					throw new InvalidRegionAlignmentException("region " + name + " has one reference point and no size");
				}
				double f2 = horizontal ? othRefAlign.getXFraction() : othRefAlign.getYFraction();
				// Equal fractions would divide by zero below, for example topLeft with midLeft on
				// the horizontal axis.
				if (f1 == f2) {
					throw new InvalidRegionAlignmentException("region " + name + " has both reference points on one side");
				}
				double a2 = anchor(othRefPoint, horizontal ? othRefXOffset : othRefYOffset, horizontal, ppi);
				// The two anchors are f2 - f1 region lengths apart. Example: topLeft (f1 0) at 10
				// and bottomRight (f2 1) at 75% of an 800 pixel parent (600) give a width of (600
				// - 10) / 1 = 590.
				length = (a2 - a1) / (f2 - f1);
			}
			if (length < 0) {
				throw new InvalidRegionAlignmentException("region " + name + " has crossed reference points");
			}
			// Steps back from the aligned point to the region's start. Example: center (f1 0.5) at
			// 400 with width 200 gives 400 - 0.5 * 200 = 300.
			return new double[] { a1 - f1 * length, length };
		}

		double pos;
		double length;
		// Start and size win over end; end is ignored when all three are set.
		if (!start.isAuto() && !size.isAuto()) {
			pos = toPixels(start, horizontal, ppi);
			length = toPixels(size, horizontal, ppi);
		} else if (!start.isAuto() && !end.isAuto()) {
			pos = toPixels(start, horizontal, ppi);
			// Example: left 100 and right 50 in an 800 pixel parent give a length of 650.
			length = parentSize(horizontal) - pos - toPixels(end, horizontal, ppi);
		} else if (!end.isAuto() && !size.isAuto()) {
			length = toPixels(size, horizontal, ppi);
			// end is measured from the parent's far edge: right 50 and width 200 in 800 give a
			// position of 550.
			pos = parentSize(horizontal) - toPixels(end, horizontal, ppi) - length;
		} else if (!size.isAuto()) {
			// A size alone places the region at the parent's start.
			pos = 0;
			length = toPixels(size, horizontal, ppi);
		} else if (!start.isAuto()) {
			pos = toPixels(start, horizontal, ppi);
			length = parentSize(horizontal) - pos;
		} else if (!end.isAuto()) {
			pos = 0;
			length = parentSize(horizontal) - toPixels(end, horizontal, ppi);
		} else {
			// When all are auto, the region fills its parent, which must therefore exist.
			pos = 0;
			length = parentSize(horizontal);
		}
		return new double[] { pos, length };
	}

	private double anchor(RegionPoint point, RegionCoordinate offset, boolean horizontal, double ppi)
			throws InvalidRegionAlignmentException {
		double a = toPixels(horizontal ? point.getX() : point.getY(), horizontal, ppi);
		// A null or auto offset adds nothing.
		if (offset != null && !offset.isAuto()) {
			a += toPixels(offset, horizontal, ppi);
		}
		return a;
	}

	private double toPixels(RegionCoordinate c, boolean horizontal, double ppi) throws InvalidRegionAlignmentException {
		// Only percentages need the parent's size. Other units pass 0, so they resolve without a
		// parent.
		return c.toPixels(c.isRelative() ? parentSize(horizontal) : 0, ppi);
	}

	/**
	 * Recurses up the parent chain to the root layout, whose calcWidth and calcHeight return fixed
	 * values. A chain that loops would never end.
	 */
	private double parentSize(boolean horizontal) throws InvalidRegionAlignmentException {
		if (parent == null) {
			throw new InvalidRegionAlignmentException("region " + name + " has no parent to be relative to");
		}
		return horizontal ? parent.calcWidth() : parent.calcHeight();
	}

	public double getHorizontalPixelToInchesRatio() {
		// Pixels per inch come from the top of the parent chain; a region with no parent uses the
		// default of 25.
		return (parent != null) ? parent.getHorizontalPixelToInchesRatio() : RootLayout.DEFAULT_PIXEL_TO_INCH_RATIO;
	}

	public double getVerticalPixelToInchesRatio() {
		return (parent != null) ? parent.getVerticalPixelToInchesRatio() : RootLayout.DEFAULT_PIXEL_TO_INCH_RATIO;
	}

	public Region getParent() {
		return parent;
	}

	public void setParent(Region parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public int getZindex() {
		return zindex;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public RegionCoordinate getLeft() {
		return left;
	}

	public void setLeft(RegionCoordinate left) {
		this.left = left;
	}

	public RegionCoordinate getTop() {
		return top;
	}

	public void setTop(RegionCoordinate top) {
		this.top = top;
	}

	public RegionCoordinate getRight() {
		return right;
	}

	public void setRight(RegionCoordinate right) {
		this.right = right;
	}

	public RegionCoordinate getBottom() {
		return bottom;
	}

	public void setBottom(RegionCoordinate bottom) {
		this.bottom = bottom;
	}

	public RegionCoordinate getWidth() {
		return width;
	}

	public void setWidth(RegionCoordinate width) {
		this.width = width;
	}

	public RegionCoordinate getHeight() {
		return height;
	}

	public void setHeight(RegionCoordinate height) {
		this.height = height;
	}

	public RegionAlign getRegAlign() {
		return regAlign;
	}

	public void setRegAlign(RegionAlign regAlign) {
		this.regAlign = regAlign;
	}

	public RegionPoint getRegPoint() {
		return regPoint;
	}

	public void setRegPoint(RegionPoint regPoint) {
		this.regPoint = regPoint;
	}

	public RegionPoint getRefPoint() {
		return refPoint;
	}

	public void setRefPoint(RegionPoint refPoint) {
		this.refPoint = refPoint;
	}

	public RegionAlign getRefAlign() {
		return refAlign;
	}

	public void setRefAlign(RegionAlign refAlign) {
		this.refAlign = refAlign;
	}

	public RegionPoint getOthRefPoint() {
		return othRefPoint;
	}

	public void setOthRefPoint(RegionPoint othRefPoint) {
		this.othRefPoint = othRefPoint;
	}

	public RegionAlign getOthRefAlign() {
		return othRefAlign;
	}

	public void setOthRefAlign(RegionAlign othRefAlign) {
		this.othRefAlign = othRefAlign;
	}

	public RegionCoordinate getRefXOffset() {
		return refXOffset;
	}

	public void setRefXOffset(RegionCoordinate refXOffset) {
		this.refXOffset = refXOffset;
	}

	public RegionCoordinate getRefYOffset() {
		return refYOffset;
	}

	public void setRefYOffset(RegionCoordinate refYOffset) {
		this.refYOffset = refYOffset;
	}

	public RegionCoordinate getOthRefXOffset() {
		return othRefXOffset;
	}

	public void setOthRefXOffset(RegionCoordinate othRefXOffset) {
		this.othRefXOffset = othRefXOffset;
	}

	public RegionCoordinate getOthRefYOffset() {
		return othRefYOffset;
	}

	public void setOthRefYOffset(RegionCoordinate othRefYOffset) {
		this.othRefYOffset = othRefYOffset;
	}

	public String toString() {
		return "[left=" + left + ", top=" + top + ", w=" + width + ", h=" + height + "]";
	}
}
