package com.briberia.monako.sam;

import java.util.List;

/**
 * The model of a cluster: the frames that work as one system, and the ports of the system (such as
 * its network port).
 */
public class Cluster extends Model {

    public Cluster(String id, String name) {
        super(id, name);
    }

    public List<Frame> getFrames() {
        return getChildren(Frame.class);
    }

    /**
     * A cluster with the same content under another name (the name is the equipment's own, so the
     * catalog's cluster is left as it is); a null name keeps this one.
     */
    public Cluster copy(String name) {
        // Keeps the id, so the copy differs from the original only by name when one is given.
        Cluster copy = new Cluster(getId(), name == null ? getName() : name);
        copy.setDescription(getDescription());
        copy.setVisible(isVisible());
        copy.setGroup(getGroup());
        copy.setPath(getPath());
        copy.setDataType(getDataType());
        // The same child objects are handed to addChild; no child is copied here.
        for (Model child : getChildren()) {
            copy.addChild(child);
        }
        return copy;
    }

    public List<Port> getPorts() {
        return getChildren(Port.class);
    }
}
