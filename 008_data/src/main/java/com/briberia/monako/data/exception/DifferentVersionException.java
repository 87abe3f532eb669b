package com.briberia.monako.data.exception;

import com.briberia.monako.data.DeviceModel;

/**
 *  This exception will be thrown if software version in device model differ 
 *  from software version in data
 */
public class DifferentVersionException extends DataException {
	
	/**
	 * The device model whose software version did not match. It may be null if the caller passed
	 * null.
	 */
	private DeviceModel model;

    public DifferentVersionException(DeviceModel _model) {
		super();
		this.model = _model;
	}

	public DifferentVersionException(String _message, DeviceModel _model) {
		super(_message);
		this.model = _model;
	}

	public DifferentVersionException(Throwable _cause, DeviceModel _model) {
		super(_cause);
		this.model = _model;
	}

	public DifferentVersionException(String _message, Throwable _cause, DeviceModel _model) {
		super(_message, _cause);
		this.model = _model;
	}
	
	/**
	 * @return Returns the model.
	 */
	public DeviceModel getModel() {
		return model;
	}
}
