package com.briberia.monako.data.bean.display;

import com.briberia.commons.generic.RealCoordinates;
import com.briberia.monako.data.bean.AbstractBean;

/**
 * This bean provides a model for a display. It is intended to get all information
 * for a given monitor model. The detected information is used to create an entry
 * in the global display configuration.
 *  
 */
public class DisplayModelBean extends AbstractBean {
    
    /** The manufacturer of the monitor. */
    private String manufacturer;

    /** The model of the monitor. */
    private String model;
    
    /** The monitorID of the monitor. This is a protocol specific id for the monitor */
    private String monitorID;
    
    /** The physical size of the display. */
    private RealCoordinates displaySize;
    
    /** The aspect ratio of the display. */
    private String displayAspectRatio;    
    
    /** The preferred horizontal resolution. (Specified in pixel) */
    private int preferredHorizontalResolution;

    /** The preferred vertical resolution. (Specified in pixel) */
    private int preferredVerticalResolution;
    
    /** The full qualified image name of the resource. (e.g. "images/image.jpg") */
    private String imageFullyQualifiedName;
    
    
    /**
     * Return the manufacturer of the display.
     * @return String The manufacturer of the display.
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Set the manufacturer of the display.
     * @param manufacturer The manufacturer.
     */
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * Return the model of the display.
     * @return String The model name/number of the display.
     */    
    public String getModel() {
        return model;
    }

    /**
     * Set the model of the display.
     * @param model The model name/number of the display.
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Return the monitor id of the display.
     * @return String The monitor information.
     */
    public String getMonitorID() {
        return monitorID;
    }

    /**
     * Set the monitor id of the display.
     * @param monitorID The monitor id.
     */
    public void setMonitorID(String monitorID) {
        this.monitorID = monitorID;
    }

    /**
     * Return the aspect ratio of the display.
     * @return String The aspect ratio.
     */
    public String getDisplayAspectRatio() {
        return displayAspectRatio;
    }

    /**
     * Set the aspect ratio of the display.
     * @param viewport The aspect ratio.
     */
    public void setDisplayAspectRatio(final String viewport) {
        this.displayAspectRatio = viewport;
    }

    /**
     * Return the physical size of the display.
     * @return RealCoordinates The size of the display.
     */
    public RealCoordinates getDisplaySize() {
        return displaySize;
    }

    /**
     * Set the physical size of the display.
     * @param displaySize The size of the display.
     */
    public void setDisplaySize(final RealCoordinates displaySize) {
        this.displaySize = displaySize;
    }
    
    /**
     * Return the preferred horizontal resolution.
     * @return int The preferred horizontal resolution.
     */
    public int getPreferredHorizontalResolution() {
        return preferredHorizontalResolution;
    }

    /**
     * Set the preferred horizontal resolution.
     * @param preferredHorizontalResolution The preferred horizontal resolution.
     */
    public void setPreferredHorizontalResolution(final int preferredHorizontalResolution) {
        this.preferredHorizontalResolution = preferredHorizontalResolution;
    }
    
    /**
     * Return the preferred vertical resolution.
     * @return int The preferred vertical resolution.
     */
    public int getPreferredVerticalResolution() {
        return preferredVerticalResolution;
    }

    /**
     * Set the preferred vertical resolution.
     * @param preferredVerticalResolution The preferred vertical resolution.
     */
    public void setPreferredVerticalResolution(final int preferredVerticalResolution) {
        this.preferredVerticalResolution = preferredVerticalResolution;
    }

    /**
     * Returns a string representation of the object. 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Every field is read through its getter, so a subclass that overrides a getter changes
        // this text and, through equals, the equality of beans.
        final StringBuffer toStringBuffer = new StringBuffer();
        toStringBuffer.append("[");
        toStringBuffer.append(getClass().getName());
        toStringBuffer.append(" - friendlyName='");
        toStringBuffer.append(this.getFriendlyName());
        toStringBuffer.append("' monitorID='");
        toStringBuffer.append(this.getMonitorID());
        toStringBuffer.append("' model='");
        toStringBuffer.append(this.getModel());
        // The size part is skipped when no size is set, so a bean without a size prints no
        // DisplaySize section at all. That section also leaves its closing quote off after the
        // model value.
        if (getDisplaySize() != null) {
            toStringBuffer.append("' DisplaySize=(");
            toStringBuffer.append(getDisplaySize().getX());
            toStringBuffer.append("x");
            toStringBuffer.append(getDisplaySize().getY());
            toStringBuffer.append(")");
        }
        toStringBuffer.append(" displayAspectRatio='");
        toStringBuffer.append(this.getDisplayAspectRatio());
        toStringBuffer.append("' preferredResolution=");
        // Unset resolutions print as 0, for example "preferredResolution=0x0".
        toStringBuffer.append(this.getPreferredHorizontalResolution());
        toStringBuffer.append("x");
        toStringBuffer.append(this.getPreferredVerticalResolution());
        toStringBuffer.append(" manufacturer='");
        toStringBuffer.append(this.getManufacturer());
        toStringBuffer.append("' imageFullyQualifiedName='");
        toStringBuffer.append(this.getImageFullyQualifiedName());
        toStringBuffer.append("']");
        return toStringBuffer.toString();
    }
    
    /**
     * Equality is the equality of the toString texts. Two beans are equal when their class name,
     * friendly name, monitor id, model, size, aspect ratio, resolutions, manufacturer and image
     * name print the same. A null field and the string "null" compare equal. hashCode is not
     * overridden here, so beans that are equal by this rule can still land in different hash
     * buckets.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        
        // Any subclass instance passes this test. It can then only be equal if toString also gives
        // the same class name.
        if (!(o instanceof DisplayModelBean)) {
            return false;
        }
        
        final DisplayModelBean displayModelBean = (DisplayModelBean) o;
        
        final String thisObject = this.toString();
        return thisObject.equals(displayModelBean.toString());
    }

    /**
     * Return the full qualified image name of the resource. (e.g. "images/image.jpg")
     * @return The full qualified image name of the resource. 
     */
    public String getImageFullyQualifiedName() {
        return imageFullyQualifiedName;
    }

    /**
     * Set the full qualified image name of the resource. (e.g. "images/image.jpg")
     * @param imageId The full qualified image name of the resource. 
     */
    public void setImageFullyQualifiedName(String imageId) {
        this.imageFullyQualifiedName = imageId;
    }
    
}
