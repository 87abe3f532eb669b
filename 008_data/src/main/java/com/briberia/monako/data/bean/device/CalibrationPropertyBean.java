/*
 * Property whose tag() returns "calibration"; other behaviour comes from AbstractProperty.
 */
package com.briberia.monako.data.bean.device;

public class CalibrationPropertyBean extends AbstractProperty
{
    public static final String TAG = "calibration";

    public String tag()
    {
        return TAG;
    }
}
