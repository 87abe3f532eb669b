package com.briberia.medit.plugins.layout;

import org.apache.log4j.Logger;

/**
 * Contains services and methods for editing layout
 * <p/>
 *
 */
public class LayoutHelper {

    /**
     * Exposes a layout file's name and path as bean properties for editing.
     */
    static org.apache.log4j.Logger logger = Logger.getLogger(LayoutHelper.class);
    private LayoutFile layoutFile;

    public LayoutHelper(LayoutFile layoutFile) {
        this.layoutFile = layoutFile;
    }

    /**
     * Sets the value of <code>friendlyName</code>
     *
     * @param friendlyName The <code>friendlyName</code> to set.
     */
    public void setFriendlyName(String friendlyName) {
        // The friendly name is stored as the file's name, so setting one changes the other.
        layoutFile.setName(friendlyName);
    }

    /**
     * Returns the friendlyName attribute value.
     *
     * @return The value of the friendlyName attribute.
     */
    public String getFriendlyName() {
        return layoutFile.getName();
    }

    public String getPathname() {
        return layoutFile.getFilename();
    }
}
