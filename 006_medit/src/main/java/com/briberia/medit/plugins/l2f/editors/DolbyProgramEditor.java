/*
 * Combo box of eight program choices where the stored value is zero-based and the label is
 * one-based, so value 0 shows "1" and value 7 shows "8".
 */
package com.briberia.medit.plugins.l2f.editors;

import java.util.ArrayList;
import java.util.List;

public class DolbyProgramEditor extends AbstractDynamicComboBoxEditor {

	private static final int PROGRAM_ID_COUNT = 8;
	
	@Override
	Object[] getValues() {
		List<Value> values = new ArrayList<Value>();
		for(int i = 0; i < PROGRAM_ID_COUNT; ++i) {
			String label = String.valueOf((i+1));
			values.add(new Value(Integer.valueOf(i), label));
		}
		return values.toArray();
	}

}
