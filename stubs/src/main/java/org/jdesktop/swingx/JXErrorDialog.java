/*
 * Stand-in for the pre-0.9 SwingX org.jdesktop.swingx.JXErrorDialog (not in the SwingX versions
 * Maven Central serves): an error message with its details below.
 */
package org.jdesktop.swingx;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class JXErrorDialog {

    private JXErrorDialog() {
    }

    public static void showDialog(Component owner, String title, String message, String details) {
        JTextArea text = new JTextArea(details, 8, 50);
        text.setEditable(false);
        JOptionPane.showMessageDialog(owner, new Object[] {message, new JScrollPane(text)}, title,
                JOptionPane.ERROR_MESSAGE);
    }
}
