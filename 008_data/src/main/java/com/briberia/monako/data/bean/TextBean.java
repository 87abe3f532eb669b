package com.briberia.monako.data.bean;

/**
 * Beans whose content is a single text element wrapped in a StringHolder.
 */
public interface TextBean extends Bean {

  /**
   * @return The text element.
   */
  public StringHolder getText();

  public void setText(StringHolder text);

}
