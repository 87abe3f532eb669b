/*
 * Callback notified with the CalibrationManager when its connection state changes.
 */
package com.briberia.medit.calibration;

public interface CalibrationConnectionListener
{
   void connectionStateChanged(CalibrationManager connection);
}
