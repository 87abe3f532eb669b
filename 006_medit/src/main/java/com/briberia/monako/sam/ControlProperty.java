package com.briberia.monako.sam;

/**
 * The model of a control property: a setting written to the card with a command. The command is
 * given in text form with 0 for the destination slot, e.g. "SET_DEVICE_REGISTER 0 2 17 0"; the
 * slot of the card is set when the command is made for a card.
 */
public class ControlProperty extends Property {

    /**
     * Null until set.
     */
    private String command;

    public ControlProperty(String id, String name) {
        super(id, name);
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
