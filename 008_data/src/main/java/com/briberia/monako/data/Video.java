package com.briberia.monako.data;

import com.briberia.monako.data.entity.AudioData;
import com.briberia.monako.data.exception.DataException;

/**
 * <code>Video</code> represents a video node
 *                 */
public interface Video extends Probing
{
  /**
   * Property tags used to identify the video sub-elements.
   */
  String CARRIER_DETECT_TAG = "carrierDetect";
  String VIDEO_FORMAT_TAG = "videoFormat";
  String EAV_SAV_ERROR_TAG = "EAV_SAV_Error";
  String VIDEO_ASPECT_RATIO_TAG = "VAR";
  String DOLBY_VANC_TAG = "DolbyVanc";

  /**
   * Gets the timecode of the video
   * <p>
   * 
   * @return the timecode of the video
   * @throws DataException
   */
  Timecode getTimecode() throws DataException;

  /**
   * Gets the carrier detect of the video
   * <p>
   * 
   * @return the carrier detect associated to that video
   * @throws DataException
   */
  Status getCarrierDetect() throws DataException;

  /**
   * Gets the EAV/SAV Error of the video
   * <p>
   * 
   * @return the EAV/SAV Error associated to that video
   * @throws DataException
   */
  Status getEAV_SAV_Error() throws DataException;

  /**
   * Gets the Aspect ratio of the video
   * <p>
   * 
   * @return the Aspect ratio associated to that video
   * @throws DataException
   */
  VideoAspectRatio getVAR() throws DataException;

  /**
   * Gets the format of a video in a text description format
   * 
   * @return the video format
   */
  VideoFormat getVideoFormat() throws DataException;

  /**
   * Gets the Audio objects of the video
   * <p>
   * 
   * @return the array of Audio objects of this video
   */
  Audio[] getEmbeddedAudios() throws DataException;
  
  /**
   * Get the audio data for an AIO card
   * @param audioNum the audio index
   * @return an audio data element
   */
  AudioData getAudioData(int audioNum);

  /**
   * Gets the current video Chroma of the video
   * <p>
   * 
   * @return the current chroma as a percentage from zero to 100
   * @throws DataException
   */
  short getChroma() throws DataException;

  /**
   * Gets the current Contrast of the video
   * <p>
   * 
   * @return the current contrast as a percentage from zero to 100
   * @throws DataException
   */
  short getContrast() throws DataException;

  /**
   * Gets the current video Hue of the video
   * <p>
   * 
   * @return the current Hue as an angle in degree from zero to 359
   * @throws DataException
   */
  short getHue() throws DataException;

  /**
   * Gets the current video Sharpness Gain of the video
   * <p>
   * 
   * @return the current sharpness gain
   * @throws DataException
   */
  short getSharpnessGain() throws DataException;

  /**
   * Gets the current video underscan of the video
   * <p>
   * 
   * @return the current underscan as a percentage from zero to 20
   * @throws DataException
   */
  short getUnderscan() throws DataException;

  /**
   * Changes the video Contrast of the video source
   * <p>
   * 
   * @param aValue
   *          the value that will be sent to the video source. It represents a percentage from zero to 100
   * @throws DataException
   */
  void changeContrast(short aValue) throws DataException;
}
