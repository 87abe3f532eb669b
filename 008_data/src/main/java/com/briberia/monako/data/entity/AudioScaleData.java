/*
 * Combines UserData and AudioScale into one type without adding members.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.AudioScale;
import com.briberia.monako.data.UserData;

public interface AudioScaleData extends UserData, AudioScale {

}
