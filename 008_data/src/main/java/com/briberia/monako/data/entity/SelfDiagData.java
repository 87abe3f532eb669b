/*
 * Writable SelfDiag probing data whose values are set as one int array.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.SelfDiag;

public interface SelfDiagData extends ProbingData, SelfDiag {

	public void setValue(int[] values);

}
