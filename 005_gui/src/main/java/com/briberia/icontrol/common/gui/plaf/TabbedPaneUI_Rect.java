package com.briberia.icontrol.common.gui.plaf;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * Adds a logo-image and some title text to a TabbedPane-component.
 */
public class TabbedPaneUI_Rect extends MetalTabbedPaneUI
{
	/**
	 * Text attributes used to draw every tab title in paintText. The no-argument and null-map
	 * constructors fill this with defaults.
	 */
	private Map							map = null;
	private Color						basicColor = new Color(71,71,71);
	private Color						brdrColor = new Color(150,150,150);
	/**
	 * Logo drawn at the top-right corner; with null, no image is drawn and the title is
	 * right-aligned to the component edge.
	 */
	Image 								image;
	AttributedString					attrString;
	int									title_extraX, title_extraY;
	Rectangle2D							bounds;
	
    /**
     *
     * TabbedPaneUI_Rect.TabbedPaneUI_Rect
     *
     */
	public TabbedPaneUI_Rect() {
		super();
		// Runs while brdrColor still holds its initializer value, so the default foreground comes
		// from the default border color.
		createDefaultMap();
	}
	
	/**
	 * Sets the icon image at the north-east corner.
	 * 
	 * @param im the icon to be painted at north-east to the text-label
	 */
	public void setLeftIcon(Image im) {
		this.image = im;
	}
	
	/**
	 * Sets a default logo image - this is a background image from the
	 * UIDefaults "miranda.logo". If the UIDefaults doesn't have this key,
	 * there is a fall-back to a static image in this project.
	 */
	public void setDefaultLogo() {
		// The cast is redundant because getString already returns String. A missing key falls back
		// to the built-in path below.
		String imageName = (String)UIManager.getString("miranda.logo");
    	if (imageName == null)
    		imageName = "/com/briberia/icontrol/images/png/general/Miranda_logo_transp.png";
    	// getResource returns null for a path that is not on the classpath, which makes the
    	// ImageIcon construction fail.
    	image = new ImageIcon(getClass().getResource(imageName)).getImage();
	}
	
	/**
	 * Sets a text as title-label of the top tabbed pane. This text will be painted
	 * on the north-east corner, left of the icon (if there is one).
	 * 
	 * @param txtAttr attributed map
	 * @param txt the text to be painted
	 */
	public void setTitleText(Map txtAttr, String txt) {
		// txt must be non-empty, since TextLayout rejects an empty string.
		attrString = new AttributedString(txt, txtAttr);

		FontRenderContext frc = new FontRenderContext(null, true, true); 
		TextLayout tl = new TextLayout(txt, txtAttr, frc);
		// Stores the measured text size that update() uses to right-align the title and set its
		// baseline; while this is null no title is drawn.
		bounds = tl.getBounds();
	}
	
	/**
	 * Sets the horizontal offset of the text. The value is subtracted from
	 * the x position, so +x would move the painted text more to west.
	 * 
	 * @param title_extraX pixels painted more or less to the left
	 */
	public void setTitle_ExtraXPosition(int title_extraX) {
		this.title_extraX = title_extraX;
	}
	
	/**
	 * Sets the heightness of the text like in
	 * <tt>java.awt.Graphics.drawString(text, int x, int y)</tt>. So
	 * +y would move the painted text more to south.
	 * 
	 * @param title_extraY pixels painted more or less to below
	 */
	public void setTitle_ExtraYPosition(int title_extraY) {
		this.title_extraY = title_extraY;
	}
	
    /**
     *
     * TabbedPaneUI_Rect.TabbedPaneUI_Rect
     *
     * @param	bgColor
     *
     * @param	borderColor
     * 
     * @param	textAttributes - attributed text
     *
     */
	public TabbedPaneUI_Rect(Color bgColor, Color borderColor, Map textAttributes) {
		super();
		
		if (textAttributes == null) {
			// Only when no attributes are given; this runs before the border color is replaced, so
			// the default text color uses the default border color, not borderColor.
			createDefaultMap();
		}
		else
			map = textAttributes;
		
		if (bgColor != null)
			basicColor = bgColor;
		
		if (borderColor != null)
			brdrColor = borderColor;
	}
	

    /**
     *
     * TabbedPaneUI_Rect.createDefaultMap
     *
     */
	private void createDefaultMap() {
		map = new HashMap();
		map.put(TextAttribute.SIZE, new Float(12));
		map.put(TextAttribute.FOREGROUND, brdrColor.brighter().brighter());
		map.put(TextAttribute.FAMILY, "SansSerif");
	}
	
    /**
     *
     * TabbedPaneUI_Rect.paintTopTabBorder
     *
     * @param	tabIndex
     *
     * @param	g
     *
     * @param	x
     *
     * @param	y
     *
     * @param	w
     *
     * @param	h
     *
     * @param	btm
     *
     * @param	rght
     *
     * @param	isSelected
     *
     */
	protected void paintTopTabBorder(
		 int tabIndex
		,Graphics g
		,int x
		,int y
		,int w
		,int h
		,int btm
		,int rght
		,boolean isSelected
	) {
		// Paints the Metal border first, then covers the whole tab with a flat filled rectangle
		// and outline.
		super.paintTopTabBorder(tabIndex, g, x, y, w, h, btm, rght, isSelected);
		
		if (isSelected) {
			g.setColor(basicColor.darker());
		} else {
			g.setColor(basicColor.brighter());
		}
		
		// Corner coordinates of the tab rectangle, clockwise from top-left, shared by the fill and
		// the outline.
		int[] pX = new int[]
		 { x,x+w,x+w,x }
		,pY = new int[]
		{y,y,y+h,y+h};
		
		g.fillPolygon(pX,pY,4);
		g.setColor(brdrColor);
		g.drawPolygon(pX,pY,4);
	}
	
    /**
     *
     * TabbedPaneUI_Rect.paintText
     *
     * @param	g
     *
     * @param	tablaceMent
     *
     * @param	font
     *
     * @param	metrics
     *
     * @param	tabIndex
     *
     * @param	title
     *
     * @param	textRect
     *
     * @param	isSelected
     *
     */
	protected void paintText(
		 Graphics g
		,int tablaceMent
		,Font font
		,FontMetrics metrics
		,int tabIndex
		,String title
		,Rectangle textRect
		,boolean isSelected
	) {
	    // Ignores the given font and metrics; the title style comes only from map. An empty title
	    // has nothing to draw.
	    if (title.length() == 0)
	        return;
	    AttributedString as = new AttributedString(title, map);
	    // The baseline is placed 3 pixels above the bottom of the text rectangle.
	    g.drawString(as.getIterator(), textRect.x, (textRect.y+textRect.height) - 3);
	}
	
	public void update(Graphics g, JComponent c) {
		super.update(g, c);
		
		// start painting
		Graphics2D g2D = (Graphics2D) g;
		
		// do quality painting
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// The image is drawn right-aligned, and the title text ends at the image's left edge, or
		// at the component edge when there is no image.
		int leftImage = c.getWidth();
		
		if (image != null) {
			leftImage -= image.getWidth(null);			
			g2D.drawImage(image, leftImage, 0, null);
		}
		
		// The text height is used as the baseline, so the title sits near the top edge;
		// title_extraX moves it left and title_extraY moves it down.
		if (bounds != null)
			g2D.drawString(attrString.getIterator(), leftImage-(int)bounds.getWidth()-title_extraX, (int)bounds.getHeight()+title_extraY);

        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
	}
	
}
