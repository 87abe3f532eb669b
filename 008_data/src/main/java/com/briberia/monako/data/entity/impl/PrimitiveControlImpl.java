/*
 * Models a numeric control whose writes become SET_DEVICE_REGISTER commands that are handed to a
 * Writer. getPseudoCodeTemplate builds a new command from the resolved hard slot, the register id
 * and the device id, and preloads the default value when there is one. changeValue takes such a
 * template, puts in the requested value and passes it to the writer. reset sends the default value
 * through the same path, so its failures are reported the same way.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.spi.InvalidCommandClassInterface;
import com.briberia.monako.command.spi.PCodeFactory;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.Entity;
import com.briberia.monako.data.PrimitivePropertyType;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.entity.PrimitiveControl;
import com.briberia.monako.data.entity.ProbingData;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.exception.UnwriteableException;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.spi.WriterException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Primitive control, written through a SET_DEVICE_REGISTER command
 */
public class PrimitiveControlImpl extends ProbingPrimitivePropertyDataImpl implements PrimitiveControl
{

	private static Log log = LogFactory.getLog(PrimitiveControlImpl.class);

	/**
	 * Stays null until setRegisterId is called, and is copied as it is into each command template.
	 */
	private Short registerId;
	/**
	 * The control's own device id; while it is null, getDeviceId falls back to the parent's id.
	 */
	private Short deviceId;
	private final Writer writer;
	/**
	 * The value that reset() writes and that the template preloads; when it is null the control is
	 * not resetable and reset() throws.
	 */
	private final Double defValue;

	/**
	 * @param uri
	 * @param id
	 * @param name
	 * @param type
	 * @param writer
	 * @param registry
	 * @param defValue default value to be used at initializaion
	 */
	public PrimitiveControlImpl(URINode uri, String id, String name, PrimitivePropertyType type, String format,
			Writer writer, Registry registry, String description, Entity parent, Double defValue)
	{
		super(uri, id, name, type, format, DataCategories.CONTROL, registry, description, parent);
		// The check only runs when assertions are enabled; the writer is used by each changeValue
		// call.
		assert (writer != null) : "Missing mandatory writer argument";
		this.writer = writer;
		this.defValue = defValue;
	}

	public PCode getPseudoCodeTemplate() throws DataException
	{
		SetDeviceRegister setDeviceRegister;
		try
		{
			setDeviceRegister = (SetDeviceRegister) PCodeFactory.getInstance().newPCode(SetDeviceRegister.class);
		}
		catch (InvalidCommandClassInterface e)
		{
			// A factory failure is reported as UnwriteableException, not as the DataException used
			// for the field-filling failures below.
			throw new UnwriteableException("Unable to create opcode_id: " + e.getMessage());
		}
		try
		{
			// The hard slot id is narrowed to a byte, so 300 would become 44. A null id fails here
			// and, like any failure in this block, is rethrown as a DataException that carries the
			// control URI.
			setDeviceRegister.setDestinationSlotId(this.getHardSlotId().byteValue());
			setDeviceRegister.setRegisterId(registerId);
			// Uses getDeviceId, so the parent's device id is picked up when none is set here.
			setDeviceRegister.setDeviceId(getDeviceId());
			if (getDefaultValue() != null)
			{
				// The default is truncated toward zero, so 2.9 is preloaded as 2.
				setDeviceRegister.setValue(getDefaultValue().intValue());
			}
		}
		catch (Exception e)
		{
			throw new DataException("Unable to create SET_DEVICE_REGISTER command for control with URI " + getURI()
					+ "; " + e.getMessage());
		}
		return setDeviceRegister;
	}

	public SetDeviceRegister getSetDeviceRegisterTemplate() throws DataException
	{
		// The cast holds because getPseudoCodeTemplate builds a SetDeviceRegister; an override
		// must keep returning that type.
		return (SetDeviceRegister) getPseudoCodeTemplate();
	}

	public Double getDefaultValue()
	{
		return this.defValue;
	}

	public void reset() throws UnwriteableException
	{
		if (defValue != null)
		{
			changeValue(defValue.doubleValue());
		}
		else
		{
			throw new UnwriteableException("No default value exist for control with URI=" + getURI());
		}
	}

	public boolean isResetable()
	{
		if (defValue != null)
		{
			return true;
		}
		return false;
	}

	public boolean isCalibration()
	{
		return true;
	}

	public boolean isControl()
	{
		return true;
	}

	public boolean isControleable()
	{
		return getWriter() != null;
	}

	
	final public Short getRegisterId()
	{
		return registerId;
	}

	
	final public void setRegisterId(Short registerId)
	{
		this.registerId = registerId;
	}

	
	public final void changeValue(double value) throws UnwriteableException
	{
		SetDeviceRegister pcode;
		
		// a fresh pcode template is built for each write
		try
		{
			pcode = getSetDeviceRegisterTemplate();

			// Overwrites any preloaded default; the double is truncated toward zero, so 3.7 sends
			// 3 and -2.9 sends -2.
			pcode.setValue((int)value);
		}
		catch (Exception e)
		{
			String message = "Unable to build the pcode command value: " + e.getMessage();
			log.error(message);
			throw new UnwriteableException(message);
		}
		try{
		
		writer.write(pcode);
		}
		catch (WriterException e)
		{
				// The failure message includes the command text, so the register write that failed
				// can be identified.
				throw new UnwriteableException("Unable to write pcode " + pcode.toCommandLineString() + ": "
						+ e.getMessage());
			
		}
	}
	
	public final void changeValue(Number value) throws UnwriteableException
	{
	   // A null Number throws NullPointerException here, before any command is built.
	   changeValue(value.doubleValue());
	}

	
	public Writer getWriter()
	{
		return writer;
	}
	
	public Short getDeviceId() 
	{
		if (deviceId!=null) 
		{
			return deviceId;
		} 
		else 
		{
			// Falls back to the parent only when the parent reports that it is probing data;
			// otherwise null is used as the device id in the command template.
			if (getParent().isProbingData()) 
			{
				return ((ProbingData)getParent()).getDeviceId();
			}
			else 
			{
				return null;
			}
		}
	}

	public void setDeviceId(Short deviceId)
	{
		this.deviceId = deviceId;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return toString("    ");
	}

	
	public String toString(String indent)
	{
		StringBuffer res = new StringBuffer();
		String newLine = System.getProperty("line.separator");
		String ind = indent + "   ";
		res.append(newLine).append(indent).append(getClass().getName()).append(" {");
		res.append(super.toString(ind));
		res.append(indent).append(" deviceId='");
		// Prints the deviceId field rather than getDeviceId, so an id taken from the parent shows
		// as empty quotes.
		if (deviceId != null)
		{
			res.append(deviceId);
		}
		res.append("'");
		res.append(", registerId='");
		if (registerId != null)
		{
			res.append(registerId);
		}
		res.append("'");
		res.append(newLine).append(indent).append("} //").append(getClass().getName()).append(newLine);
		return res.toString();
	}
	
	
	final public Integer getHardSlotId()
	{
		// Delegates to ControlUtil, the same helper StateCalibrationImpl uses.
		return ControlUtil.resolveHardSlotId(this);
	}
	
}
