/*
 * Adds setters for four short parts and one long number to the read-only serial number and probing
 * contracts.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.SerialNumber;

public interface SerialNumberData extends ProbingData, SerialNumber {

	public void setPart1(short part1);

	public void setPart2(short part2);

	public void setPart3(short part3);

	public void setPart4(short part4);

	public void setNumber(long number);
	
}
