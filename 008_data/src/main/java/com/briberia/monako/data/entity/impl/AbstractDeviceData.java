/*
 * Base for device entities that holds a device model and a separate firmware model, plus hash
 * tables of ports, heads and options keyed by URI that are created on first add. Adding an item
 * whose URI is already present replaces the earlier one, and adding a port also makes this device
 * its parent. Enable and disable cascade from the device to every head and port stored at that
 * moment. The array getters copy the table values into new arrays or return shared empty
 * constants, and the device model supplies the versioned name and major and minor versions.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.DeviceType;
import com.briberia.monako.data.Head;
import com.briberia.monako.data.Option;
import com.briberia.monako.data.Port;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.DeviceData;
import com.briberia.monako.data.entity.HeadData;
import com.briberia.monako.data.entity.PortData;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

import java.util.Hashtable;
import java.util.Map;

public abstract class AbstractDeviceData
		extends AbstractProbingData
		implements DeviceData {

	/**
	 * Shared zero-length arrays returned by the head and port getters while nothing has been
	 * added, so those getters never return null.
	 */
	public final static Port[] EMPTY_PORTS = new Port[0];
	public final static PortData[] EMPTY_PORTS_DATA = new PortData[0];
	public final static Head[] EMPTY_HEADS = new Head[0];
	public final static HeadData[] EMPTY_HEADS_DATA = new HeadData[0];

	/**
	 * Starts as UNDEFINED, but the constructor overwrites it with whatever it is given, null
	 * included.
	 */
	private DeviceModel deviceModel = DeviceModel.UNDEFINED;
	/**
	 * Firmware model, kept apart from deviceModel and left UNDEFINED until setFwDeviceModel is
	 * called.
	 */
	private DeviceModel fwDeviceModel = DeviceModel.UNDEFINED;
	
	/**
	 * Stays null until the first addPort, which is why every reader checks for null first.
	 */
	private Map ports;
	/**
	 * Head and option tables likewise stay null until their first add.
	 */
	private Map<URINode, Head> heads;
	private Map<URINode, Option> options;

	public AbstractDeviceData(URINode parentNode,
	                          DataClassEnum dataType,
	                          String id,
	                          String name,
                              String[] aliases,
	                          Writer writer,
	                          DataRegistry registry,
	                          String description,
	                          DeviceModel deviceModel) {
		super(parentNode, dataType, id, name, aliases, writer, registry, description);
		this.deviceModel = deviceModel;
	}
	
	/*
	 * Disable all heads and ports as well
	 */
	public void disable() {
		// The device is disabled first, then each head and port held now; items added later are
		// not touched.
		super.disable();
		HeadData[] heads = this.getHeadsData();
		for (int i=0; i <heads.length; i++) {
			heads[i].disable();
		}
		PortData[] ports = this.getPortsData();
		for (int i=0; i <ports.length; i++) {
			ports[i].disable();
		}		
	}
	
	/*
	 * Enable all heads and ports as well
	 */
	public void enable() {
		// Same order as disable: first the device, then each stored head, then each stored port.
		super.enable();
		HeadData[] heads = this.getHeadsData();
		for (int i=0; i <heads.length; i++) {
			heads[i].enable();
		}
		PortData[] ports = this.getPortsData();
		for (int i=0; i <ports.length; i++) {
			ports[i].enable();
		}		
	}
		
	public void addOption(Option option) {
		
		// A null option is ignored rather than rejected.
		if (option != null) {
			if (options == null) {
				options = new Hashtable<URINode, Option>();
			}
			// Hashtable rejects null keys, so an option whose URI is null makes put throw
			// NullPointerException.
			options.put(option.getURI(), option);
		}
	}
	
	public Option[] getOptionsArray() {
		
		// Unlike the head and port getters, this builds a new empty array on every call when no
		// option exists.
		if (options != null)
			return (Option[]) options.values().toArray(new Option[options.values().size()]);
		else
			return new Option[0];
	}
	
	public DeviceType getDeviceType() {
		// Returns null in this base class.
		return null;
	}
	
    public void addHead(Head head) throws DataException {
    	
    	if (head != null) {
    		// The URI check runs only with assertions enabled; without them a null URI reaches
    		// Hashtable.put and throws NullPointerException.
    		assert(head.getURI() != null) : "addHead - The head mandatory URI value is missing";
    	
    		if (heads == null) {
    			heads = new Hashtable<URINode, Head>();
    		}
    		heads.put(head.getURI(), head);
    	}
    }
	
    public void addHeadData(HeadData headData) throws DataException {
		// Delegates so both entry points share the same null handling and table creation.
		addHead(headData);
	}    
    
    public void addPortData(PortData port) throws DataException {
        addPort(port);
    }

    public void addPort(Port port) throws DataException {
    	
    	if (port != null) {
    		assert(port.getURI() != null) : "addPort - The port mandatory URI value is missing";
    	
    		// The port is then cast to PortData to set this device as its parent, so a Port that
    		// is not PortData throws ClassCastException before it is stored.
    		if (ports == null) {
    			ports = new Hashtable();
    		}
    		((PortData) port).setParent(this);
    		ports.put(port.getURI(), port);
    	}
    }
    
	public Port getPort(String portId) {

		// Linear search over a copy of the ports; port is reset to null on each miss so that a
		// full pass without a match returns null.
		Port port = null;

		final Port[] portsArr = getPorts();
		for (int i = 0; i < portsArr.length; i++) {
			port = portsArr[i];
			// A port with a null id throws NullPointerException here, a null portId never matches,
			// and when two ports share an id the table's iteration order decides which one is
			// returned.
			if (port.getId().equals(portId)) {
				break;
			}
			else {
				port = null;
			}
		}

		return port;
	}

	public Head[] getHeads() {

    	// Builds a new array from the table values on every call, so changing the returned array
    	// does not change the device.
    	if (heads != null)
    		return (Head[]) heads.values().toArray(new Head[heads.values().size()]);
    	else
    		return EMPTY_HEADS;    	
    }	
	
	public HeadData getHeadData(URINode uri) {
		
		HeadData headData = null;
		if (uri != null && heads != null) {
			// The cast expects HeadData, so a plain Head stored through addHead under this URI
			// throws ClassCastException.
			headData = (HeadData) heads.get(uri);
		}
		
		return headData;
	}

	public HeadData[] getHeadsData() {
    	
    	// toArray fills the given HeadData array, so a single stored head that is not HeadData
    	// throws ArrayStoreException here and therefore also in enable and disable.
    	if (heads != null)
    		return (HeadData[]) heads.values().toArray(new HeadData[heads.values().size()]);
    	else
    		return EMPTY_HEADS_DATA;
    }	
	
	public Port[] getPorts() {

        if (ports != null)
            return (Port[]) ports.values().toArray(new Port[ports.values().size()]);
        else
            return EMPTY_PORTS;
    }
    
    public PortData[] getPortsData() {
    	
    	// No ArrayStoreException can occur here, because addPort stores only objects that passed
    	// its PortData cast.
    	if (ports != null)
    		return (PortData[]) ports.values().toArray(new PortData[ports.values().size()]);
    	else
    		return EMPTY_PORTS_DATA;    	
    }
    
    public void setDeviceModel(DeviceModel deviceModel) {
    	
    	//Checking if the model id matches the device id
    	if (this.getId().equals(deviceModel.getId())) {
    		this.deviceModel = deviceModel;
    	}
    	else {
    		throw new IllegalArgumentException("setDeviceModel - The model id is different then the card id");    		
    	}
    }
    
    public String getVersionnedName() {
    	
    	String versionnedName = null;
    	// Returns null when no model is held, otherwise the model's toString.
    	if (deviceModel != null) {
    	    versionnedName = deviceModel.toString();
    	}
    	
    	return  versionnedName;

    }

    public DeviceModel getDeviceModel() {
    	
    	return deviceModel;
    }

    public final DeviceModel getFwDeviceModel() {
        return fwDeviceModel;
    }

    public final void setFwDeviceModel(final DeviceModel fwDeviceModel) {
        this.fwDeviceModel = fwDeviceModel;
    }

    
    public int getMajorVersion() {
    	
    	// Unlike getVersionnedName there is no null check, so a null model or version throws
    	// NullPointerException.
    	return deviceModel.getVersion().getMajor();
    }

    public int getMinorVersion() {
    	
    	return deviceModel.getVersion().getMinor();
    }
    
    public String toString(String indent) {
		
		StringBuffer buff = new StringBuffer();
		// The super part is nested four spaces deeper than the indent passed in, and lines are
		// split with the platform line separator.
		String newLine = System.getProperty("line.separator");
		String internalIndent = indent + "    ";
		
		buff.append(newLine);
		buff.append(indent);
		// Always prints the AbstractDeviceData class name, not the name of the concrete subclass.
		buff.append(AbstractDeviceData.class.getName());
		buff.append(" {");
		buff.append(internalIndent);
		buff.append("model='");
		buff.append(deviceModel);
		buff.append("'");
		buff.append(newLine);
		buff.append(super.toString(internalIndent));
		buff.append("}");
		
		return buff.toString();
	}

}
