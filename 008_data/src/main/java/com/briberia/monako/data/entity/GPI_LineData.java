/*
 * Writable GPI_Line probing data with separate in and out StatusState setters.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.GPI_Line;
import com.briberia.monako.data.StatusState;

public interface GPI_LineData extends ProbingData, GPI_Line {

	public void setInState(final StatusState state);

	public void setOutState(final StatusState state);

}
