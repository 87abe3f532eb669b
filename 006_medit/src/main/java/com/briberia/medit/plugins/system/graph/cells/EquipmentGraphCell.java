/*
 * Wraps an MEditEquipment as a JGraph vertex labelled with the equipment's name, holding one
 * PortCell child built from the same equipment for edges to attach to. The constructor applies
 * fixed display attributes once: white border and background, black text, opaque, neither editable
 * nor resizable, plus an icon picked from the equipment's frame type. After clean, both getters
 * return null.
 */
package com.briberia.medit.plugins.system.graph.cells;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.system.model.MEditEquipment;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ImageIcon;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

public class EquipmentGraphCell extends DefaultGraphCell {
	private MEditEquipment equipment;
	private PortCell port;

	public EquipmentGraphCell(MEditEquipment equipment) {
		// The label is read from the equipment only here; nothing in this class refreshes it when
		// the name changes later.
		super(equipment.getName());
		this.equipment = equipment;
		port = new PortCell(equipment);
		add(port);
		getAttributes().applyMap(getDefaultEquipmentAttributes());
	}

	/**
	 * This should be called before removing an EquipmentGraphCell from the
	 * GraphModel.
	 */
	public void clean() {
		equipment = null;
		port.clean();
		port = null;
	}

	public MEditEquipment getMeditEquipment() {
		return equipment;
	}

	private Map getDefaultEquipmentAttributes() {
		Hashtable<Object, Object> uiTable = new Hashtable<Object, Object>();
		GraphConstants.setBorderColor(uiTable, Color.white);
		GraphConstants.setBackground(uiTable, Color.white);
		GraphConstants.setForeground(uiTable, Color.black);
		GraphConstants.setOpaque(uiTable, true);
		GraphConstants.setEditable(uiTable, false);
		GraphConstants.setSizeable(uiTable, false);

		// pick the icon key from the frame type
		ImageIcon icon;
		String iconKey;

		// getFrameType must not return null, since equals is called on its result. Types "5" and
		// "7" share one key, and any unlisted type falls back to the KX7Device.icon key.
		if (equipment.getFrameType().equals("2")) {
			iconKey = "KX7Device.icon";
		} else if (equipment.getFrameType().equals("3")) {
			iconKey = "KX7ExpDevice.icon";
		} else if (equipment.getFrameType().equals("0")) {
			iconKey = "KX4Device.icon";

		} else if (equipment.getFrameType().equals("5")) {
			iconKey = "KX1Device.icon";
		} else if (equipment.getFrameType().equals("7")) {
			iconKey = "KX1Device.icon";
		} else if (equipment.getFrameType().equals("6")) {
			iconKey = "AXODevice.icon";
		} else {
			//default
			iconKey = "KX7Device.icon";
		}

		// The key is first turned into a resource string and then into an image; when no image
		// comes back, icon and auto-size are left unset.
		icon = JGraphEditorResources.getImage(JGraphEditorResources
				.getString(iconKey));
		if (icon != null) {
			GraphConstants.setIcon(uiTable, icon);
			GraphConstants.setAutoSize(uiTable, true);
		}

		return uiTable;
	}

	public PortCell getPort() {
		return port;
	}
}
