/*
 * Declares a calibration service that records calibration values, keyed either by a bean UUID with
 * a value and unit or by a PCode with a value string. It seeds values from five kinds of device
 * command and reads back a stored value and its unit. It also declares a connection lifecycle:
 * connect to a default or a given remote IP, disconnect, query state and report the server IP.
 */
package com.briberia.medit.persistence;

import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetBlackFreezeZone;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.dictionary.SetHeadBrightnessContrastGamma;
import com.briberia.monako.command.dictionary.SetHeadColorSaturation;
import com.briberia.monako.command.dictionary.SetLoudnessMeasurementCalibration;

public interface CalibrationManagerInterface {
	/**
	 * Both calibrate overloads take an updateHardware flag, so each caller chooses per call; the
	 * interface fixes no default.
	 */
	public void calibrate(String beanUuid, double value, String unit,
			boolean updateHardware);

	public void calibrate(PCode pcode, String uniqueValueString,
			boolean updateHardware);

	public void initValue(SetHeadBrightnessContrastGamma command, String uniqueValueString);

	public void initValue(SetLoudnessMeasurementCalibration command, String uniqueValueString);

	public void initValue(SetBlackFreezeZone command, String uniqueValueString);

	public void initValue(SetHeadColorSaturation command, String uniqueValueString);

	public void initValue(SetDeviceRegister command,String uniqueValueString);

	/**
	 * Declares the checked UnknownCalibrationValue, so every caller must catch or rethrow it.
	 */
	public String getUnit(String beanUuid) throws UnknownCalibrationValue;

	public double getValue(String beanUuid) throws UnknownCalibrationValue;

	public void connect();

	public void connect(String remoteIP);

	public void disconnect();

	public boolean isConnected();

	public String getServerIP();

}
