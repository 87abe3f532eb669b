package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Calibration;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.PrimitivePropertyType;
import com.briberia.monako.data.State;
import com.briberia.monako.data.StatusState;
import com.briberia.monako.data.TextStatusData;
import com.briberia.monako.data.spi.StatusRegistry;

/**
 * Textual status whose text is the formatted primitive value; the state API is kept but always
 * reports the single STATUS_STATES[0] entry.
 */
public class TextStatusPrimitiveImpl extends ProbingPrimitivePropertyDataImpl implements
        TextStatusData {

    /**
     * TextStatusPrimitiveImpl constructor
     * @param uriNode
     * @param name
     * @param id
     * @param formatter
     * @param description
     * @param registry
     * @param endian
     * @param parent
     */
    public TextStatusPrimitiveImpl(URINode uriNode, String name, String id,
            PrimitivePropertyType formatter, String description, StatusRegistry registry,
            String endian, Data parent) {

        super(uriNode, DataClassEnum.STATUS, name, id, formatter, description,
                DataCategories.STATUS, registry, endian, parent);
    }

    public final String getStateName() {

        // Only one state exists, so the name never tracks the text.
        return STATUS_STATES[0].getName();
    }

    public final int getStateValue() {

        return STATUS_STATES[0].getValue();
    }

    public final StatusState getStatusState() {

        return STATUS_STATES[0];
    }

    public final boolean isTextual() {
        return true;
    }

    public final String getText() {
        // The text is taken from the formatted property value, not from any state.
        return this.format();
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

        // Only the normal level counts as valid, whatever the states array holds.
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

    /** State is not used for textual status */
    public void setCurrentState(State status) {}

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

    /** State is not used for textual status */
    public void setCurrentState(State status, long timeStamp) {}

    /** State is not used for textual status */
    public void setState(StatusState status) {
    }


    /**
     * State updates are ignored for textual status.
     */
    public void updateState(StatusState newStatus, long millisec) {}



    /**
     * State updates are ignored for textual status.
     */
    public void updateState(StatusState newStatus) {}

    /**
     * Textual status only has the single default state.
     */
    public State[] getValideStates() {
        return STATUS_STATES;
    }

    /**
     * Textual status only has the single default state.
     */
    public State getCurrentState() {
        return STATUS_STATES[0];
    }

    /**
     * Textual status only has the single default state.
     */
    public boolean isValid(State state) {
        return STATUS_STATES[0].equals(state);
    }

    /**
     * Textual status only has the single default state.
     */
    public boolean isValid(int key) {
        // Key 0 is the only valid key, matching the single-entry state array.
        if (key == 0) {
            return true;
        }
        return false;
    }

    /**
     * Textual status only has the single default state.
     * {@link StateProperty#isValid(String)}
     */
    public boolean isValid(String name) {
        return STATUS_STATES[0].getName().equals(name);
    }

    /**
     * Textual status only has the single default state.
     * {@link com.briberia.monako.data.StateProperty#getState(int)}
     */
    public State getState(int key) {
        if (key == 0) {
            return STATUS_STATES[0];
        }
        return null;
    }

    /**
     * {@link com.briberia.monako.data.StateProperty#getState(String)}
     */
    public State getState(String name) {
        if (STATUS_STATES[0].getName().equals(name)) {
            return STATUS_STATES[0];
        }
         return null;
    }


    /**
     * {@link com.briberia.monako.data.StateProperty#getValidStatesCount()}
     */
    public int getValidStatesCount() {
        return 1;
    }

}
