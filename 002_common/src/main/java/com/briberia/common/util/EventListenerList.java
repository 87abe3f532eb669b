package com.briberia.common.util;

import java.util.EventListener;

/**
 * Swing listener list that hands each listener of one type to a callback.
 */
public class EventListenerList extends javax.swing.event.EventListenerList {

    private static final long serialVersionUID = 1L;

    /**
     * Called once for each listener an event is fired to.
     */
    public interface Callback {
        void invoke(EventListener listener);
    }

    public void fireEvent(Class type, Callback callback) {
        fireEvent(this, type, callback);
    }

    /**
     * Fires to the listeners of the given type, last added first, as Swing does.
     */
    public static void fireEvent(javax.swing.event.EventListenerList list, Class type, Callback callback) {
        Object[] listeners = list.getListenerList();
        // Swing's list holds (type, listener) pairs, so the loop steps by two from the last pair.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Compared by identity: a listener added under a subtype or supertype is not called.
            if (listeners[i] == type) {
                callback.invoke((EventListener) listeners[i + 1]);
            }
        }
    }
}
