/*
 * A room preferences editor that runs in defaults-editing mode once constructed.
 */
package com.briberia.medit.plugins.rcp.editors.roomPreferences;

public class DefaultRoomPreferencesEditor extends RoomPreferencesEditor {

   public DefaultRoomPreferencesEditor() {
      super();

      editingDefaults = true;
   }

}
