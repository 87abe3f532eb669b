package com.briberia.icontrol.common.gui.aspectratio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

/**
 * OutputMonitor_AR is the area with the image modyfied by the conversion algorithm.<br>
 * This is the correct "object" to be shown to the user<br>
 * <br> 
 * I need to show also masks that could appear under eventual horizontal zooms<br>
 * In case of zoom in horizontal direction is set, it can happens that the input<br>
 * area is not completely covered.<br>
 * 
 *
 */
public class OutputMonitor_AR extends Monitor_AR {
	private static final long serialVersionUID = 8695394858594463135L;
	private static final Logger log = Logger.getLogger(OutputMonitor_AR.class);
	public static final int H_OUTPOS_LEFT = 0;
	public static final int H_OUTPOS_RIGHT = 1;
	public static final int H_OUTPOS_CENTER = 2;
	public static final int V_OUTPOS_TOP = 0;
	public static final int V_OUTPOS_BOTTOM = 1;
	public static final int V_OUTPOS_CENTER = 2;

	/**
	 * Fills the whole area behind the transformed image, so letterbox and side space show in this
	 * colour.
	 */
	protected Color backColor = Color.GRAY;
	int lbox_lines = 0;
	int side_pixels = 0;
	boolean initialized;
	Image inImage;
	AffineTransform affineTransform;
	Rectangle2D.Double[] rectMasks = new Rectangle2D.Double[4];
	int[] masks;
	int hType = H_OUTPOS_CENTER;
	int vType = V_OUTPOS_CENTER;
	
	/**
     * Set the type of horizontal and vertical output positioning
	 * @param hType
	 * @param vType
	 */
	public void setOutPositions(int hType, int vType){
		this.hType = hType;
		this.vType = vType;
		calculateMasks();
	}
	
	/**
	 * set the backColor as background color to be used
	 * @param backColor The backColor to set.
	 */
	public void setBackColor(Color backColor) {
		this.backColor = backColor;
	}
	

	/**
	 * sets the image to be shown.<br>
	 * performs the transform of the image<br>
	 * repaint the area with eventual masks
	 * @param im the image to set manually 
	 */
	public void setInputImage(Image im) {
		// The transform is rebuilt for the new image size before repainting.
		this.inImage = im;
		updateTransform();
		repaint();
	}
	
	public void cleanUp() {
		super.cleanUp();
	}


	/**
	 * declaration of the black areas "inserted" by the AR Converter algorithm
	 * @param _lbox_lines
	 * @param _side_pixels
	 */
	public void setSides(int _lbox_lines, int _side_pixels) {
		if(_lbox_lines!=-1)
			this.lbox_lines = _lbox_lines;
		if(_side_pixels!=-1)
			this.side_pixels = _side_pixels;
	}

	/**
	 * set masks in pixels, lines.<br>
	 * <br>
	 * Masks are of lenght 4: top, left, bottom, right
	 * 
	 * @param masks the masks to set
	 */
	public void setMasks(int[] masks) {
		if(masks==null || masks.length!=4)
			return;
		if(log.isDebugEnabled()){
			log.debug("setMasks - "+masks[0]+","+masks[1]+","+masks[2]+","+masks[3]);
		}
		this.masks=masks;
		// Before the first transform, the ratios and sides may not be final, so the calculation
		// waits for updateTransform.
		if(!initialized){
			//the mask rects are calculated later, when the transform is updated
			return;
		}
		calculateMasks();
	}
	
	
	
