package com.briberia.monako.data.bean.equipmentlayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A physical frame hosts many cards. A frame has many slots and each slot hosts one card.
 */
public final class FrameLayoutBean {
    
    /** The unique id for this frame. */
    private String id;

    /** The frame model bean. */
    private DeviceModelBean deviceModel;

    /** A list of SlotLayoutBean. */    
    private List slotLayouts;
    
    /**
     * Construct a frame layout bean.
     */
    public FrameLayoutBean() {
        super();
        // The list starts empty. The three-argument constructor or setSlotLayouts may store null
        // instead, and then addSlotLayout throws NullPointerException.
        slotLayouts = new ArrayList();
    }
    
    /**
     * Construct a frame layout bean.
     * @param id The unique id for this frame.
     * @param deviceModel The frame model bean.
     * @param slotLayouts A list of slot layouts beans.
     */
    public FrameLayoutBean(final String id, final DeviceModelBean deviceModel, final List slotLayouts) {
        super();
        this.id = id;
        this.deviceModel = deviceModel;
        // The caller's list is stored without copying, so the caller and this frame share it.
        setSlotLayouts(slotLayouts);
    }
    
    /**
     * Set the unique id for this frame.
     * @param id The unique id for this frame.
     */
    public void setId(final String id) {
        this.id = id;
    }
    
    /**
     * Return the unique id for this frame.
     * @return String  The unique id for this frame.
     */
    public String getId() {
        return id;
    }

    /**
     * Return the list of unique slot layout beans.
     * @return List  The list of unique slot layout beans.
     */
    public List getSlotLayouts() {
        return slotLayouts;
    }
    
    /**
     * Set the list of unique slot configuration beans.
     * @param slotLayouts  List The list of unique slot configuration beans.
     */
    public void setSlotLayouts(final List slotLayouts) {
        this.slotLayouts = slotLayouts;
    }
    
    /**
     * Add a slot layout to the list of unique slot layouts.
     * @param slot SlotLayoutBean The slot layout bean.
     */
    public void addSlotLayout(final SlotLayoutBean slot) {
        // The Digester calls this for each slot-layout element in document order, so slots keep
        // the order of the file.
        slotLayouts.add(slot);
    }
    
    /**
     * Remove a slot layout from the list of unique slot layouts.
     * @param slot SlotLayoutBean The slot layout bean.
     */
    public void removeSlotLayout(final SlotLayoutBean slot) {
        // Removal uses equals. SlotLayoutBean does not override it, so only the same instance is
        // removed.
        slotLayouts.remove(slot);
    }

    /**
     * Return the frame model bean.
     * @return DeviceModelBean The frame model bean.
     */
    public DeviceModelBean getDeviceModel() {
        return deviceModel;
    }

    /**
     * Set the frame model bean.
     * @param frameModel The frame model bean.
     */
    public void setDeviceModel(final DeviceModelBean frameModel) {
        this.deviceModel = frameModel;
    }
    
    
}
