/*
 * Builds a three-row form of channel, room and widget combo boxes that edits an
 * AssignChannelBackgroundActionModel in place. Each combo writes its selection into the model
 * through an action listener. Choosing a room refills the widget combo with the distinct name
 * attributes found by parsing that room's layouts. The constructor preselects the model's stored
 * channel, room and widget, and the order in which listeners are attached decides which
 * preselections reach the listeners. Focusing a combo shows that combo's action command as the
 * description, and losing focus restores the general description.
 */
package com.briberia.medit.plugins.action.channel;

import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.BeanFriendlyNameComparator;
import com.briberia.medit.plugins.action.util.BeanFriendlyNameRenderer;
import com.briberia.medit.plugins.action.util.BeanUtil;
import com.briberia.medit.plugins.action.util.ChannelRenderer;
import com.briberia.medit.plugins.action.util.ChannelValue;
import com.briberia.medit.plugins.action.util.ChannelValueComparator;
import com.briberia.medit.plugins.action.util.WidgetRenderer;
import com.briberia.medit.plugins.action.util.WidgetValue;
import com.briberia.medit.plugins.action.util.WidgetValueComparator;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.layout.SingleHeadLayout;
import com.briberia.monako.data.bean.room.RoomBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SpringLayout;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AssignChannelBackgroundActionUI extends ActionUI implements
		FocusListener {

	private static final Log log = LogFactory
			.getLog(AssignChannelBackgroundActionUI.class);

	private AssignChannelBackgroundActionModel model;

	/**
	 * Fetched once per UI instance and sorted in place in the constructor before being handed to
	 * the room combo.
	 */
	private final Vector<RoomBean> rooms = BeanUtil.getRooms();


	public AssignChannelBackgroundActionUI(
			final AssignChannelBackgroundActionModel actionModel) {
		super(new SpringLayout());

		this.model = actionModel;

		Vector<ChannelValue> channels = BeanUtil.getChannelValues();
		Collections.sort(channels, new ChannelValueComparator());

		final JComboBox cmbChannels = new JComboBox(channels);
		cmbChannels.setActionCommand("assignChannel.channelSelected");
		cmbChannels.setRenderer(new ChannelRenderer());
		// No initial selection, so a model without a channel shows an empty combo rather than the
		// first channel.
		cmbChannels.setSelectedIndex(-1);

		// Matches on the URI string against the stored value's toString; with no break, the last
		// matching entry wins. The channel listener is attached afterwards, so this preselection
		// does not write back to the model.
		if (model.getParam_channelUri() != null) {
			for (ChannelValue channelValue : channels) {
				if (channelValue.getUri().equals(
						model.getParam_channelUri().toString())) {
					cmbChannels.setSelectedItem(channelValue);
				}
			}
		}

		cmbChannels.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				model.setParam_channelUri((ChannelValue) cmbChannels
						.getSelectedItem());
			}
		});
		cmbChannels.addFocusListener(this);

		add(new JLabel(getString("assignChannel.channelLabel")));
		add(cmbChannels);

		Collections.sort(rooms, new BeanFriendlyNameComparator());

		final JComboBox cmbRooms = new JComboBox(rooms);
		cmbRooms.setActionCommand("assignChannel.roomSelected");
		cmbRooms.setRenderer(new BeanFriendlyNameRenderer());
		// Cleared so that an unset room shows empty; the room listener is attached only after the
		// widget combo exists.
		cmbRooms.setSelectedIndex(-1);
		cmbRooms.addFocusListener(this);
		add(new JLabel(getString("assignChannel.roomLabel")));
		add(cmbRooms);

		// the widgets combo box must be created before the rooms listener is
		// added.
		final JComboBox cmbWidgets = new JComboBox();
		cmbWidgets.setActionCommand("assignChannel.widgetSelected");
		cmbWidgets.setRenderer(new WidgetRenderer());
		cmbWidgets.setSelectedIndex(-1);
		add(new JLabel(getString("assignChannel.widgetLabel")));
		add(cmbWidgets);

		// Attached before the stored room is preselected, so that preselection fires this listener
		// and fills the widget combo for that room. Re-setting an equal non-null UUID does not
		// notify the model's listeners.
		cmbRooms.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RoomBean selectedRoom = (RoomBean) cmbRooms.getSelectedItem();
				if (selectedRoom != null) {
					model.setParam_roomUUID(selectedRoom.getUUID());

					Vector<WidgetValue> widgets = getWidgets(selectedRoom);
					// Replacing the combo model discards the previous room's widgets. Clearing the
					// selection means that, once the widget listener is attached, a room change
					// hands null to the model and the old widget choice is dropped.
					cmbWidgets.setModel(new DefaultComboBoxModel(widgets));
					cmbWidgets.setSelectedItem(null);
				} else {
					// Deselecting the room clears the UUID, which makes isDataValid false.
					model.setParam_roomUUID(null);
				}
			}
		});

		// now find the current room
		String param_roomUUID = model.getParam_roomUUID();
		if (param_roomUUID != null) {
			for (RoomBean room : rooms) {
				// Stops at the first room whose UUID matches; if none match, no room is selected
				// and the widget combo stays empty.
				if (room.getUUID().equals(param_roomUUID)) {
					cmbRooms.setSelectedItem(room);
					break;
				}
			}
		}


		// Attached after the room preselection, so filling and clearing the combo during
		// construction does not touch the model. A new WidgetValue is stored instead of the list
		// item itself.
		cmbWidgets.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WidgetValue widgetName = (WidgetValue) cmbWidgets
						.getSelectedItem();
				if (widgetName == null) {
					model.setParam_widgetName(widgetName);
				} else {
					model.setParam_widgetName(new WidgetValue(widgetName
							.getValue(), widgetName.mustBeQuoted()));
				}
			}
		});
		cmbWidgets.addFocusListener(this);

		// now find the current widget
		WidgetValue currentWidget = model.getParam_widgetName();
		// Only widgets loaded by the room preselection can match. With no stored room the combo is
		// empty and nothing is selected. Matching uses WidgetValue.equals with no break, so the
		// last equal entry wins.
		if (currentWidget != null && !currentWidget.equals("")) {
			for (int j = 0; j < cmbWidgets.getModel().getSize(); j++) {
				WidgetValue widget = (WidgetValue) cmbWidgets.getModel()
						.getElementAt(j);
				if (widget.equals(currentWidget)) {
					cmbWidgets.setSelectedItem(widget);
				}
			}
		}

		// Three rows of label/combo pairs, in the order they were added.
		SpringUtilities.makeCompactTableGrid(this, 3, 2, // rows, cols
				5, 5, // initX, initY
				5, 5); // xPad, yPad
		setDescription("assignChannel.actionDescription");

	}
	
	/**
	 * Finds all of the widget names contained within a room
	 * e.g. "Channel X"
	 */
	private static Vector<WidgetValue> getWidgets(RoomBean room) {
		// Returns the sorted, distinct name attributes of the listed elements across every head of
		// every layout of the room. An empty vector is returned if no parser can be built.
		Vector<WidgetValue> widgets = new Vector<WidgetValue>();
		
		DocumentBuilder db = null;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Turns off external general and parameter entities and external DTD loading for every
			// layout document parsed below.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			db = dbf.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			log.fatal("Cannot create DocumentBuilder", e);
			// Returns before any layout is read, so the widget combo ends up empty.
			return widgets;
		}	
		
		final String[] elementNames = {"smil:text", "miranda:timecode", "miranda:metadata", "miranda:clock", "smil:video" ,"miranda:audio", "miranda:widget"};
		String conditions = "";
		for (int i = 0; i < elementNames.length; i++)
		{
			// Joins each element name with " or ". For the first two names this gives
			// "name()='smil:text' or name()='miranda:timecode'". The prefixed name must match
			// exactly as written in the layout.
			conditions += "name()='" + elementNames[i] + "'";
			if (i != (elementNames.length - 1))
			{
				conditions += " or ";
			}
		}

		// nasty XPath, finds all of the name attributes in all of the element names listed above
		final String xPath = "//*[" + conditions + "]/@name";
		
		// The set removes names repeated across heads and layouts, so each widget appears once in
		// the combo.
		Set<String> widgetSet = new HashSet<String>();
		
		List<MultiHeadLayoutBean> layouts = DAOUtils.getLayoutBeans(room.getUUID());
		
		for (MultiHeadLayoutBean layout : layouts)
		{
			for (SingleHeadLayout head : (List<SingleHeadLayout>) (List) layout.getSingleHeadLayouts())
			{
				try
				{
					// Each head is parsed on its own, so a parse or XPath error in one head is
					// logged and the loop moves on to the next head.
					Document doc = db.parse(new InputSource(
							new StringReader(head.getSmilLayout())));
					
					NodeList widgetNodes = XPathAPI.selectNodeList(doc, xPath);
					if (log.isDebugEnabled())
					{
						log.debug("Found " + widgetNodes.getLength() + " items in layout '" + layout.getPath() + "/" + layout.getFriendlyName() + "' head " + head.getHeadId());
					}
					for (int i = 0; i < widgetNodes.getLength(); i++)
					{
						// For an attribute node, getTextContent returns the attribute's value.
						widgetSet.add(widgetNodes.item(i).getTextContent());				
					}
				}
				catch (SAXException e)
				{
					log.error("Could not parser layout '" + layout.getPath() + "/" + layout.getFriendlyName() + "' head " + head.getHeadId(), e);
				}
				catch (IOException e)
				{
					log.error("Could not parser layout '" + layout.getPath() + "/" + layout.getFriendlyName() + "' head " + head.getHeadId(), e);				
				}
				catch (TransformerException e)
				{
					log.error("Could not parser layout '" + layout.getPath() + "/" + layout.getFriendlyName() + "' head " + head.getHeadId(), e);				
				}
			}
		}
		
		for (String value : widgetSet)
		{
			// always set the widget up quoted since conditions and scripts are slightly different in this regard
			widgets.add(new WidgetValue(value, true));
		}
		
		// The HashSet iterates in no fixed order, so the list is sorted for a stable display.
		Collections.sort(widgets, new WidgetValueComparator());
			
		return widgets;		
	}

	/**
	 * Shared by all three combos; the combo's action command doubles as the description resource
	 * key.
	 */
	public void focusGained(FocusEvent e) {
		JComboBox combo = (JComboBox) e.getSource();
		setDescription(combo.getActionCommand());
	}

	public void focusLost(FocusEvent e) {
		setDescription("assignChannel.actionDescription");
	}

}
