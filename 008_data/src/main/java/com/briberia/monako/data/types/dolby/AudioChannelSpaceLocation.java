/*
 * Enumerates the speaker positions a program channel can occupy, each with a short abbreviation
 * and a readable description, and looks a value up by either string. ChannelAssignment uses the
 * abbreviation to build its code, and DolbyProgramConfig statically imports the short aliases
 * below to write its tables.
 */
package com.briberia.monako.data.types.dolby;

public enum AudioChannelSpaceLocation {
    LEFT("L", "Left"),
    RIGHT("R", "Right"),
    MONO_SURROUND("S", "Surround"),
    LEFT_SURROUND("Ls", "Left Surround"),
    RIGHT_SURROUND("Rs", "Right Surround"),
    LOW_FREQUENCY_EFFECT("LFE", "Low-Frequency Effect"),
    CENTER("C", "Center"),
    LEFT_BACK_SURROUND("Bsl", "Back Surround Left"),
    RIGHT_BACK_SURROUND("Bsr", "Back Surround Right"),
    LEFT_EXTRA("Le", "Left Extra"),
    RIGHT_EXTRA("Re", "Right Extra"),
    ;

    /**
     * Each alias is named exactly after its constant's abbreviation and refers to the same
     * instance, so L == LEFT holds and a static import of L reads like the abbreviation.
     */
    public static final AudioChannelSpaceLocation L = LEFT;
    public static final AudioChannelSpaceLocation R = RIGHT;
    public static final AudioChannelSpaceLocation S = MONO_SURROUND;
    public static final AudioChannelSpaceLocation Ls = LEFT_SURROUND;
    public static final AudioChannelSpaceLocation Rs = RIGHT_SURROUND;
    public static final AudioChannelSpaceLocation LFE = LOW_FREQUENCY_EFFECT;
    public static final AudioChannelSpaceLocation C = CENTER;
    public static final AudioChannelSpaceLocation Bsl = LEFT_BACK_SURROUND;
    public static final AudioChannelSpaceLocation Bsr = RIGHT_BACK_SURROUND;
    public static final AudioChannelSpaceLocation Le = LEFT_EXTRA;
    public static final AudioChannelSpaceLocation Re = RIGHT_EXTRA;

    private final String abbreviation;
    private final String description;

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getDescription() {
        return description;
    }

    AudioChannelSpaceLocation(String abbreviation, String description) {
        this.abbreviation = abbreviation;
        this.description = description;
    }

    /**
     * Linear scan over the 11 constants with a case-sensitive String.equals, so "Ls" gives
     * LEFT_SURROUND while "ls" gives null. A null argument also gives null, because equals(null)
     * is false.
     */
    public static AudioChannelSpaceLocation getByAbbreviation(String abbreviation) {
        for(AudioChannelSpaceLocation value : AudioChannelSpaceLocation.values()) {
            if(value.getAbbreviation().equals(abbreviation))
                return value;
        }
        return null;
    }

    /**
     * Matches the full description, for example "Back Surround Left" gives LEFT_BACK_SURROUND. Any
     * string not in the table gives null.
     */
    public static AudioChannelSpaceLocation getByDescription(String description) {
        for(AudioChannelSpaceLocation value : AudioChannelSpaceLocation.values()) {
            if(value.getDescription().equals(description))
                return value;
        }
        return null;
    }

    @Override
    public String toString() {
        // toString shows the description, so concatenation and logs print "Left Surround" rather
        // than LEFT_SURROUND. Enum.valueOf still needs the constant name.
        return getDescription();
    }
}