	//calculation from requested to actual client size
	private void calculateMasks() {
		if(masks==null)
			return;
		//mask sizes converted to area coordinates
		double top =  masks[0]/ratioHeight;
		double left = masks[1]/ratioWidth;
		double bottom = masks[2]/ratioHeight;
		double right = masks[3]/ratioWidth;
		
		double x = 0;
		double y = 0;
		double w = 0;
		double h = 0;
		

		//top 
		//considering the top left corner of lbox for beghinning the x,y of masks
		if(hType==H_OUTPOS_CENTER)
			x=(side_pixels/2)/ratioWidth;
		else if(hType==H_OUTPOS_RIGHT){
			x=(side_pixels)/ratioWidth;
		}else
			x=0;

		if(vType==V_OUTPOS_CENTER)
			y=(lbox_lines/2)/ratioHeight;
		else if(vType==V_OUTPOS_BOTTOM){
			y=(lbox_lines)/ratioHeight;
		}else
			y=0;
		
		w = (pixels - side_pixels)/ratioWidth;
		rectMasks[0]=new Rectangle2D.Double(x,y,w,top);
		//left
		h = (lines-lbox_lines)/ratioHeight;

		// The left mask spans the picture height, lines - lbox_lines, not the full area.
		rectMasks[1]=new Rectangle2D.Double(x,y,left,h);
		//bottom
	
		if(vType==V_OUTPOS_CENTER)
			y=(lines - (lbox_lines/2) - masks[2])/ratioHeight;
		else if(vType==V_OUTPOS_BOTTOM){
			y=(lines - masks[2])/ratioHeight;
		}else
			y=(lines - lbox_lines - masks[2])/ratioHeight;

	
		w = (pixels - side_pixels)/ratioWidth;
		rectMasks[2]=new Rectangle2D.Double(x,y,w,bottom);
		//right

		if(hType==H_OUTPOS_CENTER)
			x=(pixels - (side_pixels/2) - masks[3])/ratioWidth;
		else if(hType==H_OUTPOS_RIGHT){
			x=(pixels - masks[3])/ratioWidth;
		}else
			x=(pixels - side_pixels - masks[3])/ratioWidth;
			
		if(vType==V_OUTPOS_CENTER)
			y=(lbox_lines/2)/ratioHeight;
		else if(vType==V_OUTPOS_BOTTOM){
			y=(lbox_lines)/ratioHeight;
		}else
			y=0;
		
			
		h = (lines-lbox_lines)/ratioHeight;
		rectMasks[3]=new Rectangle2D.Double(x,y,right,h);
	}

	/**
	 * calculates the ratio to set transform
	 * and calculates the starting points of the Masks
	 */
	private void updateTransform(){
		// Without an image there is nothing to scale. The transform stays null, and paint then
		// draws only the panel.
		if(inImage==null||lbox_lines==-1)
			return;
		double tx=0;
		double ty=0;
		double sx=1;
		double sy=1;
		
		if(hType==H_OUTPOS_CENTER)
			tx=(side_pixels/2)/ratioWidth;
		else if(hType==H_OUTPOS_RIGHT){
			tx=(side_pixels)/ratioWidth;
		}else
			tx=0;
		double spaceLeft_w = (pixels - side_pixels)/ratioWidth;
		// Scales the image width onto the space left by the side bars, e.g. 270 area px / 540
		// image px gives sx 0.5.
		sx = spaceLeft_w/inImage.getWidth(null);
		
		if(vType==V_OUTPOS_CENTER)
			ty=(lbox_lines/2)/ratioHeight;
		else if(vType==V_OUTPOS_BOTTOM){
			ty=(lbox_lines)/ratioHeight;
		}else
			ty=0;
		double spaceLeft_h = (lines - lbox_lines)/ratioHeight;
		sy = spaceLeft_h/inImage.getHeight(null);
		
		// Matrix order is m00, m10, m01, m11, m02, m12: scale only, then translation by tx, ty.
		affineTransform = new AffineTransform(
				new double[]{sx,0,0,sy,tx,ty});
		//starting coordinates of masks
		calculateMasks();
		initialized = true;
	}
	

	/**
	 * override of paint
	 * draw the shirinked inImage inside the area
	 * and the masks
	 */
	public void paint(Graphics g) {
		if(inImage==null||affineTransform==null){
			super.paint(g);
			return;
		}

	    Graphics2D g2D = (Graphics2D)g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		//backColor
		g2D.setPaint(backColor);
		// The background is painted first so the uncovered letterbox and side space shows
		// backColor.
		g2D.fillRect(xStartArea,yStartArea,wArea,hArea);
		g2D.translate(xStartArea,yStartArea);
		//transformed input image
		g2D.drawImage(inImage,affineTransform,null);
		if(masks!=null){
			// Masks always use gray, regardless of backColor.
			g2D.setPaint(Color.GRAY);
			for(int i=0;i<4;i++){
				g2D.fill(rectMasks[i]);
			}
		}
		g2D.translate(-xStartArea,-yStartArea);
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_DEFAULT);
	}
	
}
