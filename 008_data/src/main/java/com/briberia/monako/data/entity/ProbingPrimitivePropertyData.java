/*
 * Merges primitive and probing property data into one type, adding no members.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.ProbingPrimitiveProperty;

public interface ProbingPrimitivePropertyData extends ProbingPrimitiveProperty, PrimitivePropertyData, ProbingPropertyData {


}
