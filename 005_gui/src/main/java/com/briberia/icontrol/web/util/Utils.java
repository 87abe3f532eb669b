package com.briberia.icontrol.web.util;

import com.briberia.icontrol.common.gui.ColorUtils;
import com.briberia.icontrol.web.runtime.js.ICWScriptable;

import java.awt.Color;
import java.io.File;
import java.util.Collection;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;

/**
 * Helpers of the web tools.
 */
public class Utils {

    /**
     * Preferences keys are this prefix plus the slot 0 to 9, slot 0 holding the address used last.
     */
    private static final String RECENT_IP_KEY = "recentIp";
    private static final int MAX_RECENT_IPS = 10;

    private Utils() {
    }

    /** An editable combo box of the addresses used last, the last one first. */
    public static JComboBox getRecentIpComboBox() {
        JComboBox combo = new JComboBox();
        combo.setEditable(true);
        Preferences prefs = prefs();
        for (int i = 0; i < MAX_RECENT_IPS; i++) {
            // Empty slots are skipped, so the list can hold fewer than ten addresses.
            String ip = prefs.get(RECENT_IP_KEY + i, null);
            if (ip != null) {
                combo.addItem(ip);
            }
        }
        return combo;
    }

    /** Keeps the selected address first, then the others of the combo box. */
    public static void saveRecentIpComboBox(JComboBox combo) {
        Object selected = combo.getSelectedItem();
        Preferences prefs = prefs();
        int n = 0;
        // A null or empty selection is not stored, so slot 0 goes to the first item of the list.
        if (selected != null && selected.toString().length() > 0) {
            prefs.put(RECENT_IP_KEY + n++, selected.toString());
        }
        for (int i = 0; i < combo.getItemCount() && n < MAX_RECENT_IPS; i++) {
            Object item = combo.getItemAt(i);
            // The selected address is skipped here so it is not stored twice.
            if (item != null && !item.equals(selected)) {
                prefs.put(RECENT_IP_KEY + n++, item.toString());
            }
        }
        // Clears the slots after the last one written, so dropped addresses are not read back;
        // with three addresses kept, slots 3 to 9 are removed.
        while (n < MAX_RECENT_IPS) {
            prefs.remove(RECENT_IP_KEY + n++);
        }
    }

    public static String colorToText(Color color) {
        return ColorUtils.colorToText(color);
    }

    public static Color textToColor(String text) {
        return ColorUtils.textToColor(text);
    }

    /** The extension of the file name, lower case, without the dot; empty when there is none. */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // "clip.TAR.gz" gives "gz", "README" gives "" and "name." gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /**
     * Defines the widget's properties in its script scope: a plain one under its name with its text value, an alias
     * one under the alias, standing for its level id.
     */
    public static void initScriptableProperties(ICWScriptable scope, Collection<ScriptableProperty> properties) {
        if (properties == null) {
            return;
        }
        for (ScriptableProperty sp : properties) {
            if (sp.isAlias()) {
                // An alias is the other way round: its value is the property name and the widget's
                // name is what it stands for.
                scope.put(sp.getValue(), scope, sp.getName());
            } else {
                scope.put(sp.getName(), scope, sp.getValue());
            }
        }
    }

    /** Takes out of the scope what {@link #initScriptableProperties} defined. */
    public static void removeScriptableProperties(ICWScriptable scope, Collection<ScriptableProperty> properties) {
        if (properties == null) {
            return;
        }
        for (ScriptableProperty sp : properties) {
            // Deletes under the same key that initScriptableProperties put.
            scope.delete(sp.isAlias() ? sp.getValue() : sp.getName());
        }
    }

    private static Preferences prefs() {
        // One node per user for the package of this class.
        return Preferences.userNodeForPackage(Utils.class);
    }
}
