/*
 * Status data whose threshold can be set as an int.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.ThresholdStatus;

public interface ThresholdStatusData extends ThresholdStatus, StatusData {
	
    public void setThreshold(int threshold);
 
}
