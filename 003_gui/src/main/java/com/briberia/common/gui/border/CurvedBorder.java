package com.briberia.common.gui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * Create a curved 3-D border for use on JComponents.
 */
public class CurvedBorder extends AbstractBorder implements UIResource
{
  /** Represent loweredBevel type around border */
  public static final int LOWERED_BEVEL = 1;
  /** Represent raisedBevel type around border */
  public static final int RAISED_BEVEL = 0;
  /**
   * These defaults give a band 3 px thick (6 - 3) and insets of 5.
   */
  private int m_extR = 6;
  private int m_intR = 3;
  private int m_bevel = RAISED_BEVEL;

  private Arc2D.Double m_extArc = new Arc2D.Double();
  private Arc2D.Double m_intArc = new Arc2D.Double();
  private Rectangle2D.Double m_rect = new Rectangle2D.Double();
  private Area m_outerArea;
  private Area m_innerArea;

  private Color m_upperLeftColor;
  private Color m_lowerRightColor;
  private Color m_topLeftColor;
  private Color m_bottomRightColor;
  private Color m_ltHighlight;
  private Color m_highlight;
  private Color m_shadow;
  private Color m_dkShadow;

  private GradientPaint m_upperLeft;
  private GradientPaint m_lowerRight;
  private GradientPaint m_upperRight;
  private GradientPaint m_lowerLeft;
  
  /**
   * Colors stay null until setColors or setColor is called, here and in the three-argument
   * constructor. Painting before then fails, since GradientPaint rejects null colors.
   */
  public CurvedBorder()
  {
    initBorderValues();
  }

  public CurvedBorder(Color color)
  {
    setColors(color.brighter().brighter(), color.brighter(), color.darker(),
        color.darker().darker());
  }

  /**
   * Create a curved border with the given bevel type
   * 
   * @param extRadius
   *          the outside radius
   * @param intRadius
   *          the inside radius
   * @param bevelType
   *          one of RAISED_BEVEL or LOWERED_BEVEL
   */
  public CurvedBorder(int extRadius, int intRadius, int bevelType)
  {
    m_extR = extRadius;
    m_intR = intRadius;
    m_bevel = bevelType;
    initBorderValues();
  }

  /**
   * Create a curved border with the given bevel type, colored from the given color
   * 
   * @param extRadius
   *          the outside radius
   * @param intRadius
   *          the inside radius
   * @param bevelType
   *          one of RAISED_BEVEL or LOWERED_BEVEL
   * @param color
   *          the base color of the border
   */
  public CurvedBorder(int extRadius, int intRadius, int bevelType, Color color)
  {
    m_extR = extRadius;
    m_intR = intRadius;
    m_bevel = bevelType;
    setColors(color.brighter().brighter(), color.brighter(), color.darker(),
        color.darker().darker());
  }

  /**
   * Return the external Radius used by the border
   * 
   * @return the external Radius
   */
  public int getExtRadius()
  {
    return m_extR;
  }

  /**
   * Return the internal Radius used by the border
   * 
   * @return the internal Radius
   */
  public int getIntRadius()
  {
    return m_intR;
  }

  /**
   * The border bevel type
   * 
   * @param bevelType
   *          can be one of RAISED_BEVEL or LOWERED_BEVEL
   */
  public void setBevel(int bevelType)
  {
    // The new bevel takes effect at the next paint, because createPaints reads it every time.
    m_bevel = bevelType;
    initBorderValues();
  }

  public void setColor(Color color)
  {
    setColors(color.brighter().brighter(), color.brighter(), color.darker(),
        color.darker().darker());
  }

  /**
   * This only stores the colors. The gradients are rebuilt from them on each paint.
   */
  public void setColors(Color ltHighlight, Color highlight, Color shadow, Color dkShadow)
  {
    m_ltHighlight = ltHighlight;
    m_highlight = highlight;
    m_shadow = shadow;
    m_dkShadow = dkShadow;
  }

  /**
   * Hook for subclasses; does nothing by default
   */
  protected void initBorderValues()
  {

  }

  /**
   * internal function used to build color gradients
   */
  protected void createPaints(int x, int y, int w, int h)
  {
    // A lowered bevel swaps each pair, so the light colors fall on the bottom and right.
    if (m_bevel == RAISED_BEVEL)
    {
      m_upperLeftColor = m_ltHighlight;
      m_lowerRightColor = m_dkShadow;
      m_topLeftColor = m_highlight;
      m_bottomRightColor = m_shadow;
    }
    else
    {
      m_lowerRightColor = m_ltHighlight;
      m_upperLeftColor = m_dkShadow;
      m_bottomRightColor = m_highlight;
      m_topLeftColor = m_shadow;
    }

    // The upper-left and lower-right corners use cyclic gradients, which repeat beyond their two
    // points. The other two corners are acyclic. With extR 6, the upper-left gradient runs from
    // (0,6) to (3,3).
    m_upperLeft = new GradientPaint(0, m_extR, m_topLeftColor, m_extR / 2, m_extR / 2,
        m_upperLeftColor, true);
    m_lowerRight = new GradientPaint(w - m_extR, h, m_bottomRightColor,
        w - m_extR / 2, h - m_extR / 2, m_lowerRightColor, true);
    m_lowerLeft = new GradientPaint(0, h - m_intR, m_topLeftColor, m_intR, h,
        m_bottomRightColor, false);
    m_upperRight = new GradientPaint(w - m_intR, 0, m_topLeftColor, w, m_intR,
        m_bottomRightColor, false);
  }

