package com.briberia.medit.gui.component.dockable;

/**
 * Interface that defines the methods to manage an element that can be 
 * <b>d</b>ocked, <b>u</b>ndocked, <b>D</b>rag and <b>D</b>ropped, tab <b>to</b> window. 
 */
public interface DockableElement {
	
  public void undock();
  
  public String getName();

  /**
   * -1 means no remembered position; dock then adds the element at the end.
   */
  public int getIndex();

  public void setIndex(int index);

}
