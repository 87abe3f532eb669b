package com.briberia.monako.data.entity.impl;

/**
 * The modes of a loudness measurement: 0 with relative gating, 1 with gating off. The legacy
 * numbering counted the same modes from 1.
 */
public final class LoudnessMode {

    public static final int GATED = 0;

    public static final int UNGATED = 1;

    private LoudnessMode() {
    }

    /**
     * The mode of a value stored in the legacy numbering.
     */
    public static int convertLegacyMode(int legacyMode) {
        // Legacy 1 becomes 0 and legacy 2 becomes 1. Zero or negative values fall back to GATED.
        return legacyMode > GATED ? legacyMode - 1 : GATED;
    }
}
