package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.propertysheet.Property;
import com.briberia.adapters.streaming.resolver.uri.StreamingUriHelper;
import com.briberia.icontrol.widget.util.LanguageSetting;
import com.briberia.icontrol.widget.video.VideoModel;
import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Language properties editor
 */
public class LanguageEditor extends EditableComboBoxEditor implements DynamicEditorInterface
{
  /**
   * Video source that was selected last.
   */
  private String lastVideoSrc = null;

  /**
   * This fields holds contextual language information, retrieved from a video source.
   * It stores the contents as an ordered list of strings
   *  which contain comma separated language codes.
   */
  private List<String> contextLanguages = null;

  /**
   * Class constructor.
   */
  public LanguageEditor()
  {
    setEditable(false);
    setAvailableValues(getValues());
  }

  /**
   * getValues() builds the order on purpose: stream-indexed entries first, then context languages,
   * then regular ones. Sorting here would undo that grouping.
   */
  @Override
  public void sortElements()
  {
    // do nothing, we implement our own sorting
  }

  /**
   * Retrieves the friendly name of a language
   * 
   * @param languageSetting Object containing the setting which name needs to be retrieved
   * @return friendly language name
   */
  public static String getFriendlyName( LanguageSetting languageSetting )
  {
    return languageSetting.toString( );
  }

  /**
   * Retrieves the complete list of all values that can be selected.
   * 
   * @return array of objects that contain the values
   */
  Object[] getValues()
  {
    // LanguageSetting keeps static context state, and the entries below are changed in place, so
    // that state is reset before the list is rebuilt.
    LanguageSetting.clearContextInformation();
    LanguageSetting.clearLangCodeForPidIndexed();

    List<LanguageSetting> streamIndexedLanguages = new ArrayList<LanguageSetting>( LanguageSetting.getStreamIndexedLanguageSettings( ) );
    Collections.sort( streamIndexedLanguages );

    List<LanguageSetting> sortedLanguages = new ArrayList<LanguageSetting>( LanguageSetting.getPureLanguageSettings() );
    Collections.sort( sortedLanguages );

    // Insertion order keeps the three groups in sequence. A setting already added by an earlier
    // group is not added again, according to LanguageSetting's equals.
    Set<Object> values = new LinkedHashSet<Object>();

    // Add PID indexed languages
    for ( int i = 0; i < streamIndexedLanguages.size(); ++i )
    {
      LanguageSetting langSetting = streamIndexedLanguages.get(i);

      // The i-th stream-indexed entry takes the first code of the i-th context string. Entries
      // past the end of the context list keep their own language. Example: ["eng,fre", "spa"]
      // gives the first entry eng and the second spa.
      if ( null != contextLanguages && i < contextLanguages.size() )
      {
        String langCode = contextLanguages.get(i).split(",")[ 0 ];
        langSetting.setLanguageForCode(langCode);
      }

      values.add( langSetting );
    }

    // Add context languages
    if ( null != contextLanguages )
    {
      List<String> langOccurences = new ArrayList<String>();

      for ( String langCodes : contextLanguages )
      {
        for ( String langCode : langCodes.split(",") )
        {
          // The index counts earlier occurrences of the same code. Example: ["eng", "eng,fra"]
          // gives eng/0, eng/1, fra/0.
          int frequency = Collections.frequency( langOccurences, langCode );
          LanguageSetting langSetting = LanguageSetting.getLanguageFromIsoCode( langCode );
          langSetting.setIndex( frequency );
          langOccurences.add( langCode );
          values.add( langSetting );
        }
      }
    }

    // Add regular languages
    for ( LanguageSetting langSetting : sortedLanguages )
    {
      values.add( langSetting );
    }

    return values.toArray( );
  }

  /**
   * Updates internal storage to contain the current video source context languages.
   *
   * @param selected      Property reference pointing to the current video widget Bean
   *
   * @return true if a video source change has been detected.
   */
  private boolean getContextLanguages( Property selected )
  {
    boolean contextChangeDetected = false;
    String videoSource = null;
    if ( selected instanceof MirandaDefaultProperty )
    {
      MirandaDefaultProperty mirandaProp = (MirandaDefaultProperty) selected;
      if ( mirandaProp.getBean() instanceof VideoModel )
      {
        VideoModel model = (VideoModel) mirandaProp.getBean();
        videoSource = model.getSrc();
      }

    }

    // A null last source always counts as a change. The method returns true only when a non-empty
    // source was looked up. A switch to an empty source clears the list but returns false.
    if ( this.lastVideoSrc == null || !lastVideoSrc.equals( videoSource ) )
    {
      // Video source change has been detected
      // Store the new video source, reset the context languages and retrieve
      // the new ones
      lastVideoSrc = videoSource;
      this.contextLanguages = null;
      if ( ! StringUtils.isEmpty( videoSource ) )
      {
        contextLanguages = StreamingUriHelper.getAvailableDvbLanguages( videoSource );
        contextChangeDetected = true;
      }
    }
    
    return contextChangeDetected;
  }

  /**
   * Update the internal list of available languages, based on the currently
   *  selected video source.
   * 
   * @param selected the currently selected property (incl. Bean)
   */
  @Override
  public void updateChoices( Property selected )
  {
    // The combo model is replaced only when the video source changed.
    boolean newContext = getContextLanguages( selected );
    
    if ( newContext )
    {
      setAvailableValues( this.getValues() );
    }
  }
}
