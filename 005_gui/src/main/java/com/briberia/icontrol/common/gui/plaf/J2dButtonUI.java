/*
 * Paints a rounded button: a gradient-filled body framed by four straight border strips and four
 * quarter-ring corners, each with its own paint, then lets BasicButtonUI draw the label through
 * the overridden paintText using the attributes in mapText. setDimensions caches the size, builds
 * the rectangles through createDrawTools and the corner rings, then refreshes the body gradient
 * through updateBtnUI(null). Border paints are built once and kept unless updateBorderBtnUI forces
 * a rebuild. paint sets the dimensions from the component on its first call while w or h is zero,
 * and an optional middle zone and white cross are drawn over the border.
 */
package com.briberia.icontrol.common.gui.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.AttributedString;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/** 2d button class

 using attributed strings in the
 text methods.

 */

public class J2dButtonUI
    extends BasicButtonUI
    implements J2dButtonUiInterface {

  /**
   * mid is half of corner and is both the radius of the corner rings and the offset where the
   * straight strips start; corner 10 gives mid 5.
   */
  int w, h, mid;
  int corner = 10;
  int bW = 3; // border line width

  /**
   * Body colour used until updateBtnUI receives a non-null colour.
   */
  Color basicColor = new Color(61, 61, 61);
  /**
   * Stays null until updateBorderBtnUI sets it or createGradientPaints copies basicColor into it.
   */
  Color borderBasicColor;

  RoundRectangle2D.Double rectMain;
  Paint gpMain;

  Rectangle2D.Double rectTop;
  Rectangle2D.Double rectBottom;
  Rectangle2D.Double rectLeft;
  Rectangle2D.Double rectRight;

  Paint gpTop, gpBottom, gpLeft, gpRight;

  /**
   * Each corner is a quarter ring, built as a pie of radius mid minus a pie of radius mid - bW.
   */
  Area areaTL, areaTR, areaBL, areaBR; // corner borders
  Paint gpTL, gpTR, gpBL, gpBR;

  /**
   * Label attributes applied in both paintText variants; a Hashtable, so null keys or values are
   * rejected on put.
   */
  Map mapText = new Hashtable();

  /**
   * bottomOffset lifts the text baseline and leftOffset moves the text right, in pixels.
   */
  int bottomOffset;
  int leftOffset;

  /**
   * rectDblZone exists only while dblZoneColor is non-null; displX switches the white cross on or
   * off.
   */
  RoundRectangle2D.Double rectDblZone;
  Color dblZoneColor = null;
  boolean displX;


  public J2dButtonUI(
      int corner,
      int borderWidth,
      float fntSize,
      int bottomOffset,
      int leftOffset) {

    this.corner = corner;
    mid = this.corner / 2;
    bW = borderWidth;

    mapText.put(TextAttribute.FAMILY, "SansSerif");
    mapText.put(TextAttribute.FOREGROUND, Color.white);
    mapText.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    mapText.put(TextAttribute.SIZE, new Float(fntSize));

    this.bottomOffset = bottomOffset;
    this.leftOffset = leftOffset;

    // Runs while w and h are still 0, so the border paints are built with zero-size geometry here;
    // later updateBtnUI calls keep them, because createGradientPaints(false) returns once gpTop
    // exists.
    updateBtnUI(basicColor);
  }

  public void addTextAttribute(Object key, Object val) {
    mapText.put(key, val);
  }

  public Object removeTextAttribute(Object key) {
    return mapText.remove(key);
  }

  /// this method is called for AbstractButton descended classes

  protected void paintText(Graphics g, AbstractButton c, Rectangle textRect,
                           String text) {

    String txt = c.getText();
    // The attributed string supplies the glyphs that are drawn; the TextLayout built with the same
    // attributes is used only to measure bounds for centring.
    AttributedString as = new AttributedString(txt, mapText);
    FontRenderContext frc = new FontRenderContext(null, true, true);

    TextLayout tl = new TextLayout(txt, mapText, frc);
    Rectangle2D bounds = tl.getBounds();

    ( (Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                       RenderingHints.VALUE_ANTIALIAS_ON);

    // Centres on the component rather than on textRect: width 100 with text width 40 gives x 30 +
    // leftOffset; height 30 with text height 10 gives baseline 20 - bottomOffset.
    g.drawString(
        as.getIterator(),
        (int) ( (c.getWidth() - bounds.getWidth()) / 2) + leftOffset,
        (int) ( (c.getHeight() - bounds.getHeight()) / 2 + bounds.getHeight()) -
        bottomOffset);

    ( (Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                       RenderingHints.VALUE_ANTIALIAS_DEFAULT);
  }

  /// JComponent variant, draws the text at the text rectangle.

  protected void paintText(Graphics g, JComponent c, Rectangle textRect,
                           String text) {

    // Uses the bottom edge of textRect as the baseline, shifted by the same two offsets.
    AttributedString as = new AttributedString(text, mapText);
    g.drawString(as.getIterator(),
        textRect.x + leftOffset,
        textRect.y + textRect.height - bottomOffset);
  }

  public void updateBtnUI(Color bColor) {
    if (bColor != null) {
      this.basicColor = bColor;
    }
    // Diagonal body gradient that runs 10 pixels past each corner, from brighter at top left to
    // darker at bottom right.
    gpMain = new GradientPaint(-10, -10, (Color) basicColor.brighter(),
                               w + 10, h + 10, (Color) basicColor.darker());
    createGradientPaints(false);
  }

  public void updateBorderBtnUI(Color bColor) {
    if (bColor != null) {
      this.borderBasicColor = bColor;
    }
    createGradientPaints(true);
  }

  private void createGradientPaints(boolean forceIt) {

    // Without forceIt the paints are built only the first time.
    if (!forceIt && gpTop != null) {
      return;
    }

    if (borderBasicColor == null) {
      borderBasicColor = basicColor;
    }

    // xx is the shadow shade, three darker steps from the border colour, used on the bottom and
    // right edges.
    Color xx = borderBasicColor.darker().darker().darker();

    // The top and left strips fade from a double-brightened highlight to the shadow shade, so the
    // button looks lit from the top left.
    gpTop = new GradientPaint(mid, 0, (Color) borderBasicColor.brighter().
                              brighter(),
                              w - mid, 0, xx);
    gpLeft = new GradientPaint(0, mid, (Color) borderBasicColor.brighter().
                               brighter(),
                               0, h - mid, xx);
    gpBottom = new GradientPaint(mid, h - mid, xx, w, h - mid, (Color) xx.darker());
    gpRight = new GradientPaint(w - bW, 0, xx, w - bW, h - mid, xx);

    // Cyclic gradient, so the highlight repeats across the top-left ring instead of clamping at
    // the end points.
    gpTL = new GradientPaint(mid / 2, mid / 2,
                             (Color) borderBasicColor.brighter().brighter().
                             brighter(),
                             mid, 0, (Color) borderBasicColor.brighter().
                             brighter(), true);

    gpBL = new GradientPaint(0, h - mid, xx, mid, h, xx, true);
    gpBR = xx.darker();

    gpTR = new GradientPaint(w - mid, 0, xx, w, mid, xx, true);

  }

  public void setDimensions(int _w, int _h) {
    w = _w;
    h = _h;
    // Rebuilds all rectangles, including the middle zone, from the new size before the corner
    // rings are made.
    createDrawTools(true);

    // prepare top left, bottom left etc, outside and inside arcs

    Arc2D.Double arcOut = new Arc2D.Double();
    // This covers angles 90 to 180, the upper-left quadrant; with corner 10 and bW 3 the ring runs
    // from radius 2 to 5, as wide as the strips.
    arcOut.setArcByCenter(mid, mid, mid, 90, 90, Arc2D.PIE);

    Arc2D.Double arcIn = new Arc2D.Double();
    arcIn.setArcByCenter(mid, mid, mid - bW, 90, 90, Arc2D.PIE);

    areaTL = new Area(arcOut);
    areaTL.subtract(new Area(arcIn));

    arcOut = new Arc2D.Double();
    // Lower-left quadrant, angles 180 to 270, centred mid above the bottom edge.
    arcOut.setArcByCenter(mid, h - mid, mid, 180, 90, Arc2D.PIE);

    arcIn = new Arc2D.Double();
    arcIn.setArcByCenter(mid, h - mid, mid - bW, 180, 90, Arc2D.PIE);

    areaBL = new Area(arcOut);
    areaBL.subtract(new Area(arcIn));

    arcOut = new Arc2D.Double();
    // Lower-right quadrant, angles 270 to 360.
    arcOut.setArcByCenter(w - mid, h - mid, mid, 270, 90, Arc2D.PIE);

    arcIn = new Arc2D.Double();
    arcIn.setArcByCenter(w - mid, h - mid, mid - bW, 270, 90, Arc2D.PIE);

    areaBR = new Area(arcOut);
    areaBR.subtract(new Area(arcIn));

    arcOut = new Arc2D.Double();
    // Upper-right quadrant, angles 0 to 90.
    arcOut.setArcByCenter(w - mid, mid, mid, 0, 90, Arc2D.PIE);

    arcIn = new Arc2D.Double();
    arcIn.setArcByCenter(w - mid, mid, mid - bW, 0, 90, Arc2D.PIE);

    areaTR = new Area(arcOut);
    areaTR.subtract(new Area(arcIn));

    // Null keeps the current colour and only rebuilds the body gradient for the new size.
    updateBtnUI(null);
  }

  public void paint(Graphics g, JComponent c) {
    if( w==0 || h==0 ){
      setDimensions(c.getWidth(),c.getHeight());
    }

    Graphics2D g2D = (Graphics2D) g;
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);
    // main rect
    g2D.setPaint(gpMain);
    // Fill order matters: body first, then middle zone, strips, corner rings and cross, each
    // painting over the one before.
    g2D.fill(rectMain);

    if(rectDblZone != null){
      g2D.setPaint(dblZoneColor);
      g2D.fill(rectDblZone);
    }

    g2D.setPaint(gpTop);
    g2D.fill(rectTop);
    g2D.setPaint(gpLeft);
    g2D.fill(rectLeft);
    g2D.setPaint(gpBottom);
    g2D.fill(rectBottom);
    g2D.setPaint(gpRight);
    g2D.fill(rectRight);

    g2D.setPaint(gpTL);
    g2D.fill(areaTL);
    g2D.setPaint(gpBL);
    g2D.fill(areaBL);
    g2D.setPaint(gpBR);
    g2D.fill(areaBR);
    g2D.setPaint(gpTR);
    g2D.fill(areaTR);

    if( displX ){
      g2D.setPaint(Color.WHITE);
      // Two diagonals inset by the border width, drawn last so they sit over the border.
      g2D.drawLine(bW,bW,w-bW-bW,h-bW-bW);
      g2D.drawLine(bW,h-bW,w-bW-bW,bW);
    }

    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    // BasicButtonUI paints the label after the shapes, so the text stays on top.
    super.paint(g, c);

  }

  public Color getColor(){
    return basicColor;
  }

  public Color getBorderColor(){
    return borderBasicColor;
  }

  public void updateMiddleZoneBtnUI(Color dblZoneColor) {

    // Skips work only when no zone exists and none is asked for; passing null while a zone exists
    // removes it.
    if(this.dblZoneColor == null && dblZoneColor==null){
      return;
    }

    this.dblZoneColor = dblZoneColor;
    // Rebuilds only the middle zone; while w or h is zero nothing is built, and the zone waits for
    // setDimensions.
    createDrawTools(false);
  }

  public void displayX( boolean displX ){
    this.displX = displX;
  }

  private void createDrawTools(boolean createAll) {

    // Before a size is known, no shapes are built.
    if( w==0 || h==0){ return; }

    if(createAll){
      rectMain = new RoundRectangle2D.Double(0, 0,
                                             w, h,
                                             corner, corner);
      // Strips start at mid and are w - corner long, so they end where the corner rings begin.
      rectTop = new Rectangle2D.Double(mid, 0, w - corner, bW);
      rectLeft = new Rectangle2D.Double(0, mid, bW, h - corner);
      rectBottom = new Rectangle2D.Double(mid, h - bW, w - corner, bW);
      rectRight = new Rectangle2D.Double(w - bW, mid, bW, h - corner);
    }
    if (dblZoneColor != null) {
      // Centred half-size rectangle: w 80 and h 40 give x 20, y 10, width 40, height 20.
      rectDblZone = new RoundRectangle2D.Double(
          w / 4, h / 4,
          w / 2, h / 2,
          corner / 2, corner / 2);
    }else{
      rectDblZone = null;
    }
  }
}
