/*
 * Draws a ruler beside a JGraph view and labels it in centimetres, inches or graph pixels.
 * setScale and setRulerType store their value, recompute the tick spacing through
 * updateIncrementAndUnits and repaint. paintComponent recomputes the spacing before every paint,
 * so the labels follow the graph's current scale. Spacing aims at about 30 screen pixels between
 * labelled ticks in metric and imperial modes and about 60 in pixel mode, and each label is the
 * screen position divided by the size of one unit. The static block and changeResolution write the
 * shared static INCH field, so they affect every ruler at once.
 */
package com.briberia.medit.framework.factory;

import com.jgraph.editor.factory.JGraphEditorRuler;
import com.briberia.medit.graph.MEditDefaultGraphModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;

import org.jgraph.JGraph;

/**
 * JGraphRuler overwritten to add scale observation.
 */
public class MirandaEditorRuler extends JGraphEditorRuler {
  /**
   * Unit selectors accepted by setRulerType; both updateIncrementAndUnits and the label-suffix
   * switch in paintComponent test against these values.
   */
  public static final int TYPE_METRIC = 0;

  public static final int TYPE_IMPERIAL = 1;

  public static final int TYPE_PIXEL = 2;

  /**
   * Target spacing in screen pixels for metric and imperial ticks; it is divided by the unit size
   * and rounded, so the real spacing can land above or below it.
   */
  private static final int MIN_INCH_SIZE = 30;

  /**
   * Pixel mode uses twice that target, 60 screen pixels.
   */
  private static final int MIN_PX_SIZE = MIN_INCH_SIZE * 2;

  /**
   * Any value other than metric or imperial falls into the pixel branch of
   * updateIncrementAndUnits.
   */
  private int m_rulerUnitType = TYPE_PIXEL;

  static {
    // use the screen resolution as the ruler resolution
    JGraphEditorRuler.INCH = Toolkit.getDefaultToolkit().getScreenResolution();
  }

  /**
   * Constructor.
   * 
   * @param graph
   *          the graph.
   * @param orientation
   *          the orientation.
   */
  public MirandaEditorRuler(JGraph graph, int orientation) {
    super(graph, orientation);
    // Ruler thickness; tick lines and label positions in paintComponent are measured from
    // rulerSize.
    setRulerSize(25);
    setBorder(BorderFactory.createRaisedBevelBorder());
  }

  /**
   * Sets the scale.
   * 
   * @param scale
   *          the new scale.
   */
  public void setScale(double scale) {
    this.scale = scale;
    updateIncrementAndUnits();
    repaint();
  }

  /**
   * Sets the ruler type.
   * 
   * @param rulerUnitType
   *          The rulerUnitType to set.
   */
  public void setRulerType(int rulerUnitType) {
    m_rulerUnitType = rulerUnitType;
    updateIncrementAndUnits();
    repaint();
  }

  /**
   * Updates the increment for the labels in the ruler. 
   */
  protected void updateIncrementAndUnits() {
    MEditDefaultGraphModel graphModel = (MEditDefaultGraphModel)graph.getModel();
    // ratio is the pixel ratio for inches at the model's highest pixels-per-inch; the metric
    // branch divides it by 2.54 to get centimetres.
    double ratio = MirandaEditorDiagramPane.getPixelRatio(MirandaEditorDiagramPane.Unit.INCH, 
        graphModel.getHighestPxPerInch());
    if (m_rulerUnitType == TYPE_METRIC) {
      // Example: if graph scale times ratio is 96, one centimetre is 37.8 screen pixels, round(30
      // / 37.8) is 1, and ticks fall every 37.8 pixels.
      units = (graph.getScale() * ratio) / 2.54;
      int numberOfUnits = (int) Math.round(MIN_INCH_SIZE / units);
      // When one unit is wider than twice the target, the rounding gives 0; clamping to 1 keeps
      // the increment from becoming zero.
      if (numberOfUnits <= 0)
        numberOfUnits = 1;
      increment = numberOfUnits * units;
    } else if (m_rulerUnitType == TYPE_IMPERIAL) {
      // Example: with one inch at 96 screen pixels, round(30 / 96) is 0, so it is clamped to 1 and
      // every inch gets a tick.
      units = graph.getScale() * ratio;
      int numberOfUnits = (int) Math.round(MIN_INCH_SIZE / units);
      if (numberOfUnits <= 0)
        numberOfUnits = 1;
      increment = numberOfUnits * units;
    } else { // TYPE_PIXEL
      // Pixel mode starts from screen pixels per graph pixel and then steps by at
      // least MIN_PX_SIZE.
      units = graph.getScale();
      // Example: at scale 0.5, round(60 / 0.5) is 120 graph pixels per step, giving an increment
      // of 60 screen pixels; at scale 2 it is 30 steps of 2, again 60.
      int numberOfUnits = (int) Math.round(MIN_PX_SIZE / units);
      if (numberOfUnits <= 0)
        numberOfUnits = 1;
      increment = numberOfUnits * units;
    }
  }

