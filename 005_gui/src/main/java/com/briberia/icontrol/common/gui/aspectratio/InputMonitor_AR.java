package com.briberia.icontrol.common.gui.aspectratio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

/**
 * InputMonitor_AR is the Area where the input video is shown.<br>
 * The input video is simulated by the declaration of a specific input ratio.<br>
 * The picture is not actually generated: it is provided by an InputRatioImageProvider,<br>
 * over which the cropped areas are painted.<br>
 * <br>
 * vertical Crop Lines rapresent where the cropped lines must be starting and ending<br>
 * as reported on device.<br>
 * <br>
 * For the bottom crop it is: LINES - (vcrop_lines - vpos_lines)<br>
 * <br>
 * setCrops has the "-1" parameter to let the caller leave a property unchanged<br>
 * <br>
 * provide methods to let user define<br>
 * 1. input ratio<br>
 * 2. cropped lines [when lines are both from top and bottom]
 * 3. crop starting line
 * the starting value of crop activates the second area<br>
 *  ____________<br>
 * |___CROP______<br>
 * |            |<br>
 * |            |<br>
 * |            |<br>
 * |            |<br>
 * |            |<br>
 * |            |<br>
 * |___________|<br>
 * 
 */
public class InputMonitor_AR extends Monitor_AR {
	/**
	 * Crop state is kept in source units (lines and pixels) and converted to area coordinates with
	 * ratioHeight and ratioWidth from Monitor_AR.
	 */
	private static final long serialVersionUID = -5188445675966329656L;
	private static final Logger log = Logger.getLogger(InputMonitor_AR.class);
	//border part (tipically black) cropped
	private Paint CROP_PAINT = Color.BLACK;
	
	InputRatioImageProvider provider;
	
//containers for final info to store:
	int vcrop_lines=0;
	int vpos_lines=0;
	int hcrop_pixels=0;
	int hpos_pixels=0;
	
	Rectangle2D.Double vRectTop;
	Rectangle2D.Double vRectBottom;
	Rectangle2D.Double hRectLeft;
	Rectangle2D.Double hRectRight;
	int subImage_x;
	int subImage_y;
	int subImage_w;
	int subImage_h;

	boolean initialized;
	OutputMonitor_AR outputMonitor;

	/**
	 * usual constructor
	 */
	public InputMonitor_AR() {
		this(null);
	}
	
	/**
	 * constructor passing provider 
	 */
	public InputMonitor_AR(InputRatioImageProvider _provider) {
		// A null provider falls back to DefaultInputRatioImageProvider, so provider is never null
		// until cleanUp.
		if(_provider==null)
			provider = new DefaultInputRatioImageProvider();
		else
			provider = _provider;
	}
	

	/**
	 * @param outputMonitor The outputMonitor to set.
	 */
	public void setOutputMonitor(OutputMonitor_AR outputMonitor) {
		this.outputMonitor = outputMonitor;
	}

	/**
	 * After this, provider is null and setInputType or paint would fail with a
	 * NullPointerException.
	 */
	public void cleanUp() {
		if(provider!=null){
			provider=null;
		}
		if(outputMonitor!=null){
			outputMonitor=null;
		}
		super.cleanUp();
	}

