/*
 * Implements CustomCursor by passing straight to the static lookups of java.awt.Cursor. Every
 * image-location argument is ignored, so each two-argument method behaves like its one-argument
 * form.
 */
package com.briberia.common.cursor;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.HeadlessException;

/**
 * Cursors taken from java.awt.Cursor.
 *
 */
public class DefaultCursorsImpl implements CustomCursor {
    public Cursor getCursor(int type) {
        // Cursor.getPredefinedCursor throws IllegalArgumentException for a type outside the
        // predefined range.
        return Cursor.getPredefinedCursor(type);
    }

    public Cursor getSystemCustomCursor(String name) throws HeadlessException, AWTException {
        // Returns null when no system cursor has that name, and throws HeadlessException in a
        // headless environment.
        return Cursor.getSystemCustomCursor(name);
    }

    public Cursor getDefaultCursor() {
        return Cursor.getDefaultCursor();
    }

    public Cursor getPredefinedCursor(int type) {
        return Cursor.getPredefinedCursor(type);
    }

    /**
     * Ignores last parameter
     */
    public Cursor getSystemCustomCursor(String cursorName, String imageLocation)
            throws HeadlessException, AWTException {
        return Cursor.getSystemCustomCursor(cursorName);
    }

    public Cursor getDefaultCursor(String imageLocation) {
        return Cursor.getDefaultCursor();
    }

    public Cursor getPredefinedCursor(int type, String imageLocation) {
        return Cursor.getPredefinedCursor(type);
    }

}
