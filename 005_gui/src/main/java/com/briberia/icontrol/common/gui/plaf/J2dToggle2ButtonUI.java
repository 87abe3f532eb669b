/*
 * Paints a Swing toggle button as three nested rounded rectangles filled with gradients, then lets
 * the basic toggle UI draw the label on top. One paint set gives the raised look and another the
 * pushed-in look. Shades come from one base colour set in the constructor, and the shapes and
 * paints are rebuilt from the component size whenever it changes. The middle ring's colour can be
 * replaced later through updateBorderBtnUI.
 */
package com.briberia.icontrol.common.gui.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class J2dToggle2ButtonUI extends BasicToggleButtonUI 
{
	/**
	 * Stays zero until the first paint, so that paint always builds the shapes.
	 */
	int w,h;
	int corner = 15;
	int border = 2;
	int border2 = 2;
	/**
	 * Recomputed in the constructor once the real border widths are known.
	 */
	int sumBorders = border+border2;
	
	Color bColor = new Color(120,120,120);
	Color cLevel1;
	Color cLevel2;
	Color cLevel3;
	Color cLevel4;
	Color cLevel5;    
	Color cLevel6;
	
	RoundRectangle2D.Double rectOut;
	RoundRectangle2D.Double rectOut2;
	RoundRectangle2D.Double rectIn;

	Paint paint_LR;
	Paint paint_LR_Pressed;    
	Paint paint_B;
	Paint paint_B2;
	Paint paint_B_Pressed;
	Paint paint_B_Pressed2;	
    
	public J2dToggle2ButtonUI(Color basicColor, int cornerRadius, int borderOutside, int borderInside)
    {    	
		if(null!=basicColor) bColor = basicColor;   
		corner = cornerRadius;
		border = borderOutside;
		border2 = borderInside;
		sumBorders = border+border2;
		
		// cLevel1 starts the middle ring's raised gradient, and updateBorderBtnUI replaces it.
		cLevel1 = bColor.brighter().brighter().brighter().brighter().brighter();
		cLevel2 = bColor.brighter().brighter();
		cLevel3 = bColor.brighter();
		cLevel4 = bColor;
		cLevel5 = bColor.darker();
		cLevel6 = bColor.darker().darker();
    }
	
	/**
	 * Must run before paintButton uses the shapes; for example, w=80, h=20 with borders of 2 and 2
	 * give rings at (2,2,76,16) and (4,4,72,12).
	 */
	private void updateDrawTools()  
	{
		rectOut = new RoundRectangle2D.Double(0, 0, w, h, 
				corner, corner);
		rectOut2 = new RoundRectangle2D.Double(border, border, 
				w-border-border, h-border-border, 
				corner, corner);            
		rectIn = new RoundRectangle2D.Double(sumBorders, sumBorders, 
				w-sumBorders-sumBorders, h-sumBorders-sumBorders, 
				corner, corner); 

		// The gradient origin sits h to the right and 2h above the top, so h=20 starts paint_B at
		// (20,-40).
		int distance_H = h+h;
		int distance_W = h;
		
		paint_B = new GradientPaint(0+distance_W, 0-distance_H, cLevel4, 
				w, h+distance_H, cLevel5);
		paint_B2 = new GradientPaint(0+distance_W, 0-distance_H, cLevel1, 
				 w, h, cLevel5);            
		paint_B_Pressed = new GradientPaint(0+distance_W, 0-distance_H, cLevel2, 
				w, h+distance_H, cLevel5);
		paint_B_Pressed2 = new GradientPaint(0+distance_W, 0-distance_H, cLevel6, 
				w, h+distance_H+h, cLevel2);

		paint_LR = new GradientPaint(0, 0, cLevel2, 
				w, h, cLevel3);        
		paint_LR_Pressed = new GradientPaint(0, 0, cLevel3, 
				w, h, cLevel5);		
	}  
	
	public void paint(Graphics g, JComponent c) 
    {
        if (w == 0 || h == 0 || w != c.getWidth() || h != c.getHeight()) 
        {
            w = c.getWidth();
            h = c.getHeight();
            updateDrawTools();
        }
        
        AbstractButton b = (AbstractButton) c;
		paintButton(g, b);
		super.paint(g, c);
    }
    
    public void paintButton(Graphics g, AbstractButton b)
    {        
    	Graphics2D g2D = (Graphics2D) g;
	      g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);        
        
        ButtonModel model = b.getModel();         
        // A selected toggle is always drawn pushed in; an unselected one looks pushed in only
        // while it is both armed and pressed.
        boolean pressed = (model.isArmed() && model.isPressed()) || 
                model.isSelected(); 

        if (pressed == false) 
        {
        	g2D.setPaint(paint_B);
    		g2D.fill(rectOut);

    		g2D.setPaint(paint_B2);
    		g2D.fill(rectOut2);
    		
    		g2D.setPaint(paint_LR);
	        g2D.fill(rectIn);
        } 
        else 
        {
        	g2D.setPaint(paint_B_Pressed);
    		g2D.fill(rectOut);

    		g2D.setPaint(paint_B_Pressed2);
    		g2D.fill(rectOut2);
    		
    		g2D.setPaint(paint_LR_Pressed);
	        g2D.fill(rectIn);
        }
      	
      	// Resets antialiasing so the superclass draws the text with the default hint.
      	g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    }
	
	public void updateBtnUI(Color basicColor) 
    {		
    }
	
  /**
   * Rebuilds only paint_B2, so the new colour shows in the raised look. Later rebuilds in
   * updateDrawTools read cLevel1 and keep the new colour. Before the first paint w and h are zero,
   * but that paint rebuilds every paint anyway.
   */
  public void updateBorderBtnUI(Color c)
  {
    cLevel1 = c;
		
		int distance_H = h+h;
		int distance_W = h;
		
    paint_B2 = new GradientPaint(0+distance_W, 0-distance_H, cLevel1, 
                               w, h, cLevel5);    
  }
  
  /**
   * Returns whichever of the constructor's shade or the updateBorderBtnUI colour was set last.
   */
  public Color getBorderColor()
  {
    return cLevel1;
  }    
}