	/**
	 * calculate the rects that rapresent the crop input area.<br>
	 * calculate subimage area
	 * 
	 * @param _vcrop_lines
	 * @param _vpos_lines
	 */
	public void setCrops(int _vcrop_lines, int _vpos_lines, int _hcrop_pixels, int _hpos_pixels) {
		if(log.isDebugEnabled()){
			log.debug("setCrops - _vcrop_lines "+_vcrop_lines+" _vpos_lines "+_vpos_lines+ " _hcrop_pixels "+_hcrop_pixels+" _hpos_pixels "+_hpos_pixels);
		}
		if (_vcrop_lines!=-1){
		    this.vcrop_lines = _vcrop_lines;
		}
		if (_vpos_lines!=-1){
		    this.vpos_lines = _vpos_lines;
		}
		if (_hcrop_pixels!=-1){
			this.hcrop_pixels = _hcrop_pixels;
		}
		if (_hpos_pixels!=-1){
			this.hpos_pixels = _hpos_pixels;
		}
		// The subimage is reset to the full area each call, then narrowed by the crops that
		// follow.
		subImage_x=0;
		subImage_y=0;
		subImage_w = wArea;
		subImage_h = hArea;
		
		//lines and pixels are converted to area coordinates through ratioHeight/ratioWidth

	    //TOP LAYER
	    if(vcrop_lines!=0){
	    	if(vpos_lines!=0){
				// Top band with a height of vpos_lines in area units, e.g. vpos 20 lines with
				// ratioHeight 2 gives 10.
				vRectTop = new Rectangle2D.Double(
		    			xStartArea,yStartArea,
						wArea, vpos_lines/ratioHeight
				);
				subImage_y = (int)(vpos_lines/ratioHeight);
	    	}
	    	//	    SECOND LAYER
	    	//bottom zone (of the small image)
	    	
	    	if(vcrop_lines!=0){
				// First line of the bottom band. With lines 576, vcrop 40 and vpos 20: top = 556,
				// so y = 278 and height = 10 at ratioHeight 2.
				double top = lines - (vcrop_lines-vpos_lines);
				//rounded up so the subimage is never bigger than the uncropped area
				subImage_h = hArea - (int)Math.ceil(vcrop_lines/ratioHeight);
				vRectBottom = new Rectangle2D.Double(
		    			xStartArea,yStartArea+top/ratioHeight,
						wArea, (vcrop_lines-vpos_lines)/ratioHeight
				);
			}
	    }
	    
	    //THIRD/FOURTH LAYER
	    if(hcrop_pixels!=0){
	    	if(hpos_pixels!=0){
	    		hRectLeft = new Rectangle2D.Double(
		    			xStartArea,yStartArea,
		    			hpos_pixels/ratioWidth, hArea
				);
	    		subImage_x = (int)(hpos_pixels/ratioWidth);
			}
	    	if(hcrop_pixels!=0){
	    		// First cropped pixel on the right, the horizontal counterpart of the bottom band
	    		// computation.
	    		double left = pixels - (hcrop_pixels-hpos_pixels);
	    		// Rounded up, like subImage_h, so the subimage never exceeds the uncropped width.
	    		subImage_w = wArea - (int)Math.ceil(hcrop_pixels/ratioWidth);
				hRectRight = new Rectangle2D.Double(
		    			xStartArea+left/ratioWidth,yStartArea,
						(hcrop_pixels-hpos_pixels)/ratioWidth, hArea
				);
			}
	    }
	    
		// Until this point paint only draws the plain panel.
		initialized = true;
	}
	
	/**
	 * change the type of input
	 * @param inRatio
	 */
	public void setInputType(int inRatio) {
		provider.setType(inRatio);
	}
	
	/**
	 * override to draw the rect of deleted areas
	 */
	public void paint(Graphics g) {
		// Before the first setCrops, no input picture is drawn.
		if(!initialized){
			super.paint(g);
			return;
		}

	    Graphics2D g2D = (Graphics2D)g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	    // Crop rects are painted over the provider image, so they must come after it.
	    provider.drawImage(g2D, xStartArea, yStartArea, wArea, hArea);
	    
	    if(log.isDebugEnabled()){
	    	log.debug("paint - vcrop_lines "+vcrop_lines+" hcrop_pixels "+hcrop_pixels);
	    }
	    
		if(vcrop_lines!=0){
		    if(vpos_lines!=0){
				g2D.setPaint(CROP_PAINT);
				g2D.fill(vRectTop);
		    }
	    
			//bottom zone (of the small image)
		    if(vcrop_lines!=0){
				g2D.setPaint(CROP_PAINT);
				g2D.fill(vRectBottom);
			}
		}

		if(hcrop_pixels!=0){
			if(hpos_pixels!=0){
				g2D.setPaint(CROP_PAINT);
				g2D.fill(hRectLeft);
			}
			if(hcrop_pixels!=0){
				g2D.setPaint(CROP_PAINT);
				g2D.fill(hRectRight);
			}
		}
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		// Every repaint pushes the uncropped part to the output monitor, which then repaints
		// itself.
		if(outputMonitor!=null){
			outputMonitor.setInputImage(
					provider.getSubImage(subImage_x,subImage_y,subImage_w,subImage_h)
					);	
		}
		
	}

	/**
	 * @param _paint the painting to set
	 */
	public void setPaint(Paint _paint) {
		CROP_PAINT = _paint;
	}
}
