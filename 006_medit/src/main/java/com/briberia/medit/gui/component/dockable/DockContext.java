package com.briberia.medit.gui.component.dockable;

/**
 * Class used to store the current {@link DockableElement}. 
 */
public class DockContext {
  /**
   * Shared by the package: UndockAdapter sets it when a drag starts and DockAdapter reads it on
   * drop.
   */
  static Object dockElement = null;
}
