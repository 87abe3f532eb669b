/*
 * Coordinates timer properties that depend on the timer's direction and stop mode. A stop mode
 * source makes maxCount editable only for loop mode and fixes it at 1 otherwise. A direction
 * source gives preset a shared editor and renderer, set to a duration view unless the direction is
 * remaining, and allows loop stop mode only when the direction is not remaining. getApplyToValue
 * resets preset when the direction changes: to the current time for remaining, or to zero when
 * leaving remaining or when the previous direction is unknown. The editor and renderer fields are
 * shared by every target this instance handles.
 */
package com.briberia.medit.plugins.l2f.handlers;

import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.medit.plugins.l2f.editors.TimerPresetEditor;
import com.briberia.medit.plugins.l2f.editors.TimerStopModeEditor;
import com.briberia.medit.plugins.l2f.renderers.TimerPresetRenderer;
import com.briberia.monako.data.bean.timer.TimerBean;
import com.briberia.monako.data.types.TimerDirectionEnum;
import com.briberia.monako.data.types.TimerStopModeEnum;

public class TimerBeanModeHandler implements ApplyToHandlerInterface {

  private TimerPresetEditor presetEditor = new TimerPresetEditor();
  private TimerPresetRenderer presetRenderer = new TimerPresetRenderer();
  
  private TimerStopModeEditor timerStopModeEditor = new TimerStopModeEditor();
  
  public Object getApplyToValue(MirandaDefaultProperty source,
      MirandaDefaultProperty target, Object theTargetBean) 
  {

    TimerDirectionEnum direnum = null;
    if (source.getValue() instanceof TimerDirectionEnum) {
      direnum = (TimerDirectionEnum)source.getValue();
    }
    
    String targetName = target.getName();    
    TimerDirectionEnum direnumOld = null;    
    // direnumOld stays null when the bean is not a TimerBean, and the reset below then treats that
    // like leaving remaining.
    if (theTargetBean instanceof TimerBean) {
      direnumOld = ((TimerBean)theTargetBean).getMode().getDirection();      
    }
    
    if ((direnum != null) && targetName.equals("preset") ) {  
      if (direnum == TimerDirectionEnum.remaining) {
        // Choosing remaining always sets preset to the current clock in milliseconds, whatever it
        // held before.
        target.setValue((new Long(System.currentTimeMillis())));        
      }
      else if ((direnumOld == null) || (direnumOld == TimerDirectionEnum.remaining)) {
        target.setValue((new Long(0)));        
      }
    }
    
    return target.getValue();
  }

  public MirandaDefaultProperty updateApplyToProperty(
      MirandaDefaultProperty source, MirandaDefaultProperty target) 
  {
    
    TimerStopModeEnum stopmode = null;
    TimerDirectionEnum direnum = null;
    if (source.getValue() instanceof TimerStopModeEnum) {
      stopmode = (TimerStopModeEnum)source.getValue();
    }
    else if (source.getValue() instanceof TimerDirectionEnum) {
      direnum = (TimerDirectionEnum) source.getValue();
    }
    
    String targetName = target.getName();
    
    // Example: stop mode loop leaves maxCount editable at its current value; any other stop mode
    // locks it and sets it to 1.
    if ((stopmode != null) && targetName.equals("maxCount") ) {
      if (stopmode == TimerStopModeEnum.loop) {
        target.setEditable(true);
      }
      else {
        target.setEditable(false);
        target.setValue((new Integer(1)));
      }
    }
    else if ((direnum != null) && targetName.equals("preset")) {
      target.setPropertyEditor(presetEditor);
      target.setPropertyRenderer(presetRenderer);
      
      // Editor and renderer are switched together so the edited and displayed forms of preset
      // match: duration is off for remaining and on for every other direction.
      if (direnum == TimerDirectionEnum.remaining) {        
        presetEditor.setDuration(false);
        presetRenderer.setDuration(false);
      }
      else {
        presetEditor.setDuration(true);
        presetRenderer.setDuration(true);
      }
    }
    else if ((direnum != null) && targetName.equals("timerStopMode")) {
      target.setPropertyEditor(timerStopModeEditor);
      
      // Loop stop mode is offered only for directions other than remaining.
      timerStopModeEditor.setAllowLoopMode(direnum != TimerDirectionEnum.remaining);
    }
    
    return target;
  }
}
