package com.briberia.icontrol.common.gui.aspectratio;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * DynamicInputRatioImageProvider provide area of image with the index declared as inputRatio.
 * This index rapresent one of the most common value of ratio conversion.<br>
 * For the Input image is provided an Ellipse surrounded by colored rects (to simulate Letter Box or side bars)<br>
 * 
 */
@SuppressWarnings("serial")
public class DynamicInputRatioImageProvider extends DefaultInputRatioImageProvider {
	
	/**
	 * Fill colour of the simulated side bars and letterbox bars. It is shared by all instances,
	 * being static.
	 */
	private static Color backColor=Color.blue;

	/**
	 * Changes the inputRatio type
	 * @param inRatio
	 */
	public void setType(int inRatio) {
		// The image is only regenerated if one already exists; otherwise the new type applies when
		// the image is first created.
		if(inType!=inRatio){
			inType = inRatio;
			if(image!=null){
				createImage();
			}
		}
	}

	/**
	 * Draws the test picture for inType: a green ellipse on white, then blue bars for the
	 * letterbox and side types. Any type not listed here, the AFD types included, gets a centred
	 * circle the full height of the image.
	 */
	protected void createImage() {
		image = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB); 
		int x=0;
		int y=0;
		int w=0;
		int h=0;
		// Horizontal offset that centres a square of side height, e.g. width 400, height 300 gives
		// rd 50.
		int rd = (width-height)/2;
		if(inType==TYPE_PURE || inType==TYPE_12_SIDE || inType==TYPE_25_SIDE){
			y = 0;
			x = rd;
			w = h = height;
			
		}
		else if(inType==TYPE_12_LBOX){
			// The circle shrinks by 12% of the height and is centred vertically, e.g. height 300:
			// 36 removed, side 264, y offset 18.
			rd = (width-(height-(int)(height*12.0/100)))/2;
			x = rd;
			y = height*6/100;
			w = h = height-(int)(height*12.0/100);
			
		}
		else if(inType==TYPE_25_LBOX){
			// The circle shrinks by 25% of the height, split 12.5% above and below, e.g. height
			// 300: side 225, y offset 37.
			rd = (width-(height-(int)(height*25.0/100)))/2;
			x = rd;
			y = (int)(height*12.5/100);
			w = h = height-(int)(height*25.0/100);
			
		}
		else if(inType==TYPE_ANA){
			// Anamorphic: the ellipse is 25% wider than it is high, e.g. height 300 gives width
			// 375, centred horizontally.
			int ww = height+(int)(height*25.0/100);
			y = 0;
			x = (width-ww)/2;
			w = ww;
			h = height;
			
		}
		else{
			y = 0;
			x = (width-height)/2;
			w = height;
			h = height;
			
		}
		eclipse = new Ellipse2D.Float(x,y,w,h);
		Graphics2D g2D = (Graphics2D)image.getGraphics();
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		
		//uniform background over the whole image
		g2D.setPaint(Color.white);
		g2D.fillRect(0, 0, width, height);
		//the visible picture
		g2D.setPaint(Color.green);
		g2D.fill(eclipse);
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_DEFAULT);

		// The bars are drawn after the ellipse so they cover its edges, matching the inset used
		// for the ellipse above.
		if(inType==TYPE_12_SIDE){
			drawRect(g2D, 0, 0, width*6.0/100, height);
			drawRect(g2D, width*94.0/100, 0, width*6.0/100, height);
		}else if(inType==TYPE_25_SIDE){
			drawRect(g2D, 0, 0, width*12.5/100, height);
			drawRect(g2D, width*87.5/100, 0, (int)(width*12.5/100), height);	
		}else if(inType==TYPE_12_LBOX){
			drawRect(g2D, 0, 0, width, height*6.0/100);
			drawRect(g2D, 0, height*94.0/100, width, height*6.0/100);
		}else if(inType==TYPE_25_LBOX){
			drawRect(g2D, 0, 0, width, height*12.5/100);
			drawRect(g2D, 0, height*87.5/100, width, height*12.5/100);
		}
}


	/**
	 * draw a rect filling it with the backcolor
	 * @param g2D
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	private void drawRect(Graphics2D g2D, double x, double y, double w, double h) {
		// Leaves backColor as the current paint on g2D.
		g2D.setPaint(backColor);
		Rectangle2D.Double r = new Rectangle2D.Double(x,y,w,h);
		g2D.fill(r);
	}
	
}
