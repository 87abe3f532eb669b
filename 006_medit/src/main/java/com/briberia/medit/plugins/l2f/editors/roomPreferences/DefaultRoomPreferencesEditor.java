/*
 * Room preferences editor that starts with editingDefaults set to true.
 */
package com.briberia.medit.plugins.l2f.editors.roomPreferences;

public class DefaultRoomPreferencesEditor extends RoomPreferencesEditor {
    
    public DefaultRoomPreferencesEditor() {
        super();
        this.editingDefaults = true;
    }
}
