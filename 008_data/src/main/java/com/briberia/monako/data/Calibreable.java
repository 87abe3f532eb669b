package com.briberia.monako.data;

import com.briberia.commons.util.URINode;

/**
 * <p>Title: Calibreable</p>
 *
 * <p>Description: Mark a given uri as recalibreable</p>
 *
 *
 */
public interface Calibreable {

    /**
     * All calibrations of this target.
     */
    public abstract Calibration[] getCalibrations();

    /**
     * Looks up a calibration by name.
     */
    public abstract Calibration getCalibration( String name );

    public abstract Calibration getCalibration( URINode uriNode );

    public abstract void recalibrate( URINode uriNode );

    public abstract void recalibrate( String calibration );

    /**
     * Recalibrates every calibration of this target.
     */
    public abstract void recalibrateAll();

    /**
     * Reports whether a recalibration has been done.
     */
    public abstract boolean isRecalibrated();
}
