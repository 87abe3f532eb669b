package com.briberia.icontrol.routers.configurator;

import com.briberia.icontrol.routers.common.FrameType;

/**
 * A level of a physical router: one matrix of a router frame, for example one router card of a KX
 * frame, where the frame ID is the card's slot.
 */
public class PhysicalLevelData extends LevelData {

    /**
     * The frame placement is final, so moving a level to another frame or slot takes a new
     * PhysicalLevelData.
     */
    private final int frameID;
    private final int frameLevel;
    private final FrameType frameType;
    /**
     * -1 when the level is joined to no other level.
     */
    private final int linkedLevelID;

    /**
     * @param frameID the frame (or slot) holding the level
     * @param frameLevel the matrix of that frame, 0 for the first
     * @param frameType the size and kind of the frame
     * @param linkedLevelID the level this one is joined to, -1 for none
     */
    public PhysicalLevelData(String levelName, int levelId, String[] sourceLabels, String[] destLabels,
            int frameID, int frameLevel, FrameType frameType, boolean deletable, boolean generalInfoEditable,
            int linkedLevelID) {
        super(levelName, levelId, sourceLabels, destLabels, deletable, generalInfoEditable);
        this.frameID = frameID;
        this.frameLevel = frameLevel;
        // May be null, for example when a loaded frame type name matches none. It is then saved as
        // an empty name.
        this.frameType = frameType;
        this.linkedLevelID = linkedLevelID;
    }

    public int getFrameID() {
        return frameID;
    }

    public int getFrameLevel() {
        return frameLevel;
    }

    public FrameType getFrameType() {
        return frameType;
    }

    public int getLinkedLevelID() {
        return linkedLevelID;
    }
}
