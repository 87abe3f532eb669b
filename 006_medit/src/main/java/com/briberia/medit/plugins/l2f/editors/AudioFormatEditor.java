/*
 * Combo-box editor that lists every AudioSourceFormat constant, in declaration order, as a Value
 * of the constant and its localized name. Names are read from resources under PREFIX plus the
 * constant's name and cached in a static map, so each constant is looked up only once across all
 * instances.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.icontrol.widget.audio.AudioMeterModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AudioFormatEditor extends AbstractDynamicComboBoxEditor {

    public static final String PREFIX = "l2f.AudioFormatEditor.friendlyName.";
    private static final Map<AudioMeterModel.AudioSourceFormat, String> friendlyNames = new HashMap<AudioMeterModel.AudioSourceFormat, String>();

    public static String getFriendlyName(AudioMeterModel.AudioSourceFormat audioFormat) {
        String s = friendlyNames.get(audioFormat);
        if (s == null) {
            s = JGraphEditorResources.getString(PREFIX + audioFormat.name());
            friendlyNames.put(audioFormat, s);
        }

        return s;
    }

    @Override
    Object[] getValues() {
        List<Value> listOfValue = new Vector<Value>();
        for (AudioMeterModel.AudioSourceFormat audioFormat : AudioMeterModel.AudioSourceFormat.values()) {
            listOfValue.add(new Value(audioFormat, getFriendlyName(audioFormat)));
        }
        return listOfValue.toArray();
    }
}
