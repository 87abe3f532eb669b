/*
 * Builds the dialog body for editing room preferences. The constructor copies the given value's
 * room id and preferences into a fresh RoomPreferences, then lays out a scrollable table whose
 * model wraps that copy. getValue returns the copy, so a caller sees the edits only by reading it
 * after the dialog closes. getPreferencesTableModel exposes the model so the caller can configure
 * it, as the editor does with setEditDefaults.
 */
package com.briberia.medit.plugins.l2f.editors.roomPreferences;

import com.briberia.monako.data.bean.user.Preference;
import com.briberia.monako.data.bean.user.RoomPreferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class RoomPreferencesPanel extends JPanel {
  
  private RoomPreferences roomPreferences = null;
  private RoomPreferences defaultRoomPreferences = null;
  
  private PreferencesTableModel preferencesTableModel = null;

  /**
   * Instantiates a new room preferences panel working on a copy of the
   * given room preferences.
   * 
   * @param roomPreferences
   *          the room preferences
   */
  public RoomPreferencesPanel(RoomPreferences roomPreferences) {
    // A null argument yields an empty copy with no room id, so the table starts with no rows.
    RoomPreferences copy = new RoomPreferences();
    if (roomPreferences != null) {
      copy.setRoomUuid(roomPreferences.getRoomUuid());
      // Only the container is rebuilt; each Preference reference is handed to addPreference as it
      // stands.
      for (Preference pref : (Collection<Preference>) roomPreferences.getPreferences()) {
        copy.addPreference(pref);
      }
    }
    this.roomPreferences = copy;
    initComponents();
  }

  public RoomPreferences getValue() {
    return roomPreferences;
  }

  private void initComponents() {
    preferencesTableModel = new PreferencesTableModel(roomPreferences);
    JTable table = new PreferencesTable(preferencesTableModel);
    JScrollPane scrollPane = new JScrollPane(table);
    // Fixes the visible table area at 600 by 200 pixels; rows beyond that height scroll.
    table.setPreferredScrollableViewportSize(new Dimension(600, 200));
    this.add(scrollPane, BorderLayout.CENTER);
  }
  
  public PreferencesTableModel getPreferencesTableModel() {
    return preferencesTableModel;
  }

}
