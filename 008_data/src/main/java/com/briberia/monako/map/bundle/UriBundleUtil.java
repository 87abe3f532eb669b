package com.briberia.monako.map.bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps logical slot ids, as users and stored data name slots, to hard slot ids, as the frame
 * hardware addresses them, and back. The mapping of the current frame model is put here by the
 * system model when it lays out a frame; a slot id it does not know maps to itself.
 */
public final class UriBundleUtil {

    /**
     * One shared mapping for the whole program.
     */
    private static final UriBundleUtil instance = new UriBundleUtil();

    private final Map<Integer, Integer> hardByLogical = new ConcurrentHashMap<Integer, Integer>();
    private final Map<Integer, Integer> logicalByHard = new ConcurrentHashMap<Integer, Integer>();

    private UriBundleUtil() {
    }

    public static UriBundleUtil getInstance() {
        return instance;
    }

    /** Records that the slot with the given logical id has the given hard id. */
    public void putSlot(int logicalId, int hardId) {
        // When a logical id is remapped, its old hard id must stop mapping back to it. After
        // putSlot(1, 7) then putSlot(1, 5), hard 7 maps to itself.
        Integer oldHard = hardByLogical.put(logicalId, hardId);
        if (oldHard != null) {
            logicalByHard.remove(oldHard);
        }
        logicalByHard.put(hardId, logicalId);
    }

    /** Forgets every slot, e.g. before the slots of another frame model are put. */
    public void clear() {
        hardByLogical.clear();
        logicalByHard.clear();
    }

    public int getHardSlotId(int logicalId) {
        Integer hardId = hardByLogical.get(logicalId);
        // An unknown id maps to itself.
        return hardId == null ? logicalId : hardId;
    }

    public int getLogicalSlotId(int hardId) {
        Integer logicalId = logicalByHard.get(hardId);
        // An unknown hard id maps to itself.
        return logicalId == null ? hardId : logicalId;
    }
}
