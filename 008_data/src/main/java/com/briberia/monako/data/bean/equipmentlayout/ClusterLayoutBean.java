package com.briberia.monako.data.bean.equipmentlayout;

import java.util.ArrayList;
import java.util.List;

/**
 * ClusterLayoutBean is responsible for storing all unique frames 
 * and its corresponding configurations from the equipment layout.
 */
public final class ClusterLayoutBean {

    /** The uri of the cluster. */
    private String uri;
    /** List of frame layouts. */
    private List frameLayouts;

    /** 
     * Construct a Cluster layout bean.
     */
    public ClusterLayoutBean() {
        // The list starts empty, never null. setFrameLayouts can later replace it with null, and
        // then addFrameLayout throws.
        frameLayouts = new ArrayList();
    }

    /**
     * Return the list of frames found in the equipment layout.
     * @return List This is a list of FrameLayoutBean.
     */
    public List getFrameLayouts() {
        return frameLayouts;
    }

    /**
     * Set the list of frames found in the equipment layout.
     * @param frameLayouts The list of FrameLayoutBean.
     */
    public void setFrameLayouts(final List frameLayouts) {
        // The list passed in is stored as is, so later changes the caller makes to it show up
        // here.
        this.frameLayouts = frameLayouts;
    }

    /**
     * Add a frame layout to the list of frame layouts.
     * @param frame The frame layout to add. Must be of type FrameLayoutBean.
     */
    public void addFrameLayout(final FrameLayoutBean frame) {
        frameLayouts.add(frame);
    }

    /**
     * Remove a frame layout from the list of frame layouts.
     * @param frame The frame layout to remove. Must be of type <code>FrameLayoutBean</code>.
     */
    public void removeFrameLayout(final FrameLayoutBean frame) {
        // Removal uses the element's equals. FrameLayoutBean does not override it here, so only
        // the same instance is removed.
        frameLayouts.remove(frame);
    }

    /**
     * Return the uri of the cluster.
     * @return the uri of the cluster.
     */
    public String getUri() {
        return uri;
    }

    /**
     * Set the cluster uri.
     * @param uri The cluster uri.
     */
    public void setUri(final String uri) {
        this.uri = uri;
    }
    
    
}
