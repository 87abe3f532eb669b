/*
 * Renders a language setting in a property-sheet cell as a readable name. updateChoices is
 * expected before rendering: when the selected property's bean is a VideoModel it reads that
 * bean's video source and caches the DVB languages available for it. convertToString uses the
 * cached list to resolve stream-index-based settings to a language code, then asks LanguageEditor
 * for the friendly name.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.adapters.streaming.resolver.uri.StreamingUriHelper;
import com.briberia.icontrol.widget.util.LanguageSetting;
import com.briberia.icontrol.widget.video.VideoModel;
import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;
import com.briberia.medit.plugins.l2f.editors.LanguageEditor;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class LanguageRenderer extends DefaultCellRenderer implements DynamicEditorInterface {
	
    private static final long serialVersionUID = -7945813867879270120L;
	/**
	 * Source the cached list belongs to; comparing against it means the languages are fetched
	 * again only when the source changes.
	 */
	private String lastVideoSrc = null;
	/**
	 * Language entries for the current source, looked up by stream index; null when the source is
	 * null or empty.
	 */
	private List<String> contextLanguages = null; 
	
	
	private void getContextLanguages(Property selected)	{
		String videoSource = null;
		
		if (selected instanceof MirandaDefaultProperty)	{			
			MirandaDefaultProperty mirandaProp = (MirandaDefaultProperty)selected;			
			if (mirandaProp.getBean() instanceof VideoModel) {
				VideoModel model = (VideoModel)mirandaProp.getBean();
				videoSource = model.getSrc();				
			}
		}
		if ( (lastVideoSrc == null) || !lastVideoSrc.equals(videoSource) )  {
			lastVideoSrc = videoSource;
			contextLanguages = null;
			// A null or empty source leaves the list null, so stream-index settings then keep
			// their current language.
			if (!StringUtils.isEmpty(videoSource)) {
				contextLanguages = StreamingUriHelper.getAvailableDvbLanguages(videoSource);
			}				
		}
	}
	
	public void updateChoices(Property selected) {
		getContextLanguages(selected);		
	}
	
	
	/**
	 * 
	 * Convert value to String depending of the LanguageSettingType: 
	 *  - code : need to find the friendly name in the system
	 *  - streamIndexBased : need to get the language code corresponding to the DvbStreaming stream selected
	 *  					 then need to get the friendlyName for this code
	 */
    protected String convertToString(Object value) {
        if (value instanceof LanguageSetting) {
            LanguageSetting language = (LanguageSetting)value;
            
            if (language.getLanguageSettingType() == LanguageSetting.LanguageSettingType.streamIndexBased) {
            	int idx = language.getIndex();            	
            	// An index past the end of the list leaves the setting untouched.
            	if ( contextLanguages != null && idx<contextLanguages.size() ) {
	            	// Only the first comma-separated field is used as the code, and the setting
	            	// passed in is changed in place.
	            	String ctxLangCode = contextLanguages.get(idx).split(",")[0];
	            	// ex. "FRE,vid=1 aud=2,ISO 13818-1 Private"
	            	language.setLanguageForCode(ctxLangCode);
            	}
            }
            
            // call static method defined in LanguageEditor
            String displayName = LanguageEditor.getFriendlyName(language);
            if (displayName != null) {
                return displayName;
            }
        } 
        // Values that are not language settings, or have no friendly name, fall back to toString.
        if (value == null) {
            return null;
        } else {
            return value.toString();
        }
    }
}
