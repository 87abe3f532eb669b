package com.briberia.monako.sam.hat;

import com.briberia.monako.command.PCode;
import com.briberia.monako.command.spi.CommandLineInterfaceParser;
import com.briberia.monako.command.spi.ParsingErrorException;
import com.briberia.monako.sam.ControlProperty;
import com.briberia.monako.sam.Property;

/**
 * The block of a control: a setting of the card written with a command.
 */
public abstract class ControlBlockProperty extends BlockProperty {

    protected ControlBlockProperty(BlockObject parent, Property property) {
        super(parent, property);
    }

    /**
     * A new command of the control, addressed to the hard slot of the card (the other parameters as
     * the model gives them).
     *
     * @throws IllegalStateException when the model's command cannot be parsed
     */
    public PCode getPCodeTemplate() {
        // The property of a control block must be a ControlProperty, or this cast throws
        // ClassCastException.
        String command = ((ControlProperty) getProperty()).getCommand();
        PCode pcode;
        try {
            // The model's command text is parsed again on every call.
            pcode = CommandLineInterfaceParser.getInstance().parse(command);
        } catch (ParsingErrorException e) {
            throw new IllegalStateException("Invalid command '" + command + "' for " + getURI(), e);
        }
        // The nearest slot above sets the destination; with no slot above, the destination stays
        // as parsed.
        for (BlockObject block = getParent(); block != null; block = block.getParent()) {
            if (block instanceof SlotBlock) {
                // byteValue keeps the low 8 bits, e.g. a hard id of 200 is sent as -56.
                pcode.setDestinationSlotId(((SlotBlock) block).getSlot().getHardId().byteValue());
                break;
            }
        }
        return pcode;
    }
}
