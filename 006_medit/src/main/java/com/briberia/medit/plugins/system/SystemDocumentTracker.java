/*
 * Keeps listeners informed of which SystemFile the editor has open: each listener gets the current
 * document when it registers, the opened file on open, and null on close.
 */
package com.briberia.medit.plugins.system;

import com.jgraph.JGraphEditor;
import com.jgraph.pad.JGraphpadFile;
import com.briberia.medit.framework.SingleDocumentTracker;

import java.util.Vector;

public class SystemDocumentTracker extends SingleDocumentTracker {

    /**
     * Listeners are notified in registration order; adding one twice notifies it twice.
     */
    private Vector listeners = new Vector();
    
    public SystemDocumentTracker(JGraphEditor editor) {
        super(editor);
    }

    public void addSystemDocumentListener(SystemDocumentTrackerListener listener) {
        listeners.add(listener);
        // The current document is cast to SystemFile, so any other document type throws
        // ClassCastException.
        listener.setSystemFile((SystemFile)getCurrentDocument());
    }

    @Override
    public void close(final JGraphpadFile file) {
        // Every listener is cleared whichever file is closing.
        for (int i = 0; i < listeners.size(); i++) {
            ((SystemDocumentTrackerListener)listeners.elementAt(i)).setSystemFile(null);
        }
    }

    @Override
    public void open(final JGraphpadFile file) {
        for (int i = 0; i < listeners.size(); i++) {
            ((SystemDocumentTrackerListener)listeners.elementAt(i)).setSystemFile((SystemFile)file);
        }
    }

    @Override
    public boolean isInstance(Object object) {
        // Only SystemFile objects count as documents for this tracker.
        return object instanceof SystemFile;
    }

}
