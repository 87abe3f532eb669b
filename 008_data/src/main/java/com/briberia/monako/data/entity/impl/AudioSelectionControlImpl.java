/*
 * Represents a control that selects an audio monitoring source, and sends that selection to the
 * device as a SetAudioMonitoringSource command. The probing setters setDeviceId and setRegisterId
 * store the input device and input ids, and getDeviceId and getRegisterId read them back as
 * shorts. changeInput gets a command template from getPseudoCodeTemplate, addressed to the
 * resolved hard slot, and sends it through the writer given at construction.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetAudioMonitoringSource;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.spi.InvalidCommandClassInterface;
import com.briberia.monako.command.spi.PCodeFactory;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.entity.AbstractProbingPropertyData;
import com.briberia.monako.data.entity.AudioSelectionControl;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.exception.UnwriteableException;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.spi.WriterException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The default implementation of the {@link AudioSelectionControl} 
 * interface.
 * 
 */
public class AudioSelectionControlImpl extends AbstractProbingPropertyData implements
        AudioSelectionControl {

    private static Log log = LogFactory.getLog(AudioSelectionControlImpl.class);

    private int outputId;
    private int inputDeviceId;
    private int inputId;

    /**
     * Every command this control sends goes through this writer.
     */
    private final Writer writer;

    public AudioSelectionControlImpl(URINode uri, DataClassEnum dataClass,
            DataCategories dataCategory, String id, String friendlyName, Writer writer,
            Registry registry, String path, Data parent) {
        super(uri, dataClass, dataCategory, id, friendlyName, registry, path, parent);

        this.writer = writer;
    }

    /**
     * Turns any failure in building the template, DataException included, into an
     * UnwriteableException after logging it. A failure to write becomes an UnwriteableException
     * that carries the command's command-line form.
     */
    public void changeInput(int deviceId, int inputId) throws DataException {

        // first, initialize the pCode template
        SetAudioMonitoringSource pCode = null;

        try {
            pCode = (SetAudioMonitoringSource) getPseudoCodeTemplate();
        } catch (Exception e) {
            String msg = "Unable to build the pcode command value: " + e.getMessage();
            log.error(msg);
            throw new UnwriteableException(msg);
        }

        try {
            writer.write(pCode);
        } catch (WriterException e) {
            throw new UnwriteableException("Unable to write pcode " + pCode.toCommandLineString()
                    + ": " + e.getMessage());
        }
    }

    public int getInputDeviceId() {
        return inputDeviceId;
    }

    public int getInputId() {
        return inputId;
    }

    public int getOutputId() {
        return outputId;
    }

    public void setOutputId(int outputId) {
        this.outputId = outputId;
    }

    /*
     * Probing & Command Related definitions
     */

    public Short getDeviceId() {
        // A narrowing cast: ids above 32767 wrap, so 40000 becomes -25536. getRegisterId does the
        // same with the input id.
        return new Short((short) getInputDeviceId());
    }

    public Integer getHardSlotId() {
        return ControlUtil.resolveHardSlotId(this);
    }

    public PCode getPseudoCodeTemplate() throws DataException {
        SetAudioMonitoringSource pseudoCode = null;
        try {
            pseudoCode = (SetAudioMonitoringSource) PCodeFactory.getInstance().newPCode(
                    SetAudioMonitoringSource.class);
        } catch (InvalidCommandClassInterface icci) {
            throw new UnwriteableException("Unable to create opcode_id: " + icci.getMessage());
        }
        try {
            // If getHardSlotId returns null, the resulting NullPointerException is caught and
            // reported as a DataException. byteValue keeps only the low 8 bits, so slot 300
            // becomes 44.
            pseudoCode.setDestinationSlotId(getHardSlotId().byteValue());
        } catch (Exception e) {
            throw new DataException("Unable to create opcode_id command for control with URI "
                    + getURI() + "; " + e.getMessage());
        }
        return pseudoCode;
    }

    public Short getRegisterId() {
        return new Short((short) getInputId());
    }

    public SetDeviceRegister getSetDeviceRegisterTemplate() throws DataException {
        throw new UnsupportedOperationException("Programming error: This is a deprecated method");
    }

    public Writer getWriter() {
        return writer;
    }

    public void reset() throws UnwriteableException {
    // does nothing yet
    }

    public boolean isResetable() {
        return false;
    }

    /**
     * Probing stores the device and register ids in the input fields. A null id throws a
     * NullPointerException on intValue.
     */
    public void setDeviceId(Short id) {
        inputDeviceId = id.intValue();
    }

    public void setRegisterId(Short id) {
        inputId = id.intValue();
    }
}
