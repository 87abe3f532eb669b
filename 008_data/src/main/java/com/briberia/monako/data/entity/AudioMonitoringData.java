/*
 * Joins the AudioMonitoring queries with Data and adds no members.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Data;

public interface AudioMonitoringData extends AudioMonitoring, Data {

	
}
