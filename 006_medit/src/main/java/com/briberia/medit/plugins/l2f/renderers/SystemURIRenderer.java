/*
 * Shows a system URI, taken from the value's toString, as a SystemHelper friendly name. The static
 * convertToString2 sets the colour on the renderer passed in, which may be null to get text only.
 * Blank URIs show an empty string, and null returns null.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.system.SystemHelper;

import java.awt.Color;

import org.apache.log4j.Logger;

/**
 * Render SystemBean data
 * 
 * 
 */
public class SystemURIRenderer extends DefaultCellRenderer {
	/* the error handler resources */
	protected static String REF_ERROR_MSG = JGraphEditorResources.getString("ReferenceMissingErrorMsg");
	private static Logger logger = Logger.getLogger(SystemURIRenderer.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.l2fprod.common.swing.renderer.DefaultCellRenderer#convertToString(java.lang.Object)
	 */
	public String convertToString(Object value) {
		return convertToString2(this, value);
	}

	public static String convertToString2(DefaultCellRenderer defaultCellRenderer, Object value) {
		String friendlyName = null;
		if (defaultCellRenderer != null) {
			defaultCellRenderer.setForeground(Color.BLACK);
		}
		if (value != null) {
			String uri = value.toString();
			if (uri.trim().length() < 1) {
				friendlyName = "";
			} else if (SystemHelper.isStaticUri(uri) || SystemHelper.isGatewayUri(uri) || SystemHelper.isTimerUri(uri) || SystemHelper.isTimerAlarmUri(uri)
					|| SystemHelper.isVirtualAlarmUri(uri)) {
				// Static, gateway, timer, timer alarm and virtual alarm URIs use the short
				// friendly name. A name that is null or equal to the URI counts as unresolved and
				// shows the red missing-reference message.
				friendlyName = SystemHelper.getFriendlyName(uri);
				if (friendlyName == null || friendlyName.equals(uri)) {
					logger.debug("unable to create full friendly name for the URI=" + value);
					if (defaultCellRenderer != null) {
						defaultCellRenderer.setForeground(Color.RED);
					}
					friendlyName = REF_ERROR_MSG;
				}
			} else {
				// All other URIs use the full friendly name, which counts as unresolved when it
				// equals the URI itself.
				friendlyName = SystemHelper.getFullFriendlyName(uri);
				if (friendlyName.equals(uri)) {
					logger.debug("unable to create full friendly name for the URI=" + value);
					if (defaultCellRenderer != null) {
						defaultCellRenderer.setForeground(Color.RED);
					}
					friendlyName = REF_ERROR_MSG;
				}
			}
		}
		return friendlyName;
	}
}
