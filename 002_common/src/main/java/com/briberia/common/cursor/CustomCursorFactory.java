/*
 * Provides one shared CustomCursor, created when the class loads, that forwards every call to a
 * replaceable delegate. The delegate is an instance of the class named by the system property, if
 * that class loads and implements CustomCursor. Otherwise the delegate is DefaultCursorsImpl.
 * Callers get the shared object through getInstance. A call to setCustomCursors changes the
 * delegate for every later call made through it.
 */
package com.briberia.common.cursor;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.HeadlessException;

import org.apache.log4j.Logger;

/**
 * Factory to provide cursors
 *
 */
public class CustomCursorFactory implements CustomCursor {
  /**
   * Version identifier of the class
   */
  private static final long serialVersionUID = 1L;

  private final static Logger log = Logger.getLogger(CustomCursorFactory.class);

  /**
   * Assigned before the delegate is chosen, so getInstance never returns null once the class is
   * initialised.
   */
  private static CustomCursor instance;

  /**
   * System property naming the CustomCursor implementation to use.
   */
  public static final String CURSOR_CLASS_NAME = "com.briberia.common.cursor.cursorClass";

  /**
   * Not null after class initialisation. If it is later set to null, every forwarding method
   * throws NullPointerException.
   */
  private CustomCursor customCursors;

  static {
    // Use the class named by the system property, else the default cursors
    CustomCursorFactory factory = new CustomCursorFactory();
    instance = factory;
    // Starts with no delegate so that the null check below can tell whether the property produced
    // a usable class.
    factory.setCustomCursors(null);

    String className = System.getProperty(CURSOR_CLASS_NAME);
    if (className != null) {
      Class cursorClass;
      try {
        // The named class needs an accessible no-argument constructor. Any failure here, such as a
        // missing class or a constructor that throws, is caught below and logged, and the delegate
        // stays null.
        cursorClass = Class.forName(className);
        Object cursor = cursorClass.newInstance();
        // For example, if the property names a class that does not implement CustomCursor, this
        // logs a warning and the fallback below installs the default cursors.
        if (!(cursor instanceof CustomCursor)) {
          log.warn("class name " + className + " is not instance of Cursor");
        } else {
          factory.setCustomCursors((CustomCursor) cursor);
        }
      } catch (Exception e) {
        log.warn("exception ", e);
      }
    }
    if (factory.getCustomCursors() == null) {
      factory.setCustomCursors(new DefaultCursorsImpl());
    }
  }

  /**
   * Private constructor; use getInstance().
   */
  private CustomCursorFactory() {
  }

  public static CustomCursor getInstance() {
    return instance;
  }

  public CustomCursor getCustomCursors() {
    return customCursors;
  }

  /**
   * Affects all callers, because they share the single instance.
   */
  public void setCustomCursors(CustomCursor theCustomCursors) {
    customCursors = theCustomCursors;
  }

  public Cursor getSystemCustomCursor(String name) throws HeadlessException, AWTException {
    return customCursors.getSystemCustomCursor(name);
  }

  public Cursor getDefaultCursor() {
    return customCursors.getDefaultCursor();
  }

  public Cursor getPredefinedCursor(int type) {
    return customCursors.getPredefinedCursor(type);
  }

  /**
   * Forwards to the delegate's getPredefinedCursor, not to its getCursor, so a custom delegate's
   * getCursor is never reached through the factory.
   */
  public Cursor getCursor(int type) {
    return customCursors.getPredefinedCursor(type);
  }

  public Cursor getSystemCustomCursor(String cursorName, String imageLocation)
    throws HeadlessException, AWTException {
    return customCursors.getSystemCustomCursor(cursorName, imageLocation);
  }

  public Cursor getDefaultCursor(String imageLocation) {
    return customCursors.getDefaultCursor(imageLocation);
  }

  public Cursor getPredefinedCursor(int type, String imageLocation) {
    return customCursors.getPredefinedCursor(type, imageLocation);
  }
}
