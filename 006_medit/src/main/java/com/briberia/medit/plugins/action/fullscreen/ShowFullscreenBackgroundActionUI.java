/*
 * Builds a four-row form for the show-background action: room, layout, zone and channel, each a
 * combo whose listener writes the choice into the model. Choosing a room loads its zones, derives
 * the layouts from those zones and clears both the layout and zone choices. Choosing a layout
 * stores its URL, selects the layout's own zone, and enables the zone combo only for legacy
 * fullscreen layouts. The channel combo starts with a sentinel entry meaning no channel. After
 * wiring, values already in the model are restored in the order room, layout, zone, channel, which
 * the listeners' side effects require. Focus changes switch the description between per-field and
 * general text.
 */
package com.briberia.medit.plugins.action.fullscreen;

import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.BeanFriendlyNameComparator;
import com.briberia.medit.plugins.action.util.BeanFriendlyNameRenderer;
import com.briberia.medit.plugins.action.util.BeanUtil;
import com.briberia.medit.plugins.action.util.ChannelRenderer;
import com.briberia.medit.plugins.action.util.ChannelValue;
import com.briberia.medit.plugins.action.util.ChannelValueComparator;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.medit.plugins.common.roomzone.RoomZoneLayout;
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * UI for set or modify fullscreen as background-page action defined in room and zone.
 */
