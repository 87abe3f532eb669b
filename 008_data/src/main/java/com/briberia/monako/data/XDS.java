package com.briberia.monako.data;

import com.briberia.monako.data.types.XDSDataModel;

/**
 * The XDS is the Extended Data Services. It provides a generic Interface
 * for any close caption and/or other subtitling capable peripheral.
 *                  */
public interface XDS extends Probing
{
  /**
   * Each Hold getter returns the hold setting for one XDS field.
   */
  XDSDataModel getXDSModel();

  int getNetworkNameHold();

  int getChannelNumberHold();

  int getProgramNameHold();

  int getVchipHold();

  int getProgramLengthHold();

  int getProgramIdHold();

  int getTimeZoneHold();

  int getStationIdHold();

  int getTsidHold();

  int getProgramTypeHold();

  int getProgramDescHold();

  int getElapsedTimeHold();

  int getTimeDayHold();
}
