package com.briberia.medit.persistence.config;

import com.jgraph.JGraphpad;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.MirandaEditorSettings;

import java.util.List;

/**
 * Reads and writes launcher and database settings held in the editor's user settings.
 */
public class ApplicationConfig {

    private static String KEY_RECENT_DB_LOCATION =
        "directoryLauncherDialog.recentDBLocation";
    private static String KEY_CURRENT_DB_LOCATION =
        "directoryLauncherDialog.currentDBLocation";
    private static String KEY_DONTASK =
        "directoryLauncherDialog.dontAsk";
    private static String KEY_FACTORY_REFRESH_PERMITTED =
        "database.factoryRefreshPermitted";
    private static String KEY_DONTASK_PROGRAM_RELATIVITY =
        "streaming.dontAskProgramRelativity";
    private static String KEY_DONTASK_ELEMENTARY_STREAM_RELATIVITY =
        "streaming.dontAskElementaryStreamRelativity";

    private static int MAX_DB_LOCATION = 4;

    /**
     * getting this from settings file
     * @return boolean
     */
    public static boolean retrieveDontAsk() {
        try {
            MirandaEditorSettings settings =
                (MirandaEditorSettings) MEdit.editor.getSettings();
            // A missing or unparsable value makes new Boolean return false, and failures such as a
            // missing editor are also mapped to false.
            String value = settings.getProperty(
                    MEdit.NAME_USERSETTINGS, KEY_DONTASK);
            Boolean result = new Boolean(value);
            return result.booleanValue();
        } catch (Exception ex) {
        }
            return false;
    }

    /**
     * setting this in settings file
     * @param option
     */
    public static void setDontAsk(boolean option) {
        MirandaEditorSettings settings =
            (MirandaEditorSettings) MEdit.editor.getSettings();
        String value = new String(new Boolean(option).toString());
        settings.putProperty(MEdit.NAME_USERSETTINGS,
                KEY_DONTASK, value);
    }

    /**
     * getting this from settings file
     * @return String
     */
    public static String retrieveCurrenPath() {
        MirandaEditorSettings settings =
            (MirandaEditorSettings) MEdit.editor.getSettings();
        // Returns null when the location has never been stored.
        String value = settings.getProperty(MEdit.NAME_USERSETTINGS,
            KEY_CURRENT_DB_LOCATION);
        return value;
    }

    /**
     * retrieving from property file the recent history list
     * @return List
     */
    public static List retrieveFromHistory() {
        MirandaEditorSettings settings =
            (MirandaEditorSettings) MEdit.editor.getSettings();
        List entries = settings.getListEntryProperties(MEdit.NAME_USERSETTINGS,
            KEY_RECENT_DB_LOCATION);
        return entries;
    }

    /**
     * Adds an entry to the top of the history list
     * @param newLocation
     */
    public static void addToHistory(final String newLocation) {
        MirandaEditorSettings settings =
            (MirandaEditorSettings) MEdit.editor.getSettings();

        // Keeps at most MAX_DB_LOCATION entries, with the newest on top. The same location also
        // becomes the current one, so the two keys stay in step.
        settings.pushListEntryProperty(
            JGraphpad.NAME_USERSETTINGS,
            KEY_RECENT_DB_LOCATION,
            newLocation, MAX_DB_LOCATION );

        settings.putProperty(MEdit.NAME_USERSETTINGS,
            KEY_CURRENT_DB_LOCATION, newLocation);
    }
    
    /**
     * Gets a flag from the properties, which indicates whether a factory
     * refresh is permitted or not.
     * 
     * If the property value is '<i>null</i>' "true" is returned.
     * <p>
     * If editor variable is null the function always returns "false"
     *
     * @return String either "false" or "true".
     */
    public static String isFactoryRefreshPermitted() {
        // Without an editor there are no settings, so refresh is refused. With an editor, an unset
        // property means refresh is permitted.
        if ( MEdit.editor != null ) {
            String value =
                ((MirandaEditorSettings)MEdit.editor.getSettings())
                    .getProperty( MEdit.NAME_USERSETTINGS,
                        KEY_FACTORY_REFRESH_PERMITTED );
            return value == null ? "true" : value ;
        } else {
            return "false" ;
        }
    }
    
    /**
     * Sets factory refresh permitted flag to false.
     * <P>
     * The flag is stored in the current user's settings only.
     */
    public static void prohibitFactoryRefresh() {
        if ( MEdit.editor != null ) {
            MirandaEditorSettings settings =
                (MirandaEditorSettings)MEdit.editor.getSettings();
            // Only prohibition is ever written here, and nothing in this class sets the flag back
            // to "true".
            settings.putProperty( MEdit.NAME_USERSETTINGS,
                    KEY_FACTORY_REFRESH_PERMITTED, "false" );
        }
    }

    /**
     * True when the user chose not to be asked again for the program relativity of a streaming
     * URI; false when unset or unreadable.
     */
    public static boolean doNotAskProgramRelativity() {
        return retrieveFlag(KEY_DONTASK_PROGRAM_RELATIVITY);
    }

    public static void setDoNotAskProgramStreamRelativity(boolean option) {
        storeFlag(KEY_DONTASK_PROGRAM_RELATIVITY, option);
    }

    /**
     * Same as doNotAskProgramRelativity, for the elementary stream relativity.
     */
    public static boolean doNotAskElementaryStreamRelativity() {
        return retrieveFlag(KEY_DONTASK_ELEMENTARY_STREAM_RELATIVITY);
    }

    public static void setDoNotAskElementaryStreamRelativity(boolean option) {
        storeFlag(KEY_DONTASK_ELEMENTARY_STREAM_RELATIVITY, option);
    }

    private static boolean retrieveFlag(String key) {
        try {
            MirandaEditorSettings settings =
                (MirandaEditorSettings) MEdit.editor.getSettings();
            return Boolean.parseBoolean(settings.getProperty(MEdit.NAME_USERSETTINGS, key));
        } catch (Exception ex) {
            return false;
        }
    }

    private static void storeFlag(String key, boolean option) {
        MirandaEditorSettings settings =
            (MirandaEditorSettings) MEdit.editor.getSettings();
        settings.putProperty(MEdit.NAME_USERSETTINGS, key, String.valueOf(option));
    }
}
