/*
 * Holds the parameters of a threshold status: an input id, an optional input mask, a comparator
 * and a threshold calibration. toString renders them as a boolean expression. The set of states is
 * fixed to ThresholdStatus.STATES at construction. The threshold value itself lives in a
 * PrimitiveCalibration that is captured later, when addCalibration receives a calibration with id
 * "threshold". getThreshold, getUnit and setThreshold all read through that calibration, so they
 * need it to have been added first.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Calibration;
import com.briberia.monako.data.Compare;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.ThresholdStatus;
import com.briberia.monako.data.entity.PrimitiveCalibration;
import com.briberia.monako.data.entity.ThresholdStatusData;
import com.briberia.monako.data.exception.DataException;

import org.apache.commons.lang.StringUtils;

public final class ThresholdStatusDataImpl extends AbstractStatusDataImpl implements
        ThresholdStatusData {

    /**
     * Identifier of the compared input; it is printed first in the toString expression.
     */
    private final String inputId;

    private final Compare comparator;

    /**
     * Stays null until addCalibration captures the "threshold" calibration; until then toString
     * prints 0 in its place.
     */
    private PrimitiveCalibration threshold;

    /**
     * Optional mask; toString appends it as " & mask" only when it is not blank.
     */
    private final String inputMask;

    /**
     * ThresholdStatusDataImpl constructor
     * @param uriNode
     * @param name
     * @param id
     * @param statusRegistry
     * @param comparator
     * @param threshold
     * @param description
     * @param parent
     */
    public ThresholdStatusDataImpl(URINode uriNode, String name, String id,
            Registry statusRegistry, String inputId, String inputMask, Compare comparator,
            int threshold, String description, Data parent, boolean useAlarmSeverity) {

        super(uriNode, DataClassEnum.THRESHOLD_STATUS, name, id, ThresholdStatus.STATES,
                statusRegistry, description, parent, useAlarmSeverity);

        this.inputId = inputId;
        this.inputMask = inputMask;
        this.comparator = comparator;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.briberia.monako.data.entity.ThresholdStatusData#getThresholdCalibration()
     */
    public final Calibration getThresholdCalibration() {

        return threshold;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.StatusData#isDetectedStatus()
     */
    @Override
    public final boolean isDetectedStatus() {
        return false;
    }

    @Override
    public final void addCalibration(Calibration calibration) throws DataException {

        super.addCalibration(calibration);

        // Every calibration reaches the base class first, so if that throws a DataException the
        // field is left unchanged. Only an id equal to exactly "threshold" is also kept here, and
        // that calibration must be a PrimitiveCalibration or the cast fails.
        if (calibration.getId().equals("threshold")) {
            this.threshold = (PrimitiveCalibration) calibration;
        }
    }

    public final void setThreshold(int newThreshold) {

        // Writes into the shared calibration object itself, so every holder of that calibration
        // sees the new value.
        this.threshold.setValue(newThreshold);
    }

    public final String getInputId() {

        return this.inputId;
    }

    public final int getThreshold() {

        return this.threshold.getValue().intValue();
    }

    public final String getUnit() {

        return this.threshold.getUnit();
    }

    public final Compare getComparator() {

        return this.comparator;
    }

    @Override
    public final boolean isThresholdStatus() {

        return true;
    }

    @Override
    public String toString() {

        return this.toString("    ");
    }

    @Override
    public String toString(String prefix) {

        String tabsTemp = prefix;

        // isBlank is true for null as well, and new StringBuffer(null) would throw, so both null
        // and whitespace prefixes become "".
        if (StringUtils.isBlank(tabsTemp)) {
            tabsTemp = "";
        }

        StringBuffer sb = new StringBuffer(tabsTemp);

        sb.append(ThresholdStatusData.class.getName());
        sb.append(" {");

        sb.append(" uri=");
        sb.append(this.getURI());
        sb.append(" id=");
        sb.append(this.getId());
        if (this.getState() != null) {
            sb.append(" state='");
            sb.append(this.getState().getName());
            sb.append("'");
        } else {
            sb.append(" !!! Missing state !!!");
        }
        if (this.hasChanged()) {
            sb.append(" changed=true");
        } else {
            sb.append(" changed=false");
        }

        // Example: input "in1", mask "0x0F", a comparator tagged ">" and a threshold of 5 append "
        // boolean result := ( in1 & 0x0F > 5 )".
        sb.append(" boolean result := ( ");
        sb.append(this.inputId);
        if (StringUtils.isNotBlank(this.inputMask)) {
            sb.append(" & ");
            sb.append(this.inputMask);
        }
        sb.append(" ");
        sb.append(this.comparator.getTag());
        sb.append(" ");
        if (this.threshold != null) {
            sb.append(this.threshold.getValue());
        } else {
            sb.append("0");
        }
        sb.append(" )");

        return sb.toString();
    }
}
