package com.briberia.monako.data;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.mutable.MutableByte;

/**
 * <code>StatusState</code> represents the different possible status States
 * 
 *  */
public class StatusState implements State
{
  /** value of pending */
  public static final byte PENDING_VALUE = -4;
  /** tag of pending */
  public static final String PENDING_TAG = "pending";
  /** value of unspecified */
  public static final byte UNSPECIFIED_VALUE = 0;
  /** tag of unspecified */
  public static final String UNSPECIFIED_TAG = "unspecified";
  /** value of non existent */
  public static final byte NON_EXISTENT_VALUE = -3;
  /** tag of non existent */
  public static final String NON_EXISTENT_TAG = "non_existent";
  /** value of passthrough */
  public static final byte LEVEL_PASSTHROUGH_VALUE = -2;
  /** tag of passthrough */
  public static final String LEVEL_PASSTHROUGH_TAG = "passthrough";
  /** value of disabled */
  public static final byte LEVEL_DISABLED_VALUE = -1;
  /** tag of disabled */
  public static final String LEVEL_DISABLED_TAG = "disabled";
  /** value of normal */
  public static final byte LEVEL_NORMAL_VALUE = 10;
  /** tag of normal */
  public static final String LEVEL_NORMAL_TAG = "normal";
  /** value of warning */
  public static final byte LEVEL_WARNING_VALUE = 20;
  /** tag of warning */
  public static final String LEVEL_WARNING_TAG = "warning";
  /** value of minor */
  public static final byte LEVEL_MINOR_VALUE = 20;
  /** tag of minor */
  public static final String LEVEL_MINOR_TAG = "minor";
  /** value of major */
  public static final byte LEVEL_MAJOR_VALUE = 25;
  /** tag of major */
  public static final String LEVEL_MAJOR_TAG = "major";
  /** value of error */
  public static final byte LEVEL_ERROR_VALUE = 30;
  /** tag of error */
  public static final String LEVEL_ERROR_TAG = "error";
  /** value of critical */
  public static final byte LEVEL_CRITICAL_VALUE = 30;
  /** tag of critical */
  public static final String LEVEL_CRITICAL_TAG = "critical";
  /** value of unknown */
  public static final byte LEVEL_UNKNOWN_VALUE = 40;
  /** tag of unknown */
  public static final String LEVEL_UNKNOWN_TAG = "unknown";
  /** value of missing sub alarm */
  public static final byte LEVEL_MISSING_SUB_ALARM_VALUE = 33;
  /** tag of missing sub alarm */
  public static final String LEVEL_MISSING_SUB_ALARM_TAG = "missing_sub_alarm";
  /** value of missing reconfig */
  public static final byte LEVEL_MISSING_RECONFIG_VALUE = 35;
  /** tag of missing reconfig */
  public static final String LEVEL_MISSING_RECONFIG_TAG = "missin_reconfig";
  /** the special any value */
  public static final byte LEVEL_ANY_VALUE = -99;
  /** the special any tag */
  public static final String LEVEL_ANY_TAG = "any";
  /** separator for the value and name */
  public static final String VALUE_SEPARATOR = " ";
  /** separator for the list of alarm state in a string */
  public static final String STATE_SEPARATOR = ",";
  /**
   * The value of the possible status
   */
  private final MutableByte value = new MutableByte();
  /**
   * The name of the possible status
   */
  private String name;
  /**
   * Look up for the alarm state name
   */
  private static Map nameLookup;
  /** hold all known state in an array */
  private static StatusState[] lookupArray;
  /** used to limit look up */
  private static int minValue = 0;
  /** used to limit look up */
  private static int maxValue = 0;

  /**
   * Constructor for the status value
   * <p>
   * 
   * @param name
   *          The name of the status value
   * @param stateValue
   *          The value of the status value
   */
  private StatusState(String name, byte stateValue)
  {
    // The constructor registers every instance by name and widens the min/max bounds, so each
    // static instance below must be created through it; static fields are initialised in textual
    // order, so nameLookup is created lazily here by the first instance.
    this.value.setValue(stateValue);
    this.name = name;
    if (nameLookup == null)
    {
      nameLookup = new Hashtable();
    }
    // Names are the map keys, so two states may share a value (warning and minor are both 20) but
    // a second state with the same name replaces the first.
    nameLookup.put(this.name,this);
    // After all instances are built the bounds are -99 (any) and 63 (invalid), since both start at
    // 0.
    minValue = Math.min(minValue,this.value.byteValue());
    maxValue = Math.max(maxValue,this.value.byteValue());
  }
  
