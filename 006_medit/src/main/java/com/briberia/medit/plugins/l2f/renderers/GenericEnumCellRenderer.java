/*
 * Shows a commons-lang Enum by its localized display string, read from the resources under
 * PROPERTY_PREFIX plus the enum's name. With no entry, the name itself is shown; other types use
 * toString, and null returns null.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import org.apache.commons.lang.enums.Enum;

public class GenericEnumCellRenderer extends DefaultCellRenderer {

	public static final String PROPERTY_PREFIX = "com.briberia.medit.plugins.l2f.displayString.";
	
	@Override
	protected String convertToString(Object value) {
		if (value != null && value instanceof Enum) {
			Enum en = (Enum) value;
			final String resourceName = en.getName();
			if (resourceName != null) {
							
				// For an enum named "HIGH", the key is the prefix followed by "HIGH".
				String validName = JGraphEditorResources.getString(PROPERTY_PREFIX
					+ resourceName);
				if (validName != null) {
					return validName;
				}
				// no translation for this item => use default name
				return resourceName;
			} else {
				return resourceName;
			}
		}
		if (value == null) {
			return null;
		}
		return value.toString();
	}
}
