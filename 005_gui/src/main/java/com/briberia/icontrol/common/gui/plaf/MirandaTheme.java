/*
 * Supplies the colors, fonts and extra UI defaults of a Kunststoff desktop theme, plus the
 * gradient values required by GradientTheme. Six fixed base colors are exposed through
 * getPrimary1..3 and getSecondary1..3, and most public color getters return one of those, getWhite
 * or getBlack, or call another getter, so one base constant or inner getter decides several roles
 * at once. addCustomEntriesToTable writes Swing keys and project-specific keys into the UIDefaults
 * table it receives; image entries are stored as resource path strings, other entries as Color or
 * border objects. All six font getters share one font instance.
 */
package com.briberia.icontrol.common.gui.plaf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.BorderUIResource;

/**
 * This class handles the Theme-settings for using the Kunststoff - LookAndFeel
 * in this project.
 */
public class MirandaTheme extends com.incors.plaf.kunststoff.themes.KunststoffDesktopTheme implements com.incors.plaf.kunststoff.GradientTheme {
    
    /**
     * getWindowBackground and the TEXTFIELD_BACKCOLOR entry read primary1 directly instead of
     * calling getPrimary1, so a subclass overriding getPrimary1 leaves those two unchanged, while
     * getSeparatorForeground and getAcceleratorForeground do follow the override.
     */
    private static final javax.swing.plaf.ColorUIResource primary1 = new javax.swing.plaf.ColorUIResource( 81,  81,  81);
    /**
     * Reached through getPrimary2 by the focus, desktop, primary control shadow and menu selected
     * background getters.
     */
    private static final javax.swing.plaf.ColorUIResource primary2 = new javax.swing.plaf.ColorUIResource( 82,  80,  81);
    /**
     * Reached through getPrimary3 by the primary control, primary control highlight, text
     * highlight and window title background getters.
     */
    private static final javax.swing.plaf.ColorUIResource primary3 = new javax.swing.plaf.ColorUIResource(141, 142, 140);
    /**
     * Reached through getSecondary1 by the control dark shadow and menu disabled foreground
     * getters.
     */
    private static final javax.swing.plaf.ColorUIResource secondary1 = new javax.swing.plaf.ColorUIResource(140, 142, 139);
    /**
     * Reached through getSecondary2 by getControlDisabled and getInactiveSystemTextColor, and
     * through getControlDisabled also by getInactiveControlTextColor.
     */
    private static final javax.swing.plaf.ColorUIResource secondary2 = new javax.swing.plaf.ColorUIResource(64, 64, 64);
    /**
     * Has the same RGB as primary2 but is a separate object; it backs the control, inactive window
     * title background and menu background getters.
     */
    private static final javax.swing.plaf.ColorUIResource secondary3 = new javax.swing.plaf.ColorUIResource(82, 80, 81);
    
