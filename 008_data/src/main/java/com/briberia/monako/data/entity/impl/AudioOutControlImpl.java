/*
 * Represents an audio-output control attached to a parent entity and builds commands for its
 * hardware location. getPseudoCodeTemplate creates a SetAudioMonitoringSource command through
 * PCodeFactory and fills in the slot and head that ControlUtil resolves from this control. Direct
 * value writes are refused: changeValue always throws, and so does reset, which calls it. The
 * register-based template throws, while the register and device id accessors store nothing and
 * return null.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetAudioMonitoringSource;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.spi.InvalidCommandClassInterface;
import com.briberia.monako.command.spi.PCodeFactory;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Entity;
import com.briberia.monako.data.PrimitivePropertyType;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.entity.AbstractProbingPropertyData;
import com.briberia.monako.data.entity.AudioOutControl;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.exception.UnwriteableException;
import com.briberia.monako.data.spi.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AudioOutControlImpl extends AbstractProbingPropertyData implements
		AudioOutControl {
	private static Log log = LogFactory.getLog(AudioOutControlImpl.class);
	private final Writer writer;
	/**
	 * Default given at construction; it seeds colorSaturation and is the value reset passes to
	 * changeValue.
	 */
	private final byte defValue;
	
	private byte colorSaturation;
	public AudioOutControlImpl(final URINode node, final String id,
			final String name, final PrimitivePropertyType type,
			final String mappingName, final Writer writer,
			final Registry registry, final String groupId, final Entity parent,
			final byte defValue) {
		super(node, DataClassEnum.AUDIO_OUT,DataCategories.CONTROL, id, name, registry, groupId, parent);
		// The assert runs only when assertions are enabled; without them a null writer is stored,
		// and isControleable then reports false.
		assert(writer != null): "Missing mandatory writer argument";
		this.writer = writer;
		this.defValue = defValue;
		this.colorSaturation = defValue; 
	}

	/**
	 * Builds an audio monitoring source command addressed to this control's slot and head.
	 * @return the command template
	 * @throws DataException 
	 */
	public PCode getPseudoCodeTemplate() throws DataException{
		SetAudioMonitoringSource command;
		try {
			// A factory failure becomes UnwriteableException; the cast relies on the factory
			// returning an instance of the requested class.
			command = (SetAudioMonitoringSource)PCodeFactory.getInstance().newPCode(SetAudioMonitoringSource.class);
		} catch (InvalidCommandClassInterface e) {
			throw (new UnwriteableException("Unable to create opcode_id: " + e.getMessage()));
		}
		// Slot and head are narrowed to bytes, so a slot of 300 would be sent as 44. Any exception
		// here, including a null slot or head from ControlUtil, is rethrown as DataException
		// carrying this control's URI.
		try {
			command.setDestinationSlotId((getHardSlotId()).byteValue()); // hard slot for instance
			command.setHead_id(getHeadNumber().byteValue());
		} catch (final Exception e) {
			throw new DataException("Unable to create SET_DEVICE_REGISTER command for control with URI " + getURI() + "; " + e.getMessage() );
		}
		return command;
	}
	
	/**
	 * Not supported by this control.
	 * 
	 * @throws UnsupportedOperationException always
	 */
	public SetDeviceRegister getSetDeviceRegisterTemplate() throws DataException{
		throw (new UnsupportedOperationException("Programming error: This is a deprecated method"));
	}

	public void reset() throws UnwriteableException {
		// changeValue is final and always throws, so reset ends in UnsupportedOperationException;
		// isResetable reports false.
		changeValue(defValue);
	}

	public boolean isResetable() {
		return false;
	}
	
	@Override
	public boolean isCalibration() {
		return true;
	}

	@Override
	public boolean isControl() {
		return true;
	}

	public boolean isControleable() {
		return this.getWriter() != null;
	}

	/**
	 * Direct value changes are not supported.
	 */
	public final void changeValue(byte value) throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	public Writer getWriter() {
		return writer;
	}
	
	public String toString() {
		return toString("    ");
	}
	
	/**
	 * 
	 * @param indent
	 * @return
	 */
	public String toString(String indent) {
		// Builds, each on its own line with the platform separator, the class name with an opening
		// brace, then the superclass's text at a deeper indent, then a closing brace tagged with
		// the class name.
		StringBuffer buffer = new StringBuffer();
		String nl = System.getProperty("line.separator");
		String newIndent = indent + "   ";
		buffer.append(nl);
		buffer.append(indent);
		buffer.append(getClass().getName());
		buffer.append(" {");
		buffer.append(super.toString(newIndent));
		buffer.append("'");
		buffer.append(nl);
		buffer.append(indent);
		buffer.append("} //");
		buffer.append(getClass().getName());
		buffer.append(nl);
		return buffer.toString();
	}
	public final Integer getHardSlotId() {
		return ControlUtil.resolveHardSlotId(this);
	}
	private final Short getHeadNumber() throws DataException {
		return ControlUtil.resolveHeadNumber(this);
	}
	
	/**
	 * The register id and device id setters discard their argument, and both getters return null.
	 */
	public void setRegisterId(Short registerId) {
		
	}

	/**
	 * Should not pass here
	 */
	public Short getRegisterId() {
		return null;
	}

	public void setDeviceId(Short deviceId) {	
	}

	/**
	 * Should not pass here 
	 */
	public Short getDeviceId() {
		return null;
	}
}
