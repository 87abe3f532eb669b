package com.briberia.monako.data;

import com.briberia.monako.data.types.AFD;
import com.briberia.monako.data.types.VideoFormats;

/**
 * The <code>VideoAspectRatio</code> interface
 *                
 */
public interface VideoAspectRatio extends Probing
{
  /** static value used by indexedized property */
  String TAG = "videoAspectRatio";
  /**
   * Property tags for the aspect-ratio values and their loss flags.
   */
  String WSS_VALUE_TAG = "WSSValue";
  String AFD_VI_VALUE_TAG = "AFDVIValue";
  String AFD_2016_VALUE_TAG = "AFD2016Value";
  String VIDEO_FORMAT_TAG = "videoFormat";
  String AFD_VI_LOSS_TAG = "AFDVILoss";
  String AFD_2016_LOSS_TAG = "AFD2016Loss";
  String WSS_LOSS_TAG = "WSSLoss";
  /**
   * Allowed values for getAfdSDSource; AUTO_SD_SOURCE lets the device pick the source for SD
   * video.
   */
  int WSS_SD_SOURCE = 0;
  int AFD_VI_SD_SOURCE = 1;
  int AFD_2016_SD_SOURCE = 2;
  int AUTO_SD_SOURCE = 3;
  
  /**
   * get the 2:2:1 value
   * @return
   */
  byte getAFDVIValue();
  /**
   * get the 2:2:2 value
   * @return
   */
  byte getAFD2016Value();

  /**
   * get the wss value if removed
   * @return
   */
  byte getWSSValue();

  /**
   * get the video format number associate to that aspect ratio
   * @return
   */
  int getVideoFormat();

  /**
   * Gets the video formats
   * 
   * @return list of VideoFormats
   */
  VideoFormats getVideoFormats();
  
  /**
   * Given the current WSS status, gives the  AFD aspect ratio
   * which must be used when decoding the wss in 12 bits mode.
   * 
   * @return
   */
  AFD getAFD();

  /**
   * The number of vanc packet of the given afd type per frame. 
   * 0 if no carrier, otherwise num of packet per frames
   * @return
   */
  int getNbFrames();

  /**
   * return the current mode for AFD as 2:2:2 flage and 2:2:1 flag
   * @return
   */
  int getAfd3Bits();

  /**
   * return the preffered aspect ratio source for SD video field <br>
   * AUTO detect which aspect ratio to use on an SD source
   * 
   * @return current SD Awpect ratio source
   */
  int getAfdSDSource();

  
  /**
   * find which AFD format to use 
   * @return the index equal to the corresponding 2:2:2 index
   */
  int getAFDWSSFormatIndex();
}
