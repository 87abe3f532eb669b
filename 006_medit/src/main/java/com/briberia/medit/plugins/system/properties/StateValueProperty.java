/*
 * Wraps a StateValue array as a calibration property; the constructor stores the caller's array
 * and getStates returns that same array, uncopied.
 */
package com.briberia.medit.plugins.system.properties;

import com.briberia.monako.data.StateValue;

public class StateValueProperty extends CalibrationProperty
{
    private StateValue states[];
            
    public StateValueProperty( final StateValue[] states )
    {
        this.states = states;
    }

    public StateValue[] getStates()
    {
        return states;
    }
}
