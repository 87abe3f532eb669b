/*
 * Paints a button border as two curved bevels: a lowered outer ring drawn over the full bounds,
 * then a raised inner ring inset by 2 pixels. The outer ring takes its colors from the parent's
 * background, and the inner ring from the button's own background and model state. Both sets of
 * colors are recomputed on every paint.
 */
package com.briberia.common.gui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * A button border using double bevels.
 */
public class ButtonBorder extends AbstractBorder implements UIResource
{
  private static final long serialVersionUID = 7676131280001871692L;

  private Border m_raised;
  private Border m_lowered;
  
  public ButtonBorder(int extRadius, int intRadius)
  {
    // The raised bevel's inner radius is intRadius-3, or 2 when that is not positive; for example,
    // 6 gives 3, and 3 gives 2.
    m_raised = new CurvedBorder(intRadius, (intRadius-3 > 0 ? intRadius-3 : 2), CurvedBorder.RAISED_BEVEL);
    m_lowered = new CurvedBorder(extRadius, intRadius, CurvedBorder.LOWERED_BEVEL);
  }

  /**
   * paintBorder overwrites these colors on every paint, so they last only until the next repaint.
   */
  public void setColors(Color ltHighlight, Color highlight, Color shadow, Color dkShadow)
  {
    ((CurvedBorder)m_raised).setColors(ltHighlight, highlight, shadow, dkShadow);
    ((CurvedBorder)m_lowered).setColors(ltHighlight, highlight, shadow, dkShadow);
  }
  
  /**
   * Returns the internal radius of the raised bevel
   * @return the raised bevel's internal radius
   */
  public int getIntRadius()
  {
    return ((CurvedBorder)m_raised).getIntRadius();
  }
  
  public int getExtRadius()
  {
    return ((CurvedBorder)m_lowered).getIntRadius();
  }
  
  /**
   * Unlike the constructor, this gives both bevels the same pair of radii. notifyAll wakes any
   * threads waiting on this border's monitor.
   */
  public synchronized void setRadius(int extRadius, int intRadius)
  {
    m_raised = new CurvedBorder(extRadius, intRadius, CurvedBorder.RAISED_BEVEL);
    m_lowered = new CurvedBorder(extRadius, intRadius, CurvedBorder.LOWERED_BEVEL);
    notifyAll();
  }

  /**
   * Only the raised bevel sets the insets, as its ext minus half its int radius; ButtonBorder(8,6)
   * gives 6-3/2=5.
   */
  public Insets getBorderInsets(Component c)
  {
    return m_raised.getBorderInsets(c);
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
  {
    // The component must be an AbstractButton with a non-null parent, or painting throws.
    Container parent = c.getParent();

    AbstractButton b = (AbstractButton) c;
    ButtonModel model = b.getModel();

    Color topColor;
    Color bottomColor;
    // A pressed-and-armed or selected button gets a top color only two steps darker, and its inner
    // highlight is not brightened.
    if ((model.isPressed() && model.isArmed()) || model.isSelected())
    {
      topColor = c.getBackground().darker().darker();
      bottomColor = c.getBackground().darker();
    }
    else
    {
      topColor = c.getBackground().darker().darker().darker();
      bottomColor = c.getBackground().darker();
    }
    Color highlightColor = c.getBackground().darker().darker().darker();
    Color shadowColor = c.getBackground().darker().darker().darker().darker();

    ((CurvedBorder) m_lowered).setColors(parent.getBackground().brighter().brighter(), parent.getBackground().brighter(), parent.getBackground().darker(), parent.getBackground().darker().darker());
    m_lowered.paintBorder(c, g, x, y, w, h);

    if ((model.isPressed() && model.isArmed()) || model.isSelected())
    {
      ((CurvedBorder) m_raised).setColors(topColor, highlightColor, shadowColor, bottomColor);
      // The raised ring is drawn 2 pixels inside the lowered one on every side.
      m_raised.paintBorder(c, g, x+2, y+2, w-4, h-4);
    }
    else
    {
      ((CurvedBorder) m_raised).setColors(topColor, highlightColor.brighter(), shadowColor, bottomColor);
      m_raised.paintBorder(c, g, x+2, y+2, w-4, h-4);
    }
  }
}
