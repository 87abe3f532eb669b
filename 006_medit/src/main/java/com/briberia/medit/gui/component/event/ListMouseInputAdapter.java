/*
 * Tracks the component a mouse button is held down on: a press stores the event source, a release
 * clears it, and any code can read it through the static getSource.
 */
package com.briberia.medit.gui.component.event;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

public class ListMouseInputAdapter extends MouseInputAdapter {
    /**
     * Static, so every adapter instance shares one value; it is null whenever no press is in
     * progress.
     */
    private static Object source = null;
    
    /** @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent) */
    public void mousePressed(MouseEvent evt) {
        source = evt.getSource();
    }
    
    /** @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent) */
    public void mouseReleased(MouseEvent evt) {
        source = null;
    }
    
    /**
     * Method getSource.
     * @return Object
     */
    public static Object getSource() {
        return source;
    }
    
}
