package com.briberia.rcp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briberia.rcp2.gui.Gui;
import com.briberia.rcp2.gui.GuiModular;
import com.briberia.rcp2.loggingUtils.LoggingLevel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.log4j.Level;
import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starting in each window mode and look and feel, and keeping the settings file.
 */
public class StartUpTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@AfterClass
	public static void stopFrame() throws Exception {
		Rcp2Fixture.stopFrame();
	}

	@Test
	public void startsInEachWindowModeAndLookAndFeelAndSavesSortedOnClose() throws Exception {
		// The lowercase "modular" still gives GuiModular, and it is saved back as written.
		String[][] runs = { { "MODULAR", "System" }, { "STANDARD", "MirandaDark" }, { "modular", "Miranda" } };
		// These match runs by index: "System", "MirandaDark" and "Miranda" give these classes in
		// that order.
		String[] lookAndFeels = { UIManager.getSystemLookAndFeelClassName(),
				"com.incors.plaf.kunststoff.KunststoffLookAndFeel", "com.briberia.plaf.MirandaLookAndFeel" };
		for (int i = 0; i < runs.length; i++) {
			// A fresh folder per run, so each start reads only the settings given here.
			File home = folder.newFolder();
			JFrame window = Rcp2Fixture.startMain(home, "GuiMode=" + runs[i][0], "LookAndFeel=" + runs[i][1],
					"Action2ControlsVisible=TRUE");
			assertEquals(i == 1 ? Gui.class : GuiModular.class, window.getClass());
			assertEquals(lookAndFeels[i], UIManager.getLookAndFeel().getClass().getName());
			Rcp2Fixture.closeMain();

			List<String> lines = Files.readAllLines(new File(home, "RCP2.config").toPath());
			List<String> sorted = new ArrayList<String>(lines);
			java.util.Collections.sort(sorted);
			// The file is saved with its lines sorted.
			assertEquals(sorted, lines);
			assertTrue(lines.contains("MainWindowControlsPosition=" + window.getX() + "," + window.getY()));
			assertTrue(lines.contains("GuiMode=" + runs[i][0]));
			// The visibility lines are checked only for the modular windows.
			if (i != 1) {
				assertTrue(lines.contains("Action2ControlsVisible=TRUE"));
				assertTrue(lines.contains("AudioControlsVisible=FALSE"));
			}
		}
	}

	@Test
	public void createsTheSettingsFileWithDefaultsAndRestoresThemInMemory() throws Exception {
		// The temporary root has no RCP2.config, so loading creates it with the defaults.
		System.setProperty("user.home", folder.getRoot().getPath());
		HashMap<String, String> settings = ConfigurationFile.loadConfigurationFile();
		File file = new File(folder.getRoot(), "RCP2.config");
		assertTrue(file.exists());
		assertEquals("AAAAAAAAAAAA", settings.get("Password"));
		assertEquals("", settings.get("Room"));

		// A value holding '=' must come back whole.
		settings.put("Room", "a=b");
		ConfigurationFile.saveSettingsToFile(settings);
		// Restoring resets the same map in memory and leaves the saved file as it was.
		ConfigurationFile.restoreDefaultSettings();
		assertEquals("", settings.get("Room"));
		assertEquals("a=b", ConfigurationFile.loadConfigurationFile().get("Room"));
		// A setting with an empty default is still written, as "key=".
		assertTrue(Files.readAllLines(file.toPath()).contains("Action2ControlsPosition="));
	}

	@Test
	public void mapsTheLoggingLevelNamesAndFallsBackToInfo() {
		// Names are matched without regard to case. Unknown names, padded names and null all give
		// INFO.
		assertEquals(Level.ERROR, LoggingLevel.convertLogLevel("severe"));
		assertEquals(Level.WARN, LoggingLevel.convertLogLevel("WARNING"));
		assertEquals(Level.DEBUG, LoggingLevel.convertLogLevel("FINEST"));
		assertEquals(Level.INFO, LoggingLevel.convertLogLevel("CONFIG"));
		assertEquals(Level.INFO, LoggingLevel.convertLogLevel(" DEBUG"));
		assertEquals(Level.INFO, LoggingLevel.convertLogLevel(null));
	}
}
