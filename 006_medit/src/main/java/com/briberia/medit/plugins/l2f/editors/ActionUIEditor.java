package com.briberia.medit.plugins.l2f.editors;

import com.briberia.medit.plugins.action.floating.FloatingActionTaskPanel;

import java.awt.Component;

import org.apache.log4j.Logger;

/**
* Shows the UI of the selected action, or the plain string editor when there is none.
*/
public class ActionUIEditor extends UneditableStringPropertyEditor {

    static Logger logger = Logger.getLogger(ActionUIEditor.class);

    public Component getCustomEditor() {
        // get the ui of the selected action
        Component component;
        // Assumes the panel singleton exists; a null singleton throws here.
        component = FloatingActionTaskPanel.getSingleton().getSelectedActionUI();
        if (component == null) {
            // Falls back to the inherited plain string editor when no action is selected.
            component = editor;
        }
        return component;
    }
}