  /**
   * @return the status value
   */
  public byte value()
  {
    return this.value.byteValue();
  }

  /**
   * @return the status name
   */
  public String name()
  {
    return this.name;
  }

  /** value of pending status**/
  public static final StatusState PENDING = new StatusState(PENDING_TAG, PENDING_VALUE);
  /** value of non existent status**/
  public static final StatusState NON_EXISTENT = new StatusState(NON_EXISTENT_TAG, NON_EXISTENT_VALUE);
  /** value of LevelPassThrough status**/
  public static final StatusState LEVEL_PASSTROUGH = new StatusState(LEVEL_PASSTHROUGH_TAG, LEVEL_PASSTHROUGH_VALUE);
  /** value of LevelDisabled status**/
  public static final StatusState LEVEL_DISABLED = new StatusState(LEVEL_DISABLED_TAG, LEVEL_DISABLED_VALUE);
  /** value of unspecified status**/
  public static final StatusState UNSPECIFIED = new StatusState(UNSPECIFIED_TAG, UNSPECIFIED_VALUE);
  /** value of LevelNormal status**/
  public static final StatusState LEVEL_NORMAL = new StatusState(LEVEL_NORMAL_TAG, LEVEL_NORMAL_VALUE);
  /** value of warning level 1 alarm**/
  public static final StatusState LEVEL_WARNING = new StatusState(LEVEL_WARNING_TAG, LEVEL_WARNING_VALUE);
  /** value of minor level 1 alarm**/
  public static final StatusState LEVEL_MINOR = new StatusState(LEVEL_MINOR_TAG, LEVEL_MINOR_VALUE);
  /** value of major level 1 alarm**/
  public static final StatusState LEVEL_MAJOR = new StatusState(LEVEL_MAJOR_TAG, LEVEL_MAJOR_VALUE);
  /** value of error level 1 alarm**/
  public static final StatusState LEVEL_ERROR = new StatusState(LEVEL_ERROR_TAG, LEVEL_ERROR_VALUE);
  /** value of critical level 1 alarm**/
  public static final StatusState LEVEL_CRITICAL = new StatusState(LEVEL_CRITICAL_TAG, LEVEL_CRITICAL_VALUE);
  /** value of unknown level 1 alarm**/
  public static final StatusState LEVEL_UNKNOWN = new StatusState(LEVEL_UNKNOWN_TAG, LEVEL_UNKNOWN_VALUE);
  /** value of missing sub alarm level 1 alarm**/
  public static final StatusState LEVEL_MISSING_SUB_ALARM = new StatusState(LEVEL_MISSING_SUB_ALARM_TAG, LEVEL_MISSING_SUB_ALARM_VALUE);
  /** value of missing reconfig level 1 alarm**/
  public static final StatusState LEVEL_MISSING_RECONFIG = new StatusState(LEVEL_MISSING_RECONFIG_TAG, LEVEL_MISSING_RECONFIG_VALUE);
  /** value of any state alarm level 1 **/
  public static final StatusState LEVEL_ANY = new StatusState(LEVEL_ANY_TAG, LEVEL_ANY_VALUE);
  /** value of invalid state**/
  public static final StatusState INVALID = new StatusState("invalid", ((byte)0x3F));

  /**
   * @return the status value
   */
  public byte getValue()
  {
    return this.value.byteValue();
  }
  
  /**
   * return the maximum number of possible value 
   * @return the max value
   */
  public static int getMaxValues()
  {
    // Counts registered names, not distinct values; with the sixteen states built here this is 16.
    return nameLookup.values().size();
  }
  
  /**
   * @see com.briberia.monako.data.State#getName()
   */
  public String getName()
  {
    return name;
  }

  /**
   * @see com.briberia.monako.data.State#getKey()
   */
  public byte getKey()
  {
    return getValue();
  }

