/*
 * Joins the TTX contract with probing data and adds no members of its own.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.TTX;

public interface TTXData extends TTX, ProbingData {

}
