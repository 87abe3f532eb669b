/*
 * Formats a RealCoordinates or a SafeTitleOffset as "[x=..., y=...]", using a SafeTitleOffset's
 * horizontal and vertical offsets as x and y.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.commons.generic.RealCoordinates;
import com.briberia.icontrol.widget.video.SafeTitleOffset;

public class RealCoordinatesCellRenderer
	extends DefaultCellRenderer {

	/* (non-Javadoc)
	 * @see com.l2fprod.common.swing.renderer.DefaultCellRenderer#convertToString(java.lang.Object)
	 */
	protected String convertToString(
		Object value) {
			
        if (value == null) {
            return null;
        }

		String text = "";

		// Null returns null, and any other type gives an empty string rather than toString.
		if (value instanceof RealCoordinates) {
			RealCoordinates p = (RealCoordinates)value;
		    text = "[x=" + p.getX() + ", y=" + p.getY() + "]";		    	
		} else if (value instanceof SafeTitleOffset) {
			SafeTitleOffset top = (SafeTitleOffset)value;
		    text = "[x=" + top.getHorizontal() + ", y=" + top.getVertical() + "]";		    				
		} 

		return text;			
    }

}
