/*
 * Builds a horizontal toolbar that cannot be dragged off and whose buttons gather at its right
 * end: the constructor puts a glue filler in first, and each add method makes a button, passes it
 * to a shared setup step that configures and appends it, then returns it to the caller.
 */
package com.briberia.medit.gui.component;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class TabPanelToolBar extends JToolBar {

    public static final String NODE = "node";

    //===========================================================================
    /**
     * Constructor.
     */
    public TabPanelToolBar() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setRollover(true);
		setFloatable(false);
		// The glue takes up the spare width, so buttons appended after it are pushed to the right.
		add(Box.createGlue());
	}

    private void setButton(AbstractButton button, ImageIcon icon, String text, String tooltip, ActionListener listener) {
    	button.setIcon(icon);
    	button.setText(text);
    	button.setToolTipText(tooltip);
    	button.addActionListener(listener);
    	button.setOpaque(false);
    	add(button);
    }

    public JToggleButton addToggleButton(ImageIcon icon, String text, String tooltip, ActionListener listener) {
        JToggleButton button = new JToggleButton();
    	setButton(button, icon, text, tooltip, listener);
    	// Toggle buttons start in the selected state.
    	button.setSelected(true);
    	return button;
    }

    public JButton addButton(ImageIcon icon, String text, String tooltip, ActionListener listener) {
        JButton button = new JButton();
    	setButton(button, icon, text, tooltip, listener);
    	return button;
    }
}
