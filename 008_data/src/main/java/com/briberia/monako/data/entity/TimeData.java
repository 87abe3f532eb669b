/*
 * Joins the Time contract with entity data and declares nothing further.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Time;

public interface TimeData extends Time, EntityData {

}
