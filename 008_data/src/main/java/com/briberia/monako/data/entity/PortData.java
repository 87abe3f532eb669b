/*
 * Writable port probing data: sets the port direction and adds Probing entries.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.DirectionEnum;
import com.briberia.monako.data.Port;
import com.briberia.monako.data.Probing;

public interface PortData extends Port, ProbingData {

	public void setDirection(final DirectionEnum direction);

	public void addProbing(Probing probing);

}
