package com.briberia.monako.data;

import com.briberia.monako.data.types.VideoFormats;

/**
 * This interface represents all information needed to identify a video format and its properties
 *                 
 */
public interface VideoFormat extends Probing
{
  /**
   * Property tag for the video format element.
   */
  String TAG = "format";

  /**
   * Gets the VideoFormat index
   * @return index
   */
  int getFormat();

  /**
   * Gets the video formats
   * 
   * @return VideoFormats
   */
  VideoFormats getCurrentFormat();

  /**
   * This method returns the format name.
   * 
   * @return the format name
   */
  String getCurrentFormatName();
}
