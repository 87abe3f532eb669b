package com.briberia.monako.data;

/**
 * <code>ThresholdStatus</code> is a status based on a threshold.
 * 
 *  */
public interface ThresholdStatus extends Status
{
  /** used by unit */
  public static final String DBFS = "dBFS";
  /** used by unit */
  public static final String DB = "dB";
  /** used by unit */
  public static final String DBU = "dBU";
  /** used by control id to create the alarm */
  public static final String IDENTIFIER = "threshold";
  /** default states for threshold status */
  public static final String STATE_TAGS = "0 normal, 1 error";
  /** hold the parsed states */
  public static final StatusState[] STATES = StatusState.parseStates(STATE_TAGS);

  /** give the input id stored in the port*/
  String getInputId();

  /**
   * Gets the calibration used by the threshold
   * 
   * @return the calibration
   */
  Calibration getThresholdCalibration();

  /**
   * Gets the threshold
   * <p>
   * This is the value (in UnitType unit) that is enforced by the threshold
   * 
   * @return the value of the threshold
   */
  int getThreshold();

  /**
   * Gets the unit of the threshold
   * 
   */
  String getUnit();

  /** give the comparator use to check the threshold */
  Compare getComparator();
}
