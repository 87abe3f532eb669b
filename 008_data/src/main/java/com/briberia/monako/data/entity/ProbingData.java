package com.briberia.monako.data.entity;

import com.briberia.commons.util.URINode;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.data.Calibration;
import com.briberia.monako.data.Control;
import com.briberia.monako.data.DataListener;
import com.briberia.monako.data.Port;
import com.briberia.monako.data.Probing;
import com.briberia.monako.data.StatusState;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.spi.Writer;

import java.util.Collection;
import java.util.List;

/**
 * The Interface ProbingData.
 * 
 */
public interface ProbingData extends Probing, EntityData {

	/**
	 * Rejects an unsuitable port with IllegalArgumentException.
	 */
	public void setPort(Port port) throws IllegalArgumentException;

	public void setPortId(String portId);

	/**
	 * The device id is a boxed Short, so null can be passed.
	 */
	public void setDeviceId(Short deviceId);

	/**
	 * Enable this data.
	 */
	public void enable();

	/**
	 * Disable this data.
	 */
	public void disable();

	/**
	 * Boolean form of enable and disable, the state that enable state listeners observe.
	 */
	public void setDisabled(boolean disabled);

	/**
	 * Add a StatusData
	 * 
	 * @param data
	 *            the StatusData to add to this ProbingData.
	 * 
	 * @throws DataException
	 */
	public void addStatusData(StatusData data) throws DataException;

	/**
	 * Add a Control
	 * 
	 * @param data
	 *            the Control to add to this ProbingData.
	 * 
	 * @throws DataException
	 */
	public void addControl(Control data) throws DataException;

	/**
	 * Sets the detected status from a StatusData and may throw DataException.
	 */
	public void setDetectedStatus(StatusData state) throws DataException;

	/**
	 * @return a Collection of StatusData
	 */
	public Collection getStatusDataCollection();

	/**
	 * Array form of the status collection.
	 */
	public StatusData[] getStatusDataArray();

	/**
	 * Return the Status satisfying
	 * the given location
	 * 
	 * @param location
	 *            the location of the requested StatusData
	 * 
	 * @return the StatusData object satisfying the location
	 */
	public StatusData getStatusData(String location);

	/**
	 * Same lookup as the location string form, keyed by URI instead.
	 */
	public StatusData getStatusData(URINode uri);

	/**
	 * Get Writer
	 */
	public Writer getWriter();

	/**
	 * Update a status state
	 * 
	 * @param uri
	 * @param state
	 * 
	 */
	public void updateStatusState(URINode uri, StatusState state);

	/**
	 * Bind a listener on enable state change.
	 * 
	 * @param listener
	 */
	public void bindEnableStateListener(final DataListener listener);

	/**
	 * Bind listeners on enable state change.
	 * 
	 * @param listeners
	 */
	public void bindEnableStateListeners(final List listeners);

	/**
	 * Detaches a listener bound through bindEnableStateListener or bindEnableStateListeners.
	 */
	public void unbindEnableStateListener(final DataListener listener);

	/**
	 * Returns the listeners currently bound to enable state changes.
	 */
	public DataListener[] getEnableStateListeners();

	/**
	 * Adds a calibration; setRecalibrated sets the recalibrated flag on its own.
	 */
	public void addCalibration(Calibration calibration) throws DataException;

	public void setRecalibrated(boolean recalib);

	/**
	 * Return a predefined PCode template.
	 * 
	 * @param preDefinedUri
	 *            the pre defined uri.
	 * @return the PCode
	 * @throws DataException
	 */
	public PCode getPCodeTemplate(final String preDefinedUri) throws DataException;

	/**
	 * Build a SetDeviceRegister writing the given value to the given register of this equipement.
	 * 
	 * @param registerName
	 *            the register name
	 * @param value
	 *            the value
	 * @return the SetDeviceRegister
	 * @throws DataException
	 */
	public SetDeviceRegister buildSetDeviceRegister(final String registerName, final int value) throws DataException;

	/**
	 * Change the value or the status of this equipement.
	 * 
	 * @param outputToken
	 *            the output token
	 * @param value
	 *            the value
	 * @throws DataException
	 */
	public void changeValue(final String outputToken, final int value) throws DataException;

}