  /**
   * Renders the component.
   * 
   * @param g
   *          the graphics.
   */
  public void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    revalidate();
    // Spacing is recomputed here so a zoom change on the graph shows on the next paint.
    updateIncrementAndUnits();
    Rectangle clip = g.getClipBounds();
    Color darkGray = Color.BLACK;
    Color gray = Color.LIGHT_GRAY;

    GradientPaint gp2 = null;
    // The gradient runs across the ruler's thickness: left to right for a vertical ruler, top to
    // bottom for a horizontal one; the cyclic flag repeats it past the end point.
    if (orientation == ORIENTATION_VERTICAL) {
      gp2 = new GradientPaint(clip.x, clip.y, darkGray, clip.x + clip.width, clip.y, gray, true);
    } else {
      gp2 = new GradientPaint(clip.x, clip.y, darkGray, clip.x, clip.y + clip.height, gray, true);
    }
    g2.setPaint(gp2);
    g2.fillRect(clip.x, clip.y, clip.width, clip.height);
    // activeoffset and activelength go through toScreen so the active span lines up with zoomed
    // cells; X holds the start and Y the length.
    Point2D p1 = graph.toScreen(new Point2D.Double(activeoffset, activelength));
    if (orientation == ORIENTATION_VERTICAL) {
      g2.fillRect(clip.x, (int) p1.getX(), clip.width, (int) p1.getY());
    } else {
      g2.fillRect((int) p1.getX(), clip.y, (int) p1.getY(), clip.height);
    }
    g2.setFont(new Font("Arial Narrow", Font.PLAIN, 9));
    g2.setColor(Color.WHITE);
    double startpos = 0;
    double stoppos = 0;
    int n = 0;
    String n2 = null;
    if (orientation == ORIENTATION_VERTICAL) {
      // Snaps the visible range outward to whole increments, e.g. clip.y 100 with increment 60
      // starts at 60.
      startpos = Math.floor(clip.y / increment) * increment;
      stoppos = Math.ceil((clip.y + clip.height) / increment) * increment;
    } else {
      startpos = Math.floor(clip.x / increment) * increment;
      stoppos = Math.ceil((clip.x + clip.width) / increment) * increment;
    }
    // When the range starts at the origin, the zero tick gets a unit suffix such as "0 px" and the
    // loop starts one increment later so zero is not drawn twice.
    if (startpos == 0.0) {
      String s2 = Integer.toString((int) startpos);
      switch (m_rulerUnitType) {
      case TYPE_METRIC:
        s2 += " cm";
        break;
      case TYPE_IMPERIAL:
        s2 += " in";
        break;
      case TYPE_PIXEL:
        s2 += " px";
        break;
      }
      n2 = s2;
      n = 7;
      if (orientation == ORIENTATION_VERTICAL) {
        g2.drawLine(rulerSize - 1, 0, rulerSize - n - 1, 0);
        if (n2 != null) {
          g2.drawString(n2, 3, 11);
        }
      } else {
        g2.drawLine(0, rulerSize - 1, 0, rulerSize - n - 1);
        if (n2 != null) {
          g2.drawString(n2, 2, 11);
        }
      }
      n2 = null;
      startpos += increment;
    }
    for (double loop = startpos; loop < stoppos; loop += increment) {
      // Guards the division in the label on the following lines.
      if (units == 0.0)
        units = 1.0;
      n = 7;
      // Label is screen position over unit size: in pixel mode at scale 0.5, the tick at 60 screen
      // pixels reads 120.
      n2 = numberFormat.format(loop / units);
      if (n != 0) {
        if (orientation == ORIENTATION_VERTICAL) {
          g2.drawLine(rulerSize - 1, (int) loop, rulerSize - n - 1, (int) loop);
          if (n2 != null) {
            g2.drawString(n2, 3, (int) loop + 9);
          }
        } else {
          g2.drawLine((int) loop, rulerSize - 1, (int) loop, rulerSize - n - 1);
          if (n2 != null) {
            g2.drawString(n2, (int) loop + 2, 11);
          }
        }
      }
    }
    // Red markers show the mouse position and, while dragging, the drag point.
    g2.setColor(Color.RED);
    if (orientation == ORIENTATION_VERTICAL) {
      g2.drawLine(rulerSize - 1, mouse.y, rulerSize - n - 4, mouse.y);
    } else {
      g2.drawLine(mouse.x, rulerSize - 1, mouse.x, rulerSize - n - 4);
    }
    if (drag != null) {
      if (orientation == ORIENTATION_VERTICAL) {
        g2.drawLine(rulerSize - 1, drag.y, rulerSize - n - 4, drag.y);
      } else {
        g2.drawLine(drag.x, rulerSize - 1, drag.x, rulerSize - n - 4);
      }
    }
  }
  /**
   * Any call with two int arguments becomes a full repaint; both arguments are ignored.
   */
  public void repaint(int time, int date){
    repaint();
  }
  /**
   * Method in charge of changing the ruler resolution.
   * 
   * @param resolution
   *          The ruler resolution to set
   */
  public void changeResolution(int resolution) {
    // INCH is static, so the new resolution applies to every ruler instance.
    JGraphEditorRuler.INCH = resolution;
    updateIncrementAndUnits();
  }
}
