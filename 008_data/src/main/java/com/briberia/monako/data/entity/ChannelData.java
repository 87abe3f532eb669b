/*
 * Combines UserData and Channel into one type, adding no members.
 */
package com.briberia.monako.data.entity;

import com.briberia.monako.data.Channel;
import com.briberia.monako.data.UserData;

public interface ChannelData extends UserData, Channel {

}
