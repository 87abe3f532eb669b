package com.briberia.monako.data;

public interface Cluster extends Probing {

    public static final String TAG = "cluster";
    
    /**
     * Frames of this cluster.
     */
    public Frame[] getFrameArray();
    
    /**
     * Equipment this cluster belongs to.
     */
    public Equipment getEquipment();
}
