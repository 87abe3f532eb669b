/*
 * Static helpers for scaling a widget size and painting an image into a rectangle.
 */
package com.briberia.medit.util;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

public class ImageUtil {
	static Logger logger = Logger.getLogger(ImageUtil.class);

    /**
     * Scales each axis by screenResolution divided by widgetScreenDimension, then truncates the
     * result. Example: resolution 800, screen 1920 and widget 960 give 800 × 1920 / 960 = 1600.
     */
    public static Point getWidgetEditorDimension(Point widgetScreenDimension,
                                                 Point screenResolution,
                                                 Point resolution) {
        double x = resolution.getX() * screenResolution.getX() / widgetScreenDimension.getX();
        double y = resolution.getY() * screenResolution.getY() / widgetScreenDimension.getY();
        return new Point((int) x, (int) y);
    }

    /**
     * Mode 0 stretches, mode 1 tiles, and mode 2 or any other value centers the image.
     */
    public static void drawImage(Graphics g, Rectangle2D bounds, Image img, int imageWidth, int imageHeight, int mode) {
        switch (mode) {
            case 0: // Stretch
                strechImage(g, bounds, img, imageWidth, imageHeight);
                break;
            case 1: // Tiling
                tileImage(g, bounds, img, imageWidth, imageHeight);
                break;
            case 2: // Center
                centerImage(g, bounds, img, imageWidth, imageHeight);
                break;
            default: // Center
                centerImage(g, bounds, img, imageWidth, imageHeight);
                break;
        }

    }

    private static void tileImage(Graphics g, Rectangle2D bounds, Image img, int imageWidth, int imageHeight) {
        Rectangle rc = new Rectangle(0, 0, imageWidth, imageHeight);
        // With rc starting at 0, both offsets work out to 0, so the first tile sits at the
        // top-left corner.
        rc.x -= Math.ceil(rc.getX() / imageWidth) * imageWidth;
        rc.y -= Math.ceil(rc.getY() / imageHeight) * imageHeight;
        int pos = rc.x;
        double maxHeight = bounds.getHeight();
        double maxWidth = bounds.getWidth();
        // Tiles row by row until the next row's top passes the bounds height. Edge tiles overhang
        // and are clipped by the graphics context. Example: a 100×50 area with 30×20 tiles draws 4
        // columns and 3 rows.
        while (rc.y < maxHeight) {
            rc.x = pos;

            while (rc.x < maxWidth) {
                g.drawImage(img, rc.x, rc.y, rc.width, rc.height, null);
                rc.x += imageWidth;
            }

            rc.y += imageHeight;
        }
    }

    private static void strechImage(Graphics g, Rectangle2D bounds, Image img, int imageWidth, int imageHeight) {
        // Draws from the origin at one pixel less than the bounds in each direction. Example: a
        // 100×50 area draws the image at 99×49.
        g.drawImage(img, 0, 0, new Double(bounds.getWidth()).intValue() - 1,
                new Double(bounds.getHeight()).intValue() - 1, null);
    }

    private static void centerImage(Graphics g, Rectangle2D bounds, Image img, int imageWidth, int imageHeight) {
        // Example: width 100 with image 31 gives ceil(50 − 15.5) = 35. A negative result means the
        // image is larger than the area and starts off its top or left edge.
        int posX = (int) Math.ceil(bounds.getWidth() / 2.0 - imageWidth / 2.0);
        int posY = (int) Math.ceil(bounds.getHeight() / 2.0 - imageHeight / 2.0);
        g.drawImage(img, posX, posY, imageWidth, imageHeight, null);
    }


}
