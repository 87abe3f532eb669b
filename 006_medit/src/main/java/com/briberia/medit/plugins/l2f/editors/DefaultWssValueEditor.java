/*
 * Combo box editor listing every value from AFD.validAFDValues with its description. The values
 * are sorted so that 16:9 coded-frame entries come first, then 4:3 ones, each group in ascending
 * raw code.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.monako.data.types.AFD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DefaultWssValueEditor extends MEditComboBoxPropertyEditor {

	private static final Comparator<Value> afdComparator = 
		new Comparator<Value>() {
			public int compare(Value o1, Value o2) {
				AFD o1AFD = (AFD)o1.getValue();
				AFD o2AFD = (AFD)o2.getValue();
				
				if (o1AFD.codedFrameAspectRatioIs4_3() != o2AFD.codedFrameAspectRatioIs4_3()) {
					// 16:9 coded frames sort before 4:3 coded frames.
					return o1AFD.codedFrameAspectRatioIs4_3() ? 1 : -1;
				}
				
				// Same aspect group: ascending raw code, for example raw codes 3 and 5 give -2, so
				// 3 comes first.
				return o1AFD.getRawCode() - o2AFD.getRawCode();
			}
		};
	
	public DefaultWssValueEditor() {
		AFD[] validValues = AFD.validAFDValues();
		List<Value> values = new ArrayList<Value>();
		for(AFD afd : validValues) {
			values.add(new Value(afd, afd.getDescription()));
		}
		Collections.sort(values, afdComparator);
		setAvailableValues(values.toArray(new Value[values.size()]));
	}
	
}
