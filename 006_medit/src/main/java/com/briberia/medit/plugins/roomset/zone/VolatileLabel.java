package com.briberia.medit.plugins.roomset.zone;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.VolatileImage;

import javax.swing.JLabel;

import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * A JLabel that paints its image through a VolatileImage (in a graphic
 * accelerated way).
 */
public class VolatileLabel extends JLabel {

	private GraphCell graphCell = null;
	private Image img = null;
	private boolean stretched = false;
	transient VolatileImage volImage;
	private int lastX = 0;
	private int lastY = 0;

    public VolatileLabel(GraphCell cell) {
        super();
        this.graphCell = cell;
    }
    
    // We set the image of this label. If the stretched parameter is true, the
    // image will occupy all the place available on the label.
    public void setImage(Image temp_img, boolean stretch) {
		this.img = temp_img;
		if (volImage != null) {
			volImage.flush();
			volImage = null;
		}
		this.stretched = stretch;
		this.setOpaque(false);
    }
    
    protected void paintComponent(Graphics g) {
    	// With no image set, only the normal label painting happens.
    	if(img != null) {
    		int w, h;
    		if (stretched) {
    			// Stretched image
    			Rectangle2D rect = GraphConstants.getBounds(graphCell.getAttributes());
    			// The size is one pixel smaller than the cell bounds or the image size; for
    			// example a 100-wide cell draws a 99-pixel image.
    			w = (new Double(rect.getWidth())).intValue()-1;
    			h = (new Double(rect.getHeight())).intValue()-1;
				volImage = drawVolatileImage((Graphics2D)g, volImage, 0, 0, w, h, img);
    		} else {
    			// Original image size
    			w = img.getWidth(null)-1;
    			h = img.getHeight(null)-1;
				volImage = drawVolatileImage((Graphics2D)g, volImage, 0, 0, w, h, img);
    		}
    		
    		// The icon is cleared so the label does not paint it over the volatile image.
    		setIcon(null);
    	}
    	super.paintComponent(g);
    }
    
    /**
     * This method allow you to make a VolatileImage with graphic acceleration
     * in order to optimise your performance
     * @param g2D Graphics2D your current 2D context for draw
     * @param vIcon the VolatileImage you want to draw
     * @param x the number of pixel from the starting point of a line on the x axis.
     * @param y the number of pixel from the starting point of a line on the y axis.
     * @param w the width you want to give in pixels
     * @param h the height you want to give in pixels
     * @param img the source image
     * @return the volatile image reference in order to keep it on memory instead of
     * creating a new volatile image each time
     */
	public VolatileImage drawVolatileImage(Graphics2D g2D, VolatileImage vIcon,
	        int x, int y, int w, int h, Image img) {
		// Returns the image to reuse next time; the caller must store it, as paintComponent does.
		VolatileImage vImage = vIcon;
		int valCode;

		int newWidth = w;
		int newHeight = h;

		// The loop is bounded in order to stabilize the process
		for (int indexLoop = 0; indexLoop < 100; indexLoop++) {
			// Any change of size or origin discards the cached image so it is recreated to fit.
			if (vImage != null && (vImage.getWidth() != newWidth
					|| vImage.getHeight() != newHeight || lastX != x || lastY != y)) {
				vImage.flush();
				vImage = null;
			}

			if (vImage != null) {
				// Here our image isn't null, we can draw it on the screen
				g2D.drawImage(vImage, x, y, null);

				if (vImage.contentsLost()) {
					// Change in configuration occurred. This is a rare
					// event, so we'll just go round the loop again,
					// invalidating and recreating the image
				} else {
					// We don't want to go in the validate section, so we return
					// only the VolatileImage
					return vImage;
				}
			} else {
				// If the image is null then we should create it
				vImage = g2D.getDeviceConfiguration().createCompatibleVolatileImage(
						newWidth, newHeight);
				Graphics2D gNew = vImage.createGraphics();
				gNew.drawImage(img, 0, 0, newWidth, newHeight, null);
				gNew.dispose();
			}
			valCode = vImage.validate(g2D.getDeviceConfiguration());
			switch (valCode) {
			// If previously saved image has been found to be
			// incompatible by validate(): recreate it, then fall through
			// to recopy image data
			case VolatileImage.IMAGE_INCOMPATIBLE:
				vImage.flush();
				vImage = g2D.getDeviceConfiguration().createCompatibleVolatileImage(
						newWidth, newHeight);
			// Newly-created image will have the correct contents, fall
			// through to blit it
			case VolatileImage.IMAGE_RESTORED:
				// Redraws the source image into the buffer, scaled to the requested size, whenever
				// its contents were restored or recreated.
				Image bimg = img;
				Graphics2D gBuffer = vImage.createGraphics();
				gBuffer.drawImage(bimg, 0, 0, newWidth, newHeight, null);
				gBuffer.dispose();
				break;
			case VolatileImage.IMAGE_OK:
				// do nothing
				break;
			}
		}

		// None of the solution above was good, we can simply draw the
		// icon as first
		g2D.drawImage(img, x, y, newWidth, newHeight, null);
		return vImage;
	}
}
