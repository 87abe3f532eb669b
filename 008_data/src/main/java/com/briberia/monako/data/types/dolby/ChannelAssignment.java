/*
 * Pairs a zero-based program id with a speaker location and derives a display code from the two.
 * DolbyProgramConfig fills its tables with these objects through CA and uses NONE for inputs that
 * carry nothing.
 */
package com.briberia.monako.data.types.dolby;

public final class ChannelAssignment {
    /**
     * NONE is null, so code reading a config's table must null-check each entry before calling a
     * getter.
     */
    public static final ChannelAssignment NONE = null;

    private final int programId;
    private final String assignmentCode;
    private final AudioChannelSpaceLocation audioChannelSpaceLocation;

    public int getProgramId() {
        return programId;
    }

    public String getAssignmentCode() {
        return assignmentCode;
    }

    public AudioChannelSpaceLocation getAudioChannelSpaceLocation() {
        return audioChannelSpaceLocation;
    }

    ChannelAssignment(int programId, AudioChannelSpaceLocation audioChannelSpaceLocation) {
        this.programId = programId;
        this.audioChannelSpaceLocation = audioChannelSpaceLocation;
        // The leading "" makes this string concatenation, and the brackets add 1 before appending.
        // Program id 0 with LFE gives "1LFE", and id 1 with Ls gives "2Ls". The location must be
        // non-null, because getLocationAbbreviation dereferences it here.
        assignmentCode = "" + (getProgramId() + 1) + (getLocationAbbreviation());
    }

    /**
     * CA is a package-private short factory, so the config tables can be built only within this
     * package.
     */
    static ChannelAssignment CA(int programId, AudioChannelSpaceLocation location) {
        return new ChannelAssignment(programId, location);
    }

    public String getLocationAbbreviation() {
        return audioChannelSpaceLocation.getAbbreviation();
    }

    public String getLocationDescription() {
        return audioChannelSpaceLocation.getDescription();
    }

    @Override
    public String toString() {
        return getAssignmentCode();
    }
}
