package com.briberia.medit.plugins.action;

/**
 * Values passed as action parameters decide how they are written into the generated script.
 */
public interface ParamActionValue
{
  /** 
   * Returns <code>true</code> if the value specified thanks to this interface must be quoted in parameter value.
   * */
  boolean mustBeQuoted();
  
  /**
   * Reports whether this value may be used as a parameter at all.
   */
  boolean isAcceptedValue();
}
