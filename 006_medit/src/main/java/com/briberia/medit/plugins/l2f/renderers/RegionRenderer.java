/*
 * Formats a Region as "[left=..., top=..., w=..., h=...]", passing each of the four fields through
 * RegionEditor.format.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.icontrol.web.region.Region;
import com.briberia.medit.plugins.l2f.editors.RegionEditor;

/**
 * Render Region bounds as left, top, width and height
 * 
 */
public class RegionRenderer
	extends DefaultCellRenderer {

	/* (non-Javadoc)
	 * @see com.l2fprod.common.swing.renderer.DefaultCellRenderer#convertToString(java.lang.Object)
	 */
	protected String convertToString(
		Object value) {
        if (value == null) {
            return null;
        }
        // Null returns null; any other non-null value must be a Region, or the cast throws
        // ClassCastException.
        Region r = (Region)value;
		return "[left=" + RegionEditor.format(r.getLeft()) + ", top=" + RegionEditor.format(r.getTop()) 
		+ ", w=" + RegionEditor.format(r.getWidth()) + ", h=" + RegionEditor.format(r.getHeight()) + "]";
    }

}
