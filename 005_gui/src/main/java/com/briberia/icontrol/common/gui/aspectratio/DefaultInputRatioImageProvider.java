/*
 * Base input-ratio picture provider: a green circle centred on a white background. drawImage
 * records the target rectangle and rebuilds the cached image through createImage only when the
 * size changes. Subclasses override setType and createImage to draw type-specific pictures from
 * the same width, height and inType fields.
 */
package com.briberia.icontrol.common.gui.aspectratio;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

public class DefaultInputRatioImageProvider implements InputRatioImageProvider {
	
	/**
	 * Starts at -1, meaning no type chosen; this base class ignores it when drawing.
	 */
	protected int inType;
	
	protected BufferedImage image;
	
	protected int startX, startY;
	protected int width, height;
	
	protected Ellipse2D.Float eclipse;
	
	public DefaultInputRatioImageProvider() {
		super();

		inType = -1;
	}
	
	/**
	 * The base picture does not depend on type, so changing it needs no rebuild.
	 */
	public void setType(int type) {
	}

	public void drawImage( Graphics2D g2D, int x, int y, int w, int h ) {
		startX = x;
		startY = y;
		// A move without a resize reuses the cached image, which createImage draws from its own
		// origin.
		if( width != w || height != h ) {
			width = w;
			height = h;
			createImage();
		}
		g2D.drawImage( image, x, y, w, h, null );
	}

	public Image getSubImage( int x, int y, int w, int h ) {
		
		// Returns null before the first drawImage, or when the requested rectangle runs past the
		// cached image's right or bottom edge.
		if( image == null || width < x + w || height < y + h ) {
			return null;
		}
		
		return image.getSubimage( x, y, w, h );
	}
	
	protected void createImage() {
		image = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
		int x = 0;
		int y = 0;
		int d = 0;
		
		// The circle's diameter is the shorter side, centred along the longer one; a 200x100 area
		// gives x 50, y 0 and diameter 100.
		if( width <= height ) {
			x = 0;
			y = (height - width) / 2;
			d = width;
		} else {
			y = 0;
			x = (width - height) / 2;
			d = height;
		}
		eclipse = new Ellipse2D.Float( x, y, d, d );
		Graphics2D g2D = (Graphics2D)image.getGraphics();
		g2D.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
							  RenderingHints.VALUE_ANTIALIAS_ON );
		g2D.setPaint( Color.white );
		g2D.fillRect( 0, 0, width, height );
		g2D.setPaint( Color.green );
		g2D.fill( eclipse );
		g2D.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
							  RenderingHints.VALUE_ANTIALIAS_DEFAULT );
	}
}
