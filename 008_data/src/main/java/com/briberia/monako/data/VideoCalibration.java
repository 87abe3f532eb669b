package com.briberia.monako.data;

/**
 * <code>VideoCalibration</code> represents the calibration of a video
 *
 *              */
public interface VideoCalibration extends Probing
{
  /**
   * Property tag for the video calibration element.
   */
  String VIDEO_CALIBRATION_TAG = "videoCalibration";

  /**
   * Gets the detail enhancer
   * @return detail enhancer
   */
  int getDetailEnhancer();
  
  /**
   * Gets the dynamic range
   * @return dynamic range
   */
  int getDynamicRange();
}
