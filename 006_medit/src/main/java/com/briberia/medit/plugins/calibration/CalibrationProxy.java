/*
 * Declares calibration operations that may throw RemoteException: a calibration is started either
 * from a URI plus start sampling time or from a byte array, and values and units are then queried
 * by the same tag string.
 */
package com.briberia.medit.plugins.calibration;

import java.rmi.RemoteException;

public interface CalibrationProxy {
	void calibrate(String uri, double calibrationStartSamplingTime, String calibrationTag) throws RemoteException;
	
	/**
	 * Takes raw bytes in place of the URI and start time; the tag is passed just as in the other
	 * overload.
	 */
	void calibrate(byte[] industryPack, String calibrationTag) throws RemoteException;
	
	double getValue(String calibrationTag) throws RemoteException;
	
	double getSetDeviceRegisterCurrentValue(String calibrationTag) throws RemoteException;
	
	String getUnit(String calibrationTag) throws RemoteException;
	
	String getServerIP() throws RemoteException;

	public byte[] getInitValue(String uri, String value) throws RemoteException;
}
