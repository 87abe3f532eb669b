/*
 * Orders preference choices by their displayed text. A RoomPreference is converted with
 * PreferencesTableModel.getFriendlyName, and any other object uses toString. The current empty
 * value sorts before everything else, and the remaining pairs are ordered by
 * NumericalStringComparator.
 */
package com.briberia.medit.plugins.l2f.editors.roomPreferences;

import com.briberia.commons.util.NumericalStringComparator;
import com.briberia.monako.data.bean.user.RoomPreference;

public class RoomPreferenceComparator extends NumericalStringComparator {

    /**
     * compares 2 room preferences, the empty value sorting first
     */
    public int compare(Object a, Object b) {
    	
    	// Items may be room preferences or their display strings.
    	
    	String stringA = null;
    	if (a instanceof RoomPreference){
    		stringA = PreferencesTableModel.getFriendlyName((RoomPreference)a);
    	}else{
    		stringA = a.toString();
    	}
    	
    	String stringB = null;
    	if (b instanceof RoomPreference){
     		stringB = PreferencesTableModel.getFriendlyName((RoomPreference)b);
    	}else{
    		stringB = b.toString();
    	}
         
         // Example: with the empty value "none", comparing "none" to "Layout 2" returns -1, so
         // "none" comes first. Two empty values compare equal.
         if (stringA.equals(PreferencesTableModel.getEmptyValue()) && stringB.equals(PreferencesTableModel.getEmptyValue())){
             return 0;
         } else if (stringA.equals(PreferencesTableModel.getEmptyValue())){
             return -1;
         } else if (stringB.equals(PreferencesTableModel.getEmptyValue())){
             return 1;
         }else{
             return super.compare(stringA, stringB);
         }
         
    }

}