  /**
   * @see javax.swing.border.Border#paintBorder(Component, Graphics, int, int,
   *      int, int)
   */
  public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
  {
    createPaints(x, y, w, h);
    Graphics2D g2 = (Graphics2D) g;
    
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // Each corner is a quarter ring: a 90-degree pie of radius extR minus the pie of radius intR.
    // Angles count counterclockwise from 3 o'clock, so a start of -270 with an extent of 90 covers
    // the upper-left quadrant.
    g2.setPaint(m_upperLeft);
    m_extArc.setArcByCenter((double) x + m_extR, (double) y + m_extR, m_extR, -270, 90, Arc2D.PIE);
    m_intArc.setArcByCenter((double) x + m_extR, (double) y + m_extR, m_intR, -270, 90, Arc2D.PIE);
    m_outerArea = new Area(m_extArc);
    m_innerArea = new Area(m_intArc);
    m_outerArea.subtract(m_innerArea);
    g2.fill(m_outerArea);

    g2.setPaint(m_lowerLeft);
    m_extArc.setArcByCenter((double) x + m_extR, (double) y + h - m_extR, m_extR, -180, 90, Arc2D.PIE);
    m_intArc.setArcByCenter((double) x + m_extR, (double) y + h - m_extR, m_intR, -180, 90, Arc2D.PIE);
    m_outerArea = new Area(m_extArc);
    m_innerArea = new Area(m_intArc);
    m_outerArea.subtract(m_innerArea);
    g2.fill(m_outerArea);

    g2.setPaint(m_upperRight);
    m_extArc.setArcByCenter((double) x + w - m_extR, (double) y + m_extR, m_extR, 0, 90, Arc2D.PIE);
    m_intArc.setArcByCenter((double) x + w - m_extR, (double) y + m_extR, m_intR, 0, 90, Arc2D.PIE);
    m_outerArea = new Area(m_extArc);
    m_innerArea = new Area(m_intArc);
    m_outerArea.subtract(m_innerArea);
    g2.fill(m_outerArea);

    g2.setPaint(m_lowerRight);
    m_extArc.setArcByCenter((double) x + w - m_extR, (double) y + h - m_extR, m_extR, -90, 90,
        Arc2D.PIE);
    m_intArc.setArcByCenter((double) x + w - m_extR, (double) y + h - m_extR, m_intR, -90, 90,
        Arc2D.PIE);
    m_outerArea = new Area(m_extArc);
    m_innerArea = new Area(m_intArc);
    m_outerArea.subtract(m_innerArea);
    g2.fill(m_outerArea);

    g2.setColor(m_topLeftColor);
    // Straight edges are extR - intR thick and w - 2*extR long, so they join the corner rings.
    // When w is below 2*extR the width is negative, the rectangle is empty and nothing is filled.
    m_rect.setFrame((double) x + m_extR, y, (double) w - 2 * m_extR, (double) m_extR - m_intR);
    g2.fill(m_rect);

    g2.setColor(m_bottomRightColor);
    // The band starts intR below the corner centers, so it ends exactly at y + h.
    m_rect.setFrame((double) x + m_extR, (double) y + h - m_extR + m_intR, (double) w - 2 * m_extR,
        (double) m_extR - m_intR);
    g2.fill(m_rect);

    g2.setColor(m_topLeftColor);
    m_rect.setFrame(x, (double) y + m_extR, (double) m_extR - m_intR, (double) h - 2 * m_extR);
    g2.fill(m_rect);

    g2.setColor(m_bottomRightColor);
    m_rect.setFrame((double) x + w - m_extR + m_intR, (double) y + m_extR, (double) m_extR - m_intR,
        (double) h - 2 * m_extR);
    g2.fill(m_rect);
    
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
  }

  /**
   * @see javax.swing.border.Border#getBorderInsets(Component)
   */
  public Insets getBorderInsets(Component c)
  {
    // This uses integer division. extR 6 and intR 3 give 6 - 1 = 5; extR 8 and intR 5 give 8 - 2 =
    // 6.
    int inset = m_extR - m_intR / 2;
    return new Insets(inset, inset, inset, inset);
  }

  /**
   * @see javax.swing.border.AbstractBorder#getBorderInsets(Component, Insets)
   */
  public Insets getBorderInsets(Component c, Insets insets)
  {
    // This must give the same value as getBorderInsets(Component). It fills and returns the given
    // object rather than a new one.
    int inset = m_extR - m_intR / 2;

    insets.bottom = inset;
    insets.top = inset;
    insets.right = inset;
    insets.left = inset;
    return insets;
  }
}
