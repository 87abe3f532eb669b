/*
 * Offers the zone content types held in ZoneModel.contentTypeMap as combo choices, pairing each
 * key with its translated label. The array is built on first construction and then cached
 * statically, so later instances reuse it and do not see later changes to the map.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.medit.plugins.zone.ZoneModel;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ZoneContentEditor extends MEditComboBoxPropertyEditor {

	private static Value[] values = null;
	
	public ZoneContentEditor() {
        super();
		setAvailableValues(getValuesFromList());
	}

    private Object[] getValuesFromList() {
		if (values != null)
			return values;
		
		Set list = ZoneModel.contentTypeMap.entrySet();

        // Choices appear in the map's entry-set iteration order.
        values = new Value[list.size()]; 
 		int i = 0;
        for (Iterator it = list.iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry)it.next();
			String name = (String)entry.getKey();
			String translation = (String)entry.getValue();
			Value v = new Value(name,translation);
			values[i++] = v;
        }        
        return values;
	}	
}
