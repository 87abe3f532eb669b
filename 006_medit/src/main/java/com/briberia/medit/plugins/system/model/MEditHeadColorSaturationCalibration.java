/*
 * Presents a card's head color saturation calibration as an editable property value. The
 * constructor takes the SetHeadColorSaturation pcode template from the control block property,
 * finds the card model by walking up to the enclosing card block, and builds the bean UUID from
 * the pcode key and that model. getValue refreshes at most once per CALIBRATION_CACHING_TIMEOUT by
 * calling CalibrationManager.initValue and then reading the saturation from the same pcode. Every
 * setter writes the saturation into that pcode and hands it to CalibrationManager.calibrate, then
 * refreshes the inherited value and lastValueGet cache.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.medit.calibration.CalibrationManager;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetHeadColorSaturation;
import com.briberia.monako.data.StateValue;
import com.briberia.monako.data.bean.calibration.CalibrationBean;
import com.briberia.monako.sam.Card;
import com.briberia.monako.sam.hat.BlockObject;
import com.briberia.monako.sam.hat.BlockProperty;
import com.briberia.monako.sam.hat.CardBlock;
import com.briberia.monako.sam.hat.ControlBlockProperty;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MEditHeadColorSaturationCalibration extends MEditCalibrationPropertyImpl
{
    private static final Log log = LogFactory.getLog(MEditHardwareCalibration.class);
    private String uid;
    private String cardModel;
    private SetHeadColorSaturation pcode;

    public MEditHeadColorSaturationCalibration(BlockProperty property)
    {
        this(property, property.getXEditCategory());
    }

    public MEditHeadColorSaturationCalibration(BlockProperty property, String xEditCategory)
    {
        super(property.getProperty(), xEditCategory);
        ControlBlockProperty cbp = (ControlBlockProperty)property;
        PCode pCodeTemplate = cbp.getPCodeTemplate();
        // When the template is of another type, pcode, cardModel and uid stay null and only a
        // warning is logged.
        if (pCodeTemplate instanceof SetHeadColorSaturation)
        {
            pcode = (SetHeadColorSaturation)pCodeTemplate;
            cardModel = getCardModel(cbp);
            uid = CalibrationBean.getBeanUUID(pcode.getKey(), cardModel);
        }
        else
        {
            log.warn("Control pcode for " + property.getDescriptor().getUri() + " is not a SetHeadColorSaturation. Found " + pCodeTemplate.getClass());
        }
    }

    @Override
    public String getValue()
    {
        // The cache is rebuilt when nothing is cached yet or when more than
        // CALIBRATION_CACHING_TIMEOUT ms have passed since the last rebuild or write.
        if (value == null || ((System.currentTimeMillis() - lastValueGet > CALIBRATION_CACHING_TIMEOUT)))
        {
            lastValueGet = System.currentTimeMillis();
            // "0" is what is returned when no state key matches the saturation.
            value = "0";

            CalibrationManager.getInstance().initValue(pcode, cardModel);
            if (hasStates())
            {
                StateValue[] states = getStates();
                for (StateValue state : states)
                {
                    // Matches state keys against the raw saturation byte, so the returned value is
                    // a state name, not a number.
                    if (state.getKey() == pcode.getColorSaturation())
                    {
                        value = "" + state.getName();
                        break;
                    }
                }
            }
            else
            {
                value = "" + getProperty().normalize(pcode.getColorSaturation());
            }

        }
        return value;
    }

    public String getUnit()
    {
        return null;
    }

    public void setUnit(String unit)
    {
        //no-op;
    }

    @Override
    public void setValue(String newValue)
    {
        if (log.isDebugEnabled())
        {
            log.debug("Setting calibration value for " + uid + " to " + newValue + " (pcode Value = " + getProperty().denormalize(Double.parseDouble(newValue)).intValue() + ")");
        }
        // byteValue narrows the denormalized result, so anything outside -128..127 wraps instead
        // of being clamped.
        pcode.setColorSaturation(getProperty().denormalize(Double.parseDouble(newValue)).byteValue());
        // Passes false for the flag that the StateValue overload names beanWaitingForCommit; the
        // two-argument overload below passes true.
        CalibrationManager.getInstance().calibrate(pcode, cardModel, false);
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
        pcode.setColorSaturation(getProperty().denormalize(Double.parseDouble(newValue)).byteValue());
        CalibrationManager.getInstance().calibrate(pcode, cardModel, true);
        lastValueGet = System.currentTimeMillis();
        value = newValue;
    }

    public void setValue(StateValue colorState, boolean beanWaitingForCommit)
    {
        // Computed only for the debug message; the pcode receives the state key itself, not the
        // denormalized key.
        int denormalizedKey = getProperty().denormalize(colorState.getKey()).intValue();
        if (log.isDebugEnabled())
        {
            log.debug("Setting calibration value for " + uid + " to " + colorState.getName() + " (key = " + colorState.getKey() + ") (denormalized = " + denormalizedKey + ")");
        }
        pcode.setColorSaturation(colorState.getKey());
        value = colorState.getName();
        lastValueGet = System.currentTimeMillis();
        CalibrationManager.getInstance().calibrate(pcode, cardModel, beanWaitingForCommit);
    }

    /**
     * The block must be a card block or have one among its ancestors; otherwise the loop ends with
     * blk null before the cast.
     */
    private String getCardModel(BlockObject blk)
    {
        while (blk != null && !blk.getDescriptor().getType().equals(Card.class))
        {
            blk = blk.getParent();
        }
        CardBlock cardBlk = (CardBlock)blk;
        return cardBlk.getCard().getId();
    }

    public String getUuid()
    {
        return uid;
    }

}
