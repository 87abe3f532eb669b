/*
 * Holds program config and dialnorm values with validity flags, plus loudness, an expected
 * dialnorm and low and up thresholds; plain and debounced setters exist for config and dialnorm.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.DolbyVanc;

public interface DolbyVancData extends ProbingData, DolbyVanc {
	
	public static final String DOLBY_VANC_TAG = "DolbyVanc";
	
	public boolean isProgramConfigValid();
	
	public boolean isDialnormValid();
	
	public int getProgramConfig();
	
	public int getDialnorm();
	
	/**
	 * Validity is set as an int but read back as a boolean, so the implementation decides which
	 * ints mean valid.
	 */
	public void setProgramConfigValid(int valid);
	
	public void setProgramConfig(int config);
	
	public void setDebuncedProgramConfig(int config);
	
	public void setDialnormValid(int valid);
	
	public void setDialnorm(int dialnorm);
	
	public void setDebuncedDialnorm(int dialnorm);
	
	public void setLoudness(int loudness);

	public void setExpectedDialnorm(int expectedDialnorm);

	public void setLdLowThreshold(int ldLowThreshold);

	public void setLdUpThreshold(int ldUpThreshold);
	
}
