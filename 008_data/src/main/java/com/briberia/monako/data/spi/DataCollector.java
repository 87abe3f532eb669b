package com.briberia.monako.data.spi;

import com.briberia.monako.data.Data;

/**
 * The <CODE>DataCollector</CODE> Provides the contract for providing data to the data management.
 *
 * @see com.briberia.monako.data.Data
 * @see com.briberia.monako.data.Slot
 * @see com.briberia.monako.data.Control
 * @see com.briberia.monako.data.Calibration
 */
public interface DataCollector {

    /**
     * Passes the given data to the collector.
     *
     * @param aData the data object to collect
     */
    void update(Data aData);
}
