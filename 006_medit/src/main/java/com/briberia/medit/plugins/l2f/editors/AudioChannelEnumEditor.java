/*
 * Combo-box editor that lists audio channels as Value pairs of a channel and its localized display
 * name. The list defaults to AudioChannelEnum.getEnumList and can be replaced with
 * setAvailableAudioChannel, which rebuilds the choices immediately. Display names are looked up
 * once per channel and cached in a static map shared by all instances.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.miro.audio.AudioChannelEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AudioChannelEnumEditor extends AbstractDynamicComboBoxEditor {

    public static final String PREFIX = "l2f.AudioChannelEnumEditor.friendlyName.";
    private static List<AudioChannelEnum> DEFAULT_AUDIO_CHANNELS = AudioChannelEnum.getEnumList();
    private static final Map<AudioChannelEnum, String> friendlyNames = new HashMap<AudioChannelEnum, String>();

    public static String getFriendlyName(AudioChannelEnum audioChannel) {
        String s = friendlyNames.get(audioChannel);
        if (s == null) {
            // The resource key is PREFIX plus the channel's getName(), so a channel named X reads
            // "l2f.AudioChannelEnumEditor.friendlyName.X".
            s = JGraphEditorResources.getString(PREFIX + audioChannel.getName());
            friendlyNames.put(audioChannel, s);
        }

        return s;
    }

    private List<AudioChannelEnum> availableAudioChannel;

    @Override
    Object[] getValues() {
        // The field is null on the call from the superclass constructor and after a null list is
        // set; both cases fall back to the full default list.
        if (availableAudioChannel == null) {
            // set default
            availableAudioChannel = DEFAULT_AUDIO_CHANNELS;
        }
        List<Value> listOfValue = new Vector<Value>();
        for (AudioChannelEnum audioChannel : availableAudioChannel) {
            String friendlyName = getFriendlyName(audioChannel);
            listOfValue.add(new Value(audioChannel, friendlyName));

        }
        return listOfValue.toArray();
    }

    public void setAvailableAudioChannel(List<AudioChannelEnum> availableAudioChannel) {
        this.availableAudioChannel = availableAudioChannel;
        updateChoices(null);
    }

}
