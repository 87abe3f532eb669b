package com.briberia.medit.plugins.l2f.renderers;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.awt.Color;

/**
 * Render Integer logical identifier.
 * Shows error as InvalidErrorMsg.
 */
public class LogicalIdentifierRenderer extends DefaultCellRenderer {
	/* the error handler resources */
    private static String REF_ERROR_MSG = JGraphEditorResources.getString("InvalidErrorMsg");
  
    /* (non-Javadoc)
     * @see com.l2fprod.common.swing.renderer.DefaultCellRenderer#convertToString(java.lang.Object)
     */
    public String convertToString(Object value) {

    	// Null stays null; any non-Integer shows its toString() with no colour change.
    	String valueStr = null;

    	if (value != null) {
    		valueStr = value.toString();
    		if (value instanceof Integer) {
    			Integer id = (Integer)value;
    			// Any negative id counts as invalid. A valid id resets the foreground to the
    			// default colour.
    			if (id == null || id.intValue() <= -1) {
	    			setForeground(Color.RED);
	    			valueStr = REF_ERROR_MSG;
    			} else {
	    			setForeground(null);
	    			valueStr = id.toString();
    			}
    		}
    	}

    	return valueStr;
	}
}
