/*
 * Builds a two-row form in which the user picks a room and then one of that room's zones, writing
 * each choice into the hide-background model through its setters. Picking a room replaces the zone
 * list and clears the zone choice, so the zone listener resets the model's zone UUID; a room must
 * therefore be chosen before a zone. After the listeners are attached, any UUIDs already in the
 * model are restored by selecting the matching entries. Focus changes swap the description shown
 * for the form.
 */
package com.briberia.medit.plugins.action.fullscreen;

import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.BeanFriendlyNameComparator;
import com.briberia.medit.plugins.action.util.BeanFriendlyNameRenderer;
import com.briberia.medit.plugins.action.util.BeanUtil;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.medit.plugins.common.roomzone.RoomZoneObj;
import com.briberia.medit.plugins.common.roomzone.Util;
import com.briberia.monako.data.bean.room.RoomBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

/**
 * UI for set or modify hide fullscreen background-page action defined in room and zone.
 */
public class HideFullscreenBackgroundActionUI extends ActionUI
    implements FocusListener
{
    /**
     * Model edited by the listeners; it is assigned before any listener can fire.
     */
    private HideFullscreenBackgroundActionModel model;

    /**
     * Constructor. Construct GUI components for user input.
     * 
     * @param aModel
     */
    public HideFullscreenBackgroundActionUI(HideFullscreenBackgroundActionModel aModel) 
    {
        super(new SpringLayout());

        this.model = aModel;

        Vector rooms = BeanUtil.getRooms();
        // Rooms are sorted by friendly name for display; the same vector backs the combo and the
        // restore loop below.
        Collections.sort(rooms, new BeanFriendlyNameComparator());

        final JComboBox cmbRooms = new JComboBox(rooms);
        cmbRooms.setActionCommand("hideFullscreen.roomSelected");
        cmbRooms.setRenderer(new BeanFriendlyNameRenderer());
        // Cleared before the listener is attached, so this does not touch the model.
        cmbRooms.setSelectedIndex(-1);

        final JComboBox cmbZones = new JComboBox();
        cmbZones.setActionCommand("hideFullscreen.zoneSelected");
        cmbRooms.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // A null item means the selection was cleared; the room UUID is then set to
                    // null, which fails isDataValid.
                    RoomBean room = (RoomBean) cmbRooms.getSelectedItem();
                    if (room != null)
                    {   // Selected alright.
                        model.setParam_roomUUID(room.getUUID());
                        
                        // set zones
                        List zones = Util.getZonesFromRoom(room.getUUID());
                        
                        // The new model replaces the zones of any earlier room;
                        // DefaultComboBoxModel preselects its first entry, which the clear below
                        // undoes.
                        cmbZones.setModel(new DefaultComboBoxModel(zones.toArray()));
                    }
                    else
                        model.setParam_roomUUID(null);

                    // Runs for null rooms too. Clearing fires the zone listener, which sets the
                    // zone UUID to null, so a zone from another room never survives a room change.
                    cmbZones.setSelectedIndex(-1);
                }
            }
            );

        cmbZones.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // A null selection, as after a room change, resets the zone UUID to null.
                    RoomZoneObj selectedZone = (RoomZoneObj) cmbZones.getSelectedItem();
                    if (selectedZone != null)
                        model.setParam_fullscreenZoneUUID(selectedZone.getUuid());
                    else
                        model.setParam_fullscreenZoneUUID(null);
                }
            }
        );


        // Both values are read before any restore, because selecting the room below runs the room
        // listener, which wipes the model's zone UUID.
        String roomUUID = model.getParam_roomUUID();
        String zoneUUID = model.getParam_fullscreenZoneUUID();

        if (roomUUID != null)
        {
            // Selects the first room whose UUID matches, which fills the zone combo through the
            // room listener; with no match the room stays unselected and the zone list stays
            // empty.
            for (Iterator itr = rooms.iterator(); itr.hasNext(); )
            {
                RoomBean element = (RoomBean) itr.next();
                if (element.getUUID().equals(roomUUID))
                {
                    cmbRooms.setSelectedItem(element);
                    break;
                }
            }            
        }
        
        if (zoneUUID != null)
        {
            // Runs over the zones the restored room loaded. With no break, a later duplicate UUID
            // wins, and each selection writes the zone UUID back into the model through the zone
            // listener.
            for (int i = 0; i < cmbZones.getModel().getSize(); i++)
            {
                RoomZoneObj element = (RoomZoneObj) cmbZones.getModel().getElementAt(i);
                if (element.getUuid().equals(zoneUUID))
                    cmbZones.setSelectedItem(element);
            }
        }

        cmbRooms.addFocusListener(this);
        cmbZones.addFocusListener(this);

        add(new JLabel(getString("hideFullscreen.roomLabel")));
        add(cmbRooms);
        add(new JLabel(getString("hideFullscreen.zoneLabel")));
        add(cmbZones);

        // Arranges the four components added above as two label/combo rows; the row and column
        // counts must match the number of components.
        SpringUtilities.makeCompactTableGrid(this, 
                                             2,
                                             2, 
                                             5, 
                                             5, 
                                             5, 
                                             5);
        
        setDescription("hideFullscreen.actionDescription");

    }
    
    public void focusGained(FocusEvent e)
    {
        // The focused combo's action command doubles as the description key, e.g.
        // hideFullscreen.zoneSelected while the zone combo has focus.
        String actionString = ((JComboBox) e.getSource()).getActionCommand();

        setDescription(actionString);
    }

    public void focusLost(FocusEvent e)
    {
        // Restores the general description when a combo loses focus.
        setDescription("hideFullscreen.actionDescription");
    }
}
