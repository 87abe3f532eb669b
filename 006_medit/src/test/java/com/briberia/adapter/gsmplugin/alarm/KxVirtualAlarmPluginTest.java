package com.briberia.adapter.gsmplugin.alarm;

import static org.junit.Assert.assertArrayEquals;

import com.briberia.icontrol.gsm.common.AlarmImpl;

import org.junit.Test;

/**
 * The path of a virtual alarm: shown under the plugin's folder, kept without it.
 */
public class KxVirtualAlarmPluginTest {

	@Test
	public void thePathIsShownUnderTheRootAndKeptWithoutIt() {
		// A null path with the root asked for gives the root folder alone.
		assertArrayEquals(new String[] { "Virtual Alarms" }, KxVirtualAlarmPlugin.getValidPath(null, true));
		// Segments are trimmed and the empty one between "//" is dropped.
		String[] typed = AlarmImpl.stringToPath(" Virtual Alarms / Room 1 // Fans ");
		// false strips the leading root folder.
		String[] kept = KxVirtualAlarmPlugin.getValidPath(typed, false);
		assertArrayEquals(new String[] { "Room 1", "Fans" }, kept);
		assertArrayEquals(new String[] { "Virtual Alarms", "Room 1", "Fans" }, KxVirtualAlarmPlugin.getValidPath(kept, true));
		// Adding and then stripping the root gives back the kept path.
		assertArrayEquals(kept, KxVirtualAlarmPlugin.getValidPath(KxVirtualAlarmPlugin.getValidPath(kept, true), false));
	}
}
