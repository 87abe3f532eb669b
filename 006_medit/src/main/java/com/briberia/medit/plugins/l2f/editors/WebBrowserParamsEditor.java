/*
 * Edits one string property that holds a URL followed directly by a toolbar marker, using a URL
 * text field and a toolbar-type combo placed side by side. setValue splits the incoming string at
 * the marker it finds and fills both widgets. getValue joins the trimmed URL text with the marker
 * of the selected combo item. The static marker table supplies both the combo items and the
 * markers searched for, so parsing and building use the same strings.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.medit.plugins.l2f.editors.MEditComboBoxPropertyEditor.Value;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WebBrowserParamsEditor extends AbstractPropertyEditor {
	
	private JLabel urlLabel;
    private JTextField urlField;
    private JComboBox toolbarTypeCombo;

    /**
     * Each entry pairs the marker stored in the property with its localized label. The combo is
     * built from these same objects, so setValue can select an entry by passing the array element
     * itself.
     */
    public static Value[] TOOLBAR_TYPES = new Value[3];
    
    static {
        TOOLBAR_TYPES[0] = new Value("+FullNavigationToolbar",
                                     JGraphEditorResources.getString("l2f.WebBrowserParamsEditor.FullNavigationToolbar"));
        TOOLBAR_TYPES[1] = new Value("+LimitedNavigationToolbar",
                                     JGraphEditorResources.getString("l2f.WebBrowserParamsEditor.LimitedNavigationToolbar"));
        TOOLBAR_TYPES[2] = new Value("+NoNavigationToolbar",
                                     JGraphEditorResources.getString("l2f.WebBrowserParamsEditor.NoNavigationToolbar"));
    }

    public WebBrowserParamsEditor() {
        super();

        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        editor = p;

        urlLabel = new JLabel("URL:");
        urlField = new JTextField();
        toolbarTypeCombo = new JComboBox(TOOLBAR_TYPES);
        toolbarTypeCombo.setPreferredSize(new Dimension(100, 10));

        p.add(urlLabel);
        p.add(urlField);
        p.add(toolbarTypeCombo);
    }

    public void setValue(Object value) {
        String v = (value != null ? (String)value : "");
        String url = "";
        int index1 = v.indexOf((String)TOOLBAR_TYPES[0].getValue());
        int index2 = v.indexOf((String)TOOLBAR_TYPES[1].getValue());
        int index3 = v.indexOf((String)TOOLBAR_TYPES[2].getValue());

        if (index1 != -1) {
            toolbarTypeCombo.setSelectedItem(TOOLBAR_TYPES[0]);
            url = v.substring(0,index1);
        } else if (index2 != -1) {
            toolbarTypeCombo.setSelectedItem(TOOLBAR_TYPES[1]);
            url = v.substring(0,index2);
        } else {
            // When neither the full nor the limited marker is present, the no-navigation entry is
            // selected even if its own marker is missing. In that case the whole string is used as
            // the URL.
            toolbarTypeCombo.setSelectedItem(TOOLBAR_TYPES[2]);
            if (index3 != -1) {
                url = v.substring(0,index3);
            } else {
                url = v;
            }
        }
        urlField.setText(url);
    }

    /**
     * The marker is appended with no separator. Example: URL text " a.b " with the full entry
     * selected gives "a.b+FullNavigationToolbar".
     */
    public Object getValue() {
        String url = (urlField.getText()!=null ? urlField.getText().trim() : "");
        Object toolbarType = ((Value)toolbarTypeCombo.getSelectedItem()).getValue();
        return url+toolbarType;
    }

}
