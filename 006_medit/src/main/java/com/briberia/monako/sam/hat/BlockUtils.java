package com.briberia.monako.sam.hat;

/**
 * Helpers over blocks.
 */
public final class BlockUtils {

    private BlockUtils() {
    }

    /** The logical id of the slot a block is in, or null when it is in no slot. */
    public static Integer findLogicalId(BlockObject block) {
        // Starts at the block itself, so a SlotBlock gives its own logical id; the nearest slot
        // upward wins.
        for (; block != null; block = block.getParent()) {
            if (block instanceof SlotBlock) {
                return ((SlotBlock) block).getSlot().getLogicalId();
            }
        }
        return null;
    }
}
