/*
 * Holds one card option: a code fixed at construction, plus a device id, register id and active
 * flag, each of whose setters calls setChanged only when the value really differs.
 * getOptionSetterCommandTemplate turns the parent card's hard slot id and these three values into
 * a SET_DEVICE_REGISTER command by building its text form and parsing it. setActiveState and
 * getRawActiveState convert the flag to and from the byte 0 or 1. The parent must be a Card with a
 * non-blank slot id before a template is requested.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.spi.CommandLineInterfaceParser;
import com.briberia.monako.command.spi.ParsingErrorException;
import com.briberia.monako.data.Card;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.State;
import com.briberia.monako.data.entity.OptionData;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This state proeprty offers the possibility to store the devide and register id 
 * as those informations are useful when send back command over the wire
 */
public class OptionDataImpl extends StatePropertyDataImpl implements OptionData {

    private static final Log log = LogFactory.getLog(OptionDataImpl.class);

    /** The card device id hardware address */
    private int deviceId = 0;

    /** Unique option code */
    private final String code;

    /** The card register id hardware address */
    private int registerId;

    /**
     * The activation state of this option
     */
    private boolean active = false;

    public OptionDataImpl(URINode node, String id, String label, State[] possibleStates, Registry registry, String description, Data parent, String code) {
        super(node, id, label, possibleStates, DataClassEnum.OPTION_PROPERTY, DataCategories.PROPERTY, registry, description, parent);
        this.code = code;
    }

    public String getOptionCode() {
        return code;
    }

    public final int getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(int deviceId) {
        // Comparing first means writing the same value again leaves the changed flag untouched.
        if (this.deviceId != deviceId) {
            this.deviceId = deviceId;
            setChanged();
        }
    }

    public final int getRegisterId() {
        return registerId;
    }

    public final void setRegisterId(int registerId) {
        if (this.registerId != registerId) {
            this.registerId = registerId;
            setChanged();
        }
    }

    /**
     * Same 0/1 encoding that setActiveState accepts, and the last token of the command line built
     * below.
     */
    public byte getRawActiveState() {
        return active ? (byte) 1 : (byte) 0;
    }

    public SetDeviceRegister getOptionSetterCommandTemplate() {
        Integer hardSlotId = null;
        SetDeviceRegister pCode = null;
        Data data = getParent();
        // This property is valid only at card level
        assert data instanceof Card : "Options can be used only at card level";
        // With assertions disabled, a parent that is not a Card fails here with a
        // ClassCastException instead.
        Card card = (Card) data;
        // A null or blank slot id goes to the else branch and throws IllegalStateException.
        if (StringUtils.isNotBlank(card.getSlotId())) {
            // only when plugged
            hardSlotId = card.getHardSlotId();

            // Create the opcode
            StringBuffer cmd = new StringBuffer();
            // Tokens go in fixed order, separated by single spaces; slot 3, device 2, register 17
            // and active give "SET_DEVICE_REGISTER 3 2 17 1".
            cmd.append("SET_DEVICE_REGISTER");
            cmd.append(" ");
            cmd.append(hardSlotId);
            cmd.append(" ");
            cmd.append(deviceId);
            cmd.append(" ");
            cmd.append(registerId);
            cmd.append(" ");
            cmd.append(getRawActiveState());

            try {
                // The cast relies on the parser returning a SetDeviceRegister for this command
                // name.
                pCode = (SetDeviceRegister) CommandLineInterfaceParser.getInstance().parse(cmd.toString());
            } catch (ParsingErrorException peee) {
                String errorMsg = "Programming error: Failed to generate PCode with commande line= '" + cmd.toString() +
                        "'";
                log.error(errorMsg, peee);
                // The parse error is logged with its cause, then rethrown unchecked without it.
                throw new IllegalStateException(errorMsg);
            }
        } else {
            throw new IllegalStateException(
                "Programming error: This card is not plugged so it is not possible to control the options");
        }
        return pCode;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            setChanged();
        }
    }

    /**
     * Any byte other than 0 or 1, such as 2 or -1, throws and leaves the active flag as it was.
     */
    public void setActiveState(byte rawActiveValue) throws IllegalArgumentException {
        switch (rawActiveValue) {
            case 0:
                setActive(false);
                break;
            case 1:
                setActive(true);
                break;
            default:
                // Should not fall here
                throw new IllegalArgumentException("Inavlid raw activation value: " + rawActiveValue);
        }
    }
}
