package com.briberia.medit.gui.component;

import com.l2fprod.common.swing.DefaultFontChooserModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Font chooser model offering only the given font names among the installed families. Without
 * names, every installed family is offered.
 */
public class FilteredFontChooserModel extends DefaultFontChooserModel {

	public FilteredFontChooserModel(String[] fontnames) {
		super();
		if (fontnames != null) {
			List<String> wanted = Arrays.asList(fontnames);
			List<String> families = new ArrayList<String>();
			for (String family : getFontFamilies(null)) {
				if (wanted.contains(family)) {
					families.add(family);
				}
			}
			setFontFamilies(families.toArray(new String[families.size()]));
		}
	}
}
