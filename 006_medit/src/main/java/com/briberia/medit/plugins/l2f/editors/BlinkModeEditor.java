package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.icontrol.widget.alarm.BlinkMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Editor using a combo-box to select a blink mode.
 */

public class BlinkModeEditor extends AbstractDynamicComboBoxEditor {
	public static final String PREFIX = "l2f.BlinkModeEditor.friendlyName.";
	
	/**
	 * Lazily filled cache from mode to resource string, shared by all editor instances and not
	 * synchronized.
	 */
	private static final Map<BlinkMode, String> friendlyNames = new HashMap<BlinkMode, String>();
	
	/**
	 * Translate a blink mode to its friendly name.
	 * 
	 * The name is looked up in the editor resources under PREFIX followed by the mode name,
	 * and cached afterwards.
	 */
	public static String getFriendlyName(BlinkMode mode) {
		String friendlyName = friendlyNames.get(mode);
		// A resource lookup that returns null is never cached, so it is retried on every call.
		if (friendlyName == null) {
			friendlyName = JGraphEditorResources.getString(PREFIX + mode.name());
			friendlyNames.put(mode, friendlyName);
		}
		return friendlyName;
	}

	/**
	 * One combo entry per BlinkMode in enum declaration order, each pairing the mode with its
	 * friendly name.
	 */
	Object[] getValues() {
		List list = new Vector();
		for (BlinkMode mode : BlinkMode.values()) {
			list.add(new MEditComboBoxPropertyEditor.Value(mode, BlinkModeEditor.getFriendlyName(mode)));
		}
		return list.toArray();
	}

}
