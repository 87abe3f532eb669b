package com.briberia.medit.plugins.rcp.editors.roomPreferences;

import com.briberia.monako.data.bean.user.Preference;
import com.briberia.monako.data.bean.user.RoomPreferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Class which represents all the preferences for a room
 * 
 */
public class RoomPreferencesPanel extends JPanel {

    /**
     * The roomPreferences that we are editing
     * One room only can be editted at a time
     */
    private RoomPreferences roomPreferences = null;

    /**
     * The RoomPreferences which contains a copy of the default preferences for the room
     */
    private RoomPreferences defaultRoomPreferences = null;

    /**
     * The table model which will display the Preferences correctly
     */
    private PreferencesTableModel preferencesTableModel = null;

    /**
     * Constructor for this panel
     * @param roomPreferences the preferences to edit; a copy of them is used
     */
    public RoomPreferencesPanel(RoomPreferences roomPreferences) {
        super();
        // we always clone the preferences passed in, so that we work with a copy and not with the original passed in 
        RoomPreferences tempPreferences = new RoomPreferences();
        if (roomPreferences != null) {
            tempPreferences.setRoomUuid(roomPreferences.getRoomUuid());
            Collection allPreferences = roomPreferences.getPreferences();
            Iterator preferencesIterator = allPreferences.iterator();
            while (preferencesIterator.hasNext()) {
                Preference pref = (Preference) preferencesIterator.next();
                tempPreferences.addPreference(pref);
            }
        }
        this.roomPreferences = tempPreferences;

        initComponents();
    }

    /**
     * Returns a RoomPreferences object representing the current state perferences for the table.
     * @return RoomPreferences representing the current state perferences for the table
     */
    public RoomPreferences getValue() {
        return this.roomPreferences;
    }

    /**
     * Sets up the table component
     */
    private void initComponents() {

        // The model is built from the copy, so table edits land in this.roomPreferences, which
        // getValue returns.
        this.preferencesTableModel = new PreferencesTableModel(this.roomPreferences);
        JTable table = new PreferencesTable(this.preferencesTableModel);
        //Create the scroll pane and add the table to it.
        JScrollPane pane = new JScrollPane(table);

        //Set up the table preferred size.
        table.setPreferredScrollableViewportSize(new Dimension(600, 200));

        // Add the table scroll pane to our panel,so that it is visible
        add(pane, BorderLayout.CENTER);
    }

    /**
     * Returns the Table Model that we are using to model the table bejects presets
     * @return PreferencesTableModel the Table Model that we are using to model the table bejects presets
     */
    public PreferencesTableModel getPreferencesTableModel() {
        return preferencesTableModel;
    }
}
