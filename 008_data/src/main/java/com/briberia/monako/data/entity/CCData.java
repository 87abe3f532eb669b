/*
 * Adds to the CC probing type setters for its TextModel and an Integer hold value, which may be
 * null.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.CC;
import com.briberia.monako.data.types.TextModel;

public interface CCData extends ProbingData, CC {

	public void setTextModel(TextModel textModel);
	
	public void setCcHold(Integer ccHold);

}
