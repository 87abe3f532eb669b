package com.briberia.icontrol.common.gui.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;

/**
 * This class builds the LCD UI-Design.<p>
 * It includes painting-methods, paint-settings, etc... for a border-class.<p>
 * The basic functionality is, to draw the content into the real components center
 * and all other things around the component and not into.
 */
public class LCDUI {

	/**
	 * Component size the cached shapes were last built for; paint() compares these with the
	 * component and rebuilds when they differ.
	 */
	int w, h;

	Color	TOP_LEFT = new Color(62, 62, 65);
	Color	BOTTOM, RIGHT, BOTTOM_RIGHT_MAX;
	Color	IN_LEFT, IN_RIGHT = new Color(165,178,165);
	
	Color	LINE = Color.black;
	int		LINE_PIXELS = 1;
	
	int		OUTSIDE_PIXELS = 3;
	int		INSIDE_PIXELS = 4;
	int		mid;
	
	int		corner = 10;
	float	lineStroke = 1.25f;
	
	private RoundRectangle2D.Double rectLine;
	private RoundRectangle2D.Double rectInside;
	
	private Rectangle2D.Double rectTop, rectBottom, rectLeft, rectRight;
	Area areaTL, areaTR, areaBL, areaBR1, areaBR2, areaTLInside;
	
	Paint gpTR, gpBL, gpBR1, gpBR2, gpInside;
	Rectangle2D.Double insideTop;
	Rectangle2D.Double insideLeft;
	Paint gpInsideLeft, gpInsideTop, gpInsideTopLeft;
	
	boolean structureChanged = false;
	
	/**
	 * Constructor with default settings.
	 */
	public LCDUI() {
		// mid is half the corner size and is the radius of every outer corner arc; with the
		// default corner of 10 it is 5.
		mid = corner/2;
		// Derives the brighter edge colors and the darker inner color from the two base colors, so
		// it must run after those fields are set.
		init();
	}
	
	/**
	 * Sets the corner bounds.
	 * 
	 * @param corner the corner bounds
	 */
	public void setCorner(int corner) {
		// Changing the corner does not set structureChanged, so the cached shapes keep the old
		// radius until the component is resized or another setter sets the flag.
		this.corner = corner;
		mid = this.corner/2;
	}
	
	/**
	 * Sets the top-left base color of the component.
	 * 
	 * @param topLeftColor the top-left color
	 */
	public void setTopLeftBaseColor(Color topLeftColor) {
		this.TOP_LEFT = topLeftColor;
		// Recomputes the derived edge colors; the gradients already built keep the old colors
		// until createTools runs again.
		init();
	}
	
	/**
	 * Gets the top-left base color of the component.
	 * 
	 * @return the top-left color
	 */
	public Color getTopLeftBaseColor() {
		return TOP_LEFT;
	}
	
	/**
	 * Sets the background base color of the component.
	 * 
	 * @param bgColor the background color
	 */
	public void setBackgroundBaseColor(Color bgColor) {
		this.IN_RIGHT = bgColor;
		// Recomputes IN_LEFT from the new background; gradients and gpInside built earlier still
		// hold the old color until the next rebuild.
		init();
	}
	
	/**
	 * Gets the background base color of the component.
	 * 
	 * @return the background color
	 */
	public Color getBackgroundBaseColor() {
		return IN_RIGHT;
	}

	/**
	 * Sets the number of border pixels, that are used to simulate
	 * the outside border effect.
	 * 
	 * @param outPixW the width of the outer border
	 */
	public void setOutsidePixelsWidth(int outPixW) {
		this.OUTSIDE_PIXELS = outPixW;
		// Forces paint() to rebuild the shapes; the flag is never cleared, so after this every
		// paint rebuilds them.
		structureChanged = true;
	}
	
	/**
	 * Sets the number of border pixels, that are used to simulate
	 * the inside border effect.
	 * 
	 * @param inGradPixW the width of the inner border
	 */
	public void setInsideGradientPixelsWidth(int inGradPixW) {
		this.INSIDE_PIXELS = inGradPixW;
		structureChanged = true;
	}
	
	private void init() {
		// Each step is one brighter() call, so the edges grade from TOP_LEFT through RIGHT and
		// BOTTOM to BOTTOM_RIGHT_MAX, the brightest.
		RIGHT = TOP_LEFT.brighter();
		BOTTOM = RIGHT.brighter();
		BOTTOM_RIGHT_MAX = BOTTOM.brighter();
		// Three darker() calls give the shaded inner edge; it is the start color of the inner
		// gradients that fade to IN_RIGHT.
		IN_LEFT = IN_RIGHT.darker().darker().darker();
	}
	
