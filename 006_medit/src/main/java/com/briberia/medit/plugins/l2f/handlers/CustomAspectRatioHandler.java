/*
 * Keeps a video aspect ratio editor's choices in step with a source aspect ratio. When the source
 * holds a custom ratio, meaning neither 4:3 nor 16:9, the target editor offers 4:3, 16:9 and that
 * custom ratio. Otherwise the editor gets its default values back.
 */
package com.briberia.medit.plugins.l2f.handlers;

import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.medit.plugins.l2f.editors.VideoAspectRatioEditor;
import com.briberia.monako.data.types.AspectRatio;

public class CustomAspectRatioHandler implements ApplyToHandlerInterface {

  public Object getApplyToValue(MirandaDefaultProperty source,
      MirandaDefaultProperty target, Object theTargetBean ) 
  {
    AspectRatio valueTarget;
    
    valueTarget = (AspectRatio)target.getValue();    
    // A target already at 4:3 or 16:9 keeps its value; any other target value, null included, is
    // replaced by the source value.
    if ( !AspectRatio._4_3.equals(valueTarget) && 
         !AspectRatio._16_9.equals(valueTarget)  )
    {
      return source.getValue();
    }
    return target.getValue();
  }

  public MirandaDefaultProperty updateApplyToProperty(
      MirandaDefaultProperty source, MirandaDefaultProperty target) 
  {
    // The casts below require the target's editor to be a VideoAspectRatioEditor.
    AspectRatio valueSource = (AspectRatio)source.getValue();
    
    if ( !AspectRatio._4_3.equals(valueSource) && 
         !AspectRatio._16_9.equals(valueSource)  )
    {
      ((VideoAspectRatioEditor)target.getPropertyEditor()).setAvailableValues(new Object[] { AspectRatio._4_3, AspectRatio._16_9, valueSource });
    }
    else
    {
      ((VideoAspectRatioEditor)target.getPropertyEditor()).setAvailableValues((VideoAspectRatioEditor.defaultAvailableValues));
    }
    
    return target;
  }

}
