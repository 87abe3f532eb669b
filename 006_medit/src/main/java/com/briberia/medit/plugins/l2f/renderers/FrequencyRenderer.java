/*
 * Shows a Short frequency code by its name from a fixed table, and the missing-reference text for
 * anything else.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * This class selects the Broadcast Frequency value displayed.
 */
public class FrequencyRenderer extends DefaultCellRenderer {

    private static String REF_ERROR_MSG = JGraphEditorResources.getString("ReferenceMissingErrorMsg");
    
    /**
     * Keys are hundredths of a hertz: 5000 maps to "50 Hz" and 5994 to "59.94 Hz".
     */
    private static Map<Short,String> frequencyMap = new HashMap<Short,String>();
    static {
        frequencyMap.put(new Short((short) 5000), "50 Hz");
        frequencyMap.put(new Short((short) 5994), "59.94 Hz");
    }

    /**
     * Displays a frequency value that is a Short.
     * 
     * @param value
     */
    @Override
    public String convertToString(Object value) {
        String display = null;

        this.setForeground(Color.BLACK);

        if (value != null) {
            if ((value instanceof Short)) {
                display = (String)frequencyMap.get(value);
                // no matched names.....then display the REF_ERROR_MSG 
                if (display == null)
                    display = REF_ERROR_MSG;
            }
        }
        // Null values, values that are not Short, and unmapped codes such as 6000 all end here,
        // and the text stays black even for the error.
        if(display==null)
            display = REF_ERROR_MSG;
        return display;
    }

}
