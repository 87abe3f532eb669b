/*
 * Supplies combo-box choices for a video text mode. Each VideoModel.TextMode constant becomes one
 * Value, in declaration order, labelled with a resource string whose key is PREFIX followed by the
 * constant's name. Labels are cached in a static map.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.icontrol.widget.video.VideoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TextModeEditor extends AbstractDynamicComboBoxEditor {

  public static final String PREFIX = "l2f.TextModeEditor.friendlyName.";
  private static final Map<VideoModel.TextMode, String> friendlyNames =
      new HashMap<VideoModel.TextMode, String>();

  public static String getFriendlyName(VideoModel.TextMode textMode) {
    String name = friendlyNames.get(textMode);

    // Only the first request for a mode reads the resources; later requests reuse the cached
    // label.
    if (name == null) {
      name = JGraphEditorResources.getString(PREFIX + textMode.name());
      friendlyNames.put(textMode, name);
    }

    return name;
  }

  @Override
  Object[] getValues() {
    List<Object> values = new Vector<Object>();

    for (VideoModel.TextMode textMode :  VideoModel.TextMode.values()) {
      values.add(new MEditComboBoxPropertyEditor.Value(textMode, getFriendlyName(textMode)));
    }

    return values.toArray();
  }
}
