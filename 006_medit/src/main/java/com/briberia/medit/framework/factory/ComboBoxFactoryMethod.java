package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.framework.MEditComponentFactoryMethod;

import java.awt.Component;

import javax.swing.JComboBox;

import org.w3c.dom.Node;

public class ComboBoxFactoryMethod extends MEditComponentFactoryMethod {

    private static String SUFFIX_CHOICES  = ".choices";

    private static String SUFFIX_SELECTED = ".selected";

    public static final String SUFFIX_EDITABLE = ".editable";

    /**
     * Constructor taking name of the factory method.
     * 
     * @param name
     *            String with name of the factory method.
     */
    public ComboBoxFactoryMethod(JGraphEditor editor, String name) {
        super(editor, name);
    }

    /**
     * {@inheritDoc}
     */
    public Component createInstance(Node node) {
        JComboBox result;
        String choices = JGraphEditorResources.getString(name + SUFFIX_CHOICES);
        if (choices != null) {
            // Choices are separated by ";". Every size is fixed at the minimum width, which
            // already fits the longest choice.
            result = new JComboBox(choices.split(";"));
            result.setSize(result.getMinimumSize());
            result.setMaximumSize(result.getMinimumSize());
            result.setPreferredSize(result.getMinimumSize());
        } else {
            result = new JComboBox();
        }

        // is editable ?
        String value = JGraphEditorResources.getString(name + SUFFIX_EDITABLE);
        if (value != null && value.equalsIgnoreCase("TRUE")) {
            result.setEditable(true);
        } else {
            result.setEditable(false);
        }

        // get the selected item, if set in ressources and set it
        String selected = JGraphEditorResources.getString(name + SUFFIX_SELECTED);
        // An empty value counts as not set; on a non-editable box, a value that is not among the
        // choices is not selected.
        if (selected != null && !selected.equals("")) {
            result.setSelectedItem(selected);
        }
        // Done after the selection is set, so setting the selection does not fire the action.
        result.setAction(m_editor.getKit().getAction(name));

        // let the settings reference this component, so that one
        // can still access and modify the components properties
        // stored in the ressources.
        m_editor.getSettings().putObject(name, result);

        return result;
    }
}
