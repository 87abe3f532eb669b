package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.plugins.l2f.editors.WebBrowserParamsEditor;

/**
 * This class is renderer for storing Web Browser params.
 * Input features : param String expected to be "urlStringAandOptionalToolbarInfo"
 * Output feature : will render "URL:urlString, toolbar", toolbat info will be encoded by any means
 */
public class WebBrowserParamsRenderer extends DefaultCellRenderer
{
	
	/* (non-Javadoc)
	 * @see com.l2fprod.common.swing.renderer.DefaultCellRenderer#convertToString(java.lang.Object)
	 */
	
	protected String convertToString(Object value)
	{
		// A null value is left to the default rendering.
		if (value == null)
		{
			return super.convertToString(value);
		}
		String params = (String) value;
		
		String url     = "" ;
		String toolbar = "" ;
		
		// Only one toolbar type is used, checked in order 0, 1, 2; the URL is the text before the
		// first matching marker.
		int indexOfType0 = params.indexOf((String)WebBrowserParamsEditor.TOOLBAR_TYPES[0].getValue());
		int indexOfType1 = params.indexOf((String)WebBrowserParamsEditor.TOOLBAR_TYPES[1].getValue());
		int indexOfType2 = params.indexOf((String)WebBrowserParamsEditor.TOOLBAR_TYPES[2].getValue());
		
		if ( indexOfType0 != -1)
		{
			url     = params.substring(0, indexOfType0);
			toolbar = (String)WebBrowserParamsEditor.TOOLBAR_TYPES[0].getVisualValue();
		}
		else if (indexOfType1 != -1)
		{
			url     = params.substring(0, indexOfType1);
			toolbar = (String)WebBrowserParamsEditor.TOOLBAR_TYPES[1].getVisualValue();
		}
		else // default
		{
			toolbar = (String)WebBrowserParamsEditor.TOOLBAR_TYPES[2].getVisualValue();
			if (indexOfType2 != -1){
				url     = params.substring(0, indexOfType2);
			}
			else
			{
				url = params;
			}
		}
		return "URL:"+url+", "+toolbar;
	}
}
