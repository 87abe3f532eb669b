/*
 * Feeds a combo box property editor with one choice per latch color mode, each shown under a
 * localized label. Labels are looked up in the editor resources by PREFIX plus the mode's constant
 * name, then served from a static map.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.icontrol.widget.umd.UMDAlarmModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class LatchColorModeEditor extends
    AbstractDynamicComboBoxEditor {

  public static final String PREFIX = "l2f.LatchColorModeEditor.friendlyName.";

  private static final Map<UMDAlarmModel.LatchColorMode, String> friendlyNames = new HashMap<UMDAlarmModel.LatchColorMode, String>();

  public static String getFriendlyName(final UMDAlarmModel.LatchColorMode mode) {
    String ret = friendlyNames.get(mode);
    if (ret == null) {
      ret = JGraphEditorResources.getString(PREFIX + mode.name());
      friendlyNames.put(mode, ret);
    }
    return ret;
  }

  @Override
  Object[] getValues() {
    final List<MEditComboBoxPropertyEditor.Value> list = new Vector<MEditComboBoxPropertyEditor.Value>();
    // Choices follow the enum's declaration order; each wraps the mode itself, which becomes the
    // property value, with its label as display text.
    for (final UMDAlarmModel.LatchColorMode mode : UMDAlarmModel.LatchColorMode.values()) {
      list.add(new MEditComboBoxPropertyEditor.Value(mode, getFriendlyName(mode)));
    }
    return list.toArray();
  }
}