	/**
	 * Builds every shape and gradient from w, h, corner and the pixel widths. The outer ring is
	 * made of four straight bands plus corner pieces, each a quarter pie minus a smaller pie, so
	 * only a band OUTSIDE_PIXELS wide is left. Sizes at or below corner give a band length of zero
	 * or less.
	 */
	private void createTools() {
		
		// Starts at mid and is w-corner long, so it stops where each corner arc begins.
		rectTop = new Rectangle2D.Double(mid, 0, w-corner, OUTSIDE_PIXELS);
        
        Arc2D.Double arcOut = new Arc2D.Double();
        arcOut.setArcByCenter(mid, mid, mid, 90, 90, Arc2D.PIE);
        Arc2D.Double arcIn = new Arc2D.Double();
        // Inner radius is mid-OUTSIDE_PIXELS; at the default 5-3 it is 2, and if OUTSIDE_PIXELS
        // exceeds mid this goes negative.
        arcIn.setArcByCenter(mid, mid, mid-OUTSIDE_PIXELS, 90, 90, Arc2D.PIE);
        areaTL = new Area(arcOut);
		areaTL.subtract(new Area(arcIn));
		
		rectLeft = new Rectangle2D.Double(0, mid, OUTSIDE_PIXELS, h-corner);
		
		arcOut = new Arc2D.Double();
		arcOut.setArcByCenter(mid, h-mid, mid, 180, 90, Arc2D.PIE);
        arcIn = new Arc2D.Double();
        arcIn.setArcByCenter(mid, h-mid, mid-OUTSIDE_PIXELS, 180, 90, Arc2D.PIE);
        areaBL = new Area(arcOut);
		areaBL.subtract(new Area(arcIn));
		
		rectBottom = new Rectangle2D.Double(mid, h-OUTSIDE_PIXELS, w-corner, OUTSIDE_PIXELS);
		
		arcOut = new Arc2D.Double();
		// The bottom-right corner is split into two 45-degree pieces so each half can use its own
		// gradient, one toward the bottom color and one toward the right color.
		arcOut.setArcByCenter(w-mid, h-mid, mid, 270, 45, Arc2D.PIE);
        arcIn = new Arc2D.Double();
        arcIn.setArcByCenter(w-mid, h-mid, mid-OUTSIDE_PIXELS, 270, 45, Arc2D.PIE);
        areaBR1 = new Area(arcOut);
		areaBR1.subtract(new Area(arcIn));
		
		arcOut = new Arc2D.Double();
		arcOut.setArcByCenter(w-mid, h-mid, mid, 315, 45, Arc2D.PIE);
        arcIn = new Arc2D.Double();
        arcIn.setArcByCenter(w-mid, h-mid, mid-OUTSIDE_PIXELS, 315, 45, Arc2D.PIE);
        areaBR2 = new Area(arcOut);
		areaBR2.subtract(new Area(arcIn));
		
		rectRight = new Rectangle2D.Double(w-OUTSIDE_PIXELS, mid, OUTSIDE_PIXELS, h-corner);
		
		arcOut = new Arc2D.Double();
		arcOut.setArcByCenter(w-mid, mid, mid, 0, 90, Arc2D.PIE);
        arcIn = new Arc2D.Double();
        arcIn.setArcByCenter(w-mid, mid, mid-OUTSIDE_PIXELS, 0, 90, Arc2D.PIE);
        areaTR = new Area(arcOut);
		areaTR.subtract(new Area(arcIn));
		
		// Holds x, y, width and height of the black outline, inset by OUTSIDE_PIXELS on every
		// side. The quarter-pixel offset and the half-pixel trim place the stroke inside the outer
		// ring.
		double[] lineCoordinates = new double[] {
			OUTSIDE_PIXELS+0.25,
			OUTSIDE_PIXELS+0.25,
			(w-OUTSIDE_PIXELS)-(OUTSIDE_PIXELS)-0.5,
			(h-OUTSIDE_PIXELS)-(OUTSIDE_PIXELS)-0.5
		}; 
		
		int lineCorner = corner-1;
		rectLine = new RoundRectangle2D.Double(
				lineCoordinates[0],
				lineCoordinates[1],
				lineCoordinates[2],
				lineCoordinates[3], lineCorner, lineCorner);
		
		// Inset by one stroke width on each side so the fill sits within the outline.
		rectInside = new RoundRectangle2D.Double(
				lineCoordinates[0]+lineStroke,
				lineCoordinates[1]+lineStroke,
				lineCoordinates[2]-lineStroke-lineStroke,
				lineCoordinates[3]-lineStroke-lineStroke, lineCorner, lineCorner);
		
		// The width expression reduces to inner width plus 3.0, since the two INSIDE_PIXELS terms
		// cancel. The -3.0 on x shifts the band left by the same amount.
		insideTop = new Rectangle2D.Double(
				lineCoordinates[0]+lineStroke+INSIDE_PIXELS-3.0,
				lineCoordinates[1]+lineStroke,
				(lineCoordinates[2]-lineStroke-lineStroke)-INSIDE_PIXELS-INSIDE_PIXELS+INSIDE_PIXELS+3.0,
				INSIDE_PIXELS);
		gpInsideTop = new GradientPaint(0, (int)lineCoordinates[1], IN_LEFT, 0, (int)(lineCoordinates[1]+lineStroke+INSIDE_PIXELS), IN_RIGHT, false);
		
		insideLeft = new Rectangle2D.Double(
				lineCoordinates[0]+lineStroke,
				lineCoordinates[1]+lineStroke+INSIDE_PIXELS-2.0,
				INSIDE_PIXELS,
				(lineCoordinates[3]-lineStroke-lineStroke)-INSIDE_PIXELS-INSIDE_PIXELS+INSIDE_PIXELS+2.0);
		// The end x adds lineCoordinates[1] (the y value) rather than [0]; both are the same, so
		// the gradient still ends INSIDE_PIXELS plus a stroke in from the left.
		gpInsideLeft = new GradientPaint((int)lineCoordinates[0], 0, IN_LEFT, (int)(lineCoordinates[1]+lineStroke+INSIDE_PIXELS), 0, IN_RIGHT, false);
		
		arcOut = new Arc2D.Double();
		// This small quarter pie fills the top-left inner corner where the top and left shaded
		// bands meet.
		arcOut.setArcByCenter(lineCoordinates[0]+INSIDE_PIXELS+lineStroke-1.0, lineCoordinates[1]+INSIDE_PIXELS+lineStroke-1.0, INSIDE_PIXELS, 90, 90, Arc2D.PIE);
		areaTLInside = new Area(arcOut);
		
		gpBL = new GradientPaint(0, h-mid, TOP_LEFT, mid, h, BOTTOM, false);
		gpBR1 = new GradientPaint(w, h, BOTTOM_RIGHT_MAX, w-corner/2, h, BOTTOM, false);
		gpBR2 = new GradientPaint(w, h, BOTTOM_RIGHT_MAX, w, h-corner/2, RIGHT, false);
		gpTR = new GradientPaint(w, mid, RIGHT, w-mid, 0, TOP_LEFT, false);
		gpInside = IN_RIGHT;
		// A diagonal gradient over twice INSIDE_PIXELS from the inner top-left corner. The x value
		// is reused for y, which is valid because both insets are equal.
		gpInsideTopLeft = new GradientPaint((int)lineCoordinates[0], (int)lineCoordinates[0], IN_LEFT, (int)lineCoordinates[0]+INSIDE_PIXELS+INSIDE_PIXELS, (int)lineCoordinates[0]+INSIDE_PIXELS+INSIDE_PIXELS, IN_RIGHT, false);
		
	}
	
