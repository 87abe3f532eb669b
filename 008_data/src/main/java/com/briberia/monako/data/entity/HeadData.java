package com.briberia.monako.data.entity;

import com.briberia.monako.data.Head;

/**
 * The Interface HeadData.
 * 
 */
public interface HeadData extends Head, DeviceData {

}
