package com.briberia.monako.data.bean;

/**
 * Fall back bean with an unknown bean type.
 */
public class EmptyBean extends AbstractBean {

  public EmptyBean() {
    // Marks the type so callers can tell it from a real bean.
    setBeanType("unknown");
  }
}