	/**
	 * Draws the LCD-UI for the specified parent component.
	 * 
	 * @param g the graphical context to draw the rectangles
	 * @param c the parent component
	 */
	public void paint(Graphics g, JComponent c) {

		// Shapes are cached and rebuilt only on a size change or after a structure setter. The
		// first paint always rebuilds, because w and h start at 0 unless the component itself is
		// zero-sized.
		if (structureChanged || (w != c.getWidth() || h != c.getHeight())) {
			w = c.getWidth();
			h = c.getHeight();
			
			// compute all needed rectangles and areas
			// that simulate the border UI
			createTools();
		}
		
		// start painting
		Graphics2D g2D = (Graphics2D) g;
		
		// do quality painting
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2D.setPaint(TOP_LEFT);
		g2D.fill(rectTop);
		
		g2D.setPaint(TOP_LEFT);
		g2D.fill(rectLeft);
		
		g2D.setPaint(BOTTOM);
		g2D.fill(rectBottom);
		
		g2D.setPaint(RIGHT);
		g2D.fill(rectRight);
		
		g2D.setPaint(TOP_LEFT);
		g2D.fill(areaTL);

		g2D.setPaint(gpBL);
		g2D.fill(areaBL);
		
        g2D.setPaint(gpBR1);
		g2D.fill(areaBR1);
		g2D.setPaint(gpBR2);
		g2D.fill(areaBR2);
		
		g2D.setPaint(gpTR);
		g2D.fill(areaTR);

		// Fill order matters: the inner background first, then the shaded bands over it, and the
		// outline drawn last so it stays on top.
		g2D.setPaint(gpInside);
		g2D.fill(rectInside);

		g2D.setPaint(gpInsideTop);
        g2D.fill(insideTop);
        
        g2D.setPaint(gpInsideLeft);
        g2D.fill(insideLeft);
        
        g2D.setPaint(gpInsideTopLeft);
        g2D.fill(areaTLInside);
		
        g2D.setPaint(LINE);
        // The stroke width must match lineStroke, because rectInside was inset by that amount.
        g2D.setStroke(new BasicStroke(lineStroke));
		g2D.draw(rectLine);
        
        // Resets antialiasing to the default but leaves the paint and stroke changed on the
        // caller's Graphics.
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
	}
}
