package com.briberia.monako.data;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.entity.XPointControl;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.types.VideoFormats;

import java.util.List;

/**
 * Specific control for interface to XPOINT router
 * 
 * This interface represents the information required to manage an X-Point.
 *                 
 */
public interface XPoint extends Probing
{
  /**
   * value that is used for the "off" state. This is used for every props of THIS elements.
   */
  byte UNCONNECTED = -1;
  /**
   * Identifiers under which the crosspoint control is registered.
   */
  String CONTROL_ID = "XPointControl";
  String CONTROL_NAME = "X Point Control";
  String CONTROL_DESCRIPTION = "X Point Control";
  /** normalized properties */
  String OUPTUT_ID_TAG = "outputId";
  String INPUT_DEVICE_ID_TAG = "inputDeviceId";
  String INPUT_ID_TAG = "inputId";
  String ACCEPTED_INPUT_VIDEO_FORMAT_TAG = "acceptedInputVideoFormat";
  /**
   * The ids listed here use UNCONNECTED (-1) to mean not connected.
   */
  String[] NORMALIZED_PROPS = { OUPTUT_ID_TAG, INPUT_DEVICE_ID_TAG, INPUT_ID_TAG };
  
  /**
   * Returns the logical output ID connected to a particular x-point Destination. If that ID is set to "UNCONNECTED" then
   * it is not connected.
   * <p>
   * 
   * @return the logical output ID connected to a particular x-point Destination
   */
  int getOutputId();

  /**
   * Returns the logical input device ID that the output is currently connected to. If that ID is set to "UNCONNECTED"
   * then it is not connected.
   * <p>
   * 
   * @return the logical input device ID that the output is currently connected to
   */
  int getInputDeviceId();

  /**
   * Returns the logical input ID that the output is currently connected to. If that ID is set to "UNCONNECTED" then it
   * is not connected.
   * <p>
   * 
   * @return the logical input ID that the output is currently connected to
   */
  int getInputId();
  
  /**
   * URIs of the currently connected input port and its video.
   */
  URINode getInputPortURI();
  
  URINode getInputVideoURI();
  
  VideoFormats[] getInputAcceptedVideoFormats();
  
  List getInputAcceptedVideoFormatList();
  
  /**
   * Checks a format against the formats accepted by the current input.
   */
  boolean isVideoFormatSupported(VideoFormats videoFormat);
  
  boolean isInitialized();
  boolean isConnected();

  /**
   * Changes the x-point Input for a given output, given the input device ID
   * <p>
   * 
   * @param anInputDeviceID
   *          the new input device ID to connect to the given destination
   * @param anInputID
   *          the new input ID to connect to the given destination
   * @throws DataException
   */
  void changeInput(int anInputDeviceID, int anInputID) throws DataException;

  /**
   * Changes the x-point Input for a given output
   * <p>
   * 
   * @param anInputID
   *          the new input ID to connect to the given destination
   * @throws DataException
   */
  void changeInput(int anInputID) throws DataException;
  
  /**
   * Utility method to return a reference to an XPointControl
   * @return
   */
  XPointControl getXPointControl();
}
