/*
 * Writable PsuDiag probing data with byte setters for the option, A and B values.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.PsuDiag;

public interface PsuDiagData extends ProbingData, PsuDiag {

	public void setPsuOption(byte value);

	public void setPsuA(byte value);

	public void setPsuB(byte value);

}
