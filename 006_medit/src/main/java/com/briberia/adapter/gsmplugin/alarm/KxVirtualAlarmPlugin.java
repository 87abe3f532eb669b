package com.briberia.adapter.gsmplugin.alarm;

import com.briberia.icontrol.gsm.common.AlarmImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The GSM plugin that publishes the virtual alarms of a frame, all under the folder {@value #ROOT}.
 */
public class KxVirtualAlarmPlugin {

	public static final String ROOT = "Virtual Alarms";

	/**
	 * The path cleaned of blank folders, with {@value #ROOT} first when withRoot (the path as the GSM
	 * shows it), without it otherwise (the path as a virtual alarm bean keeps it). Null is an empty
	 * path: getValidPath(null, true) gives [Virtual Alarms].
	 */
	public static String[] getValidPath(String[] path, boolean withRoot) {
		// The round trip through the string form drops the blank folders; a null path gives no
		// parts.
		List<String> parts = new ArrayList<String>(Arrays.asList(AlarmImpl.stringToPath(AlarmImpl.pathToString(path))));
		// A root given by the caller is removed first, so withRoot never gives it twice: [Virtual
		// Alarms, A] stays [Virtual Alarms, A].
		if (!parts.isEmpty() && ROOT.equals(parts.get(0))) {
			parts.remove(0);
		}
		if (withRoot) {
			parts.add(0, ROOT);
		}
		return parts.toArray(new String[parts.size()]);
	}
}
