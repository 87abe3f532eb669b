/*
 * Builds a one-row panel where the user picks a room for an UnlatchBackgroundActionModel. Rooms
 * are loaded, sorted by friendly name and shown in a combo box, and each selection writes that
 * room's UUID back into the model. The model's current UUID preselects the matching room. Focus
 * changes swap the panel description between the combo's action-command key and the general action
 * key.
 */
package com.briberia.medit.plugins.action.unlatch;

import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.BeanFriendlyNameComparator;
import com.briberia.medit.plugins.action.util.BeanFriendlyNameRenderer;
import com.briberia.medit.plugins.action.util.BeanUtil;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.monako.data.bean.room.RoomBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

import org.apache.log4j.Logger;

/**
 * This class implements the UI for the UnlatchBackgroundActionModel
 *
 */
public class UnlatchBackgroundActionUI extends ActionUI implements
		FocusListener {

	private static Logger log = Logger.getLogger(UnlatchBackgroundActionUI.class);
	private UnlatchBackgroundActionModel model;

	public UnlatchBackgroundActionUI(final UnlatchBackgroundActionModel model) {
		super( new SpringLayout() );
		this.model = model;

		// Get list of rooms
		final Vector<RoomBean> rooms = BeanUtil.getRooms();
		Collections.sort(rooms, new BeanFriendlyNameComparator() );

		// Create the combo box, with no item selected
		final JComboBox cmbRooms = new JComboBox( rooms );
		cmbRooms.setActionCommand( "unlatchAction.roomSelected" );
		cmbRooms.setRenderer(new BeanFriendlyNameRenderer());
		// Starts with nothing selected, so if the model's UUID matches no room the combo stays
		// empty.
		cmbRooms.setSelectedIndex(-1);
		// The listener is added before the preselection loop, so setSelectedItem below also runs
		// it and writes the same UUID back; setParam_roomUUID fires no event for an equal value.
		cmbRooms.addActionListener( new ActionListener() {				
			public void actionPerformed(ActionEvent e) {
				RoomBean room = (RoomBean)cmbRooms.getSelectedItem();
				model.setParam_roomUUID( room.getUUID() );
			}
		} );

		// Make sure we select the right room.
		String roomUUID = model.getParam_roomUUID();
		// Rooms are matched by UUID, and the first match wins.
		if( roomUUID != null ) {
			for( RoomBean room : rooms ) {
				if( room.getUUID().equals(roomUUID) ) {
					cmbRooms.setSelectedItem( room );
					break;
				}
			}
		}

		cmbRooms.addFocusListener(this);

		add( new JLabel( getString("unlatchAction.roomLabel") ) ); 
		add( cmbRooms );

		/**** Lay out the panel *****/
		SpringUtilities.makeCompactTableGrid(this, 1, 2, 5, 5, 5, 5);

		setDescription( "unlatchAction.actionDescription" );
	}

	/**
	 * Set the description when the gaining focus
	 */
	public void focusGained(FocusEvent evt) {
		// The combo's action command doubles as the description resource key.
		String descKey = ((JComboBox)evt.getSource()).getActionCommand();
		setDescription(descKey);
	}

	/**
	 * Reset the description when losing focus
	 */
	public void focusLost(FocusEvent evt) {
		String descKey = "unlatchAction.actionDescription";
		setDescription(descKey);
	}    
}
