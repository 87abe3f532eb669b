package com.briberia.medit.plugins.system.graph.cells;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.system.model.MEditDevice;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * Graph vertex for an MEditDevice with one child port built from the device's port source.
 */
public class DeviceGraphCell extends DefaultGraphCell {
	private static final Log logger = LogFactory.getLog(DeviceGraphCell.class);

	private MEditDevice device;
	private PortCell port;

	public DeviceGraphCell(MEditDevice device) {
		this.device = device;
		// Must run before the port is created; the label is built from the device name and model
		// ID.
		updateName();
		port = new PortCell(device.getPortSource());
		add(port);
		// The icon lookup inside getDefaultDeviceAttributes reads device, so device must be
		// assigned first.
		getAttributes().applyMap(getDefaultDeviceAttributes());
	}

	/**
	 * This should be called before removing a DeviceGraphCell from the GraphModel.
	 */
	public void clean() {
		// After clean, getTypedName and getIcon would throw on the null device, so the cell must
		// not be renamed or restyled.
		device = null;
		port.clean();
		port = null;
	}

	/**
	 * Updates the name of this DeviceGraphCell with what is stored in the
	 * MEditDevice object.
	 */
	public void updateName() {
		setUserObject(getTypedName());
	}
	
	
	/**
	 * Returns the name of the device with an additional prefix which defines the device type.
	 * @return device name with device type prefix, for example "KX10-1 - KXM2 KX7 Chassis 4"
	 */
	private String getTypedName()
	{
		String deviceName = device.getName();
		
		// Label prefix for name
		String typedDeviceName = deviceName;

		String deviceModelId = device.getDeviceModelID();

		String deviceLabel = JGraphEditorResources.getString(deviceModelId + ".label");
		// Without a "<modelId>.label" resource the plain device name is used, so a device with
		// model "X" and name "Chassis 4" shows "Chassis 4" unless "X.label" exists.
		if (!(deviceLabel == null || deviceLabel.equals("")))
		{
			typedDeviceName =  deviceLabel + " - " + deviceName; 
		}

		return typedDeviceName;
	}

	// TODO: move into common shared resources, I need a method that returns a map
	// with default attributes.
	private Map<?, ?> getDefaultDeviceAttributes() {
		Hashtable<Object, Object> uiTable = new Hashtable<Object, Object>();
		GraphConstants.setBorderColor(uiTable, Color.white);
		GraphConstants.setBackground(uiTable, Color.white);
		GraphConstants.setForeground(uiTable, Color.black);
		GraphConstants.setOpaque(uiTable, true);
		GraphConstants.setEditable(uiTable, false);
		GraphConstants.setSizeable(uiTable, false);

		ImageIcon icon = getIcon();
		if (icon != null) {
			GraphConstants.setIcon(uiTable, icon);
			// Auto size is turned on only when an icon was found; otherwise the cell keeps its
			// non-sizeable default.
			GraphConstants.setAutoSize(uiTable, true);
		}

		return uiTable;
	}
	

	/**
	 * Gets the icon to be displayed by the cell.
	 * @return the icon to be displayed.
	 */
	private ImageIcon getIcon() {
		// Icon Retrieval
		ImageIcon icon = null;
		String deviceModelId = null;
		// First trying to get the specific icon for the current MEditDevice
		try {
			deviceModelId = device.getDeviceModelID();
			icon = JGraphEditorResources.getImage(JGraphEditorResources.getString(deviceModelId + ".icon"));
		} catch (NullPointerException npe) {
			logger.debug("unable to find a specific icon for device ID=" + deviceModelId);
		}

		// Second trying to get the generic icon for the current MEditDevice
		if (icon == null) {
			// Can still yield null if the generic icon resource is missing; callers check for
			// that.
			icon = JGraphEditorResources.getImage(JGraphEditorResources.getString("GenericDevice.icon"));
		}
		return icon;
	}

	public MEditDevice getMEditDevice() {
		return device;
	}

	public PortCell getPort() {
		return port;
	}

}
