package com.briberia.monako.data.entity;

import com.briberia.monako.data.Communication;

/**
 * The Interface CommunicationData.
 * 
 */
public interface CommunicationData extends Communication {
}
