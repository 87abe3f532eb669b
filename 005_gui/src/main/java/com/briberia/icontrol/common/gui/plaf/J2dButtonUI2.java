/*
 * Paints a rounded button as three nested rounded rectangles, an outer border, an inner border and
 * the face, using one set of gradients for the normal look and another when the armed flag is set
 * through setArmedStatus. setupColors derives six shades from one base colour and updateDrawTools
 * turns them into shapes and gradients for the cached size. paint rebuilds the tools whenever the
 * component size differs from the cached one, fills the shapes in paintButton, then lets
 * BasicButtonUI draw the centred label through paintText.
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
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.AttributedString;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

public class J2dButtonUI2
    extends BasicButtonUI
    implements J2dButtonUiInterface {

  int w, h;

  int corner = 15;

  /**
   * border is the outer ring width, border2 the inner ring width, and sumBorders the inset of the
   * face.
   */
  int border = 2;
  int border2 = 2;
  int sumBorders = border + border2;

  Color bColor = new Color(120, 120, 120);
  /**
   * Shades from cLevel1, the brightest, to cLevel6, the darkest, with cLevel4 equal to the base
   * colour.
   */
  Color cLevel1, cLevel2, cLevel3, cLevel4, cLevel5, cLevel6;
  Color borderColor = null;
  Color dblZoneColor = null;

  RoundRectangle2D.Double rectOut, rectOut2, rectIn;

  Paint paint_LR, paint_LR_Pressed, paint_B, paint_B2, paint_B_Pressed,
      paint_B_Pressed2;
  Map mapText = new Hashtable();
  /**
   * Not read from the button model; only setArmedStatus changes it.
   */
  boolean armed;

  RoundRectangle2D.Double rectDblZone;


  public J2dButtonUI2(
      Color basicColor,
      int cornerRadius, int borderOutside, int borderInside,
      float fntSize) {

    if (basicColor != null) {
      bColor = basicColor;
    }
    corner = cornerRadius;
    border = borderOutside;
    border2 = borderInside;
    sumBorders = border + border2;

    setupColors();
    // Must follow setupColors, since cLevel4 is not set before it.
    borderColor = cLevel4;

    // At construction w and h are 0, so the shapes are empty until paint sees the real size.
    updateDrawTools();

    mapText.put(TextAttribute.FAMILY, "SansSerif");
    mapText.put(TextAttribute.FOREGROUND, Color.white);
    mapText.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    mapText.put(TextAttribute.SIZE, new Float(fntSize));
  }

  public void setArmedStatus(boolean armed) {
    this.armed = armed;
  }

  private void setupColors() {
    cLevel1 = (Color) bColor.brighter().brighter().brighter().brighter().
        brighter();
    cLevel2 = (Color) bColor.brighter().brighter();
    cLevel3 = (Color) bColor.brighter();
    cLevel4 = bColor;
    cLevel5 = (Color) bColor.darker();
    cLevel6 = (Color) bColor.darker().darker();
  }

  /// this method is called for AbstractButton descended classes

  protected void paintText(Graphics g, AbstractButton c, Rectangle textRect,
                           String text) {

    String txt = c.getText();
    AttributedString as = new AttributedString(txt, mapText);
    FontRenderContext frc = new FontRenderContext(null, true, true);

    TextLayout tl = new TextLayout(txt, mapText, frc);
    Rectangle2D bounds = tl.getBounds();

    ( (Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                       RenderingHints.VALUE_ANTIALIAS_ON);

    g.drawString(
        as.getIterator(),
        (int) ( (c.getWidth() - bounds.getWidth()) / 2),
        (int) ( (c.getHeight() - bounds.getHeight()) / 2 + bounds.getHeight()) );

    ( (Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                       RenderingHints.VALUE_ANTIALIAS_DEFAULT);
  }

  /// JComponent variant, draws the text at the text rectangle.

  protected void paintText(Graphics g, JComponent c, Rectangle textRect,
                           String text) {

    AttributedString as = new AttributedString(text, mapText);
    g.drawString(as.getIterator(),
                 textRect.x,
                 textRect.y + textRect.height);
  }

  /**
   * Does nothing; paint always takes the size from the component.
   */
  public void setDimensions(int w, int h) {}

  public void addTextAttribute(Object key, Object val) {
    mapText.put(key, val);
  }

  public Object removeTextAttribute(Object key) {
    return mapText.remove(key);
  }

  private void updateDrawTools() {

    rectOut = new RoundRectangle2D.Double(
        0, 0,
        w, h,
        corner,
        corner);

    // For w 100, h 40 and both borders 2: rectOut2 is (2, 2, 96, 36) and rectIn is (4, 4, 92, 32).
    rectOut2 = new RoundRectangle2D.Double(
        border, border,
        w - border - border, h - border - border,
        corner, corner);

    rectIn = new RoundRectangle2D.Double(
        sumBorders, sumBorders,
        w - sumBorders - sumBorders, h - sumBorders - sumBorders,
        corner, corner);

    // Pushes the gradient end points outside the button: with h 40 and w 100, paint_B runs from
    // (40, -80) to (100, 120), so only its middle band shows.
    int distance_H = h + h;
    int distance_W = h;

    paint_B = new GradientPaint( 0 + distance_W, 0 - distance_H, (Color) borderColor,
                                w,  h + distance_H, (Color) cLevel5);

    paint_B2 = new GradientPaint( 0 + distance_W, 0 - distance_H, (Color) cLevel1,
                                w,  h, (Color) cLevel5);

    paint_B_Pressed = new GradientPaint( 0 + distance_W, 0 - distance_H, (Color) cLevel2,
                                         w, h + distance_H, (Color) cLevel5);

    paint_B_Pressed2 = new GradientPaint( 0 + distance_W, 0 - distance_H, (Color) cLevel6,
                                          w, h + distance_H + h, (Color) cLevel2);

    paint_LR = new GradientPaint(
        0, 0, (Color) cLevel2,
        w, h, (Color) cLevel3);

    paint_LR_Pressed = new GradientPaint(
        0, 0, (Color) cLevel3,
        w, h, (Color) cLevel5);

    // The zone shape is rebuilt only while a zone colour is set; paintButton checks the colour
    // before filling it.
    if (dblZoneColor != null) {
      rectDblZone = new RoundRectangle2D.Double(
          w / 4, h / 4,
          w / 2, h / 2,
          corner / 2, corner / 2);
    }

  }

  public void paint(Graphics g, JComponent c) {

    // Any size change, or the first paint, triggers a rebuild of shapes and gradients.
    if ( (w == 0) || (h == 0) || (w != c.getWidth()) || (h != c.getHeight())) {
      w = c.getWidth();
      h = c.getHeight();
      updateDrawTools();
    }

    // The component must be an AbstractButton for this cast to succeed.
    AbstractButton b = (AbstractButton) c;
    paintButton(g, b);
    super.paint(g, c);
  }

  public void paintButton(Graphics g, AbstractButton b) {

    Graphics2D g2D = (Graphics2D) g;
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);

    // Normal state shows the middle zone; the armed state uses the pressed paints and draws no
    // zone.
    if (!armed) {

      g2D.setPaint(paint_B);
      g2D.fill(rectOut);
      g2D.setPaint(paint_B2);
      g2D.fill(rectOut2);

      g2D.setPaint(paint_LR);
      g2D.fill(rectIn);

      if (dblZoneColor != null) {
        System.out.println("dblZoneColor NOT NULL ");
        g2D.setPaint(dblZoneColor);
        g2D.fill(rectDblZone);
      }

    }
    else {
      g2D.setPaint(paint_B_Pressed);
      g2D.fill(rectOut);
      g2D.setPaint(paint_B_Pressed2);
      g2D.fill(rectOut2);

      g2D.setPaint(paint_LR_Pressed);
      g2D.fill(rectIn);
    }

    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_DEFAULT);
  }

  public void updateBtnUI(Color basicColor) {

    // Replaces the colour without a null check and leaves borderColor unchanged.
    this.bColor = basicColor;
    setupColors();
    updateDrawTools();

  }

  public void updateMiddleZoneBtnUI(Color dblZoneColor) {

    // Skips work only when no zone exists and none is asked for.
    if(this.dblZoneColor == null && dblZoneColor==null){
      return;
    }

    this.dblZoneColor = dblZoneColor;
    updateDrawTools();
  }

  /**
   * Accepted for the interface but has no effect here.
   */
  public void displayX( boolean displX ){
    // not implemented
  }

  public void updateBorderBtnUI(Color c) {

    // The outer-border gradient starts from this colour in the next rebuild.
    this.borderColor = c;
    updateDrawTools();

  }

  public Color getBorderColor() {

    return borderColor;

  }

  public Color getColor() {

    return bColor;

  }
}
