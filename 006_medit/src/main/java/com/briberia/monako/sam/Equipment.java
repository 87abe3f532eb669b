package com.briberia.monako.sam;

/**
 * The model of a frame equipment: its cluster of frames.
 */
public class Equipment extends Model {

    private final Cluster cluster;

    public Equipment(String id, String name, Cluster cluster) {
        super(id, name);
        this.cluster = cluster;
        // The cluster is both a field and a child, so walks over the children reach it.
        addChild(cluster);
    }

    public Cluster getCluster() {
        return cluster;
    }
}
