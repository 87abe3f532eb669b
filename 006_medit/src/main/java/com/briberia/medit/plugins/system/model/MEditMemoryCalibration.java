/*
 * Presents a calibration value stored in CalibrationManager under the property's fully qualified
 * id as an editable value and unit. getValue and getUnit each keep their own timed cache, falling
 * back to the property's initial value or unit when the manager has no entry. The value string
 * takes one of three forms: a choice key, a state name, or a normalized integer. Every setter
 * denormalizes back to a double before calling calibrate, and the boolean passed to calibrate is
 * the beanWaitingForCommit flag. setUnit converts a state name back to its key so the value can be
 * written again with the new unit.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.medit.calibration.CalibrationManager;
import com.briberia.medit.calibration.UnknownCalibrationValue;
import com.briberia.monako.data.ChoiceValue;
import com.briberia.monako.data.StateValue;
import com.briberia.monako.sam.hat.BlockProperty;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MEditMemoryCalibration extends MEditCalibrationPropertyImpl
{

    private static final Log log = LogFactory.getLog(MEditMemoryCalibration.class);
    private String uid;
    private String unit = null;
    /**
     * Timestamp of the last unit read or write, kept apart from the inherited lastValueGet.
     */
    private long lastUnitGet = System.currentTimeMillis();
    /**
     * Set to true in the constructor and never changed in this class.
     */
    private boolean controlable;

    public MEditMemoryCalibration(BlockProperty property)
    {
        this(property, property.getXEditCategory());
    }

    public MEditMemoryCalibration(BlockProperty property, String xEditCategory)
    {
        super(property.getProperty(), xEditCategory);
        uid = property.getDescriptor().getFullyQualifiedId();
        controlable = true;
    }


    public String getValue()
    {

        //only update the value cache if it needs updating. The calibration cache should normally be a lot faster so this isn't trivially needed
        if (value == null || ((System.currentTimeMillis() - lastValueGet > CALIBRATION_CACHING_TIMEOUT)))
        {
            // The timestamp is taken before reading, so a failed lookup is not retried until the
            // timeout passes again.
            lastValueGet = System.currentTimeMillis();
            //default value when no matching entry is found
            value = "0";
            try
            {
                if (hasChoices())
                {
                    ChoiceValue[] choiceValues = getChoices();
                    // An UnknownCalibrationValue thrown here reaches the outer catch, which gives
                    // the normalized initial value.
                    byte stateValue = getProperty().normalize(new Double(CalibrationManager.getInstance().getValue(uid))).byteValue();
                    for (ChoiceValue v : choiceValues)
                    {
                        // Both sides are compared as ints, and the match stores the choice key,
                        // not a name, so setValue can parse it back.
                        if ((int)v.getKey() == (int)stateValue)
                        {
                            value = "" + v.getKey();
                            break;
                        }
                    }
                }
                else if (hasStates())
                {
                    StateValue[] states = getStates();
                    byte stateValue;
                    try
                    {
                        // Only this branch recovers locally; it falls back to the raw initial
                        // value cast to a byte and still looks for a matching state name.
                        stateValue = getProperty().normalize(new Double(CalibrationManager.getInstance().getValue(uid))).byteValue();
                    }
                    catch (UnknownCalibrationValue ee)
                    {
                        //get initial value directly from property
                        stateValue = (byte)getProperty().getInitial();
                    }
                    for (StateValue v : states)
                    {
                        if (v.getKey() == stateValue)
                        {
                            value = "" + v.getName();
                            break;
                        }
                    }
                }
                else
                {
                    // intValue truncates the normalized double toward zero, so a value such as 2.9
                    // is shown as "2".
                    value = "" +
                            getProperty().normalize(new Double(CalibrationManager.getInstance().getValue(uid))).intValue();
                }
            }
            catch (UnknownCalibrationValue e)
            {
                //get initial value directly from property
                value = "" + getProperty().getNormalizedInitial().intValue();
            }
        }
        return value;
    }

    public String getUnit()
    {
        //only update the unit cache if it needs updating. The calibration cache should normally be a lot faster so this isn't trivially needed
        if (unit == null || ((System.currentTimeMillis() - lastUnitGet > 5000)))
        {
            lastUnitGet = System.currentTimeMillis();
            unit = null;
            try
            {
                unit = CalibrationManager.getInstance().getUnit(uid);
            }
            catch (UnknownCalibrationValue e)
            {
                //get initial value directly from property
                unit = getProperty().getUnit();
            }
            // Covers a manager that has an entry but no unit stored for it.
            if (unit == null)
            {
                //get initial value directly from property
                unit = getProperty().getUnit();
            }
        }
        return unit;
    }

    public void setUnit(String newUnit)
    {
        // Keeps the current value and changes only the unit; a state name from getValue is
        // mapped back to its key before parsing.
        String current = getValue();
        if (!hasChoices() && hasStates())
        {
            for (StateValue v : getStates())
            {
                if (("" + v.getName()).equals(current))
                {
                    current = "" + v.getKey();
                    break;
                }
            }
        }
        // Example: with states 0 "Off" and 1 "On" and a cached "On", current becomes "1" before
        // parseInt; a name that matches no state makes parseInt throw NumberFormatException.
        CalibrationManager.getInstance().calibrate(uid, getProperty().denormalize(Integer.parseInt(current)).doubleValue(), newUnit, false);
        lastUnitGet = System.currentTimeMillis();
        unit = newUnit;
    }

    @Override
    public void setValue(String newValue)
    {
        if (log.isDebugEnabled())
        {
            log.debug("Setting calibration value for " + uid + " to " + newValue);
        }
        // Keeps the unit currently reported by getUnit and writes with the commit flag false.
        CalibrationManager.getInstance().calibrate(uid, getProperty().denormalize(Integer.parseInt(newValue)).doubleValue(), getUnit(), false);
        lastValueGet = System.currentTimeMillis();
        value = newValue;
    }
    
    @Override
    public void setValue(String newValue, String newUnit)
    {
        if (log.isDebugEnabled())
        {
            log.debug("Setting calibration value for " + uid + " to " + newValue);
        }
        CalibrationManager.getInstance().calibrate(uid, getProperty().denormalize(Integer.parseInt(newValue)).doubleValue(), newUnit, true);

        lastValueGet = System.currentTimeMillis();
        // Both caches share one timestamp, so they expire together.
        lastUnitGet = lastValueGet;
        value = newValue;
        unit = newUnit;
    }
    
    /**
     * calibrate with the given state and set it in the cache
     */
    public void setValue(StateValue stateValue, boolean beanWaitingForCommit)
    {
        int denormalizedKey = getProperty().denormalize(stateValue.getKey()).intValue();
        if (log.isDebugEnabled())
        {
            log.debug("Setting calibration value for " + uid + " to " + stateValue.getName() + " (key = " + stateValue.getKey() + ") (denormalized = " + denormalizedKey + ")");
        }
        // Writes the property's own unit rather than the cached one, and leaves the unit cache
        // untouched.
        CalibrationManager.getInstance().calibrate(uid, denormalizedKey, getProperty().getUnit(), beanWaitingForCommit);

        lastValueGet = System.currentTimeMillis();
        // Caches the same form that getValue produces: the key for choice properties and the name
        // for state properties.
        if (hasChoices())
        {
            value = "" + stateValue.getKey();
        }
        else
        {
            value = stateValue.getName();
        }
    }

    public boolean isControlable()
    {
        return controlable;
    }

    public String getUuid()
    {
        return uid;
    }
}
