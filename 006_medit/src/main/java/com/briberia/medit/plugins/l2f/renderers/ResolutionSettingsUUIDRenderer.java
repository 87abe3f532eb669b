/*
 * Shows a ResolutionSettingsUUID by the friendly name of the bean that the resolution DAO
 * retrieves for its UUID. The static convertToString2 does the work and sets the colour on the
 * renderer passed in, which may be null to get text only. convertToString passes itself. A
 * NotFoundException turns the text into the red missing-reference message.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.data.ResolutionSettingsUUID;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.head.ResolutionSettingsBean;

import java.awt.Color;

/**
 * Render Resolution Settings bean values
 * Shows error as ReferenceMissingErrorMsg.
 */
public class ResolutionSettingsUUIDRenderer extends DefaultCellRenderer {
    private static final String REF_ERROR_MSG = JGraphEditorResources.getString("ReferenceMissingErrorMsg");

	public static String convertToString2(
			DefaultCellRenderer defaultCellRenderer,
			Object value) {
		// A null value gives an empty string, and so does a null or empty UUID, because no lookup
		// is made for it.
		String valueStr = "";
		
		if (defaultCellRenderer != null) {
			defaultCellRenderer.setForeground(Color.BLACK);
		}
		if (value != null) {
			if (value instanceof ResolutionSettingsUUID) {
				try {
					ResolutionSettingsUUID rsUUID = (ResolutionSettingsUUID)value;
					String uuid = rsUUID.getUUID();
					if (uuid != null && !uuid.equals("")) {
				    	BeanDAO rsDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.RESOLUTION);
				    	try {
							ResolutionSettingsBean rsBean = (ResolutionSettingsBean) rsDAO.retrieve(uuid);
							valueStr = rsBean.getFriendlyName();
				    	} catch (NotFoundException e) {
							if (defaultCellRenderer != null) {
								defaultCellRenderer.setForeground(Color.RED);
							}
				    		valueStr = REF_ERROR_MSG;
				    	}
					}
				} catch (Exception e) {
					// Any other failure, such as getting the DAO, falls back to the value's
					// toString in black.
					valueStr = value.toString();			    	
				}

			} else {
				valueStr = value.toString();			    	
			}
		}
		return valueStr;
	}
	
	protected String convertToString(Object value) {
		return convertToString2(this, value);
	}
}
