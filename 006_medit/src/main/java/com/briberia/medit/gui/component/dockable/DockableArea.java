package com.briberia.medit.gui.component.dockable;

/**
 * Interface that defines the methods to manage the docking and undocking on a {@link DockableArea}. 
 */
public interface DockableArea {
  /**
   * The component is passed as Object; canDock tells whether this area accepts it.
   */
  public void dock(Object p_component);
  public void undock(Object p_component);
  public boolean canDock(Object p_component);
}
