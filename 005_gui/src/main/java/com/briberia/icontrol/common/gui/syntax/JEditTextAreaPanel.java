package com.briberia.icontrol.common.gui.syntax;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A text area in a scroll pane, with the find bar and the caret position below it.
 */
public class JEditTextAreaPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public JEditTextAreaPanel(JEditTextArea textArea) {
        super(new BorderLayout());
        add(new JScrollPane(textArea), BorderLayout.CENTER);
        CaretListenerLabel caretLabel = new CaretListenerLabel(textArea);
        // The label shows the caret position only after it is registered as a caret listener of
        // the area it was built with.
        textArea.addCaretListener(caretLabel);
        JPanel south = new JPanel(new BorderLayout());
        south.add(new FindPanel(textArea), BorderLayout.CENTER);
        south.add(caretLabel, BorderLayout.EAST);
        add(south, BorderLayout.SOUTH);
    }
}
