/*
 * Writable XPoint entity whose output, input device and input ids and attached XPointControl are
 * each set through methods that may throw DataException.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.XPoint;
import com.briberia.monako.data.exception.DataException;

public interface XPointData extends ProbingData, XPoint {

	public void setOutputId(int outputId) throws DataException;
	
	public void setInputDeviceId(int inputDeviceId) throws DataException;
	
	public void setInputId(int inputId) throws DataException;
	
	public void setXPointControl(XPointControl xpControl) throws DataException;
	
}
