/*
 * Holds one direction's timing as four counts (active, blanking, sync offset, sync width) and
 * derives positions from them. Example: active 1920, blanking 280, offset 88, width 44 give blank
 * start 1920, sync start 2008, sync end 2052, and blank end and total both 2200.
 */
package com.briberia.monako.data.entity.impl;

import java.io.Serializable;

public class OrientationProperties implements Serializable {
    int active;

    int blanking;

    int syncOffset;

    int syncWidth;

    public final int getBlankEnd() {
        return active + blanking;
    }

    public final int getBlankStart() {
        return active;
    }

    public final int getSyncEnd() {
        return active + syncOffset + syncWidth;
    }

    public final int getSyncStart() {
        return active + syncOffset;
    }

    /**
     * Computed the same way as getBlankEnd.
     */
    public final int getTotal() {
        return active + blanking;
    }

    public final int getActive() {
        return active;
    }

    public final int getBlanking() {
        return blanking;
    }

    public final int getSyncOffset() {
        return syncOffset;
    }

    public final int getSyncWidth() {
        return syncWidth;
    }

    public final void setActive(int active) {
        this.active = active;
    }

    public final void setBlanking(int blanking) {
        this.blanking = blanking;
    }

    public final void setSyncOffset(int syncOffset) {
        this.syncOffset = syncOffset;
    }

    public final void setSyncWidth(int syncWidth) {
        this.syncWidth = syncWidth;
    }
}
