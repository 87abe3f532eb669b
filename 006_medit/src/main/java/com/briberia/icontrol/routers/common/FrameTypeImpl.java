package com.briberia.icontrol.routers.common;

/**
 * Plain {@link FrameType}.
 */
public class FrameTypeImpl implements FrameType {

    /** Names of the frame kinds, indexed by type: 2 is a router card of a KX frame. */
    private static final String[] TYPE_NAMES = { "Generic", "Modular", "KX Router Card" };

    /**
     * All fields are final, so a frame type never changes once made.
     */
    private final String name;
    private final int numberOfSources;
    private final int numberOfDestinations;
    private final int type;

    public FrameTypeImpl(String name, int numberOfSources, int numberOfDestinations, int type) {
        this.name = name;
        this.numberOfSources = numberOfSources;
        this.numberOfDestinations = numberOfDestinations;
        this.type = type;
    }

    /**
     * @return the name of a frame kind, or "Type n" for an unknown kind
     */
    public static String getNameForType(int type) {
        // Types outside the table don't fail. -1 gives "Type -1" and 3 gives "Type 3".
        return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "Type " + type;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfSources() {
        return numberOfSources;
    }

    public int getNumberOfDestinations() {
        return numberOfDestinations;
    }

    public int getType() {
        return type;
    }

    /**
     * Lists and combos show the name.
     */
    public String toString() {
        return name;
    }
}
