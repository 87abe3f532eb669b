package com.briberia.monako.data;

import java.util.StringTokenizer;

/**
 * Implementation of <b>choice</b>
 *
 */
public class ChoiceValue extends StateValue implements Choice {
    
    /** Separator of the key and name components in the parsable string */
    private static final String VALUE_SEPARATOR = ":";

    /** Separator of the individual choices in the parsable string */
    private static final String CHOICE_SEPARATOR = ",";
    
    /**
     * Creates a choice with no key or name set.
     */
    public ChoiceValue() {
        super();
    }
    public ChoiceValue(byte keyNumber, String name) {
        super(keyNumber, name);
    }

    /**
     * Returns if the key number correspond to an item in the
     * array. Neither the key nor the name value are used for filtering.
     *
     * @param keyNumber the external key number of the free standing state
     * @param choices - an array assumed to be indexed on the key numbers
     *  with the gaps filled with nulls
     * @return the value
     */
    public static boolean isValid(int keyNumber, Choice[] choices) {
        // Checks only for a non-null entry at that index; the key and name are not compared.
        return StateValue.isValid(keyNumber, choices);
    }

    /**
     * Returns the item in the array corresponding to the given key number.
     * Neither the key nor the name value are used for filtering.
     *
     * @param keyNumber the external key number of the free standing state
     * @param choices - an array assumed to be indexed on the key numbers
     *  with the gaps filled with nulls
     * @return the value
     */
    public static Choice getChoice(int keyNumber, Choice[] choices) {
        // The cast holds because the array element type is Choice.
        State state = StateValue.getState(keyNumber, choices);

        if (state != null) {
            return (Choice)state;
        }
        return null;
    }

    /**
     * Returns if the choice corresponds to an item in the array.
     *
     * @param choice the choice being searched
     * @param choices - an array assumed to be indexed on the key numbers
     *  with the gaps filled with nulls
     * @return the value
     */
    public static boolean isValid(Choice choice, Choice[] choices) {
        return StateValue.isValid(choice, choices);
    }

    /**
     * Returns the value corresponding to the name if any exist in the array of
     * choices
     *
     * @param name the name of the choice being searched
     * @param choices - an array assumed to be indexed on the key numbers
     *  with the gaps filled with nulls
     * @return the value
     */
    public static Choice getChoice(String name, Choice[] choices) {
        State state = StateValue.getState(name, choices);

        if (state != null) {
            return (Choice)state;
        }
        return null;
    }

    /**
     * Returns if the choice corresponding to the name appears in the array of 
     * choices
     *
     * @param name the name of the choice being searched
     * @param choices - an array assumed to be indexed on the key numbers
     *  with the gaps filled with nulls
     * @return the value
     */
    public static boolean isValid(String name, Choice[] choices) {
        // True exactly when a choice with this name is found.
        return (getChoice(name, choices) != null) ? true : false;
    }

    /**
     * Parses the string given as argument and populates an array of
     * <code>ChoiceValue</code> instances indexed on the key number.
     * The possible choices in the parsable string is limited to 53.
     *
     * <p>
     * The string to be parsed has the following format:
     * <pre>
     *  k1:n1, k2:n2, k3:n3
     * </pre>
     *
     * where <code>kx:</code> is the key of a given <code>ChoiceValue</code> instance,
     * followed immediately by <code>nx</code> which represents the name.
     * The separator which distinguishes the individual choices is <code>,</code> or
     * <code>{@link #CHOICE_SEPARATOR}</code>.
     *
     * @param choiceParseString the string given as argument and populates an array of
     * choices.
     *
     * @return array of ChoiceValue instances indexed on the key number
     *
     * @throws IllegalArgumentException if the number of possible choices in the parsable
     * string exceed allowed limit: 53.
     */
    public static Choice[] parseChoice(String choiceParseString) {

        // A null string throws NullPointerException here. Empty tokens between repeated commas are
        // skipped.
        StringTokenizer tokens = new StringTokenizer(choiceParseString, CHOICE_SEPARATOR);

        // 0x35 is 53, the size of the result array below; this check rejects more tokens than
        // there are slots.
        if (tokens.countTokens() > 0x35) {
            throw new IllegalArgumentException("[parseStates] - number of possible states exceed allowed limit: " + 0x35);
        }

        // The array is indexed by key, so unused keys stay null and keys must be in the range 0 to
        // 52.
        ChoiceValue[] choices = new ChoiceValue[0x35];
        String token = null;
        StringTokenizer tkz = null;
        while (tokens.hasMoreTokens()) {
            token = tokens.nextToken();
            tkz = new StringTokenizer(token, VALUE_SEPARATOR);
            // Tokens without exactly one key and one name, such as "3" or "3:a:b", are silently
            // dropped.
            if (tkz.countTokens() == 2) {
                String keyNumberTk = tkz.nextToken();
                // The name is not trimmed, so in "1: On" it keeps its leading space.
                String name = tkz.nextToken();

                // A key that is not a number, or is outside -128 to 127, throws
                // NumberFormatException.
                ChoiceValue sv = new ChoiceValue(Byte.parseByte(keyNumberTk.trim()), name);
                // Duplicate keys keep the last entry. A negative key or a key above 52 throws
                // ArrayIndexOutOfBoundsException. Example: "0:Off, 1:On" fills slots 0 and 1 and
                // leaves the rest null.
                choices[sv.getKey()] = sv;
            }
        }
        return choices;
    }

    /* (non-Javadoc)
     * @see com.briberia.monako.data.State#toString()
     */
    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append("ChoiceValue[ ");
        // Prints the key as a number, not as a character.
        sb.append("key="); sb.append(this.keyNumber.byteValue()); sb.append(", ");
        sb.append("name="); sb.append(this.name); sb.append("]");
        return sb.toString();
    }
}
