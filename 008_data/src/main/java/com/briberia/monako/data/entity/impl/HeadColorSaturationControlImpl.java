package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.dictionary.SetHeadColorSaturation;
import com.briberia.monako.command.spi.InvalidCommandClassInterface;
import com.briberia.monako.command.spi.PCodeFactory;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Entity;
import com.briberia.monako.data.PrimitivePropertyType;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.entity.AbstractProbingPropertyData;
import com.briberia.monako.data.entity.HeadColorSaturationControl;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.exception.UnwriteableException;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.spi.WriterException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Property control for one head's color saturation; each write builds a SetHeadColorSaturation
 * pcode and sends it through the writer given at construction.
 */
public class HeadColorSaturationControlImpl extends AbstractProbingPropertyData implements
        HeadColorSaturationControl {

    private static Log log = LogFactory.getLog(HeadColorSaturationControlImpl.class);

    private final Writer writer;

    /**
     * The default saturation of the current color
     */
    private final byte defValue;

    /**
     * The current saturation value of the current color
     */
    private byte colorSaturation;


    /**
     * Constructor
     * 
     * @param node The primary key node URI
     * @param id The id which is unique at the parent level
     * @param label The optional human readable computed label
     * @param type The primitive type that represents this property
     * @param format The Java 5 formating
     * @param writer Mandatory reference to the writer
     * @param registry the parent database registry or <code>null</code> if loose object
     * @param description The optional description provided for humans
     * @param parent The parent object reference
     * @param defValue The default value in full saturation
     */
    public HeadColorSaturationControlImpl(URINode node, String id, String label, PrimitivePropertyType type, String format, Writer writer, Registry registry, String description, Entity parent, byte defValue) {
        super(node, DataClassEnum.HEAD_COLOR_SATURATION_CONTROL_PROPERTY,
            DataCategories.CONTROL, id, label, registry, description, parent);
        assert writer != null : "Missing mandatory writer argument";
        this.writer = writer;
        this.defValue = defValue;
        // The cached saturation starts at the default, so a fresh control reports the default
        // until setColorSaturation is called.
        this.colorSaturation = defValue;
    }

    /**
     * Each call builds a new command addressed to the parent slot and head, carrying the default
     * saturation; callers overwrite the saturation before writing.
     */
    public PCode getPseudoCodeTemplate() throws DataException {
        SetHeadColorSaturation ret;
        try {
            ret = (SetHeadColorSaturation) PCodeFactory.getInstance().newPCode(SetHeadColorSaturation.class);
        } catch (InvalidCommandClassInterface icci) {
            throw new UnwriteableException("Unable to create opcode_id: " + icci.getMessage());
        }
        try {

            // getHardSlotId may return null, and unboxing it here throws, which the catch below
            // turns into a DataException.
            ret.setDestinationSlotId(getHardSlotId().byteValue());
            ret.setHeadNo(getHeadNumber().byteValue());

            ret.setColorSaturation(defValue);

            return ret;
        } catch (Exception e) {
            // The message names SET_DEVICE_REGISTER even though the command built is
            // SetHeadColorSaturation.
            throw new DataException("Unable to create SET_DEVICE_REGISTER command for control with URI " + getURI() + "; " +
                    e.getMessage());
        }
    }

    /**
     * @deprecated Use {@link #getPseudoCodeTemplate()} instead.
     */
    public SetDeviceRegister getSetDeviceRegisterTemplate() throws DataException {
        throw new UnsupportedOperationException("Programming error: This is a deprecated method");
    }

    public void reset() throws UnwriteableException {
        // Reset sends the default to the device; it does not update the cached colorSaturation
        // field.
        changeValue(defValue);
    }

    public boolean isResetable() {
        return true;
    }

    public boolean isCalibration() {
        return true;
    }

    public boolean isControl() {
        return true;
    }

    public boolean isControleable() {
        // The constructor asserts the writer is non-null, so this is true whenever assertions held
        // at construction.
        return getWriter() != null;
    }

    /**
     * Helper instructing the internal writer to change the color saturation of this control
     * 
     * @param colorSaturationValue The new requested value
     * @throws UnwriteableException If unable to create the pcode command template or to write it
     */
    public final void changeValue(byte colorSaturationValue) throws UnwriteableException {
        // Building and writing are caught separately: a build failure is logged and rethrown,
        // while a write failure is rethrown with the command line text but not logged.
        SetHeadColorSaturation pcode;
        // Create the pcode
        try {
            pcode = (SetHeadColorSaturation) getPseudoCodeTemplate();
            pcode.setColorSaturation(colorSaturationValue);
        } catch (Exception e) {
            String errorMsg = "Unable to build the pcode command value: " + e.getMessage();
            log.error(errorMsg);
            throw new UnwriteableException(errorMsg);
        }
        // Write it
        try {
            // Only the device is written here; the cached value changes only through
            // setColorSaturation.
            writer.write(pcode);
        } catch (WriterException we) {
            throw new UnwriteableException("Unable to write pcode " + pcode.toCommandLineString() + ": " +
                    we.getMessage());
        }
    }

    public Writer getWriter() {
        return writer;
    }

    public String toString() {
        return toString("    ");
    }

    public String toString(String prefix) {
        StringBuffer sb = new StringBuffer();
        String EOL = System.getProperty("line.separator");

        String newPrefix = prefix + "   ";
        sb.append(EOL);

        sb.append(prefix);
        sb.append(getClass().getName());
        sb.append(" {");
        sb.append(super.toString(newPrefix));
        sb.append('\'');

        sb.append(EOL);
        sb.append(prefix);
        sb.append("}");
        sb.append(" //");
        sb.append(getClass().getName());
        sb.append(EOL);
        return sb.toString();
    }

    /**
     * @return return the parent slot hard id or <code>null</code> if missing
     */
    public final Integer getHardSlotId() {
        return ControlUtil.resolveHardSlotId(this);
    }

    /**
     * @return return the parent card headNumber
     * @throws DataException If missing head in the parent path (a very big programming error)
     */
    private final Short getHeadNumber() throws DataException {
        return ControlUtil.resolveHeadNumber(this);
    }

    /**
     * Returns the default saturation even though the name says gain.
     */
    public byte getDefaultGain() {
        return this.defValue;
    }

    public byte getColorSaturation() {
        return colorSaturation;
    }

    /**
     * Only a real change marks this property and its parent changed; setting the same value does
     * nothing.
     */
    public void setColorSaturation(byte colorSaturation) {
        if (this.colorSaturation != colorSaturation) {
            this.colorSaturation = colorSaturation;
            setChanged();
            Data parent = getParent();
            // A changed value with no parent throws IllegalStateException after the new value and
            // the changed flag are already set.
            if (parent == null) {
                String errorMsg = "setColorSaturation - Missing mandatory entity parent object for property with URI=" + getURI();

                if (log.isErrorEnabled()) {
                    log.error(errorMsg);
                }
                throw new IllegalStateException(errorMsg);
            } else {
                parent.setChanged();
            }
        }
    }

    /**
     * Register and device ids are not stored for this control; the setters ignore input and the
     * getters always return null.
     */
    public void setRegisterId(Short registerId) {
    }

    public Short getRegisterId() {
        return null;
    }

    public void setDeviceId(Short deviceId) {

    }

    public Short getDeviceId() {
        return null;
    }

}
