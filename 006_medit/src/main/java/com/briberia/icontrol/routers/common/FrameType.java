package com.briberia.icontrol.routers.common;

/**
 * Size and kind of a router frame: the number of sources and destinations of each level built on
 * it.
 */
public interface FrameType {

    /**
     * Frame types are looked up and saved by this name.
     */
    String getName();

    int getNumberOfSources();

    /**
     * The same count applies to every level built on the frame.
     */
    int getNumberOfDestinations();

    /**
     * @return the kind of frame, one of the types named by {@link FrameTypeImpl#getNameForType(int)}
     */
    int getType();
}
