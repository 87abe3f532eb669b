/*
 * Formats a Rectangle2D as "[x=..., y=..., w=..., h=...]" using the default-locale NumberFormat.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;

/**
 * Render Rectangle2D bounds as x, y, width and height
 *
 */
public class RectangleCellRenderer
	extends DefaultCellRenderer {

	/* (non-Javadoc)
	 * @see com.l2fprod.common.swing.renderer.DefaultCellRenderer#convertToString(java.lang.Object)
	 */
	protected String convertToString(
		Object value) {
        if (value == null) {
            return null;
        }
        // The default format groups thousands and keeps at most three fraction digits, so in an
        // English locale an x of 1234.5678 shows as 1,234.568.
        NumberFormat format = NumberFormat.getInstance();
        format.setParseIntegerOnly(true);
        // Any non-null value must be a Rectangle2D, or the cast throws ClassCastException.
        Rectangle2D r = (Rectangle2D)value;
		return "[x=" + format.format(r.getX()) + ", y=" + format.format(r.getY()) + ", w=" + format.format(r.getWidth()) + ", h=" + format.format(r.getHeight()) + "]";
    }
}
