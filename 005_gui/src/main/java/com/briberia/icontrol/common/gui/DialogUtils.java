package com.briberia.icontrol.common.gui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Helpers of the dialogs.
 */
public class DialogUtils {

    private DialogUtils() {
    }

    /** The window of a component, or the shared owner of JOptionPane without one. */
    public static Window getWindowForComponent(Component c) {
        // A window is its own owner.
        if (c instanceof Window) {
            return (Window) c;
        }
        Window w = c == null ? null : SwingUtilities.getWindowAncestor(c);
        // A null component, or one in no window, falls back to the shared root frame, so the
        // dialog always gets an owner.
        return w != null ? w : JOptionPane.getRootFrame();
    }

    /** The buttons side by side at the same size, on the right. */
    public static JPanel createButtonGrid(JButton[] buttons) {
        // GridLayout gives every button the size of the largest, with 5 px between them; the
        // FlowLayout keeps the grid at that size, aligned right, instead of stretching it.
        JPanel grid = new JPanel(new GridLayout(1, buttons.length, 5, 0));
        for (int i = 0; i < buttons.length; i++) {
            grid.add(buttons[i]);
        }
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(grid);
        return panel;
    }

    public static void showError(Component parent, String message) {
        JOptionPane.showMessageDialog(getWindowForComponent(parent), message, "Error", JOptionPane.ERROR_MESSAGE);
    }
}
