package com.briberia.monako.data;

/**
 * <code>TextStatus</code> is a text based status.
 * 
 *  */
public interface TextStatus extends Status
{
  /**
   * the only possible state for the text based alarm
   */
  static final StatusState[] STATUS_STATES = new StatusState[] { StatusState.LEVEL_NORMAL };

  /**
   * Gets the text that explains the error
   * <p>
   * If there is not text available, it will return null
   * 
   * @return the text representation of the error
   */
  String getText();

}
