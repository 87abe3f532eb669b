/*
 * Draws the AFD input-ratio picture for a numeric type code, scaled to the size last passed to
 * drawImage. Fourteen GIFs are loaded once, when the class initialises, into a static map keyed by
 * their array position. createImage maps each type code to an index; index 14 or 15 draws a green
 * ellipse on white instead of a stored picture. Types the switch does not list leave the image as
 * it was. The width and height come from drawImage in the parent class.
 */
package com.briberia.icontrol.common.gui.aspectratio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class AFDInputRatioImageProvider extends DefaultInputRatioImageProvider {

	private static final Logger log = Logger.getLogger(AFDInputRatioImageProvider.class);
	
	/**
	 * The array position, not the number in the file name, is the map key that createImage looks
	 * up; the 5th to 7th entries are not in file-name order.
	 */
	private static final String[] imageNames = {"00__4_3_FF_img_in_a_4_3_frm.gif",
												"01__16_9_LB_img_in_a_4_3_frm.gif",
												"02__14_9_LB_img_in_a_4_3_frm.gif",
												"03__4_3_img_S&P_14_9_in_a_4_3_frm.gif",
												"04__16_9_LB_img_S&P_14_9_in_a_4_3_frm.gif",
												
												"08__16_9_LB_center_img_in_a_4_3_frm.gif",
												"06__16_9_LB_top_img_in_a_4_3_frm.gif",
												"07__14_9_LB_top_img_in_a_4_3_frm.gif",
												
												"09__4_3_PB_img_in_a_16_9_frm.gif",
												"10__16_9_FF_img_in_a_16_9_frm.gif",
												"11__14_9_PB_img_in_a_16_9_frm.gif",	
												"13__16_9_img_S&P_14_9_in_a_16_9_frm.gif",
												"12__4_3_PB_img_S&P_14_9_in_a_16_9_frm.gif",
												"14__16_9_img_S&P_4_3_in_a_16_9_frm.gif",	

											  };	

	/**
	 * Shared by all instances and filled only by the static loader.
	 */
	private static HashMap mapImages = new HashMap();
	
	private static ImageLoader loader = new ImageLoader();
	
	static {
		
		
		loader.loadImages();
	}
	

	public void setType(int type) {
		if( inType != type ) {
			inType = type;
			// Only rebuilds after the first drawImage has set a size; before that there is
			// nothing to size the image by.
			if( width > 0 && height > 0 ) {
				createImage();
			}
		}
	}
	
	protected void createImage() {
		int idxImage = -1;
		// For example type 7 maps to index 1, the second file in imageNames; types 1 to 4 and
		// anything above 19 leave idxImage at -1.
		switch( inType ) {
			case 0:
				idxImage = 14;
				break;
			case 5:
				idxImage = 15;
				break;
			case 6:
				idxImage = 0;
				break;
			case 7:
				idxImage = 1;
				break;
			case 8:
				idxImage = 2;
				break;
			case 9:
				idxImage = 3;
				break;
			case 10:
				idxImage = 4;
				break;
				
			case 11:
				idxImage = 5;
				break;
			case 12:
				idxImage = 6;
				break;
			case 13:
				idxImage = 7;
				break;
				
			case 14:
				idxImage = 8;
				break;
			case 15:
				idxImage = 9;
				break;
			case 16:
				idxImage = 10;
				break;
			case 17:
				idxImage = 11;
				break;
			case 18:
				idxImage = 12;
				break;
			case 19:
				idxImage = 13;
				break;
		}
		if( idxImage == -1 ) {
			return;
		}
		
		// The map only holds indexes 0 to 13, so 14 and 15 take the drawn-ellipse branch.
		if( idxImage <= 13 ) {
			image = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
			Image img = (Image)mapImages.get( new Integer(idxImage) );
			Graphics2D g2D = (Graphics2D)image.getGraphics();
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
								 RenderingHints.VALUE_ANTIALIAS_ON);
			// The stored picture is stretched to the full width and height, so its own aspect
			// ratio is not kept.
			g2D.drawImage( img, 0, 0, width, height, null );
			g2D.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
								  RenderingHints.VALUE_ANTIALIAS_DEFAULT );
		} else {
			// types 0 and 5 draw a centered ellipse instead of a stored image
			image = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
			int x = 0, y = 0;
			int w = 0, h = 0;
			// For a 200x100 area, rd is 50, so type 0 gives a 100x100 circle starting at x 50.
			int rd = (width - height) / 2;
			
			if( inType == 0 ) {
				y = 0;
				x = rd;
				
				w = h = height;
			} else if( inType == 5 ) { // 25% wider than the circle of type 0
				// With height 100, ww is 125 and, for width 200, x is (200-125)/2 = 37.
				int ww = height + (int)(height * 25. / 100.);
				y = 0;
				x = (width - ww) / 2;
				
				w = ww;
				h = height;
			}  
			eclipse = new Ellipse2D.Float( x, y, w, h );
			Graphics2D g2D = (Graphics2D)image.getGraphics();
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
								 RenderingHints.VALUE_ANTIALIAS_ON);
			g2D.setPaint( Color.white );
			g2D.fillRect( 0, 0, width, height );
			g2D.setPaint( Color.green );
			g2D.fill( eclipse );
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
								 RenderingHints.VALUE_ANTIALIAS_DEFAULT);
			
		}
	}
	
	/**
	 * Extends Component only because MediaTracker needs a component to attach to.
	 */
	static class ImageLoader extends Component {
		 void loadImages() {

			for( int i = 0; i < imageNames.length; i++ ) {
				Integer index = new Integer(i);
				
				// Each image is waited for in full before the next one is started, so loading
				// finishes before the first instance can be used.
				MediaTracker tracker = new MediaTracker(this);
				
				ImageIcon img = new ImageIcon( getClass().getResource("/com/briberia/icontrol/images/afd/" + imageNames[i]) );
				tracker.addImage( img.getImage(), 0 );
				
				try {
					tracker.waitForID(0);
				} catch( InterruptedException e ) {
					log.error( "ImageLoader.loadImages", e );
					// An interrupt stops the loop, leaving this and all later indexes out of the
					// map.
					break;
				}
				mapImages.put( index, img.getImage() );
			}
		}
	}
}
