/*
 * Displays a LevelBean by the friendly name of the level that ChannelManager resolves from the
 * bean's level id, not by the bean passed in.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.graph.ChannelManager;
import com.briberia.monako.data.bean.channel.LevelBean;

import java.awt.Color;

/**
 * Render LevelBean data
 * 
 */
public class LevelBeanRenderer extends DefaultCellRenderer {
	/* the error handler resources */
    private static String REF_ERROR_MSG = JGraphEditorResources.getString("ReferenceMissingErrorMsg");
  
	/* (non-Javadoc)
	 * @see com.l2fprod.common.swing.renderer.DefaultCellRenderer#convertToString(java.lang.Object)
	 */
	public String convertToString(Object value) {
		String valueStr = "";
		if (value != null && value instanceof LevelBean) {
			LevelBean levelBean = (LevelBean)value;
			
			// try to get the level from its id within the current video channel
			levelBean = ChannelManager.getInstance().getLevelFromId(levelBean.retrieveLevelId());	
			// A resolved level with a null UUID counts as missing, so the text turns red and reads
			// the missing-reference message, a space and the level id. Other types show toString,
			// and null returns null without touching the colour.
			if(levelBean.getUUID() == null) {
				setForeground(Color.RED);
				valueStr = REF_ERROR_MSG + " " + levelBean.retrieveLevelId();
			} else {
				setForeground(Color.BLACK);
				valueStr = levelBean.getFriendlyName();		
			}
			
		} else if (value == null){
            return null;
        } else {
			valueStr = value.toString();
		}

		return valueStr;
	}

}
