package com.briberia.medit.plugins.rcp.editors.roomPreferences;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.monako.data.bean.user.RoomPreferences;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Property editor which shows the number of room preferences and opens a dialog to edit them
 */
public class RoomPreferencesEditor extends AbstractPropertyEditor {

    /**
     * Component that display the current selection
     */
    private JLabel label;

    /**
     * Component that enable to set the items
     */
    private JButton button;

    /**
     * The RoomPreferences for the room
     */
    private RoomPreferences roomPreferences = null;

    /**
     * Flag indicating wether or not we are editing the room preferences or the
     * default room preferences
     */
    protected boolean editingDefaults = false;

    /**
     * Constructor for RoomPreferencesEditor
     */
    public RoomPreferencesEditor() {
        editor = new JPanel(new BorderLayout(0, 0));
        ((JPanel) editor).add("Center", label = new JLabel());
        label.setOpaque(false);

        ((JPanel) editor).add("East", button = new JButton());
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectPreferences();
            }
        });
        ((JPanel) editor).setOpaque(false);
    }

    /**
     * Returns the current RoomPreferences value for the room
     * @return Object the current RoomPreferences value for the room
     * @see com.l2fprod.common.beans.editor.AbstractPropertyEditor#getValue()
     */
    public Object getValue() {
        return roomPreferences;
    }


  

    /**
     * Show a modal dialog that enable to edit the values of the room preferences
     */
    protected void selectPreferences() {

        // The panel works on a copy, so cancelling the dialog leaves this editor's value
        // unchanged.
        RoomPreferencesPanel preferencesEditor = new RoomPreferencesPanel((RoomPreferences) this.getValue());

        // choose whether the model edits the defaults 
        preferencesEditor.getPreferencesTableModel().setEditDefaults(this.editingDefaults);

        String sTitle = JGraphEditorResources.getString("l2f.roomPreferences.label");
        int nSelection = JOptionPane.showConfirmDialog(editor, preferencesEditor, sTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
        if (nSelection == JOptionPane.OK_OPTION) {
            // The value is replaced and the change fired only when the user confirms with OK; the
            // listeners receive both the old and the new object.
            RoomPreferences selectedPreferences = (RoomPreferences) preferencesEditor.getValue();
            if (selectedPreferences != null) {
                RoomPreferences oldPreferences = this.roomPreferences;
                RoomPreferences newPreferences = selectedPreferences;
                setLabelText(newPreferences);
                this.roomPreferences = newPreferences;
                firePropertyChange(oldPreferences, newPreferences);
            }
        }
        // Focus goes back to the property editor whether the dialog was confirmed or cancelled.
        editor.requestFocus();
    }

    /**
     * Set the new room preferences as the current value of this editor
     * @see com.l2fprod.common.beans.editor.AbstractPropertyEditor#setValue(java.lang.Object)
     */
    public void setValue(Object value) {
        roomPreferences = (RoomPreferences) value;
        setLabelText(roomPreferences);
    }

    /**
     * Resets the label of the component depending on the RoomPreferences passed in
     * @param roomPreferences the RoomPreferences passed in
     */
    private void setLabelText(RoomPreferences roomPreferences) {
        String text = "";
        if (roomPreferences != null) {

            Collection collection = roomPreferences.getPreferences();
            // The count covers every stored preference, including types the table does not show.
            int count = (collection != null ? collection.size() : 0);
            text = " ...[" + count + "]";
        }
        label.setText(text);
    }

    /**
     * Main method for this class
     * @param args the arguments 
     */
    public static void main(String[] args) {

        JFrame.setDefaultLookAndFeelDecorated(true);
        JFrame frame = new JFrame("EditorTest");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // The demo has no room uuid, so the model built when the button is pressed finds no
        // layouts and no room defaults.
        RoomPreferences preferences = new RoomPreferences();
        RoomPreferencesEditor editor = new RoomPreferencesEditor();
        editor.setValue(preferences);

        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(editor.editor, BorderLayout.CENTER);

        frame.pack();
        frame.setVisible(true);

    }
}
