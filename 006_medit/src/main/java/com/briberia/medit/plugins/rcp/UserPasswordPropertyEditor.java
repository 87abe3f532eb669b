package com.briberia.medit.plugins.rcp;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.briberia.medit.plugins.common.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SpringLayout;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <b>Description:</b><br>
 * UserPasswordPropertyEditor class provides a PropertyEditor for a numeric
 * user password, entered and confirmed through a dialog.
 * 
 */
public class UserPasswordPropertyEditor extends AbstractPropertyEditor {

    /**
     * A label that display the password.
     */
    private JLabel label;

    /**
     * A Button that allows a selection of password.
     */
    private JButton button;

    /**
     * The current password.
     */
    private String password = null;

    /**
     * The maximum size of password.
     */
    private int maxPasswordLength = 8;

    /**
     * Default constructor. Build the component.
     * 
     */
    public UserPasswordPropertyEditor() {
        super();
        // The editor component is a panel with the current password text in the centre and a
        // button on the right. The button opens the edit dialog.
        editor = new JPanel(new BorderLayout(0, 0));
        ((JPanel) editor).add("Center", label = new JLabel());
        label.setOpaque(false);
        ((JPanel) editor).add("East", button = new JButton());
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectPassword();
            }
        });
        ((JPanel) editor).setOpaque(false);
    }

    /**
     * Constructor that allow a customised password size.
     * 
     * @param maxLength the maximum password size.
     */
    public UserPasswordPropertyEditor(int maxLength) {
        // Runs the default constructor first, so the length limit is the only thing this
        // constructor changes. The limit is used only when the next dialog is built.
        this();
        this.maxPasswordLength = maxLength;
    }

    /**
     * Returns the password.
     * 
     * @return the password.
     */
    public Object getValue() {
        return password;
    }

    /**
     * Define the password for this property editor.
     * 
     * @param value A String.
     */
    public void setValue(Object value) {
        // A null value leaves the label empty. The label shows the password as plain
        // text.
        password = (String) value;
        label.setText(password != null ? password.toString() : "");
    }

    /**
     * Displays a dialog to enter and confirm a new password.
     */
    private void selectPassword() {
        // A new panel is built on each click, so the dialog never keeps what was typed the last
        // time.
        PasswordEdtionPanel panel = new PasswordEdtionPanel(maxPasswordLength);
        String title = JGraphEditorResources.getString("rcp.pwd.DialogTitle");

        // Shows password dialog
        int result = JOptionPane.showConfirmDialog(editor, panel, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE, null);

        // Cancelling or closing the dialog leaves the password unchanged and fires no change
        // event.
        if (result == JOptionPane.OK_OPTION) {
            String newPass = (String) panel.getValue();
            // Null here means the two fields did not match. In that case an error is shown and the
            // old password is kept.
            if (newPass != null) {
                String oldPass = password;
                password = newPass;
                label.setText(password.toString());
                // The listeners receive the old and new values, so a change can be seen even when
                // the old value was null.
                firePropertyChange(oldPass, password);
            } else {
                String invalidTitle = JGraphEditorResources.getString("rcp.pwd.InvalidPwdTitle");
                String invalidMsg = JGraphEditorResources.getString("rcp.pwd.InvalidPwdMessage");
                JOptionPane.showMessageDialog(editor, invalidMsg, invalidTitle, JOptionPane.ERROR_MESSAGE);
            }

        }
    }

    public class PasswordEdtionPanel extends JPanel {

        /**
         * The JLabels included in this Panel.
         */
        private JLabel newPassLabel = null;

        private JLabel confirmPassLabel = null;

        /**
         * Password fields to enter the new password and its confirmation.
         */
        private JPasswordField newPassField = null;

        private JPasswordField confirmPassField = null;

        private JPanel editionPanel = null;

        private int maxPwdLength = 8;

        /**
         * Constructor. Initialise the panel.
         * 
         */
        public PasswordEdtionPanel(int maxPwdLength) {
            super();
            this.maxPwdLength = maxPwdLength;
            initComponents();
        }

        /**
         * Initialises this panel.
         */
        private void initComponents() {
            setLayout(new BorderLayout());
            // A fixed preferred size of 280 by 60 pixels is set so the dialog stays compact around
            // the two-row grid.
            setPreferredSize(new Dimension(280, 60));
            editionPanel = new JPanel();
            editionPanel.setLayout(new SpringLayout());

            String lblStr = JGraphEditorResources.getString("rcp.pwd.newPwdLabel");
            if (lblStr == null) {
                lblStr = "New password";
            }
            newPassLabel = new JLabel(lblStr);

            lblStr = JGraphEditorResources.getString("rcp.pwd.confirmPwdLabel");
            if (lblStr == null) {
                lblStr = "Confirm password";
            }
            confirmPassLabel = new JLabel(lblStr);

            newPassField = new JPasswordField();
            // Each field gets its own document. A shared document would make both fields show the
            // same text, so the confirm check would always pass.
            newPassField.setDocument(new TextLengthVerifier(maxPwdLength));

            confirmPassField = new JPasswordField();
            confirmPassField.setDocument(new TextLengthVerifier(maxPwdLength));

            editionPanel.add(newPassLabel);
            editionPanel.add(newPassField);
            editionPanel.add(confirmPassLabel);
            editionPanel.add(confirmPassField);
            // The grid is 2 rows by 2 columns, matching the four components added above in
            // label-field order.
            SpringUtilities.makeCompactGrid(editionPanel, 2, 2, // rows,
                    6, 6, // initX, initY,
                    6, 6); // xPad, yPad.

            add(editionPanel, BorderLayout.CENTER);
        }

        /**
         * Returns the entered password if both fields match.
         * 
         * @return the new password, or null if the fields differ.
         */
        public Object getValue() {
            // getPassword never returns null, so an empty field gives an empty string. Two empty
            // fields match and return "" as the password.
            String newPass = new String(newPassField.getPassword());

            String confirmPass = new String(confirmPassField.getPassword());
            if (newPass != null && newPass.equals(confirmPass)) {
                return newPass;
            } else {
                return null;
            }
        }
    }

    /**
     * A document that limits text to digits and to at most maxLength characters. With the default
     * of 8, typing "123456789" keeps "12345678".
     */
    public class TextLengthVerifier extends PlainDocument {

        private int maxLength = 8;

        public TextLengthVerifier() {
            super();
        }

        public TextLengthVerifier(int maxLength) {
            super();
            this.maxLength = maxLength;
        }

        /**
         * A null insert does nothing. The check runs on the text as it would be after the insert,
         * so pasting past the limit or pasting any non-digit rejects the whole paste. Nothing is
         * truncated.
         */
        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
            if (str == null)
                return;

            String oldString = getText(0, getLength());
            // offset is assumed to lie within the current text. A larger value makes substring
            // throw.
            String newString = oldString.substring(0, offset) + str + oldString.substring(offset);

            if (isValid(newString)) {
                super.insertString(offset, str, attr);
            }
        }

        public boolean isValid(String newString) {
            // The pattern \d* allows an empty string, so deleting all text is always valid. A
            // rejected insert makes a system beep.
            if (newString.length() > maxLength || !newString.matches("\\d*")) {
                Toolkit.getDefaultToolkit().beep();
                return false;
            } else {
                return true;
            }
        }

    }
}
