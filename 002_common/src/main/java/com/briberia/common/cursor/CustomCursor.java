/*
 * Declares a source of AWT cursors: predefined cursors by type, the default cursor, and system
 * custom cursors by name. The last three lookups also have a variant taking an image location,
 * which each implementation may use or ignore.
 */
package com.briberia.common.cursor;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.HeadlessException;

/**
 * Source of cursors.
 */
public interface CustomCursor {
    Cursor getCursor(int type);

    Cursor getSystemCustomCursor(String name) throws HeadlessException, AWTException;

    Cursor getDefaultCursor();

    Cursor getPredefinedCursor(int type);

    Cursor getSystemCustomCursor(String name, String imageLocation) throws HeadlessException, AWTException;

    Cursor getDefaultCursor(String imageLocation);

    Cursor getPredefinedCursor(int type, String imageLocation);

}
