/*
 * Models a per-head color control with nine byte levels (brightness, contrast and gamma for red,
 * green and blue) and sends them to the device as a SetHeadBrightnessContrastGamma pseudo-code
 * command through the Writer it is given. getPseudoCodeTemplate builds a command addressed by slot
 * and head number with every level at the default. changeValue overwrites all nine levels with one
 * value and writes the command, which is how reset works. The per-channel setters only update the
 * cached fields and flag this object and its parent entity as changed. They send nothing to the
 * device.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.dictionary.SetHeadBrightnessContrastGamma;
import com.briberia.monako.command.spi.InvalidCommandClassInterface;
import com.briberia.monako.command.spi.PCodeFactory;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Entity;
import com.briberia.monako.data.PrimitivePropertyType;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.entity.AbstractProbingPropertyData;
import com.briberia.monako.data.entity.HeadBrightnessContrastGammaControl;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.exception.UnwriteableException;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.spi.WriterException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HeadBrightnessContrastGammaControlImpl extends AbstractProbingPropertyData implements HeadBrightnessContrastGammaControl {

	private static Log log=LogFactory.getLog(HeadBrightnessContrastGammaControlImpl.class);

	private final Writer writer;
	/**
	 * Default level given at construction. It seeds all nine channel fields, every level of the
	 * command template and the value that reset writes.
	 */
	private final byte defValue;
	private byte redBrightness;
	private byte greenBrightness;
	private byte blueBrightness;
	private byte redContrast;
	private byte greenContrast;
	private byte blueContrast;
	private byte redGamma;
	private byte greenGamma;
	private byte blueGamma;
	
	/**
	 * Requires a non-null writer, checked only when assertions are on. Any setter that changes a
	 * value calls setValueChanged, which throws when the parent is null. The type and label
	 * arguments are neither stored nor passed to the superclass.
	 */
	public HeadBrightnessContrastGammaControlImpl(URINode probeURI,
			String id, String name,
			PrimitivePropertyType type,
			String label, Writer writer,
			Registry registry,
			String entityClassName, Entity parent, byte defBrightnessContrastGammaValue) {
		super(probeURI, DataClassEnum.HEAD_BRIGHTNESS_CONTRAST_GAMMA_PROPERTY, DataCategories.CONTROL, id, name, registry, entityClassName, parent);

		assert writer!=null : "Missing mandatory writer argument";
        this.writer=writer;
        defValue=defBrightnessContrastGammaValue;
        redBrightness=defValue;
        redContrast=defValue;
        redGamma=defValue;
        greenBrightness=defValue;
        greenContrast=defValue;
        greenGamma=defValue;
        blueBrightness=defValue;
        blueContrast=defValue;
        blueGamma=defValue;
	}

	/**
	 * Writes defValue to all nine levels in one command. The cached fields are not touched, so the
	 * getters keep returning what the setters last stored.
	 */
	public void reset() throws UnwriteableException{
        changeValue(defValue);
	}

    public boolean isResetable() {
        return true;
    }

	public Writer getWriter() {
        return writer;
	}

        public Integer getHardSlotId() {
	    return ControlUtil.resolveHardSlotId(this);
	}

        private final Short getHeadNumber() throws DataException {
	    return ControlUtil.resolveHeadNumber(this);
	}

    // No-op: this control keeps no register id.
    public void setRegisterId(Short aRegisterID) {
    }

    /**
     * Always null, matching the no-op setRegisterId; the command built here is addressed by slot
     * and head number.
     */
    public Short getRegisterId() {
	return null;
    }


    // No-op: this control keeps no device id.
    public void setDeviceId(Short aDeviceID) {
    }

    public Short getDeviceId() {
	return null;
    }

    /**
     * Always throws UnsupportedOperationException; commands for this control come from
     * getPseudoCodeTemplate.
     */
    public SetDeviceRegister getSetDeviceRegisterTemplate() throws DataException {
	throw new UnsupportedOperationException("Programming error: This is a deprecated method");
    }

    /**
     * Fails with UnwriteableException when the factory cannot build the command class, and with
     * DataException for any later failure. For example, a null slot or head number raises
     * NullPointerException on byteValue and is rewrapped here.
     */
    public PCode getPseudoCodeTemplate() throws DataException {
	SetHeadBrightnessContrastGamma ret;
	try {
	    ret = (SetHeadBrightnessContrastGamma) PCodeFactory.getInstance().newPCode(SetHeadBrightnessContrastGamma.class);
	}catch (InvalidCommandClassInterface icci) {
	    throw new UnwriteableException("Unable to create opcode_id: "+icci.getMessage());
	}

	try {
	    ret.setDestinationSlotId(getHardSlotId().byteValue());
	    ret.setHeadNo(getHeadNumber().byteValue());

		ret.setRedBrightness(defValue);
		ret.setRedContrast(defValue);
		ret.setRedGamma(defValue);
		
		ret.setGreenBrightness(defValue);
		ret.setGreenContrast(defValue);
		ret.setGreenGamma(defValue);
		
		ret.setBlueBrightness(defValue);
		ret.setBlueContrast(defValue);
		ret.setBlueGamma(defValue);
		
	} catch (Exception e) {
	    throw new DataException("Unable to create Set_Head_Brightness_Contrast_Gamma command for control with URI "+getURI()+"; "+e.getMessage());
	}
	return ret;
    }

    /**
     * Failures at either stage surface as UnwriteableException. A build or template failure is
     * logged first. A write failure carries the command-line form of the pcode in its message. For
     * example, changeValue((byte)10) sends one command with red, green and blue brightness,
     * contrast and gamma all at 10.
     */
    private final void changeValue(byte newVal) throws UnwriteableException {
		SetHeadBrightnessContrastGamma cmd;
		try {
			cmd=(SetHeadBrightnessContrastGamma) getPseudoCodeTemplate();
			cmd.setRedBrightness(newVal);
			cmd.setRedContrast(newVal);
			cmd.setRedGamma(newVal);
			
			cmd.setGreenBrightness(newVal);
			cmd.setGreenContrast(newVal);
			cmd.setGreenGamma(newVal);
			
			cmd.setBlueBrightness(newVal);
			cmd.setBlueContrast(newVal);
			cmd.setBlueGamma(newVal);
		} catch (Exception e) {
			final String message="Unable to build the pcode command value: "+e.getMessage();
			log.error(message);
			throw new UnwriteableException(message);
		}
	
		try{
		    writer.write(cmd);
		}catch (WriterException e) {
		    throw new UnwriteableException("Unable to write pcode "+cmd.toCommandLineString()+": "+e.getMessage());
		}

    }

	public String toString(String indentArg) {
		StringBuffer sb = new StringBuffer();
		final String NL=System.getProperty("line.separator");
		String indent = indentArg;
		String deltaIndent = "   ";
		String cumulatedIndent = indent + deltaIndent;
		sb.append(NL);
		sb.append(indent);
		sb.append(getClass().getName());
		sb.append(" {");
		sb.append(super.toString(cumulatedIndent));
		sb.append("'");
		sb.append(NL);
		sb.append(indent);
		sb.append("} //");
		sb.append(getClass().getName());
		sb.append(NL);
		return sb.toString();
	}

	public String toString() {
		return toString("    ");
	}

	/**
	 * Applies the value through the nine setters in blue, green, red order, so each differing
	 * channel marks this control and its parent changed. With a null parent, the first differing
	 * channel is stored and then throws, and the channels after it stay unchanged. Nothing is
	 * written to the device.
	 */
	@Override
	public void resetAll(byte value) {
	    setBlueBrightness(value);
	    setBlueContrast(value);
	    setBlueGamma(value);
	    setGreenBrightness(value);
	    setGreenContrast(value);
	    setGreenGamma(value);
	    setRedBrightness(value);
	    setRedContrast(value);
	    setRedGamma(value);
	}

	@Override
	public byte getBlueBrightness() {
		return blueBrightness;
	}

	@Override
	public void setBlueBrightness(byte bBlueBrightness) {
		// The equality test keeps an unchanged value from flagging the control or its parent.
		// Every channel setter below follows the same pattern.
		if(this.blueBrightness!=bBlueBrightness){
			this.blueBrightness = bBlueBrightness;
			setValueChanged();
		}
	}

	@Override
	public byte getBlueContrast() {
		return blueContrast;
	}

	@Override
	public void setBlueContrast(byte bBlueContrast) {
		if(this.blueContrast!=bBlueContrast){
			this.blueContrast = bBlueContrast;
			setValueChanged();
		}
	}

	@Override
	public byte getBlueGamma() {
		return blueGamma;
	}

	@Override
	public void setBlueGamma(byte bBlueGamma) {
		if(this.blueGamma!=bBlueGamma){
			this.blueGamma = bBlueGamma;
			setValueChanged();
		}
	}

	@Override
	public byte getGreenBrightness() {
		return greenBrightness;
	}

	@Override
	public void setGreenBrightness(byte bGreenBrightness) {
		if(this.greenBrightness!=bGreenBrightness){
			this.greenBrightness = bGreenBrightness;
			setValueChanged();
		}
	}

	@Override
	public byte getGreenContrast() {
		return greenContrast;
	}

	@Override
	public void setGreenContrast(byte bGreenContrast) {
		if(this.greenContrast!=bGreenContrast){
			this.greenContrast = bGreenContrast;
			setValueChanged();
		}
	}

	@Override
	public byte getGreenGamma() {
		return greenGamma;
	}

	@Override
	public void setGreenGamma(byte bGreenGamma) {
		if(this.greenGamma!=bGreenGamma){
			this.greenGamma = bGreenGamma;
			setValueChanged();
		}
	}

	@Override
	public byte getRedBrightness() {
		return redBrightness;
	}

	@Override
	public void setRedBrightness(byte bRedBrightness) {
		if(this.redBrightness!=bRedBrightness){
			this.redBrightness = bRedBrightness;
			setValueChanged();
		}
	}

	@Override
	public byte getRedContrast() {
		return redContrast;
	}

	@Override
	public void setRedContrast(byte bRedContrast) {
		if(this.redContrast!=bRedContrast){
			this.redContrast = bRedContrast;
			setValueChanged();
		}
	}

	@Override
	public byte getRedGamma() {
		return redGamma;
	}

	@Override
	public void setRedGamma(byte redGamma) {
		if(this.redGamma!=redGamma){
			this.redGamma = redGamma;
			setValueChanged();
		}
	}


	/**
	 * Marks this property and its parent entity changed, so the parent reports the update too. The
	 * caller has already assigned its field when this throws IllegalStateException for a missing
	 * parent, so the new value is kept.
	 */
	private void setValueChanged() {
		setChanged();
		Data parent = getParent();
		if (parent != null) {
			parent.setChanged();
		} else {
			final String MESSAGE = "setBrightnessContrastGamma - Missing mandatory entity parent object for property with URI=" + this.getURI();
			if (log.isErrorEnabled()) {
				log.error(MESSAGE);
			}
			throw new IllegalStateException(MESSAGE);
		}
	}

}
