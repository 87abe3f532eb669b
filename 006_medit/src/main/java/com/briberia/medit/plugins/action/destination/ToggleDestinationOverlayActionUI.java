package com.briberia.medit.plugins.action.destination;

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
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

/**
 * User Interface for the destination overlay action. It provides a combo box containing the list
 * of rooms as well as a combo box that allows user to also specify the overlays visibility.
 */
public class ToggleDestinationOverlayActionUI extends ActionUI implements FocusListener
{

	/**
	 * The action model used with this action UI
	 */
	private final ToggleDestinationOverlayActionModel model;
	
	/**
	 * The available Mode options
	 */
	private enum Mode {
		/**
		 * The ids are what the model stores and validates, and the labels are what the combo box
		 * shows.
		 */
		TOGGLE ("Toggle", "toggle"),
		TRUE ("Show", "true"),
		FALSE ("Hide", "false");
		
		private final String label;
		private final String id;
		
		Mode( String label, String id ) {
			this.label = label;
			this.id = id;
		}
		
		@Override
		public String toString() {
			return label;
		}
		
		public String getId() {
			return id;
		}
		/**
		 * Returns the corresponding mode category given the mode id
		 * 
		 * @param id
		 * 			the mode id
		 * @return the corresponding mode
		 */
		public static Mode getModeById( String id ) {
			for ( Mode mode : Mode.values() ) {
				if ( mode.getId().equals( id ) ) {
					return mode;
				}
			}
			
			// An unknown or null id falls back to TOGGLE, so the mode combo never opens empty.
			return Mode.TOGGLE;
		}
	}

	/**
	 * The room combo box
	 */
	private final JComboBox roomSelector;

	/**
	 * The mode combo box
	 */
	private final JComboBox modeSelector;

	/**
	 * Constructs a new destination overlay action UI
	 */
	public ToggleDestinationOverlayActionUI(final ToggleDestinationOverlayActionModel model)
	{
		super(new SpringLayout());

		this.model = model;
		final List<RoomBean> rooms = BeanUtil.getRooms();
		
		// sort the rooms
		Collections.sort( rooms, new BeanFriendlyNameComparator() );		
		roomSelector = new JComboBox( rooms.toArray( new RoomBean[rooms.size()] ) );
		// The action command also serves as the description key shown on focus.
		roomSelector.setActionCommand("destinationOverlay.roomSelected");
		roomSelector.setRenderer(new BeanFriendlyNameRenderer());
		// The room starts unselected. This runs before the listeners are attached, so the model is
		// not touched yet.
		roomSelector.setSelectedIndex(-1);
		
		modeSelector = new JComboBox( Mode.values() );
		modeSelector.setActionCommand( "destinationOverlay.modeSelected" );
		// This is set before the listeners exist, so it does not write to the model.
		modeSelector.setSelectedItem( Mode.TOGGLE );
		
		// add action listeners for the combo boxes
		roomSelector.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final RoomBean room = (RoomBean)roomSelector.getSelectedItem();
				if (room != null) {
					model.setParam_roomUuid( room.getUUID() );
				} else {
					model.setParam_roomUuid( null );
				}
			}
		});
		
		modeSelector.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Mode mode = (Mode)modeSelector.getSelectedItem();
				// If nothing is selected, toggle is used, so the model never receives a null mode
				// from here.
				if ( mode == null ) {
					mode = Mode.TOGGLE;
				}
				
				model.setParam_mode( mode.getId() );
			}
		});
		
		// The saved selections are restored after the listeners are attached, so selecting fires
		// them and writes the values back. A model with no valid mode ends up with toggle.
		String selectedRoomUuid = model.getParam_roomUuid();
		if ( selectedRoomUuid != null ) {
			for ( RoomBean room : rooms ) {
				// If no room matches, the combo stays unselected and the model keeps its stored
				// UUID.
				if (room.getUUID().equals(selectedRoomUuid)) {
					roomSelector.setSelectedItem(room);
					break;
				}
			}
		}
		
		String selectedMode = model.getParam_mode();
		modeSelector.setSelectedItem( Mode.getModeById( selectedMode ) );
		
		roomSelector.addFocusListener(this);
		modeSelector.addFocusListener(this);

		add(new JLabel(getString("destinationOverlay.roomLabel")));
		add(roomSelector);
		
		add(new JLabel(getString("destinationOverlay.modeLabel")));
		add(modeSelector);
		
		int rowCount = 2;
		// There are two rows of label plus combo. The row count must match the number of label and
		// combo pairs added above.
		SpringUtilities.makeCompactTableGrid(this, rowCount, 2, 5, 5, 5, 5);
		
		setDescription("destinationOverlay.actionDescription");
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusGained(FocusEvent e) {
		// allows us to provide some ui feedback as to what the modified field is
		setDescription(((JComboBox)e.getSource()).getActionCommand());
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent e) {
		// reset message back to original
		setDescription("destinationOverlay.actionDescription");
	}


}
