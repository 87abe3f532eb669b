package com.briberia.monako.data;

/**
 * <code>Timecode</code> represents a video timecode that can be set by the user. It gives the timecode information for
 * a probe element along with method to blend and use the timecode information.
 */
public interface Timecode extends Time, Probing
{
  /**
   * 
   * give the node drop frame information
   * @return the is Drop Frame flag for this timecode
   
   */
  boolean isDropFrame();

  /**
   * give the timecode frame number
   * @return the timecode frame part
   
   */
  int getFrame();

  /**
   * give the timecode value
   * @return the value that correspond to this timecode
   
   */
  long getValue();

}