  /**
   * 
   * @see com.briberia.monako.data.State#getKeyNumber()
   */
  public Number getKeyNumber()
  {
    return value;
  }

  /**
   * @param name
   *          The name of the value
   * @return The status value
   */
  public static StatusState getStatusState(String name)
  {
    if (name == null)
    {
      return null;
    }
    // Returns null for an unknown name, including the misspelt "missin_reconfig" tag being the
    // only accepted spelling.
    return (StatusState)nameLookup.get(name);
  }

  /**
   * return the StatusState matching the specified value.
   * @param value the value to look up.
   * @return the matching state or null.
   */
  public static StatusState getStatusState(byte value)
  {
    StatusState ret = null;
    // Values outside the registered min/max range throw, while a value inside the range with no
    // state (for example 5) returns null.
    if((value>=minValue) && (value<=maxValue))
    {
      // The array is filled once from the map on first use; states created after that are never
      // found by value.
      if(lookupArray==null)
      {
        lookupArray = new StatusState[nameLookup.values().size()];
        int count=0;
        for(Iterator iter = nameLookup.values().iterator();iter.hasNext(); count++)
        {
          lookupArray[count] = (StatusState)iter.next();
        }
      }
      for (int i = 0; i < lookupArray.length; i++)
      {
        // Hashtable iteration order is not defined, so for shared values (20 or 30) either of the
        // two states may be returned.
        if (lookupArray[i].value.byteValue() == value)
        {
          ret = lookupArray[i];
          break;
        }
      }
    }
    else
    {
      throw new IllegalArgumentException("[getAlarmStatus] - the state value parameter '" + value  + "' is out of bound.");
    }
    return ret;
  }
  
  /**
   * Parse the input alarm string and return an array of possible error induce by the alarm
   * @param states the string to parse
   * @return the array of alarm
   */
  public static StatusState[] parseStates(String states)
  {
    // Expects entries of the form "index name" separated by commas, such as "0 normal, 1 error".
    StringTokenizer lTokenizer = new StringTokenizer(states, STATE_SEPARATOR);
    // The result is sized to the number of known states, so indexes are limited to 0..15 and
    // unlisted slots stay null.
    StatusState[] lAlarmStates = new StatusState[getMaxValues()];
    while (lTokenizer.hasMoreTokens())
    {
      String lAlarm = lTokenizer.nextToken();
      // skip a leading separator
      int start = 0;
      int index;
      // Skips leading spaces left after the comma; for " 1 error" start moves to 1 and index lands
      // on the space after "1".
      while ((index = lAlarm.indexOf(VALUE_SEPARATOR,start)) == 0)
      {
        start++;
      }
      if (index != -1)
      {
        String lStr = lAlarm.substring(start, index);
        // A non-numeric index throws NumberFormatException; a negative index fails the bound check
        // and throws ArrayIndexOutOfBoundsException.
        short lIndex = Short.parseShort(lStr);
        if (lIndex < lAlarmStates.length)
        {
          // Only the first space splits index from name, and an unknown name leaves null in that
          // slot.
          lAlarmStates[lIndex] = StatusState.getStatusState(lAlarm.substring(index + 1));
        }
        else
        {
          throw new IllegalArgumentException("[parseStates] - number of possible states exceed allowed limit: "+StatusState.getMaxValues());
        }
      }
      else
      {
        throw new IllegalArgumentException("Invalid state, no space found '" + lAlarm + "'");
      }
    }
    return lAlarmStates;
  }
  
  /**
   * checks that a states array contain at least one non null entry.
   * @param states the states array to check
   * @return true if at least one non nul element.
   */
  public static boolean containsNonNullStates(StatusState[] states)
  {
    boolean ret = false;
    // Returns false for an empty array; a null array throws.
    for (int i = 0; i < states.length; i++)
    {
      if(states[i]!=null)
      {
        ret = true;
        break;
      }
    }
    return ret;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    // Produces the same "value name" form that parseStates reads, e.g. "10 normal".
    buffer.append(this.value);
    buffer.append(VALUE_SEPARATOR);
    buffer.append(this.name);
    return buffer.toString();
  }
}
