package com.briberia.plaf;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The "Miranda" look and feel: Metal with the Miranda logo.
 */
public class MirandaLookAndFeel extends MetalLookAndFeel {

    private static final long serialVersionUID = 1L;

    public String getName() {
        return "Miranda";
    }

    public String getID() {
        return "Miranda";
    }

    public String getDescription() {
        return "Miranda look and feel";
    }

    protected void initComponentDefaults(UIDefaults table) {
        // Metal defaults come first, so this key is added on top of them.
        super.initComponentDefaults(table);
        // Stored as a classpath resource path, not as a loaded image.
        table.put("miranda.logo", "/com/briberia/icontrol/images/png/general/Miranda_logo_transp.png");
    }
}
