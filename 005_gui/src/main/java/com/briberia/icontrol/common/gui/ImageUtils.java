package com.briberia.icontrol.common.gui;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.briberia.icontrol.tools.profilemanager.ProfileManagerNavigatorPane;

public class ImageUtils
{
    /** The default path to icons */
    public static final String ICON_PATH_DEFAULT = "/com/briberia/icontrol/images/";

    /**
     * The system property icontrol.path.icons overrides the default icon path.
     */
    public static final String ICON_PATH = System
            .getProperty("icontrol.path.icons", ICON_PATH_DEFAULT);

    /**
     * Creates an icon from a file in the "Standard" layout of icontrol
     */
    public static Icon createIcon(String fileName)
    {
        // Resolves the icon file relative to the icon path
        URL iconURL = ProfileManagerNavigatorPane.class
                .getResource(ICON_PATH + fileName);
        // Returns null when no resource exists for the name.
        return iconURL != null ? new ImageIcon(iconURL) : null;
    }

    private ImageUtils()
    {

    }
}
