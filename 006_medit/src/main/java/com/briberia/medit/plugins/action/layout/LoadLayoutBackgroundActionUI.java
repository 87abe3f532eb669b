/*
 * Builds a two-row form with a room box and a layout box that write the user's choices into a
 * LoadLayoutBackgroundActionModel. Choosing a room stores its UUID on the model and reloads that
 * room's layouts from DAOUtils. Choosing a layout stores the URL encoded from its UUID, or an
 * empty string when the choice is cleared. On construction the model's current room UUID and
 * layout URL preselect both boxes, and focus changes swap the panel's description text.
 */
package com.briberia.medit.plugins.action.layout;

import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.BeanFriendlyNameComparator;
import com.briberia.medit.plugins.action.util.BeanFriendlyNameRenderer;
import com.briberia.medit.plugins.action.util.BeanUtil;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.room.RoomBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * UI used to retrieve input from user for
 * <code>LoadLayoutBackgroundActionModel</code>
 * 
 * 
 */
public class LoadLayoutBackgroundActionUI extends ActionUI implements
		FocusListener {

	private static Logger log = Logger
			.getLogger(LoadLayoutBackgroundActionUI.class);

	private LoadLayoutBackgroundActionModel model;

	public LoadLayoutBackgroundActionUI(final LoadLayoutBackgroundActionModel model) {
		super(new SpringLayout());
		this.model = model;

		// Retrieve all available rooms from the system
		Vector<RoomBean> rooms = BeanUtil.getRooms();
		Collections.sort(rooms, new BeanFriendlyNameComparator());
		final JComboBox cmbRooms = new JComboBox(rooms);
		cmbRooms.setActionCommand("loadLayoutAction.roomSelected");
		cmbRooms.setRenderer(new BeanFriendlyNameRenderer());
		// No room is chosen at the start, and the listener is not yet attached, so this does not
		// touch the model.
		cmbRooms.setSelectedIndex(-1);
		
		final JComboBox cmbLayouts = new JComboBox();
		cmbLayouts.setActionCommand("loadLayoutAction.layoutSelected");
		cmbLayouts.setRenderer(new BeanFriendlyNameRenderer());

		// listener to update the layouts when a new room is selected
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				RoomBean room = (RoomBean) cmbRooms.getSelectedItem();
				model.setParam_roomUUID(room.getUUID());
				// Retrieve the layouts related to the room selected
				List<MultiHeadLayoutBean> m = DAOUtils.getLayoutBeans(room
						.getUUID());
				Collections.sort(m, new BeanFriendlyNameComparator());
				// A DefaultComboBoxModel built from a non-empty vector selects its first element,
				// so the next line clears that default choice.
				cmbLayouts.setModel(new DefaultComboBoxModel(
						new Vector<MultiHeadLayoutBean>(m)));
				// JComboBox fires an action event here, so the layout listener runs and resets the
				// model's layout to an empty string until the user picks again.
				cmbLayouts.setSelectedItem(null);
			}
		};
		cmbRooms.addActionListener(listener);

		ActionListener layoutListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				MultiHeadLayoutBean bean = (MultiHeadLayoutBean) cmbLayouts.getSelectedItem();

				if (bean == null) {
					model.setParam_layout("");
				} else {
					model.setParam_layout(convertToURL(bean.getUUID()));
				}
			}
		};
		
		cmbLayouts.addActionListener(layoutListener);

		// Check the model to see if any values are set. If so pre select
		// them in the comboboxes
		String roomUUID = model.getParam_roomUUID();
		// The layout is stored as a URL, so it is decoded back to a UUID to match a bean. It must
		// be read before the room is preselected, because selecting the room fires the listener
		// above, which clears the model's layout.
		String layoutUUID = null;
		try {
			if (!StringUtils.isEmpty(model.getParam_layout())) {
				layoutUUID = convertToUUID(new URL(model.getParam_layout()));
			}
		} catch (MalformedURLException e1) {
			// no valid layout URL, nothing to preselect
		}

		if (roomUUID != null) {
			for (RoomBean room : rooms) {
				if (room.getUUID().equals(roomUUID)) {
					// This fires the room listener, which fills the layout box for this room and
					// blanks the model's layout.
					cmbRooms.setSelectedItem(room);
					break;
				}
			}
		}
		if (layoutUUID != null) {
			List<MultiHeadLayoutBean> layouts = DAOUtils
					.getLayoutBeans(roomUUID);
			for (MultiHeadLayoutBean layout : layouts) {
				if (layout.getUUID().equals(layoutUUID)) {
					// Selecting the layout fires the layout listener, which writes the URL back
					// into the model after the room listener blanked it.
					cmbLayouts.setSelectedItem(layout);
					break;
				}
			}
		}
		// The panel listens for focus on both boxes and shows each box's own help text.
		cmbRooms.addFocusListener(this);
		cmbLayouts.addFocusListener(this);
		JLabel roomLbl = new JLabel(getString("loadLayoutAction.roomLabel"));
		add(roomLbl);
		add(cmbRooms);
		JLabel layoutsLbl = new JLabel(getString("loadLayoutAction.layoutLabel"));
		add(layoutsLbl);
		add(cmbLayouts);
		
		// Labels and boxes are set out in 2 rows and 2 columns.
		SpringUtilities.makeCompactTableGrid(this, 2, 2, 5, 5, 5, 5);

		setDescription("loadLayoutAction.actionDescription");
	}

	/**
	 * Returns an empty string when encoding fails, which the model's isDataValid rejects as a
	 * missing layout.
	 */
	private String convertToURL(String uuid) {
		String url = "";
		try {
			url = DaoUrlEncoder.getInstance().encodeBeanUrl(
					BeanClassEnum.LAYOUT, uuid).toString();
		} catch (MalformedURLException e) {
			log.info("unable to retrieve URL from UUID");
		}
		return url;
	}

	private String convertToUUID(URL url) {
		return DaoUrlEncoder.getInstance().decodeUuid(url);
	}

	public void focusGained(FocusEvent e) {
		// The box's action command doubles as the resource key for its description.
		JComboBox cb = (JComboBox) e.getSource();
		setDescription(cb.getActionCommand());
	}

	public void focusLost(FocusEvent arg0) {
		setDescription("loadLayoutAction.actionDescription");
	}
}
