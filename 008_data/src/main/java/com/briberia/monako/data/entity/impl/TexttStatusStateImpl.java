package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Calibration;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.State;
import com.briberia.monako.data.StatusState;
import com.briberia.monako.data.TextStatusData;
import com.briberia.monako.data.spi.StatusRegistry;

/**
 * Textual status backed by real states: the text is the current state name, while the status level
 * stays fixed at STATUS_STATES[0].
 */
public class TexttStatusStateImpl  extends StatePropertyDataImpl implements TextStatusData {

    public TexttStatusStateImpl(URINode uriNode, String name, String id, State[] states,
            StatusRegistry registry, String description, Data parent) {

        super(uriNode, DataClassEnum.STATUS, name, id, states, DataCategories.STATUS, registry,
                description, parent);
    }


    /* (non-Javadoc)
     * @see com.briberia.monako.data.TextStatus#isTextual()
     */
    public final boolean isTextual() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.TextStatus#getText()
     */
    public final String getText() {
        // The text follows state changes made through setCurrentState in the parent.
        return super.getStateName();
    }

    public final StatusState getStatusState() {

        // The status level is fixed and does not follow the textual state.
        return STATUS_STATES[0];
    }

    public final StatusState getStatusState(int i) {

        if (i == 0) {
            return STATUS_STATES[0];
        }

        return null;
    }

    public final StatusState[] getValidStates() {
        return STATUS_STATES;
    }

    public final boolean isValidState(StatusState status) {

        return StatusState.LEVEL_NORMAL.equals(status);
    }

    public final boolean isDetectedStatus() {
        return false;
    }

    public final boolean isDiagnosticStatus() {
        return false;
    }

    public final boolean isThresholdStatus() {
        return false;
    }

    /** Status state is not used for textual status */
    public void setState(StatusState status) {
    }


    /**
     * Status state updates are ignored for textual status.
     */
    public void updateState(StatusState newStatus, long millisec) {}



    /**
     * Status state updates are ignored for textual status.
     */
    public void updateState(StatusState newStatus) {}


    /**
     * Debouncer calibration not supported by textual status.
     * @param debouncerDurationCalibration calibration ranges in alarm status duration.
     */
    public void setDebouncerDurationCalibration(Calibration debouncerDurationCalibration) {}

    /**
     * Debouncer calibration not supported by textual status.
     * @param debouncerOccurenceCalibration calibration in strategy consecutives occurences.
     */
    public void setDebouncerOccurenceCalibration(Calibration debouncerOccurenceCalibration) {}

    /**
     * Debouncer calibration not supported by textual status.
     * @param debouncerWindowCalibration calibration in time of sampling for the debouncer.
     */
    public void setDebouncerWindowCalibration(Calibration debouncerWindowCalibration) {}

    /**
     * Debouncer calibration not supported by textual status.
     */
    public Calibration getDebouncerDurationCalibration() {
        return null;
    }

    /**
     * Debouncer calibration not supported by textual status.
     */
    public Calibration getDebouncerOccurenceCalibration() {
        return null;
    }

    /**
     * Debouncer calibration not supported by textual status.
     */
    public Calibration getDebouncerWindowCalibration() {
        return null;
    }

    /**
     * {@link StateProperty#getValidStatesCount()}
     */
    public int getValidStatesCount() {
        // Reports 1 even if more text states were given at construction, since only the status
        // level is counted.
        return 1;
    }
}
