/*
 * Joins the timer operations and settings with the Time and Data contracts and adds no members.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Data;
import com.briberia.monako.data.Time;

public interface TimerData extends Time, Data, TimerControl, Timer {

}
