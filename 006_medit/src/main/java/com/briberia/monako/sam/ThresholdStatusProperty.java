package com.briberia.monako.sam;

import com.briberia.monako.data.Choice;
import com.briberia.monako.data.ChoiceValue;

/**
 * The model of a threshold status: a status computed by comparing an input property with a
 * threshold, which may be one of named choices.
 */
public class ThresholdStatusProperty extends Property {

    private String choices;
    private Property inputProperty;

    public ThresholdStatusProperty(String id, String name) {
        super(id, name);
        // Always a status, so Block.getStatusProperties and isSnmpAvailable take it in, unless
        // setKind later changes the kind.
        setKind("status");
    }

    public boolean hasChoices() {
        return choices != null;
    }

    /** The choices indexed by key (null where no choice has that key), or null without choices. */
    public Choice[] getChoicesLookup() {
        // Parsed anew on every call.
        return choices == null ? null : ChoiceValue.parseChoice(choices);
    }

    /** Sets the choices as "key:name" pairs separated by commas, e.g. "0:low,1:high". */
    public void setChoices(String choices) {
        this.choices = choices;
    }

    public Property getInputProperty() {
        return inputProperty;
    }

    public void setInputProperty(Property inputProperty) {
        this.inputProperty = inputProperty;
    }
}
