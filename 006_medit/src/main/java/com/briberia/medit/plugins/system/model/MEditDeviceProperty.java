/*
 * Ties a calibration model to one property bean of a device: the constructor finds the device's
 * bean whose model id matches the calibration id, or else creates one with a generated UID and an
 * initial value and adds it to the device's properties. Reads and writes then go straight to that
 * bean, and each string write marks the device modified. Setting by state stores the state's name.
 * Unit reads return null and unit writes store nothing.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.data.State;
import com.briberia.monako.data.StateValue;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.device.CalibrationPropertyBean;
import com.briberia.monako.data.bean.device.Properties;
import com.briberia.monako.data.bean.device.Property;
import com.briberia.monako.sam.Calibration;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MEditDeviceProperty extends MEditCalibrationPropertyImpl {

	private static final Log log = LogFactory.getLog(MEditDeviceProperty.class);
	
	private KXSDevice device;
	private Property bean;
	
	public MEditDeviceProperty(KXSDevice device, Calibration calibration) {
		this(device, calibration, "");
	}
	
	public MEditDeviceProperty(KXSDevice device, Calibration calibration, String category) {
		super(calibration, category);
		
		//get the bean
		this.device = device;
		if(log.isDebugEnabled()){
			log.debug("Loading device property " + calibration.getName());
		}
		bean = getPropertyBean(device.getBean().getProperties(), calibration.getId());
		if(bean == null){
			//create property bean if none found
			bean = new CalibrationPropertyBean();
			
			try {
				// If UID generation fails, the error is only logged and the bean is still set up
				// and added.
				bean.setUID(DAOManager.getFactory().getBeanDAO(BeanClassEnum.DEVICE).generateUUID());
			} catch (DAOException e) {
				log.error("Cannot create device property bean");
			} catch (DAOManagerException e) {
				log.error("Cannot create device property bean");
			}	
			bean.setModelId(calibration.getId());
			
			// For stateful calibrations the initial value is an index into the states lookup, e.g.
			// 1 with three states stores the second state's name; an out-of-range index leaves the
			// value unset. Otherwise the number itself is stored as text, e.g. "5".
			int index = calibration.getInitial();
			if (calibration.hasStates()) {
				State[] statesList = calibration.getStatesLookup();
				if(index >= 0 && index < statesList.length){					
					bean.setValue("" + statesList[index].getName());
				}
			} else {
				bean.setValue("" + index);
			}
			// plugin always adds a property, even if it has a default value
			device.getBean().getProperties().addProperty(bean);
		}else{
			if(log.isDebugEnabled()) {
				log.debug("Property bean found");
			}
		}
	}
	
	/**
	 * Linear scan that returns the first bean with a matching model id, or null when none matches,
	 * which makes the constructor create one.
	 */
	private static Property getPropertyBean(Properties properties, String modelId) {
		Iterator<Property> iterator = properties.getProperties().iterator();
		while (iterator.hasNext()) {
			Property property = iterator.next();
			
			if(property.getModelId().equals(modelId)) {
				return property;
			}
		}

		return null;
	}

	public KXSDevice getDevice() {
		return device;
	}
	
	public Property getBean() {
		return bean;
	}

	@Override
	public void setValue(StateValue state, boolean operatorChanged) {
		setValue(state.getName());
	}
	
	@Override
	public String getValue() {
		return bean.getValue();
	}

	@Override
	public String getUnit() {
		// we need to save the unit, probably in the properties (not yet implemented)
		return null;
	}

	@Override
	public void setValue(String value) {
		// Both other setValue overloads go through here, so every value change also flags the
		// device as modified.
		bean.setValue(value);
		device.setModified();
	}

	@Override
	public void setValue(String value, String unit) {
		setValue(value);
		setUnit(unit);
	}

	@Override
	public void setUnit(String unit) {
		// to be implemented
	}

	@Override
	public String getUuid() {
		return "";
	}

}
