/*
 * Dynamic combo box editor listing every VideoModel.TextColorMode constant with a display label.
 * The label comes from JGraphEditorResources under the key PREFIX plus the constant's name, and it
 * is cached in a static map so each constant is looked up once.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.icontrol.widget.video.VideoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TextColorModeEditor extends AbstractDynamicComboBoxEditor {

    public static final String PREFIX = "l2f.TextColorModeEditor.friendlyName.";
    private static final Map<VideoModel.TextColorMode,String> friendlyNames = new HashMap<VideoModel.TextColorMode,String>();
    
    /**
     * On the first call for a key, builds the resource key, for example PREFIX + "X" for a
     * constant named X, and stores the label found. Later calls read the map.
     */
    public static String getFriendlyName(VideoModel.TextColorMode key) {
        String friendlyName = friendlyNames.get(key);
        if (friendlyName == null) {
            friendlyName = JGraphEditorResources.getString(PREFIX+key.name());
            friendlyNames.put(key, friendlyName);
        }
        return friendlyName;
    }
 
    @Override
    Object[] getValues() {
        List<MEditComboBoxPropertyEditor.Value> values = new Vector<MEditComboBoxPropertyEditor.Value>();
        for (VideoModel.TextColorMode mode : VideoModel.TextColorMode.values()) {
            values.add(new MEditComboBoxPropertyEditor.Value(mode,getFriendlyName(mode)));
        }
        return values.toArray();
    }
    
}
