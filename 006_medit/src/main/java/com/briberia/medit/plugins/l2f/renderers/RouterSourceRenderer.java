/*
 * Shows an Integer router source number as "[n] " plus that source's label. The label comes from
 * the logical router that MEditRouterUtility finds for the channel URI and video level currently
 * selected in RouterSourceEditor. The value -1, or no selected channel, shows the
 * unassigned-source label. If no router is found, the text is the red missing-reference message
 * with the number in parentheses.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.l2f.editors.RouterSourceEditor;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;
import com.briberia.medit.plugins.system.model.MEditRouterUtility;

import java.awt.Color;
import java.net.URI;

/**
 * Renderer to display the source label of a router source.
 * 
 * Works in harmony with the router source editor.
 */
public class RouterSourceRenderer extends DefaultCellRenderer {

	private static String REF_ERROR_MSG = JGraphEditorResources.getString("ReferenceMissingErrorMsg");
	private static String UNASSIGNED_SRC = JGraphEditorResources.getString("l2f.RouterSourceRenderer.unassignedSource");

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.l2fprod.common.swing.renderer.DefaultCellRenderer#convertToString(java.lang.Object)
	 */
	public String convertToString(Object value) {

		if (value != null && value instanceof Integer) {
			Integer _value = (Integer) value;
			String text = null;
			
			URI videoChannelURI = RouterSourceEditor.retrieveSelectedChannel();
			String videoLevelId = RouterSourceEditor.retrieveSelectedVideoLevel();
			
			// Check if the source of the router isn't disabled
			if (_value.intValue() != -1 && videoChannelURI != null ) {
				ICLogicalRouter router = MEditRouterUtility.getRouter(videoChannelURI.toString(), videoLevelId);
				if(router != null) {
					// Source numbers are one-based while getSourceLabel takes a zero-based index,
					// so value 3 shows "[3] " plus the label at index 2.
					text = "[" + _value.intValue() + "] " + router.getSourceLabel(_value.intValue() - 1);
				} 
			} else {
				text = UNASSIGNED_SRC;
			}
			
			if (text == null) {
				setForeground(Color.RED);
				return REF_ERROR_MSG + " (" + _value + ")";
			}

			setForeground(Color.BLACK);
			return text;
		}
		
        if (value == null) {
            return null;
        }

        return value.toString();
	}
	
}
