package com.briberia.monako.data;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.spi.DataFactory;
import com.briberia.monako.data.spi.DataFactoryException;

/**
 * Holds each distinct Data object once, by its URI.
 */
public interface Registry {

	public DataFactory getDataFactory();

	public void setDataFactory(DataFactory factory);

	public Data getData(URINode anUrl);

	public Data findData(URINode anUrl);

	public Data findData(URINode anUrl, DataClassEnum dce) throws DataFactoryException;

	public void putData(Data aData);

	public void update(Data aData);

	public void putCalibration(Calibration aCalibration);
}
