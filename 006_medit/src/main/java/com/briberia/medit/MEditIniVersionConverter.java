package com.briberia.medit;

import com.briberia.medit.framework.MirandaEditorSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class MEditIniVersionConverter
{
	public static int CURRENT_VERSION = 1; // This rerpesents the latest medit.ini version format
	
	public static String KEY_MEDITVERSION = "medit.ini.version"; // This rerpesents the medit.ini version of the current medit.ini file
	
	public static void checkForUpdate(String pathName)
	{
		File meditIni = new File(pathName);
		// A missing file is left alone, with no error raised.
		if(meditIni.exists())
		{
			Properties properties = new Properties();
			try
			{
				properties.load(new FileInputStream(meditIni));
				// A file without the version key counts as version 1. A non-numeric value throws
				// NumberFormatException, which is not caught here.
				int previousVersion = Integer.parseInt(properties.getProperty(KEY_MEDITVERSION, "1")); // default value is 1
				
				// Check if update is required
				if(previousVersion != CURRENT_VERSION)
				{
					// The old version is passed on so the conversion can start from it. Currently
					// only version 1 exists, so nothing is converted.
					update(properties, pathName, previousVersion);
				}
				
			}
			catch(FileNotFoundException ex)
			{
				// Silent ?
			}
			catch(IOException ex)
			{
				// Silent ?
			}
		}
	}
	
	/**
	 * Stores the current format version in the user settings so a later check finds the file up to
	 * date.
	 */
	public static void setVersion()
	{
		MirandaEditorSettings settings = (MirandaEditorSettings)MEdit.editor.getSettings();
		String versionString = String.valueOf(CURRENT_VERSION);
		settings.putProperty(MEdit.NAME_USERSETTINGS, KEY_MEDITVERSION, versionString);
	}
	
	private static void update(Properties properties, String pathName, int version)
	{
		// No conversion is needed yet.
	}
}
