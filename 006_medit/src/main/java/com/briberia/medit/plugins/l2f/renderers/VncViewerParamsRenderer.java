package com.briberia.medit.plugins.l2f.renderers;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

/**
 * This class is renderer for storing VNC params.
 * Input features : params String expected to be of form "host:port:pwd" 
 * Output features : will render as it was straight forward VNC attributes
 */
public class VncViewerParamsRenderer extends DefaultCellRenderer
{
	
	public static final String VNC_HOST = JGraphEditorResources.getString("l2f.VncViewerParamsRenderer.host");
	public static final String VNC_PORT = JGraphEditorResources.getString("l2f.VncViewerParamsRenderer.port");
	public static final String VNC_PWD  = JGraphEditorResources.getString("l2f.VncViewerParamsRenderer.pwd");
	
	protected String convertToString(Object value)
	{
		return convertToString((String) value);
	}
	
	
	/**
	 * Null and empty input are returned as given.
	 */
	public static String convertToString(String params)
	{
		if (params == null || params.equals(""))
			return params;
		
		// With more or fewer than three colon-separated parts, the input is returned unchanged.
		String [] parameters = params.split(":");
		if (parameters.length == 3) 
		{
			String pwd = new String();
			// The password is shown as one asterisk per character, so its length stays visible.
			for (int i = 0; i < parameters[2].length(); i++)
			{
				pwd = pwd + "*";
			}
			String result = VNC_HOST+parameters[0] + ", " + VNC_PORT+parameters[1] + ", " + VNC_PWD + pwd;
			return result;
		}
		return params;
	}
	
}
