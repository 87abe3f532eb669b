/*
 * Keeps the program's settings as key=value lines in a file named RCP2.config in the user's home
 * directory, using one static map shared by all callers. Loading first fills the map with the
 * built-in defaults, then lays the file's entries over them, and writes a default file first when
 * none exists. Saving makes the caller's map the shared map and rewrites the file sorted by key.
 * I/O errors are logged and not rethrown, so callers get whatever the map held at that point.
 */
package com.briberia.rcp2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ConfigurationFile {

    private static Logger log = Logger.getLogger(ConfigurationFile.class);
    /**
     * Null until loadConfigurationFile runs, and saveConfigurationFile uses it without a check, so
     * a load must come before any save.
     */
    private static File configFile;
    /**
     * The map that loadConfigurationFile returns and that saveSettingsToFile replaces;
     * restoreDefaultSettings edits whichever map this currently refers to.
     */
    private static HashMap<String, String> settings = new HashMap<String, String>();
    /**
     * Each entry is split at its first '='. A trailing '=' means an empty value, as in "Room=".
     */
    private static String[] defaultParameters = {
        "EthernetAdapter=",
        "KaleidoIP=10.0.3.70",
        "Room=",
        "User=Admin",
        "Password=AAAAAAAAAAAA",
        "IPADDRESS1=010.000.003.070",
        "ENABLEIP1=DISABLED",
        "IPADDRESS2=010.000.003.080",
        "ENABLEIP2=DISABLED",
        "IPADDRESS3=010.000.003.090",
        "ENABLEIP3=DISABLED",
        "LoggingLevel=INFO",
        "ActionButton1Name=Action1",
        "ActionButton2Name=Action2",
        "ActionButton3Name=Action3",
        "ActionButton4Name=Action4",
        "ActionButton5Name=Action5",
        "ActionButton6Name=Action6",
        "ActionButton7Name=Action7",
        "ActionButton8Name=Action8",
        "ActionButton9Name=Action9",
        "ActionButton10Name=Action10",
        "Timer1Name=Timer1",
        "Timer1StartTime=00:00:00",
        "Timer1PresetTime=00:00:30",
        "Timer1Mode=DOWN",
        "Timer1EndType=STOP",
        "Timer2Name=Timer2",
        "Timer2StartTime=00:00:00",
        "Timer2PresetTime=00:00:30",
        "Timer2Mode=UP",
        "Timer2EndType=STOP",
        "LookAndFeel=System",
        "GuiMode=MODULAR",
        "AudioControlsVisible=FALSE",
        "KeypadControlsVisible=FALSE",
        "LayoutPresetsControlsVisible=FALSE",
        "LayoutFunctionsControlsVisible=FALSE",
        "LayoutSelectorControlsVisible=FALSE",
        "MainWindowControlsPosition=",
        "AudioControlsPosition=",
        "KeypadControlsPosition=",
        "LayoutPresetsControlsPosition=",
        "LayoutFunctionsControlsPosition=",
        "LayoutSelectorControlsPosition=",
        "Timer1ControlsVisible=FALSE",
        "Timer2ControlsVisible=FALSE",
        "Timer1ControlsPosition=",
        "Timer2ControlsPosition=",
        "Action1ControlsVisible=FALSE",
        "Action2ControlsVisible=FALSE",
        "Action1ControlsPosition=",
        "Action2ControlsPosition=",
        "ActionButton11Name=Action11",
        "ActionButton12Name=Action12",
        "ActionButton13Name=Action13",
        "ActionButton14Name=Action14",
        "ActionButton15Name=Action15",
        "ActionButton16Name=Action16",
        "ActionButton17Name=Action17",
        "ActionButton18Name=Action18",
        "ActionButton19Name=Action19",
        "ActionButton20Name=Action20"};
    /**
     * Static fields are initialised in text order, so this line must stay below defaultParameters,
     * which it reads.
     */
    private static HashMap<String, String> defaultSettings = createDefaultSettingMap();

    /**
     * Returns the shared map itself rather than a copy, so a later restoreDefaultSettings changes
     * the same map the caller holds.
     */
    public static HashMap<String, String> loadConfigurationFile() {
        configFile = new File(System.getProperty("user.home"), "RCP2.config");
        // Starting from a fresh default map means keys missing from the file keep their defaults,
        // while keys that appear only in the file are still added.
        settings = createDefaultSettingMap();

        if (configFile.exists() == true) {
            log.info("Loading saved settings.");
            readSettingsFromFile();
        } else {
            log.info("Creating default settings.");
            createDefaultSettings();
            // The file just written is read straight back, so both branches end with the map built
            // from the file's contents.
            readSettingsFromFile();
        }

        return settings;
    }

    public static void saveSettingsToFile(HashMap<String, String> params) {
        settings = params;
        log.info("Saving settings to file.");
        saveConfigurationFile(settings);
    }

    /**
     * Writes every default key into the current map in place without touching the file. Keys that
     * have no default entry keep their values.
     */
    public static void restoreDefaultSettings() {
        log.info("Restoring default settings.");

        for (String s : defaultParameters) {
            int index = s.indexOf('=');
            String key = s.substring(0, index);
            String value = "";

            if (index != s.length() - 1) {
                value = s.substring(index + 1);
            }

            settings.put(key, value);
        }
    }

    private static void readSettingsFromFile() {
        try {
            RandomAccessFile raf = new RandomAccessFile(configFile, "r");
            // RandomAccessFile.readLine turns each byte into one char, so the file is read as
            // single-byte text.
            String line = raf.readLine();

            while (line != null) {
                // Lines with no '=' are skipped. The key is the text before the first '=' and the
                // value is everything after it, so "A=b=c" stores A as "b=c". A repeated key
                // replaces the earlier value.
                if (line.contains("=") == true) {
                    int index = line.indexOf('=');
                    String key = line.substring(0, index);
                    String value = line.substring(index + 1);
                    log.debug("Loading setting: '" + key + "' with a "
                            + "value of: '" + value + "'");
                    settings.put(key, value);
                }
                line = raf.readLine();
            }

            raf.close();

        } catch (FileNotFoundException ex) {
            log.log(Level.ERROR, null, ex);
        } catch (IOException ex) {
            log.log(Level.ERROR, null, ex);
        }
    }

    /**
     * Writes defaultSettings in HashMap iteration order, which follows no set order. writeBytes
     * keeps only the low eight bits of each char.
     */
    private static void createDefaultSettings() {
        try {
            RandomAccessFile raf = new RandomAccessFile(configFile, "rw");

            for (Map.Entry<String, String> entry : defaultSettings.entrySet()) {
                String entryKey = entry.getKey();
                String entryValue = entry.getValue();
                log.info("Saving default setting: " + entryKey
                        + " with value: " + entryValue
                        + " to configuration file.");
                raf.writeBytes(entryKey + "=" + entryValue + "\n");
            }

            raf.close();

        } catch (FileNotFoundException ex) {
            log.log(Level.ERROR, null, ex);
        } catch (IOException ex) {
            log.log(Level.ERROR, null, ex);
        }
    }

    /**
     * Builds a new map on each call, so callers can change the result without affecting
     * defaultSettings.
     */
    private static HashMap<String, String> createDefaultSettingMap() {
        HashMap<String, String> hm = new HashMap<String, String>();

        for (String s : defaultParameters) {

            int index = s.indexOf('=');
            String key = s.substring(0, index);
            String value = "";

            if (index != s.length() - 1) {
                value = s.substring(index + 1);
            }

            hm.put(key, value);
        }

        return hm;
    }

    private static void saveConfigurationFile(HashMap<String, String> params) {
        // Before saving, delete existing config file
        log.debug("Deleting existing config file prior to saving new params.");
        // delete returns false both when the file could not be removed and when it did not exist.
        // In either case the write below still goes ahead.
        boolean success = configFile.delete();

        if (success == false) {
            log.error("RCP2.config file couldn't be deleted to save settings.\n"
                    + "Will try to overwrite.");
        }

        // Write the settings sorted by key
        TreeMap<String, String> sortedParams = new TreeMap<String, String>(params);

        // "rw" mode creates the file again if the delete above removed it.
        try {
            RandomAccessFile raf = new RandomAccessFile(configFile, "rw");

            for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
                String entryKey = entry.getKey();
                String entryValue = entry.getValue();
                log.debug("Saving setting: '" + entryKey + "' with value: '"
                        + entryValue + "' to configuration file.");
                // Each entry becomes one key=value line ending in "\n", which is the format
                // readSettingsFromFile parses back.
                raf.writeBytes(entry.getKey() + "=" + entry.getValue() + "\n");
            }

            raf.close();

        } catch (FileNotFoundException ex) {
            log.log(Level.ERROR, null, ex);
        } catch (IOException ex) {
            log.log(Level.ERROR, null, ex);
        }
    }
}