    /**
     * Add more custom components specific to any L&F.
     * 
     * @param table	the default table from the LookAndFeel-Engine.
     */
    public void addCustomEntriesToTable(javax.swing.UIDefaults table) {
    	
    	// ProgressBar
    	table.put("ProgressBar.foreground",new Color(200,196,205));
    	// Selection colors for progress bars: white when the text lies over the background, black
    	// when it lies over the filled part.
    	table.put("ProgressBar.selectionBackground", Color.WHITE);
    	table.put("ProgressBar.selectionForeground", Color.BLACK);
    	
    	// ToggleButton
    	table.put("Button.select",new Color(43,43,43));
    	
    	// ComboBox
    	Color selected = new Color(216,191,216);
    	// The local is used once; it pairs a light selection background with black selection text
    	// for combo boxes.
    	table.put("ComboBox.selectionBackground",selected);
    	table.put("ComboBox.selectionForeground", Color.BLACK);
    	
    	// Frame icon
    	table.put("miranda.logo","/com/briberia/icontrol/images/png/general/mt_Miranda_logo_transp.png");
    	
    	// simple Frame background image
    	table.put("frame_43","/com/briberia/icontrol/images/mt_frame_43.png");
    	// Like the other image keys, these values are plain String resource paths, not images;
    	// TabbedPaneUI_Rect.setDefaultLogo shows the pattern for the logo key, reading it with
    	// UIManager.getString and resolving it with getResource.
    	table.put("frame_169","/com/briberia/icontrol/images/mt_frame_169.png");
    	
    	// LCD Frame background image
    	table.put("qdc_frame_43","/com/briberia/icontrol/images/mt_QdcMonitor43.gif");
    	// The framed images come in _43 and _169 key pairs, so code that builds the key from a
    	// suffix needs both entries present.
    	table.put("qdc_frame_169","/com/briberia/icontrol/images/mt_QdcMonitor169.gif");
    	
    	// LCD Frame background image
    	table.put("monitor_43","/com/briberia/icontrol/images/mt_Monitor43.gif");
    	// A separate pair of framed images, stored under keys distinct from the qdc_ pair above.
    	table.put("monitor_169","/com/briberia/icontrol/images/mt_Monitor169.gif");

    	// Spin Button image
    	table.put("spin.up","/com/briberia/icontrol/images/mt_up.gif");
    	// Paths for the up and down arrow images of a spin control, read the same way as the other
    	// path entries.
    	table.put("spin.down","/com/briberia/icontrol/images/mt_down.gif");
    	
    	// Slider values
    	table.put("SLIDER_MINMAX_TEXTCOLOR" ,			new Color(192,192,192));
    	// All four slider keys receive the same gray, each as its own Color instance, so changing
    	// one does not affect the others.
    	table.put("SLIDER_NOMINAL_BOXCOLOR" ,			new Color(192,192,192)); 
    	table.put("SLIDER_NOMINAL_SELECTED_BOXCOLOR" ,	new Color(192,192,192));
    	table.put("SLIDER_NOMINAL_TEXTCOLOR" ,			new Color(192,192,192));
    	
    	// TEXTFIELD values
    	table.put("TEXTFIELD_BACKCOLOR" ,primary1);
    	
    	// COLOR values when using InfoBoard in InfoBrowser
    	// Background-image
    	table.put("inavigator.background.image","/com/briberia/icontrol/browser/images/mt_background.gif");
    	
    	// device color
    	Color deviceColor = new Color(179,188,255);
    	// Kept in a local so the bright and dark variants below are derived from the same base
    	// color.
    	table.put("browser.deviceColor", deviceColor);
    	
    	// device missed - color
    	table.put("browser.deviceMissedColor", new Color(117,117,117));

    	// device not referenced - color
    	table.put("browser.deviceRefConfigColor", Color.WHITE);
    	
    	// group color color
    	table.put("browser.groupColor", Color.WHITE);
    	
    	// device mismatch color
    	table.put("browser.deviceMismatchColor", new Color(255,102,102));
    	// Color.brighter divides each channel by 0.7 and caps it at 255, so (179,188,255) becomes
    	// (255,255,255): 179/0.7 and 188/0.7 both exceed 255.
    	table.put("browser.deviceColorBright", deviceColor.brighter());
    	// Color.darker multiplies each channel by 0.7 and truncates, so (179,188,255) becomes
    	// (125,131,178).
    	table.put("browser.deviceColorDark", deviceColor.darker());
    	
    	// Border to be token in TitledBorder-instances
    	table.put("TitledBorder.border",new BorderUIResource.LineBorderUIResource(Color.GRAY));
    }
    
    /**
     *
     * MirandaTheme.getPrimary1
     *
     * @return       ColorUIResource
     *
     */
    protected javax.swing.plaf.ColorUIResource getPrimary1() {
        // Returned unchanged; the public role getters below call these protected accessors, so
        // overriding one changes every role delegating to it.
        return primary1;
    }
    /**
     *
     * MirandaTheme.getPrimary2
     *
     * @return       ColorUIResource
     *
     */
    protected javax.swing.plaf.ColorUIResource getPrimary2() {
        return primary2;
    }
    /**
     *
     * MirandaTheme.getPrimary3
     *
     * @return       ColorUIResource
     *
     */
    protected javax.swing.plaf.ColorUIResource getPrimary3() {
        return primary3;
    }
    /**
     *
     * MirandaTheme.getSecondary1
     *
     * @return       ColorUIResource
     *
     */
    protected javax.swing.plaf.ColorUIResource getSecondary1() {
        return secondary1;
    }
    /**
     *
     * MirandaTheme.getSecondary2
     *
     * @return       ColorUIResource
     *
     */
    protected javax.swing.plaf.ColorUIResource getSecondary2() {
        return secondary2;
    }
    /**
     *
     * MirandaTheme.getSecondary3
     *
     * @return       ColorUIResource
     *
     */
    protected javax.swing.plaf.ColorUIResource getSecondary3() {
        return secondary3;
    }
    /**
     *
     * MirandaTheme.getName
     *
     * @return       java.lang.String
     *
     */
    public String getName() {
        // Display name reported by the theme.
        return "Miranda theme";
    }
    /**
     * A single FontUIResource, Dialog plain 12, returned by every font getter, so control, menu,
     * title and user text all render identically.
     */
    private javax.swing.plaf.FontUIResource genericFont = new javax.swing.plaf.FontUIResource( "Dialog", Font.PLAIN, 12 );
    /**
     *
     * MirandaTheme.getControlTextFont
     *
     * @return       FontUIResource
     *
     */
    public javax.swing.plaf.FontUIResource getControlTextFont() {
        // Same shared font as the other font getters.
        return genericFont;
    }
    /**
     *
     * MirandaTheme.getMenuTextFont
     *
     * @return       FontUIResource
     *
     */
    public javax.swing.plaf.FontUIResource getMenuTextFont() {
        return genericFont;
    }
    /**
     *
     * MirandaTheme.getSubTextFont
     *
     * @return       FontUIResource
     *
     */
    public javax.swing.plaf.FontUIResource getSubTextFont() {
        return genericFont;
    }
    /**
     *
     * MirandaTheme.getSystemTextFont
     *
     * @return       FontUIResource
     *
     */
    public javax.swing.plaf.FontUIResource getSystemTextFont() {
        return genericFont;
    }
    /**
     *
     * MirandaTheme.getUserTextFont
     *
     * @return       FontUIResource
     *
     */
    public javax.swing.plaf.FontUIResource getUserTextFont() {
        return genericFont;
    }
    /**
     *
     * MirandaTheme.getWindowTitleFont
     *
     * @return       FontUIResource
     *
     */
    public javax.swing.plaf.FontUIResource getWindowTitleFont() {
        return genericFont;
    }

