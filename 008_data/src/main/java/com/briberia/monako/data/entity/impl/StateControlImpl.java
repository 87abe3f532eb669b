package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.spi.InvalidCommandClassInterface;
import com.briberia.monako.command.spi.PCodeFactory;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.State;
import com.briberia.monako.data.entity.ProbingData;
import com.briberia.monako.data.entity.StateControl;
import com.briberia.monako.data.entity.StatePropertyData;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.exception.UnwriteableException;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.spi.WriterException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Default <code>StateControl</code> implementation.<br>
 *
 */
public class StateControlImpl extends StatePropertyDataImpl implements StatePropertyData, StateControl {

    /**
     * Shared by every instance; build and write failures in changeState are logged through it
     * before being rethrown.
     */
    private static Log log = LogFactory.getLog(StateControlImpl.class);

    /**
     * Writer, mandatory.
     */
    private final Writer writer;

    /** Destination register for the set command. */
    private Short registerId;
    /** Destination device for the set command. */
    private Short deviceId;

    /** Optional default value. */
    private final Integer defValue;

    /**
     * <code>StateControlImpl</code> constructor.
     * @param uriNode
     * @param id
     * @param name
     * @param states
     * @param writer
     * @param registry
     * @param description
     * @param parent
     * @param defValue
     */
    public StateControlImpl(URINode uriNode, String id, String name, State states[],
            Writer writer, Registry registry, String description, Data parent, Integer defValue) {
        super(uriNode, id, name, states, DataCategories.CONTROL, registry, description, parent);
        // Only checked when assertions are enabled; otherwise a null writer is stored and
        // changeState fails at the write step.
        assert (writer != null): "Missing mandatory writer";
        this.writer = writer;
        this.defValue = defValue;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.StateControl#getPseudoCodeTemplate()
     */
    public PCode getPseudoCodeTemplate() throws DataException {

        SetDeviceRegister setDevRegPseudoCode;
        try {

            // A fresh command is made on each call, so callers may change the returned template
            // without affecting later calls.
            setDevRegPseudoCode =
                (SetDeviceRegister) PCodeFactory.getInstance().newPCode(SetDeviceRegister.class);
        } catch (InvalidCommandClassInterface icci) {
            // A factory failure becomes an UnwriteableException, so callers see the control as not
            // writable rather than a factory error.
            throw new UnwriteableException("Unable to create opcode_id: " + icci.getMessage());
        }

        try {
            // The slot id is narrowed to a byte, so only values up to 127 keep their sign; a null
            // slot id throws here and is reported as a DataException.
            setDevRegPseudoCode.setDestinationSlotId(getHardSlotId().byteValue());
            // The field is read directly, so an id inherited through getDeviceId is not used for
            // the register.
            setDevRegPseudoCode.setRegisterId(registerId);
            // getDeviceId() is used, so a device id known only to a probing parent is placed in
            // the command.
            setDevRegPseudoCode.setDeviceId(getDeviceId());
            // The default value is only a starting point; changeState overwrites it with the
            // requested key before sending.
            setDevRegPseudoCode.setValue(this.defValue);

        } catch (Exception e) {
            throw new DataException("Unable to create SET_DEVICE_REGISTER command for "
                    +  "control with URI " + getURI() + "; " + e.getMessage());
        }

        return setDevRegPseudoCode;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.StateControl#getSetDeviceRegisterTemplate()
     */
    public SetDeviceRegister getSetDeviceRegisterTemplate() throws DataException {

        return (SetDeviceRegister) getPseudoCodeTemplate();
    }


    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.StateControl#getDefaultValue()
     */
    public Integer getDefaultValue() {

        return defValue;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.StateControl#reset()
     */
    public void reset() throws UnwriteableException {

        if (defValue != null) {
            // Goes through the int overload, so the default must also be a valid state key when
            // assertions are enabled.
            changeState(defValue.intValue());

        } else {
            // isResetable() reports this case ahead of time, so callers can avoid the exception.
            throw new UnwriteableException("No default value exist for control with URI="
                    + getURI());
        }
    }


    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.StateControl#isResetable()
     */
    public boolean isResetable() {
        if (defValue != null) {
            return true;
        }

        return false;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.impl.StatePropertyDataImpl#isControl()
     */
    @Override
    public boolean isControl() {
        return true;
    }

    @Override
    public boolean isCalibration() {

        return true;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.impl.StatePropertyDataImpl#isControleable()
     */
    @Override
    public boolean isControleable() {

        // The writer is final and set in the constructor, so this is true whenever a writer was
        // supplied.
        return (getWriter() != null);
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.entity.StateControl#changeState(com.briberia.monako.data.State)
     */
    public void changeState(State newState) throws UnwriteableException {

        // Invalid states are rejected even with assertions disabled, unlike the int overload.
        if (isValid(newState)) {
            changeState(newState.getKey());

        } else {
            throw new IllegalArgumentException("Invalid state argument " + newState);
        }
    }

    /**
     * Sends a device register command setting the given state key.
     * @param newState key of the new state
     */
    public void changeState(int newState) throws UnwriteableException, IllegalArgumentException {

        // Only checked when assertions are enabled; otherwise an unknown key is written to the
        // device as is.
        assert (isValid(newState)): "Invalid state key argument " + newState
                + " for control with URI " + getURI();

        // Validate that the registry command can be sent, use the template method
        SetDeviceRegister setDevRegPseudoCode;
        try {

            // Building the template first means a missing slot, register or device id is reported
            // before anything is written.
            setDevRegPseudoCode = getSetDeviceRegisterTemplate();

            // Set register value
            setDevRegPseudoCode.setValue(newState);

        } catch (Exception e) {
            // Any failure here, unchecked ones included, is logged and turned into an
            // UnwriteableException.
            String errorMessage = "Unable to build the pcode command value: " + e.getMessage();
            log.error(errorMessage);
            throw new UnwriteableException(errorMessage);
        }

        // Send it
        try {
            // The local current state is not updated here; it changes only when a new value is
            // later reported through setCurrentState.
            writer.write(setDevRegPseudoCode);

        } catch (WriterException e) {
            throw new UnwriteableException("Unable to write pcode "
                    + setDevRegPseudoCode.toCommandLineString(), e);
        }
    }


    /**
     * Sends a device register command setting the state with the given name.
     * @param stateLiteral name of the new state
     */
    public void changeState(String stateLiteral) throws UnwriteableException,
        IllegalArgumentException {

        // A null or unknown literal gives null here and leads to IllegalArgumentException.
        State newState = getState(stateLiteral);

        if (newState != null) {
            changeState(newState.getKey());

        } else {
            throw new IllegalArgumentException("Invalid state literal argument " + stateLiteral);
        }
    }


    public void setRegisterId(Short registerId) {
        this.registerId = registerId;
    }


    public Short getRegisterId() {
        return registerId;
    }


    public Writer getWriter() {
        return writer;
    }


    /**
     * Gets the device id where to access a register
     * @return the device id where to access a register
     */
    public Short getDeviceId() {
        // An explicitly set id takes priority over the parent's id.
        if (deviceId != null) {
            return deviceId;
        }
        // Falls back to the probing parent's device id; a null parent fails here with
        // NullPointerException.
        if (getParent().isProbingData() ) {
            return ((ProbingData)getParent()).getDeviceId();
        }
        return null;
    }


    /**
     * Sets the device id where to access a register
     * @param deviceId the deviceId to set
     */
    public void setDeviceId(Short deviceId) {
        this.deviceId = deviceId;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return toString("    ");
    }

    @Override
    public String toString(String prefix) {

        StringBuffer sbBuffer = new StringBuffer();

        String linebreak = System.getProperty("line.separator");

        String childPrefix;
        childPrefix = prefix + "   ";

        sbBuffer.append(linebreak);
        sbBuffer.append(prefix);
        sbBuffer.append(this.getClass().getName());
        sbBuffer.append(" {");
        // The parent part uses a deeper prefix, so nested fields are indented one level below this
        // object's header.
        sbBuffer.append(super.toString(childPrefix));
        sbBuffer.append(prefix);
        sbBuffer.append(" deviceId='");
        // A null id prints as an empty pair of quotes rather than the text "null".
        if (deviceId != null) {
            sbBuffer.append(deviceId);
        }
        sbBuffer.append("'");
        sbBuffer.append(", registerId='");
        if (registerId != null) {
            sbBuffer.append(registerId);
        }
        sbBuffer.append("'");

        sbBuffer.append(linebreak);
        sbBuffer.append(prefix);
        sbBuffer.append("} //");
        sbBuffer.append(this.getClass().getName());
        sbBuffer.append(linebreak);

        return sbBuffer.toString();
    }

    /**
     * Gets the hard slot id where the control is connected
     * @return the hard slot id where the control is connected
     */
    public final Integer getHardSlotId() {

        // Final so the slot used to address commands cannot be changed by subclasses.
        return ControlUtil.resolveHardSlotId(this);
    }
}
