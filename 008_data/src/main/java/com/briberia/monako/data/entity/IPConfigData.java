/*
 * Joins ProbingData and IPConfig without declaring members.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.IPConfig;

public interface IPConfigData extends ProbingData, IPConfig {
}
