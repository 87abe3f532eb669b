/*
 * Clears a timer's channel URI when the timer source changes. For a target named channelURI,
 * getApplyToValue sets an empty URI on the target and returns it; other targets keep their value.
 * updateApplyToProperty leaves the target as it is.
 */
package com.briberia.medit.plugins.l2f.handlers;

import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;

import java.net.URI;
import java.net.URISyntaxException;

public class TimerSourceHandler implements ApplyToHandlerInterface {

  public Object getApplyToValue(MirandaDefaultProperty source,
      MirandaDefaultProperty target, Object theTargetBean) {
    String targetName = target.getName();
    
    if (targetName.equals("channelURI") ) {
      
      try {
        // The value is set on the target itself before being returned, so the property changes as
        // well as the returned value.
        target.setValue(new URI(""));
      } catch (URISyntaxException e) { }
    }
    return target.getValue();    
  }

  public MirandaDefaultProperty updateApplyToProperty(
      MirandaDefaultProperty source, MirandaDefaultProperty target) 
  {
    return target;
  }

}
