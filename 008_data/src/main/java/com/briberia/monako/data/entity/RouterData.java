package com.briberia.monako.data.entity;

import com.briberia.monako.data.Router;

/**
 * The Interface RouterData.
 * 
 */
public interface RouterData extends DeviceData, Router {

}
