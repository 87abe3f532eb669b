package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.StringPropertyEditor;
import com.briberia.medit.plugins.action.floating.FloatingActionTaskPanel;

import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;

/**
 * Two actions can not have the same friendly name, so use this editor to validate data entry.
*/
public class ActionFriendlyNameEditor extends StringPropertyEditor {
    
    String lastValue;
    
    public Object getValue() {
        String text = ((JTextComponent)editor).getText();
        // Empty text is not accepted; the editor falls back to the value last loaded.
        if (StringUtils.isEmpty(text)) {
            return lastValue;
        }
        FloatingActionTaskPanel singleton = FloatingActionTaskPanel.getSingleton();
        // A name already used by another action is rejected in favour of the previous value;
        // without the panel singleton no uniqueness check is done.
        if (singleton!=null && singleton.getActionTreeModel().isActionFriendlyNameUsed(text)) {
            // bad name
            return lastValue;
        }
        return text;
    }
    
    public void setValue(Object value) {
        // A null value is kept as null so that the following check replaces it with an empty
        // string.
        lastValue = value == null ? null : String.valueOf(value);
        if (lastValue==null) {
            lastValue = "";
        }
        ((JTextComponent)editor).setText(lastValue);
    }

  
}