    /**
     * Only forwards to the superclass; many public getters below, including the menu, title and
     * text foregrounds, resolve to this white.
     */
    protected javax.swing.plaf.ColorUIResource getWhite() {
        return super.getWhite();
    }
    
    /**
     * Only forwards to the superclass; getControlShadow, getControlHighlight,
     * getPrimaryControlDarkShadow and getSeparatorBackground resolve to this black.
     */
    protected javax.swing.plaf.ColorUIResource getBlack() {
        return super.getBlack();
    }
    
    /**
     *
     * MirandaTheme.getFocusColor
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getFocusColor() {
        // Focus and desktop both use primary2.
        return getPrimary2();
    }
    /**
     *
     * MirandaTheme.getDesktopColor
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getDesktopColor() {
        return getPrimary2();
    }
    /**
     *
     * MirandaTheme.getControl
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getControl() {
        return getSecondary3();
    }
    /**
     *
     * MirandaTheme.getControlShadow
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getControlShadow() {
        // Shadow is black, matching getControlHighlight below.
        return getBlack();
    }
    /**
     *
     * MirandaTheme.getControlDarkShadow
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getControlDarkShadow() {
        // The dark shadow uses the light gray secondary1, which is lighter than the black shadow
        // above.
        return getSecondary1();
    }
    /**
     *
     * MirandaTheme.getControlInfo
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getControlInfo() {
        return getWhite();
    }
    /**
     *
     * MirandaTheme.getControlHighlight
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getControlHighlight() {
        // Highlight is black, the same as the control shadow.
        return getBlack();
    }
    /**
     *
     * MirandaTheme.getControlDisabled
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getControlDisabled() {
        // Also feeds getInactiveControlTextColor.
        return getSecondary2();
    }
    /**
     *
     * MirandaTheme.getPrimaryControl
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getPrimaryControl() {
        return getPrimary3();
    }
    /**
     *
     * MirandaTheme.getPrimaryControlShadow
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getPrimaryControlShadow() {
        return getPrimary2();
    }
    /**
     *
     * MirandaTheme.getPrimaryControlDarkShadow
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getPrimaryControlDarkShadow() {
        return getBlack();
    }
    /**
     *
     * MirandaTheme.getPrimaryControlInfo
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getPrimaryControlInfo() {
        return getWhite();
    }
    /**
     *
     * MirandaTheme.getPrimaryControlHighlight
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getPrimaryControlHighlight() {
        return getPrimary3();
    }
    /**
     *
     * MirandaTheme.getSystemTextColor
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getSystemTextColor() {
        return getWhite();
    }
    /**
     *
     * MirandaTheme.getControlTextColor
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getControlTextColor() {
        // Goes through getControlInfo, so it resolves to getWhite and follows any override of
        // getControlInfo.
        return getControlInfo();
    }
    /**
     *
     * MirandaTheme.getInactiveControlTextColor
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getInactiveControlTextColor() {
        // Goes through getControlDisabled and therefore resolves to secondary2.
        return getControlDisabled();
    }
    /**
     *
     * MirandaTheme.getInactiveSystemTextColor
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getInactiveSystemTextColor() {
        // Calls getSecondary2 directly, so it matches getControlDisabled only while neither is
        // overridden.
        return getSecondary2();
    }
    /**
     *
     * MirandaTheme.getUserTextColor
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getUserTextColor() {
        return getWhite();
    }
    /**
     *
     * MirandaTheme.getTextHighlightColor
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getTextHighlightColor() {
        // Text selection highlight uses primary3, the same as the window title background.
        return getPrimary3();
    }
    /**
     *
     * MirandaTheme.getHighlightedTextColor
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getHighlightedTextColor() {
        // Two-step chain: getControlTextColor, then getControlInfo, ending at getWhite.
        return getControlTextColor();
    }
    /**
     *
     * MirandaTheme.getWindowBackground
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getWindowBackground() {
        // Reads the primary1 field directly rather than through getPrimary1.
        return primary1;
    }
    /**
     *
     * MirandaTheme.getWindowTitleBackground
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getWindowTitleBackground() {
        // Active title background primary3; the inactive variant below uses secondary3.
        return getPrimary3();
    }
    /**
     *
     * MirandaTheme.getWindowTitleForeground
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getWindowTitleForeground() {
        return getWhite();
    }
    /**
     *
     * MirandaTheme.getWindowTitleInactiveBackground
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getWindowTitleInactiveBackground() {
        return getSecondary3();
    }
    /**
     *
     * MirandaTheme.getWindowTitleInactiveForeground
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getWindowTitleInactiveForeground() {
        return getWhite();
    }
    /**
     *
     * MirandaTheme.getMenuBackground
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getMenuBackground() {
        return getSecondary3();
    }
	/**
	 * MirandaTheme.getMenuForeground
	 * @return ColorUIResource
	 */
    public javax.swing.plaf.ColorUIResource getMenuForeground() {
		return getWhite();
    }
	/**
	 * MirandaTheme.getMenuSelectedBackground
	 * @return ColorUIResource
    */
    public javax.swing.plaf.ColorUIResource getMenuSelectedBackground() {
        // Selected menu items use primary2, the same as the focus color.
        return getPrimary2();
    }
    /**
     *
     * MirandaTheme.getMenuSelectedForeground
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getMenuSelectedForeground() {
        return getWhite();
    }
    /**
     *
     * MirandaTheme.getMenuDisabledForeground
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getMenuDisabledForeground() {
        // Disabled menu text uses secondary1.
        return getSecondary1();
    }
	/**
	 * MirandaTheme.getSeparatorBackground
	 * @return ColorUIResource
	 */
    public javax.swing.plaf.ColorUIResource getSeparatorBackground() {
        // Separators pair a black background with the dark primary1 foreground below.
        return getBlack();
    }
    /**
    * MirandaTheme.getSeparatorForeground
    * @return ColorUIResource
    */
    public javax.swing.plaf.ColorUIResource getSeparatorForeground() {
        return getPrimary1();
    }
    /**
    * MirandaTheme.getAcceleratorForeground
    * @return ColorUIResource
    */
    public javax.swing.plaf.ColorUIResource getAcceleratorForeground() {
        // Accelerator text uses primary1 while unselected and white when selected.
        return getPrimary1();
    }
    /**
     *
     * MirandaTheme.getAcceleratorSelectedForeground
     *
     * @return       ColorUIResource
     *
     */
    public javax.swing.plaf.ColorUIResource getAcceleratorSelectedForeground() {
        return getWhite();
    }
    /**
     * @return the componentGradientColorReflection
     */
	public javax.swing.plaf.ColorUIResource getComponentGradientColorReflection() {
		// Gradient values required by GradientTheme, returned from the final fields declared
		// below.
		return componentGradientColorReflection;
	}
	/**
	 * @return the componentGradientColorShadow
	 */
	public javax.swing.plaf.ColorUIResource getComponentGradientColorShadow() {
		return componentGradientColorShadow;
	}
	/**
	 * @return the textComponentGradientColorReflection
	 */
	public javax.swing.plaf.ColorUIResource getTextComponentGradientColorReflection() {
		return textComponentGradientColorReflection;
	}
	/**
	 * @return the textComponentGradientColorShadow
	 */
	public javax.swing.plaf.ColorUIResource getTextComponentGradientColorShadow() {
		// Returns null, since the backing field holds no color.
		return textComponentGradientColorShadow;
	}
	/**
	 * @return the backgroundGradientShadow
	 */
	public int getBackgroundGradientShadow() {
		// Returns the fixed int 32.
		return backgroundGradientShadow;
	}
	
	/**
	 * Built with the four-argument ColorUIResource2 constructor, unlike the three-argument
	 * ColorUIResource base colors above.
	 */
	private final javax.swing.plaf.ColorUIResource componentGradientColorReflection = new com.incors.plaf.ColorUIResource2(255, 255, 255, 96);
	private final javax.swing.plaf.ColorUIResource componentGradientColorShadow = new com.incors.plaf.ColorUIResource2(0, 0, 0, 48);
	private final javax.swing.plaf.ColorUIResource textComponentGradientColorReflection = new com.incors.plaf.ColorUIResource2(0, 0, 0, 32);
	/**
	 * Holds null, so getTextComponentGradientColorShadow hands back null instead of a color.
	 */
	private final javax.swing.plaf.ColorUIResource textComponentGradientColorShadow = null;
	/**
	 * Plain int, not a color, returned as is by getBackgroundGradientShadow.
	 */
	private final int backgroundGradientShadow = 32;
}
