package com.briberia.monako.data;

import com.briberia.monako.data.types.TextModel;

/**
 * The WST is the World Standard Teletext Subtitling control. It provides a generic Interface
 * for any close caption and/or other subtitling capable peripheral.
 *                 */
public interface WST extends Probing
{

  /**
   * Accessors for teletext data and its packet and page counters.
   */
  TextModel getTextModel();

  int getWstHold();

  byte[] getWstData();

  byte getPacketNumber();

  byte getNbValidPacket();

  int getPageNumber();
}
