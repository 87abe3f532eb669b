package com.briberia.monako.data.entity;

import com.briberia.monako.data.DetectedStatus;

/**
 * Joins DetectedStatus and StatusData without adding members.
 */
public interface DetectedStatusData extends DetectedStatus, StatusData {

}
