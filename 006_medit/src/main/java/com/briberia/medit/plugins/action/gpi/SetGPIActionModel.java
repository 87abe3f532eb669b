package com.briberia.medit.plugins.action.gpi;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.medit.plugins.action.ActionModel;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemTaskPlugin;
import com.briberia.monako.sam.hat.Block;

import java.util.HashMap;
import java.util.Map;

/*
 * The model of the Set GPI action.
 */
public class SetGPIActionModel extends ActionModel {
	static {
		// Add a dedicated resource bundle for this action
		JGraphEditorResources.addBundle("com.briberia.medit.plugins.action.gpi.strings");
	}
	
	public final static String MODE_LATCH = "latch";
	public final static String MODE_PULSE = "pulse";
	
	public final static String VALUE_ON = "on";
	public final static String VALUE_OFF = "off";
	public final static String VALUE_TOGGLE = "toggle";

	public static final String PARAM_GPI = "param_GPI";
	public static final String PARAM_VALUE = "param_GPIValue";
	public static final String PARAM_MODE = "param_Mode";
	public static final String PARAM_PULSE_TIME = "param_PulseTime";

	public static final String NAME_SCRIPT_TEMPLATE = "/com/briberia/medit/plugins/action/gpi/setGPIAction.js";
	public static final String NAME = "setGPIAction.name";
	public static final String GPI_ERR = "setGPIAction.gpiErr";
	
	// GPI to switch on/off
	private Block gpi;
	// Value to set or select
	private String GPIValue = VALUE_ON;
	// Whether it's a pulse or a latch
	private String mode = MODE_LATCH;
	// Duration of the pulse in milliseconds
	private int pulseTimeMs = 1000;


	public SetGPIActionModel(){
		super(JGraphEditorResources.getString(NAME), NAME_SCRIPT_TEMPLATE);
	}

	public String getModelName() {
		return "com.briberia.medit.plugins.action.gpi.SetGPIActionModel";
	}

	public void setGPI(Block newGPI) {
		// Compares by reference, so only a different Block instance fires listeners.
		if (gpi != newGPI) {
			gpi = newGPI;
			fireActionModelListeners();
		}
	}
	public Block getGPI() {
		return gpi;
	}

	/**
	 * The GPI value ON, OFF or Toggle.
	 * 
	 */
	public void setParam_GPIValue(String newGPIValue) {
		if (newGPIValue.equals(VALUE_ON)) {
			if (GPIValue != VALUE_ON) {
				GPIValue = VALUE_ON;
				fireActionModelListeners();
			}
		} else if (newGPIValue.equals(VALUE_OFF)) {
			if (GPIValue != VALUE_OFF) {
				GPIValue = VALUE_OFF;
				fireActionModelListeners();
			}
		} else if (newGPIValue.equals(VALUE_TOGGLE)) {
			if (GPIValue != VALUE_TOGGLE) {
				GPIValue = VALUE_TOGGLE;
				fireActionModelListeners();
			}
		}
	}

	public String getParam_GPIValue() {
		return GPIValue;
	}
	/**
	 * The list of the possible values of the GPI.
	 */
	public String[] getGPIValues() {
		return new String[]{ VALUE_ON, VALUE_OFF, VALUE_TOGGLE };
	}

	/**
	 * The URI of the gpi.
	 */
	public String getParam_GPI() {
		if (gpi == null) {
			return "";
		} else {
			return gpi.getURI().toString();
		}
	}

	/**
	 * The URI of the gpi.
	 */
	public void setParam_GPI(Integer uri) {
		setParam_GPI(uri.toString());
	}
	/**
	 * The URI of the gpi.
	 */
	public void setParam_GPI(String newURI) {
		// Null or empty URIs are ignored and keep the current GPI. Nothing changes if the current
		// system file has no equipment.
		if(newURI != null && newURI.length() > 0) {
			 SystemFile systemFile = (SystemFile)SystemTaskPlugin.getSystemDocumentTracker().getCurrentDocument();
			 if(systemFile != null && systemFile.getEquipment() != null) {
			 	URINode nodeURI = URITreeNode.create(newURI);
			 	Block gpi = systemFile.getEquipment().getEquipmentConfig().getBlock(nodeURI);
				setGPI(gpi);
			}
		}
	}


	public String getParam_Mode() {
		return mode;
	}
	/**
	 * Whether the gpi is sent by a pulse or latched value.
	 */
	public void setParam_Mode(String newMode) {
		if (newMode.equals(MODE_PULSE)) {
			if (mode != MODE_PULSE) {
				mode = MODE_PULSE;
				fireActionModelListeners();
			}
		} else {
			if (mode != MODE_LATCH) {
				mode = MODE_LATCH; 
				fireActionModelListeners();
			}
		}
	}

	public int getParam_PulseTime() {
		return pulseTimeMs;
	}
	/**
	 * The duration of the pulse in milliseconds.
	 */
	public void setParam_PulseTime(String newPulseTime) {
		if(pulseTimeMs != Integer.parseInt(newPulseTime)) {
			pulseTimeMs = Integer.parseInt(newPulseTime);
			fireActionModelListeners();
		} 
	}

	/**
	 * The duration of the pulse in milliseconds.
	 */
	public void setParam_PulseTime(Integer newPulseTime) {
		setParam_PulseTime(newPulseTime.intValue());
	}
	/**
	 * The duration of the pulse in milliseconds.
	 */
	public void setParam_PulseTime(int newPulseTime) {
		if(pulseTimeMs != newPulseTime) {
			pulseTimeMs = newPulseTime;
			fireActionModelListeners();
		} 
	}
	
	/*
	 * end getter/setter
	 */
	
	
	public Map<String,Object> getParameters() {
		Map<String,Object> value = new HashMap<String, Object>();
		value.put(PARAM_GPI, getParam_GPI());
		value.put(PARAM_VALUE, getParam_GPIValue());
		value.put(PARAM_MODE, getParam_Mode());
		value.put(PARAM_PULSE_TIME, new Integer(getParam_PulseTime()));
		return value;
	}


	public ActionUI getActionUI() {
		return new SetGPIActionUI(this);
	}


	/**
	 * Only the GPI is checked; value, mode and pulse time always hold defaults.
	 */
	public boolean isDataValid() {
		return (gpi != null);
	}


	public String getErrorMsg() {
		if (isDataValid()) {
			return "";
		} else {
			return JGraphEditorResources.getString(GPI_ERR);
		}
	}
}
