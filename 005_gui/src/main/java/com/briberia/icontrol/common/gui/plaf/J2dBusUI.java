/*
 * Paints a horizontal rounded bar, lineWidth high and centred vertically in the component, filled
 * with a vertical gradient from a brighter to a darker shade of the base colour. setDimensions
 * builds the bar shape and calls createGradientPaint, and paint calls setDimensions itself on the
 * first paint while w or h is still zero. updateBtnUI replaces the colour and rebuilds only the
 * gradient, keeping the existing shape.
 */
package com.briberia.icontrol.common.gui.plaf;

import com.briberia.icontrol.common.gui.swings.J2dButton;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class J2dBusUI extends ComponentUI {

  Color baseColor;
  RoundRectangle2D.Double l2d;
  GradientPaint gp;

  int lineWidth;
  J2dButton insideBtn;
  int corner;
  int w, h;

  public J2dBusUI(
      int lineWidth,
      int corner,
      Color baseColor ) {
    this.lineWidth = lineWidth;
    this.baseColor = baseColor;
    this.corner = corner;
  }

  public void setDimensions(int _w, int _h) {
    w = _w;
    h = _h;

    // Centres the bar vertically: with h 20 and lineWidth 4, top is 8, so the bar covers y 8 to
    // 12.
    int top = (_h - lineWidth) / 2;
    l2d = new RoundRectangle2D.Double(0, top, _w, lineWidth, corner, corner);
    createGradientPaint();
  }

  private void createGradientPaint() {
    // Recomputes top from the cached h, so the gradient lines up with the bar built in
    // setDimensions.
    int top = (h - lineWidth) / 2;
    gp = new GradientPaint(
        0, top, (Color) baseColor.brighter(),
        0, top + lineWidth, (Color) baseColor.darker());
  }

  public void paint(Graphics g, JComponent c) {
    // Size is taken from the component only once; later size changes take effect only through an
    // explicit setDimensions call.
    if( w==0 || h==0 ){
    setDimensions(c.getWidth(),c.getHeight());
    }
    Graphics2D g2D = (Graphics2D) g;
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);
    g2D.setPaint(gp);
    g2D.fill(l2d);
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    super.paint(g, c);
  }

  public void updateBtnUI(Color bColor) {
    if (bColor != null) {
      this.baseColor = bColor;
    }
    createGradientPaint();
  }

}
