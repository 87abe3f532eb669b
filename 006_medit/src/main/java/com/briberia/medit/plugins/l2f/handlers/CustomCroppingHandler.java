/*
 * Links a cropping chooser on the target to a source cropping value. When the source is UNDERSCAN,
 * the chooser offers its default values. For any other source, it offers only UNDERSCAN plus the
 * source value, labelled through CroppingEditor's custom label.
 */
package com.briberia.medit.plugins.l2f.handlers;

import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.medit.plugins.l2f.editors.CroppingChooserEditor;
import com.briberia.medit.plugins.l2f.editors.CroppingEditor;
import com.briberia.medit.plugins.l2f.editors.MEditComboBoxPropertyEditor;
import com.briberia.monako.data.decoder.Cropping;

public class CustomCroppingHandler implements ApplyToHandlerInterface {

  public Object getApplyToValue(MirandaDefaultProperty source,
      MirandaDefaultProperty target, Object theTargetBean) {

    Cropping valueTarget;
    
    valueTarget = (Cropping)target.getValue();    
    // A target already at UNDERSCAN keeps it; any other target value, null included, takes the
    // source value.
    if ( !Cropping.UNDERSCAN.equals(valueTarget) )
    {
      return source.getValue();
    }
    return target.getValue();
  
  }

  public MirandaDefaultProperty updateApplyToProperty(
      MirandaDefaultProperty source, MirandaDefaultProperty target) 
  {
    // The casts below require the target's editor to be a CroppingChooserEditor.
    Cropping valueSource = (Cropping)source.getValue();
    
    if ( Cropping.UNDERSCAN.equals(valueSource) )
    {
      ((CroppingChooserEditor)target.getPropertyEditor()).setAvailableValues(CroppingChooserEditor.defaultAvailableValues);
    }
    else
    {
      ((CroppingChooserEditor)target.getPropertyEditor()).setAvailableValues(
          new MEditComboBoxPropertyEditor.Value[] {
          CroppingChooserEditor.UnderscanValue,
          new MEditComboBoxPropertyEditor.Value(valueSource,CroppingEditor.getCustomLabel(valueSource)) });
    }
    
    return target;
  }

}
