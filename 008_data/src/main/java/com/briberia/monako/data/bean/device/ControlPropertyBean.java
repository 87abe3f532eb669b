/*
 * Final subtype of the calibration property whose tag() returns "control" instead.
 */
package com.briberia.monako.data.bean.device;

public final class ControlPropertyBean extends CalibrationPropertyBean
{
    public static final String TAG = "control";

    public final String tag()
    {
        return TAG;
    }
}