public class ShowFullscreenBackgroundActionUI extends ActionUI
    implements FocusListener
{
    private static final Log log = LogFactory.getLog(ShowFullscreenBackgroundActionUI.class);

    /**
     * Sentinel placed first in the channel list and compared by identity; it is built once when
     * the class loads, with its label taken from resources.
     */
    private static final ChannelValue EMPTY_CHANNEL = 
        new ChannelValue("null", 
                         getString("showFullscreen.noChannel"),
                         false);

    private ShowFullscreenBackgroundActionModel model;

    /**
     * Zones of the room last selected, shared between the zone combo and the layout lookup; it
     * keeps its old value when the room is cleared.
     */
    private List<RoomZoneObj> zonesInRoom;
    
    /**
     * Constructor. Construct GUI components for user input.
     * 
     * @param aModel
     */
    public ShowFullscreenBackgroundActionUI(final ShowFullscreenBackgroundActionModel aModel) 
    {
        super(new SpringLayout());

        this.model = aModel;

        Vector rooms = BeanUtil.getRooms();
        Collections.sort(rooms, new BeanFriendlyNameComparator());

        final JComboBox cmbRooms = new JComboBox(rooms);
        cmbRooms.setActionCommand("showFullscreen.roomSelected");
        cmbRooms.setRenderer(new BeanFriendlyNameRenderer());
        // Cleared before listeners are attached, so no model setter runs here.
        cmbRooms.setSelectedIndex(-1);

        final JComboBox cmbZones = new JComboBox();
        // The zone and layout combos start empty and are filled only when a room is chosen.
        cmbZones.setActionCommand("showFullscreen.zoneSelected");

        final JComboBox cmbLayouts = new JComboBox();
        cmbLayouts.setActionCommand("showFullscreen.layoutSelected");

        cmbRooms.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    RoomBean room = (RoomBean) cmbRooms.getSelectedItem();
                    if (room != null)
                    {   // Selected alright.
                        model.setParam_roomUUID(room.getUUID());
                        
                        // set zones and layouts
                        zonesInRoom = Util.getZonesFromRoom(room.getUUID());
                        
                        // Replaces the zone list; DefaultComboBoxModel preselects its first entry,
                        // which the clears below undo.
                        cmbZones.setModel(new DefaultComboBoxModel(zonesInRoom.toArray()));

                        // Layouts are gathered from the zones just loaded, so the layout list
                        // always belongs to the selected room.
                        List layoutInZones = Util.getLayoutFromZones(zonesInRoom);
                        
                        cmbLayouts.setModel(new DefaultComboBoxModel(layoutInZones.toArray()));
                    }
                    else
                    {
                        // When the room is cleared, the zone and layout lists keep their previous
                        // entries; only the selections are cleared below.
                        model.setParam_roomUUID(null);
                    }
                    // Clearing fires the zone and layout listeners, which set the zone UUID and
                    // layout URL to null. The zone combo stays disabled until a layout is chosen.
                    cmbZones.setSelectedIndex(-1);
                    cmbZones.setEnabled(false);
                    
                    cmbLayouts.setSelectedIndex(-1);
                }
            }
            );

        cmbLayouts.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    RoomZoneLayout selectedLayout = (RoomZoneLayout) cmbLayouts.getSelectedItem();
                    if (selectedLayout != null)
                    {
                        // Stores the layout URL as a string, the same form the restore loop
                        // compares against.
                        model.setParam_fullscreenLayoutUrlString(selectedLayout.getURL().toString());
                        
                        RoomZoneObj zone = selectedLayout.getZone();
                        
                        // only legacy fullscreen layouts let the user pick the zone
                        cmbZones.setEnabled(Util.isLegacyFullscreenLayout(selectedLayout.getLayout()));
                        
                        // Selecting the layout's zone fires the zone listener, which copies the
                        // zone UUID from whatever the combo then shows, so picking a layout also
                        // sets the zone.
                        cmbZones.setSelectedItem(zone);
                    }
                    else
                    {
                        model.setParam_fullscreenLayoutUrlString(null);
                    }
                }
            }
            );

        cmbZones.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // A null selection, as after a room change, resets the zone UUID to null; for
                    // a legacy layout the user may pick a zone other than the layout's.
                    RoomZoneObj zone = (RoomZoneObj) cmbZones.getSelectedItem();
                    if (zone != null)
                    {
                        model.setParam_fullscreenZoneUUID(zone.getUuid());
                    }                    
                    else
                        model.setParam_fullscreenZoneUUID(null);
                }
            }
        );

        Vector channels = BeanUtil.getChannelValues();
        Collections.sort(channels, new ChannelValueComparator());
        // The sentinel goes in at index 0 after sorting, so it always heads the list.
        channels.add(0, EMPTY_CHANNEL);

        final JComboBox cmbChannels = new JComboBox(channels);
        cmbChannels.setRenderer(new ChannelRenderer());
        cmbChannels.setSelectedIndex(-1);
        cmbChannels.setActionCommand("showFullscreen.channelSelected");
        cmbChannels.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ChannelValue selectedChannel = (ChannelValue) cmbChannels.getSelectedItem();
                    // Both null and the sentinel store the sentinel itself, so the model never
                    // receives null from this combo.
                    if (selectedChannel != null 
                        && selectedChannel != EMPTY_CHANNEL)
                    {
                        model.setParam_channelUri(selectedChannel);
                    }
                    else
                        model.setParam_channelUri(EMPTY_CHANNEL);
                }
            }
        );


        // All four values are read before any restore, because restoring the room clears the
        // model's zone and layout through the listeners.
        String roomUUID = model.getParam_roomUUID();
        String layoutURL = model.getParam_fullscreenLayoutUrlString();
        String zoneUUID = model.getParam_fullscreenZoneUUID();
        // The channel is compared as a string against each entry's URI below; a null channel
        // selects the sentinel instead.
        String channelURI = model.getParam_channelUri() == null ? null : model.getParam_channelUri().toString();

        if (roomUUID != null)
        {
            // Selects the first room with a matching UUID, which reloads the zone and layout lists
            // for the loops below; with no match both lists stay empty.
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
        
        if (layoutURL != null)
        {
            // Matches by URL string. The selection fires the layout listener, which restores the
            // layout URL and selects the layout's zone.
            for (int i = 0; i < cmbLayouts.getModel().getSize(); i++)
            {
                RoomZoneLayout element = (RoomZoneLayout)cmbLayouts.getModel().getElementAt(i);
                if (element.getURL().toString().equals(layoutURL))
                    cmbLayouts.setSelectedItem(element);
            }            
        }
        
        if (zoneUUID != null)
        {
            // Must run after the layout restore. The layout listener selects the layout's own
            // zone, and this step then reapplies the saved zone, which can differ for a legacy
            // layout.
            for (int i = 0; i < cmbZones.getModel().getSize(); i++)
            {
                RoomZoneObj element = (RoomZoneObj) cmbZones.getModel().getElementAt(i);
                if (element.getUuid().equals(zoneUUID))
                    cmbZones.setSelectedItem(element);
            }
        }
        
        if (channelURI != null)
        {
            // With no break, the last entry with a matching URI wins; the sentinel is compared
            // too, through its getUri.
            for (int i = 0; i < channels.size(); i++)
            {
                ChannelValue element = (ChannelValue) channels.get(i);
                if (element.getUri().equals(channelURI))
                    cmbChannels.setSelectedItem(element);
            }
        }
        else
        {
            // A model with no channel shows the sentinel; this selection also runs the channel
            // listener, which stores the sentinel in the model.
            cmbChannels.setSelectedItem(EMPTY_CHANNEL);
        }

        cmbRooms.addFocusListener(this);
        cmbLayouts.addFocusListener(this);
        cmbZones.addFocusListener(this);
        cmbChannels.addFocusListener(this);

        add(new JLabel(getString("showFullscreen.roomLabel")));
        add(cmbRooms);
        add(new JLabel(getString("showFullscreen.layoutLabel")));
        add(cmbLayouts);
        add(new JLabel(getString("showFullscreen.zoneLabel")));
        add(cmbZones);
        add(new JLabel(getString("showFullscreen.channelLabel")));
        add(cmbChannels); 

        // Lays out the eight components as four label/combo rows; rows times columns must equal
        // the component count.
        SpringUtilities.makeCompactTableGrid(this, 
                                             4,
                                             2, 
                                             5, 
                                             5, 
                                             5, 
                                             5);
        
        setDescription("showFullscreen.actionDescription");

    }
    
    public void focusGained(FocusEvent e)
    {
        // The focused combo's action command serves as the description key, e.g.
        // showFullscreen.channelSelected for the channel combo.
        String actionString = ((JComboBox) e.getSource()).getActionCommand();

        setDescription(actionString);
    }

    public void focusLost(FocusEvent e)
    {
        // Any combo losing focus brings back the general description.
        setDescription("showFullscreen.actionDescription");
    }
}
