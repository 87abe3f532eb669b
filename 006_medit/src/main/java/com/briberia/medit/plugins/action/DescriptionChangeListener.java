package com.briberia.medit.plugins.action;

/**
 * Listener interface for notifiying when the description of an action UI has changed. 
 *
 */
public interface DescriptionChangeListener {
  /**
   * Called from ActionUI.setDescription each time the description is set.
   */
  public void descriptionChanged(ActionUI ui);
}
