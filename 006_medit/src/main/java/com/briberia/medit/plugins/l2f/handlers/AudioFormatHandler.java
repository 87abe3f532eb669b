/*
 * Reacts to a change of audio source format by adjusting a dependent property.
 * updateApplyToProperty records the new format in the audioFormat field. If the target uses a
 * channel editor, the handler narrows its choices to those the format allows and resets an
 * out-of-range channel to STEREO. If the target uses a Dolby program editor, it is made editable
 * for every format except PCM. getAvailableChannels reads the stored format, so it reflects the
 * last update handled, and getApplyToValue passes the target value through unchanged.
 */
package com.briberia.medit.plugins.l2f.handlers;

import com.briberia.icontrol.widget.audio.AudioMeterModel;
import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.medit.plugins.l2f.editors.AudioChannelEnumEditor;
import com.briberia.medit.plugins.l2f.editors.DolbyProgramEditor;
import com.briberia.miro.audio.AudioChannelEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Depending on the audio format, we adapt the target editor to get correct
 * available channel values, or make a Dolby program editable or not.
 */
public class AudioFormatHandler implements ApplyToHandlerInterface {

  /**
   * Starts as AUTO, so until a format arrives every channel value is offered.
   */
  private AudioMeterModel.AudioSourceFormat audioFormat = AudioMeterModel.AudioSourceFormat.AUTO;
  
  private final static List<AudioChannelEnum> availableValuesForAudioFormatPcm = 
    Arrays.asList(AudioChannelEnum.LEFT, AudioChannelEnum.RIGHT, AudioChannelEnum.STEREO); 

  /**
   * A copy of the full enum list, taken once when the class loads.
   */
  private final static List<AudioChannelEnum> availableValuesForAudioFormatDolby = 
    new ArrayList<AudioChannelEnum>(AudioChannelEnum.getEnumList());
  
  public List<AudioChannelEnum> getAvailableChannels()
  {
    // PCM allows only left, right and stereo; both Dolby formats allow every channel; AUTO and any
    // other format fall back to the full enum list.
    if ( audioFormat == AudioMeterModel.AudioSourceFormat.PCM )
    {
      return availableValuesForAudioFormatPcm;
    }
    else if ( audioFormat == AudioMeterModel.AudioSourceFormat.DOLBY_E ||
              audioFormat == AudioMeterModel.AudioSourceFormat.DOLBY_VANC  )
    {
      return availableValuesForAudioFormatDolby;
    }
    else
    {
      return AudioChannelEnum.getEnumList();
    }
  }   
  
  public Object validateAudioChannel( Object value )
  {
    // Example: with PCM stored, a null value or any channel other than LEFT, RIGHT or STEREO comes
    // back as STEREO.
    if ( !getAvailableChannels().contains(value) ) 
    { 
      return AudioChannelEnum.STEREO; 
    }
    return value;
  }
  
  
  public Object getApplyToValue(MirandaDefaultProperty source,
      MirandaDefaultProperty target, Object theTargetBean ) 
  {
    return target.getValue();
  }

  public MirandaDefaultProperty updateApplyToProperty(MirandaDefaultProperty source,
      MirandaDefaultProperty target) {
    Object sourceValue = source.getValue();
    Object valueTarget = target.getValue();

    // A source value of any other type leaves both the stored format and the target untouched.
    if ( sourceValue instanceof AudioMeterModel.AudioSourceFormat ) 
    {
      audioFormat = (AudioMeterModel.AudioSourceFormat)sourceValue;

      // The editor's choices are replaced first, then the current target value is checked against
      // that same list.
      if ( target.getPropertyEditor() instanceof AudioChannelEnumEditor ) 
      {
        ((AudioChannelEnumEditor)target.getPropertyEditor()).setAvailableAudioChannel(getAvailableChannels());

        target.setValue(validateAudioChannel(valueTarget));
      }
      else if ( target.getPropertyEditor() instanceof DolbyProgramEditor ) 
      {
        target.setEditable( audioFormat != AudioMeterModel.AudioSourceFormat.PCM );
      }
    }
    
    return target;
  }

}
