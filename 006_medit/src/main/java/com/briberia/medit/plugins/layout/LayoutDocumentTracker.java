/*
 * Keeps a single tracker for layout documents: isInstance accepts a LayoutFile, or a diagram whose
 * direct parent is a LayoutFile. createInstance must run before getInstance returns anything but
 * null, and later calls ignore their arguments and return the first instance.
 */
package com.briberia.medit.plugins.layout;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorDiagram;
import com.briberia.medit.framework.MEditDocumentTracker;

import javax.swing.JTabbedPane;

public class LayoutDocumentTracker extends MEditDocumentTracker {

    private static LayoutDocumentTracker tracker = null;

    /**
     * Creates the singleton instance on the first call and returns it.
     */
    public static LayoutDocumentTracker createInstance
            (JGraphEditor editor, JTabbedPane tabbedPane) {
        if (tracker == null)
            tracker = new LayoutDocumentTracker(editor, tabbedPane);
        return tracker;
    }

    public static LayoutDocumentTracker getInstance() {
        return tracker;
    }

    private LayoutDocumentTracker(JGraphEditor editor, JTabbedPane tabbedPane) {
        super(editor, tabbedPane);
    }

    public boolean isInstance(Object value) {
        boolean b = false;

        if (value instanceof LayoutFile) {
            b = true;
        } else if (value instanceof JGraphEditorDiagram) {
            if (((JGraphEditorDiagram) value).getParent() instanceof LayoutFile)
                b = true;
        }

        return b;
    }
}
