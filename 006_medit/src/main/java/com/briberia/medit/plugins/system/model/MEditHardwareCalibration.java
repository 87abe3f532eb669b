/*
 * Exposes one device register of a card as an editable calibration value. The constructor takes
 * the SetDeviceRegister template from a control block property. It finds the owning card's id by
 * walking up the block tree and derives the calibration bean UUID from the pcode key and that id.
 * getValue refreshes the pcode through CalibrationManager at most once per
 * CALIBRATION_CACHING_TIMEOUT and shows it either as a state name or as a normalized number. Each
 * setValue overload writes a pcode value and hands it to CalibrationManager.calibrate with a
 * persist flag, renewing the cache so the next read returns what was written.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.medit.calibration.CalibrationManager;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.data.StateValue;
import com.briberia.monako.data.bean.calibration.CalibrationBean;
import com.briberia.monako.sam.Card;
import com.briberia.monako.sam.hat.BlockObject;
import com.briberia.monako.sam.hat.BlockProperty;
import com.briberia.monako.sam.hat.CardBlock;
import com.briberia.monako.sam.hat.ControlBlockProperty;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MEditHardwareCalibration extends MEditCalibrationPropertyImpl {

    private static final Log log = LogFactory.getLog(MEditHardwareCalibration.class);
    private String uid;
    private String cardModel;
    private SetDeviceRegister pcode;

    public MEditHardwareCalibration(BlockProperty property) {
        this(property, property.getXEditCategory());
    }

    public MEditHardwareCalibration(BlockProperty property, String category) {
        super(property.getProperty(), category);
        // The cast requires a ControlBlockProperty; any other BlockProperty throws
        // ClassCastException here.
        ControlBlockProperty cbProperty = (ControlBlockProperty)property;
        PCode pCode = cbProperty.getPCodeTemplate();
        // When the template is not a SetDeviceRegister, pcode, cardModel and uid all stay null;
        // getValue then gives "0" and the setters write nothing.
        if(pCode instanceof SetDeviceRegister){
            pcode = (SetDeviceRegister)pCode;
            cardModel = getCardModel(cbProperty);
            uid = CalibrationBean.getBeanUUID(pcode.getKey(),cardModel);
        } else {
            log.warn("Control pcode for "+property.getDescriptor().getUri()+" is not a SetDeviceRegister. Found "+pCode.getClass());
        }
    }

    public String getValue() {
        // The value is recomputed only when it was never read, or when more than
        // CALIBRATION_CACHING_TIMEOUT milliseconds have passed since the last read or write;
        // otherwise the cached string is returned unchanged.
        if (value == null || (System.currentTimeMillis() - lastValueGet) > CALIBRATION_CACHING_TIMEOUT) {
            lastValueGet = System.currentTimeMillis();
            // Starting from "0" means that a missing pcode, or a register value that matches no
            // state, still reads as "0".
            value = "0";
            if (pcode == null) {
                return value;
            }
            // initValue runs before pcode.getValue() is read below, so the read reflects whatever
            // initValue sets on the pcode.
            CalibrationManager.getInstance().initValue(pcode, cardModel);
            if (hasStates()) {
                for (StateValue s : getStates()) {
                    // States are matched by key against the raw register value, and the first
                    // match wins.
                    if (s.getKey() == pcode.getValue()) {
                        value = "" + s.getName();
                        break;
                    }
                }
            } else {
                // Without states, the raw register value is converted for display by the
                // property's normalize; the setters go the other way with denormalize.
                value = "" + getProperty().normalize(pcode.getValue());
            }
        }
        return value;
    }

    public String getUnit() {
        return null;
    }

    public void setUnit(String unit) {
    }

    public void setValue(String value) {
        if (pcode == null) {
            return;
        }
        if(log.isDebugEnabled()){
            log.debug("Setting calibration value for "+uid+" to "+value+" (pcode Value = "+getProperty().denormalize(Double.parseDouble(value)).intValue()+")");
        }
        // The text is parsed as a double, so non-numeric input throws NumberFormatException before
        // the pcode changes; intValue truncates the denormalized result, e.g. 12.7 becomes 12.
        pcode.setValue(getProperty().denormalize(Double.parseDouble(value)).intValue());
        // The persist flag is false here, while the group overload passes true.
        CalibrationManager.getInstance().calibrate(pcode,cardModel,false);
        // Renewing the timestamp and the cached string makes getValue return this text, rather
        // than re-reading the register, until the timeout.
        lastValueGet = System.currentTimeMillis();
        this.value = value;
    }

    public void setValue(String value, String group) {
        if (pcode == null) {
            return;
        }
        if(log.isDebugEnabled()){
            log.debug("Setting calibration value for "+uid+" to "+value);
        }
        pcode.setValue(getProperty().denormalize(Double.parseDouble(value)).intValue());
        CalibrationManager.getInstance().calibrate(pcode,cardModel, true);
        lastValueGet = System.currentTimeMillis();
        this.value = value;
    }

    public void setValue(StateValue value, boolean persist) {
        if (pcode == null) {
            return;
        }
        int denormalized = getProperty().denormalize(value.getKey()).intValue();
        if(log.isDebugEnabled()){
            log.debug("Setting calibration value for "+uid+" to "+value.getName()+" (key = "+value.getKey()+") (denormalized = "+denormalized+")");
        }
        // The state's key is written to the pcode as it is; denormalized is computed only for the
        // log line.
        pcode.setValue(value.getKey());
        this.value = value.getName();
        lastValueGet = System.currentTimeMillis();
        CalibrationManager.getInstance().calibrate(pcode,cardModel,persist);
    }

    /**
     * Climbs parent links to the first block whose descriptor type is Card and returns that card's
     * id, so the property must sit below such a block.
     */
    private String getCardModel(BlockObject bo){
        while(bo != null && !bo.getDescriptor().getType().equals(Card.class)){
            bo = bo.getParent();
        }
        return ((CardBlock)bo).getCard().getId();
    }

    public String getUuid() {
        return uid;
    }
}
