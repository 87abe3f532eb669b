/*
 * Locks a target property while a source string is set: a non-null, non-empty source makes the
 * target read-only, and a null or empty one makes it editable again, while the target's value
 * passes through unchanged.
 */
package com.briberia.medit.plugins.l2f.handlers;

import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;

public class CustomSafeAreaPathHandler implements ApplyToHandlerInterface  {

  public Object getApplyToValue(MirandaDefaultProperty source,
      MirandaDefaultProperty target, Object theTargetBean) 
  {
    return target.getValue();
  }

  public MirandaDefaultProperty updateApplyToProperty(
      MirandaDefaultProperty source, MirandaDefaultProperty target) 
  {
    if ( source.getValue() != null && !((String)source.getValue()).equals(""))
      target.setEditable(false);
    else
      target.setEditable(true);
    
    return target;
  }
}
