/*
 * Builds a one-row form whose box lists the layouts of the room zone that belongs to the file
 * selected in the layout document tracker. It writes the chosen layout's URL into a
 * LoadLayoutWidgetActionModel. When the selected file is not a multi-head layout file the list is
 * empty. At construction the model's current layout URL preselects a matching entry, and focus
 * changes swap the panel's description.
 */
package com.briberia.medit.plugins.action.layout;

import com.briberia.medit.persistence.data.RoomZone;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.BeanFriendlyNameComparator;
import com.briberia.medit.plugins.action.util.BeanFriendlyNameRenderer;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.medit.plugins.layout.LayoutDocumentTracker;
import com.briberia.medit.plugins.layout.LayoutFile;
import com.briberia.medit.plugins.layout.MultiHeadLayoutFile;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

import org.apache.log4j.Logger;

/**
 * 
 * UI used to retrieve input from user for
 * <code>LoadLayoutWidgetActionModel</code>
 * 
 * 
 */
public class LoadLayoutWidgetActionUI extends ActionUI implements
		FocusListener {

	private static Logger logger = Logger
			.getLogger(LoadLayoutWidgetActionUI.class);

	private LoadLayoutWidgetActionModel model;
	private JComboBox cmbLayouts;

	public LoadLayoutWidgetActionUI(final LoadLayoutWidgetActionModel model) {
		super(new SpringLayout());
		this.model = model;
		
		// the layouts offered come from the room zone of the selected file
		LayoutFile layoutFile = (LayoutFile) LayoutDocumentTracker.getInstance().getSelectedFile();
		Vector<MultiHeadLayoutBean> layouts;

		// A null selected file fails instanceof and also gives an empty list.
		if (layoutFile instanceof MultiHeadLayoutFile) {
			RoomZone roomZone = ((MultiHeadLayoutFile) layoutFile).getRoomZone();
			// The room zone's layouts are copied into a Vector so they can be sorted by friendly
			// name without changing the zone's own list.
			layouts = new Vector<MultiHeadLayoutBean>(roomZone.getLayouts());
			Collections.sort(layouts, new BeanFriendlyNameComparator());
		} else {// no room zone, so no layouts to offer
			layouts = new Vector<MultiHeadLayoutBean>();
		}
		
		cmbLayouts = new JComboBox(layouts);
		cmbLayouts.setRenderer(new BeanFriendlyNameRenderer());
		// No layout is chosen until a match with the model is found below.
		cmbLayouts.setSelectedIndex(-1);
		
		// Check the model to see if a layout is set. If so pre select
		// it in the combobox
		for (int i = 0; i < layouts.size(); i++) {
			MultiHeadLayoutBean bean = (MultiHeadLayoutBean) layouts.get(i);
			try {
				String layoutUUID = convertToUUID(new URL(model
						.getParam_layout()));
				if (layoutUUID != null && bean.getUUID().equals(layoutUUID)) {
					cmbLayouts.setSelectedItem(bean);
				}
			} catch (MalformedURLException e) {
				logger.info("unable to create URL from string");
			}
		}
		// The listener is attached only after preselection, so preselecting does not write back
		// into the model.
		cmbLayouts.setActionCommand("loadLayoutAction.layoutSelected");
		cmbLayouts.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				MultiHeadLayoutBean bean = (MultiHeadLayoutBean) cmbLayouts.getSelectedItem();
				// If encoding fails an empty string is stored, which the model's isDataValid
				// rejects.
				model.setParam_layout(convertToURL(bean.getUUID()));
			}
		});
		cmbLayouts.addFocusListener(this);
		JLabel layoutsLbl = new JLabel(getString("loadLayoutAction.layoutLabel"));
		add(layoutsLbl);
		add(cmbLayouts);

		// The label and the box share one row with two columns.
		SpringUtilities.makeCompactTableGrid(this, 1, 2, 5, 5, 5, 5);

		setDescription("loadLayoutAction.actionDescription");
	}

	private String convertToURL(String uuid) {
		String url = "";
		try {
			url = DaoUrlEncoder.getInstance().encodeBeanUrl(
					BeanClassEnum.LAYOUT, uuid).toString();
		} catch (MalformedURLException e) {
			logger.info("unable to retrieve URL from UUID");
		}
		return url;
	}

	private String convertToUUID(URL url) {
		return DaoUrlEncoder.getInstance().decodeUuid(url);
	}

	public void focusGained(FocusEvent e) {
		// The action command is the resource key for this box's help text.
		JComboBox cb = (JComboBox) e.getSource();
		setDescription(cb.getActionCommand());
	}

	public void focusLost(FocusEvent arg0) {
		// Without focus, the panel shows the general action description again.
		setDescription("loadLayoutAction.actionDescription");
	}
}
