package com.briberia.icontrol.common.gui.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.AttributedString;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * UI class for JLabel. These work differently then the standard button UI 
 * classes in otherthat they have to override paintEnabled instead of paint like
 * JButton does.
 * <br><br>
 * The reason for this is JLabel sets the view area so to paint in an area 
 * beyond what JLabel attempts to paint you can just override the paint method 
 * and draw the rest of the gradient you want on the label then call super.
 */
public class J2dLabelUI extends BasicLabelUI 
{
	int w,h;
	int corner = 10;
	Color basicColor = new Color(61, 61, 61);
	Color c2 = basicColor.darker().darker().darker();

	RoundRectangle2D.Double rectMain;
	RoundRectangle2D.Double rectMain2;
	Paint gpMain;

	/**
	 * These attributes set the text's family, color, weight and size, in place of the label's own
	 * font and foreground.
	 */
	Map mapText = new Hashtable();
	int bottomOffset;
	int leftOffset;
	
	boolean fBG = true;//fill background

	public J2dLabelUI(int corner, float fntSize, int bottomOffset,int leftOffset) 
	{        
		this.corner = corner;
		
		//add a default text attribute for the color
		mapText.put(TextAttribute.FAMILY,"SansSerif");
		
		mapText.put(TextAttribute.FOREGROUND,Color.white);
		
		mapText.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_BOLD);
						
		mapText.put(TextAttribute.SIZE,new Float(fntSize));
		
		mapText.put(TextAttribute.WIDTH,TextAttribute.WIDTH_REGULAR);		
				
		this.bottomOffset = bottomOffset;
		this.leftOffset = leftOffset;
	}  
	
	public void addTextAttribute(Object key, Object val)
	{			
		mapText.put(key,val);
	}
	
	public Object removeTextAttribute(Object key)
	{		
		return mapText.remove(key);
	}
	
	/**
	 * The text, textX and textY given by the layout are ignored. The label text is read again and
	 * centred on its measured width. For a 100 px label and 40 px text, x = 30 + leftOffset. The
	 * baseline sits bottomOffset above the bottom edge.
	 */
	@Override  
    protected void paintEnabledText(JLabel l, Graphics g, 
    		String text, int textX, int textY) 
	{   
		String txt = l.getText();
		if (txt.length() == 0) return;
		AttributedString as = new AttributedString(txt, mapText);
		FontRenderContext frc = new FontRenderContext(null,true,true);
		TextLayout tl = new TextLayout(txt,mapText,frc);		
		Rectangle2D bounds = tl.getBounds();
		
		Graphics2D g2D = (Graphics2D)g;
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);        
		
		g2D.drawString(as.getIterator(), 
				(int)((l.getWidth()-bounds.getWidth())/2)+leftOffset,
				l.getHeight()-bottomOffset);
		
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
	}  
	
	public void updateBtnUI(Color bColor)
	{
		if(null!=bColor) this.basicColor = bColor;
		c2 = basicColor.darker().darker().darker();		
		
		// The gradient runs 10 px past each edge, so its extreme colors fall outside the label.
		gpMain = new GradientPaint(-10, -10, basicColor.brighter().brighter(), 
				  w+10, h+10, c2);
	}
	
    public void setDimensions(int _w, int _h) 
    {
        w = _w;
        h = _h;        
        
        // rectMain is inset one pixel, so the darker fill of rectMain2 shows around it as a 1 px
        // rim.
        rectMain = new RoundRectangle2D.Double(1, 1, 
                w-2, h-2, corner, corner);
        rectMain2 = new RoundRectangle2D.Double(0, 0, 
                w, h, corner, corner);        
        
        // A null color keeps basicColor and only rebuilds the paint for the new size.
        updateBtnUI(null); //no color change, just update the paint
    }   
    
    @Override
    public void paint(Graphics g, JComponent c) { 
        // Shapes are built only on the first paint with a nonzero size. A later resize keeps them
        // unless setDimensions is called.
        if (w == 0 || h == 0) {             
            setDimensions(c.getWidth(), c.getHeight());
        }
        if(fBG)
        {
	        Graphics2D g2D = (Graphics2D) g;
	        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);   
	        
			g2D.setPaint(c2);
			g2D.fill(rectMain2);
	        
	        g2D.setPaint(gpMain);
	        g2D.fill(rectMain);
	        
	        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        }
        // Super paints the text over the background just filled.
        super.paint(g, c);
    }
    
    public void setFillBackground(boolean b)
    {
    	fBG = b;
    }
}
