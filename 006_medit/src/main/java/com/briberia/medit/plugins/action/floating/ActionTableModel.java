/*
 * Describes the six action-block columns of the action table, each pairing a localized header
 * text, a script resource path and a block name, and a table model that uses those entries as its
 * column identifiers. The static lookups map a block name to its column position and a script path
 * to its header text, so code that holds either key can find the matching column. The order of
 * columnNames fixes the column order in every model built from this class.
 */
package com.briberia.medit.plugins.action.floating;

import com.jgraph.editor.JGraphEditorResources;

import javax.swing.table.DefaultTableModel;

public class ActionTableModel extends DefaultTableModel {
	public static final String ONCHANGE_NAME = JGraphEditorResources.getString("ActionTableModel.ONCHANGE_NAME");
	public static final String ONCRITICAL_ERROR_NAME = JGraphEditorResources.getString("ActionTableModel.ONCRITICAL_ERROR_NAME");
	public static final String ONDISABLED_NAME = JGraphEditorResources.getString("ActionTableModel.ONDISABLED_NAME");
	public static final String ONMAJOR_NAME = JGraphEditorResources.getString("ActionTableModel.ONMAJOR_NAME");
	public static final String ONMINOR_NAME = JGraphEditorResources.getString("ActionTableModel.ONMINOR_NAME");
	public static final String ONNORMAL_OK_NAME = JGraphEditorResources.getString("ActionTableModel.ONNORMAL_OK_NAME");
	public static final String ONCHANGE_SCRIPT = "/com/briberia/medit/plugins/action/onChange.js";
	public static final String ONCRITICAL_ERROR_SCRIPT = "/com/briberia/medit/plugins/action/onError.js";
	public static final String ONDISABLED_SCRIPT = "/com/briberia/medit/plugins/action/onDisabled.js";
	public static final String ONMAJOR_SCRIPT = "/com/briberia/medit/plugins/action/onMajor.js";
	public static final String ONMINOR_SCRIPT = "/com/briberia/medit/plugins/action/onMinor.js";
	public static final String ONNORMAL_OK_SCRIPT = "/com/briberia/medit/plugins/action/onNormal.js";
	public static final String ONCHANGE_BLOCK_NAME = "On Change";
	public static final String ONCRITICAL_BLOCK_NAME = "On Critical/Error";
	public static final String ONDISABLED_BLOCK_NAME = "On Disabled";
	public static final String ONMAJOR_BLOCK_NAME = "On Major";
	public static final String ONMINOR_BLOCK_NAME = "On Minor/Warning";
	public static final String ONNORMAL_BLOCK_NAME = "On Normal/OK";
	
	/**
	 * Stored directly as a column identifier; toString returns the localized name, so a table
	 * header shows that text.
	 */
	public static class ActionBlockColumnIdentifier {
		String friendlyName;
		String associatedScript;
		String blockName;
		public ActionBlockColumnIdentifier(String friendlyName, String associatedScript, String blockName) {
			this.friendlyName = friendlyName;
			this.associatedScript = associatedScript;
			this.blockName = blockName;
		}
		@Override
		public String toString() {
			return friendlyName;
		}
		public String getScriptName() {
			return associatedScript;
		}
		public String getBlockName() {
			return blockName;
		}
	}
	
	/**
	 * Shared by all models and by the static lookups; index 0 is the disabled block and index 5 is
	 * the change block.
	 */
	public static ActionBlockColumnIdentifier[] columnNames = 
	{
		new ActionBlockColumnIdentifier(ONDISABLED_NAME, ONDISABLED_SCRIPT, ONDISABLED_BLOCK_NAME),
		new ActionBlockColumnIdentifier(ONNORMAL_OK_NAME, ONNORMAL_OK_SCRIPT, ONNORMAL_BLOCK_NAME),
		new ActionBlockColumnIdentifier(ONMINOR_NAME, ONMINOR_SCRIPT, ONMINOR_BLOCK_NAME),
		new ActionBlockColumnIdentifier(ONMAJOR_NAME, ONMAJOR_SCRIPT, ONMAJOR_BLOCK_NAME),
		new ActionBlockColumnIdentifier(ONCRITICAL_ERROR_NAME, ONCRITICAL_ERROR_SCRIPT, ONCRITICAL_BLOCK_NAME),
		new ActionBlockColumnIdentifier(ONCHANGE_NAME, ONCHANGE_SCRIPT, ONCHANGE_BLOCK_NAME)
	};
	
	/**
	 * Linear search on the exact block name, e.g. "On Minor/Warning" gives 2; an unknown or null
	 * name leaves the result at -1.
	 */
	public static int getColumnIndex(String blockName) {
		int index = -1;
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i].getBlockName().equals(blockName)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	public ActionTableModel(int rows, int columns) {
		super(rows, columns);
		// setColumnIdentifiers resizes the model to the six identifiers, so the column count
		// passed in is replaced while the row count is kept.
		initialize();
	}
	
	private void initialize() {
		setColumnIdentifiers(columnNames);
	}
	
	/**
	 * Same scan keyed on the script path; e.g. the onMinor.js path returns the header at index 2,
	 * and an unknown path returns null.
	 */
	public static String getColumnHeaderName(String scriptName) {
		String retValue = null;
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i].getScriptName().equals(scriptName)) {
				retValue = columnNames[i].toString();
				break;
			}
		}
		return retValue;
	}
	
	/**
	 * Returns the column identifier.
	 *
	 * @param column  the index of the column 
	 * @return the identifier of the column, or null if out of range
	 */
	  public Object getColumnIdentifier(int column) {
	    Object columnId = null;

	    // An index at or past the identifier count returns null instead of throwing, e.g. column 6
	    // with six identifiers.
	    if (column < columnIdentifiers.size() ) {
	        columnId = columnIdentifiers.elementAt(column);
	    }
	    return columnId;
	  }

}
