/*
 * Draws the AFD input-ratio picture for a type code by using the code directly as an index into 32
 * GIFs. These are loaded once, when the class initialises, into a static map. Indexes 0 to 15 hold
 * the 4:3 set and 16 to 31 the 16:9 set, with several codes sharing the same file. The picture is
 * stretched to the size last given to drawImage in the parent class.
 */
package com.briberia.icontrol.common.gui.aspectratio;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class AFDInputRatioImageProviderSMPTE2160 extends DefaultInputRatioImageProvider {

	private static final Logger log = Logger.getLogger(AFDInputRatioImageProviderSMPTE2160.class);
	
	/**
	 * Position in this array is the type code; for example type 17 is the 16:9 entry at position
	 * 17, "16_9_8.gif".
	 */
	private static final String[] imageNames = {"4_3_8.gif",
												"4_3_8.gif",
												"4_3_2.gif",
												"4_3_3.gif",
												"4_3_4.gif",
												
												"4_3_8.gif",
												"4_3_8.gif",
												"4_3_8.gif",
												
												"4_3_8.gif",
												"4_3_9.gif",
												"4_3_10.gif",
												"4_3_11.gif",	
												"4_3_8.gif",
												"4_3_13.gif",
												"4_3_14.gif",
												"4_3_15.gif",
												
												"16_9_8.gif",
												"16_9_8.gif",
												"16_9_2.gif",
												"16_9_3.gif",
												"16_9_4.gif",
												
												"16_9_8.gif",
												"16_9_8.gif",
												"16_9_8.gif",
												"16_9_8.gif",
												"16_9_9.gif",
												"16_9_10.gif",
												"16_9_11.gif",
												"16_9_8.gif",
												
												"16_9_13.gif",
												"16_9_14.gif",	
												"16_9_15.gif",

											  };	

	private static HashMap mapImages = new HashMap();
	
	private static ImageLoader2 loader = new ImageLoader2();
	
	static {
		
		
		loader.loadImages();
	}
	

	public void setType(int type) {
		if( inType != type ) {
			inType = type;
			// Unlike the other AFD provider, this also rebuilds whenever an image already exists.
			if( image != null || ( width > 0 && height > 0 ) ) {
				createImage();
			}
		}
	}
	
	protected void createImage() {
		// -1 is the parent constructor's initial type, meaning no type has been chosen yet.
		if( inType == -1 ) {
			return;
		}
		
		// A code with no entry in the map leaves this all-black buffer, since a new TYPE_INT_RGB
		// image starts at zero.
		image = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
		Image img = (Image)mapImages.get( new Integer(inType) );
		if( img != null ) {
			Graphics2D g2D = (Graphics2D)image.getGraphics();
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2D.drawImage( img, 0, 0, width, height, null );
			g2D.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
								  RenderingHints.VALUE_ANTIALIAS_DEFAULT );
		}
	}
	
	/**
	 * Extends Component only so MediaTracker has a component to attach to.
	 */
	static class ImageLoader2 extends Component {
		private static final long serialVersionUID = -4969450569651559224L;

		 void loadImages() {

			for( int i = 0; i < imageNames.length; i++ ) {
				Integer index = new Integer(i);
				
				MediaTracker tracker = new MediaTracker(this);
				
				ImageIcon img = new ImageIcon( getClass().getResource("/com/briberia/icontrol/images/afd/" + imageNames[i]) );
				tracker.addImage( img.getImage(), 0 );
				
				try {
					tracker.waitForID(0);
				} catch( InterruptedException e ) {
					log.error( "ImageLoader.loadImages", e );
					// An interrupt stops the loop, so this and all later type codes stay out of
					// the map.
					break;
				}
				mapImages.put( index, img.getImage() );
			}
		}
	}
}
