package com.briberia.monako.data.entity;

import com.briberia.monako.data.AssemblyNumber;

/**
 * This interface defines object data associated with the assembly 
 * number of an equipment.
 */
public interface AssemblyNumberData extends
								ProbingData,
								AssemblyNumber {

	public void setPart1(short part1);
	
	public void setPart2(short part2);
	
	public void setPart3(short part3);
	
}
