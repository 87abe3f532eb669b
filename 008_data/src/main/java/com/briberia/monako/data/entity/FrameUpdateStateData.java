/*
 * Frame update state that collects card update state data by slot number; adding may throw
 * DataException.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.FrameUpdateState;
import com.briberia.monako.data.exception.DataException;

public interface FrameUpdateStateData extends FrameUpdateState, ProbingData {

	public void addCardUpdateStateData(int slotNumber, CardUpdateStateData cardData) throws DataException;

}
