/*
 * Defines a dark Metal theme. The six palette colors are greys, getWhite is near-white, and most
 * foreground getters resolve to it, so light text draws on grey controls. Every font getter
 * returns plain 12-point Dialog. addCustomEntriesToTable adds extra keys, such as image resource
 * paths, slider and browser colors and a gray titled border. It then passes the whole defaults
 * table through convertToOpaque, which caps every color channel at 254 and repaints each icon
 * resource.
 */
package com.briberia.commons.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.metal.MetalTheme;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KaleidoTheme extends MetalTheme {
	private static final Log log = LogFactory.getLog(KaleidoTheme.class);

	/**
	 * primary2 and secondary3 are both (82,80,80), so focus, desktop, selected-menu, control and
	 * menu backgrounds all draw in one shade.
	 */
	private static final ColorUIResource primary1 = new ColorUIResource(80, 80, 80);

	private static final ColorUIResource primary2 = new ColorUIResource(82, 80, 80);

	private static final ColorUIResource primary3 = new ColorUIResource(140, 142, 140);

	private static final ColorUIResource secondary1 = new ColorUIResource(140, 142, 138);

	private static final ColorUIResource secondary2 = new ColorUIResource(64, 64, 64);

	private static final ColorUIResource secondary3 = new ColorUIResource(82, 80, 80);

	/**
	 * Apart from the ProgressBar and TitledBorder keys, these are not standard Swing keys; image
	 * entries are stored as classpath resource path strings, not loaded icons.
	 */
	public void addCustomEntriesToTable(UIDefaults table) {
		table.put("ProgressBar.foreground", new Color(200, 196, 204));
		table.put("ProgressBar.selectionBackground", new Color(254, 254, 254));
		table.put("ProgressBar.selectionForeground", Color.BLACK);

		table.put("miranda.logo", "/com/briberia/icontrol/images/png/general/mt_Miranda_logo_transp.png");
		table.put("frame_43", "/com/briberia/icontrol/images/mt_frame_43.png");
		table.put("frame_169", "/com/briberia/icontrol/images/mt_frame_169.png");
		table.put("qdc_frame_43", "/com/briberia/icontrol/images/mt_QdcMonitor43.gif");
		table.put("qdc_frame_169", "/com/briberia/icontrol/images/mt_QdcMonitor169.gif");
		table.put("monitor_43", "/com/briberia/icontrol/images/mt_Monitor43.gif");
		table.put("monitor_169", "/com/briberia/icontrol/images/mt_Monitor169.gif");

		table.put("spin.up", "/com/briberia/icontrol/images/mt_up.gif");
		table.put("spin.down", "/com/briberia/icontrol/images/mt_down.gif");

		table.put("SLIDER_MINMAX_TEXTCOLOR", new Color(192, 192, 192));
		table.put("SLIDER_NOMINAL_BOXCOLOR", new Color(192, 192, 192));
		table.put("SLIDER_NOMINAL_SELECTED_BOXCOLOR", new Color(192, 192, 192));
		table.put("SLIDER_NOMINAL_TEXTCOLOR", new Color(192, 192, 192));
		table.put("TEXTFIELD_BACKCOLOR", primary1);

		table.put("inavigator.background.image", "/com/briberia/icontrol/browser/images/mt_background.gif");
		// The brighter and darker entries derive from this one base, so changing it moves all
		// three device colors.
		Color deviceColor = new Color(178, 188, 254);
		table.put("browser.deviceColor", deviceColor);
		table.put("browser.deviceMissedColor", new Color(116, 116, 116));
		table.put("browser.deviceRefConfigColor", new Color(254, 254, 254));
		table.put("browser.groupColor", new Color(254, 254, 254));
		table.put("browser.deviceMismatchColor", new Color(255, 102, 102));
		table.put("browser.deviceColorBright", deviceColor.brighter());
		table.put("browser.deviceColorDark", deviceColor.darker());

		table.put("TitledBorder.border", new BorderUIResource.LineBorderUIResource(Color.GRAY));

		// Must come after every put above: it walks the entire table, so entries placed earlier by
		// any caller are converted as well.
		convertToOpaque(table);
	}

	/**
	 * Keys ending in "Renderer" are skipped. For the rest, UIDefaults.get resolves lazy values,
	 * and each match is replaced under its existing key, so the set of keys being enumerated does
	 * not change.
	 */
	private void convertToOpaque(UIDefaults table) {
		for (Enumeration keys = table.keys(); keys.hasMoreElements(); ) {
			Object key = keys.nextElement();
			if ((key instanceof String) && (((String) key).endsWith("Renderer"))) {
				continue;
			}
			Object value = table.get(key);
			if (log.isDebugEnabled()) {
				log.debug("convertToOpaque - Convert [" + key + "=" + value + "] to an opaque Object.");
			}
			if ((value instanceof ColorUIResource)) {
				// Clearing the low bit of every byte caps each channel at 254: white 0xFFFFFFFF
				// becomes 0xFEFEFEFE, RGB (254,254,254). The int constructor ignores alpha, so the
				// result is fully opaque. ColorUIResource is tested before Color so the
				// replacement keeps its UIResource type.
				int newRgb = ((ColorUIResource) value).getRGB() & 0xFEFEFEFE;
				ColorUIResource newValue = new ColorUIResource(newRgb);
				table.put(key, newValue);
			} else if ((value instanceof Color)) {
				int newRgb = ((Color) value).getRGB() & 0xFEFEFEFE;
				Color newValue = new Color(newRgb);
				table.put(key, newValue);
			} else if ((value instanceof IconUIResource)) {
				IconUIResource src = (IconUIResource) value;
				// Type 2 is TYPE_INT_ARGB. The icon is painted at its own size with a null
				// component, the image goes to TransparencyHelper.encodeTransparency with 0, and
				// the result is rewrapped as an IconUIResource.
				BufferedImage img = new BufferedImage(src.getIconWidth(), src.getIconHeight(), 2);
				Graphics g = img.getGraphics();
				src.paintIcon(null, g, 0, 0);
				Image opaqueImg = TransparencyHelper.encodeTransparency(img, 0);
				ImageIcon icon = new ImageIcon(opaqueImg);
				IconUIResource newRes = new IconUIResource(icon);
				table.put(key, newRes);
			}
		}
	}

	/**
	 * The role getters below call these protected getters, so a subclass can swap palette entries;
	 * getWindowBackground and TEXTFIELD_BACKCOLOR instead read primary1 directly and ignore such
	 * overrides.
	 */
	protected ColorUIResource getPrimary1() {
		return primary1;
	}

	protected ColorUIResource getPrimary2() {
		return primary2;
	}

	protected ColorUIResource getPrimary3() {
		return primary3;
	}

	protected ColorUIResource getSecondary1() {
		return secondary1;
	}

	protected ColorUIResource getSecondary2() {
		return secondary2;
	}

	protected ColorUIResource getSecondary3() {
		return secondary3;
	}

	public String getName() {
		return "Kaleido theme";
	}

	/**
	 * Every font getter builds a new plain (style 0) 12-point Dialog font on each call.
	 */
	public FontUIResource getControlTextFont() {
		return new FontUIResource("Dialog", 0, 12);
	}

	public FontUIResource getMenuTextFont() {
		return new FontUIResource("Dialog", 0, 12);
	}

	public FontUIResource getSubTextFont() {
		return new FontUIResource("Dialog", 0, 12);
	}

	public FontUIResource getSystemTextFont() {
		return new FontUIResource("Dialog", 0, 12);
	}

	public FontUIResource getUserTextFont() {
		return new FontUIResource("Dialog", 0, 12);
	}

	public FontUIResource getWindowTitleFont() {
		return new FontUIResource("Dialog", 0, 12);
	}

	/**
	 * 254 per channel, matching the ceiling that convertToOpaque imposes; control, menu, title,
	 * system and user text foregrounds all resolve here.
	 */
	protected ColorUIResource getWhite() {
		return new ColorUIResource(254, 254, 254);
	}

	/**
	 * Keeps Metal's own black, which getControlHighlight, getPrimaryControlDarkShadow and
	 * getSeparatorBackground return.
	 */
	protected ColorUIResource getBlack() {
		return super.getBlack();
	}

	public ColorUIResource getFocusColor() {
		return getPrimary2();
	}

	public ColorUIResource getDesktopColor() {
		return getPrimary2();
	}

	public ColorUIResource getControl() {
		return getSecondary3();
	}

	public ColorUIResource getControlShadow() {
		return getSecondary2();
	}

	public ColorUIResource getControlDarkShadow() {
		return getSecondary1();
	}

	public ColorUIResource getControlInfo() {
		return getWhite();
	}

	public ColorUIResource getControlHighlight() {
		return getBlack();
	}

	public ColorUIResource getControlDisabled() {
		return getSecondary2();
	}

	public ColorUIResource getPrimaryControl() {
		return getPrimary3();
	}

	public ColorUIResource getPrimaryControlShadow() {
		return getPrimary2();
	}

	public ColorUIResource getPrimaryControlDarkShadow() {
		return getBlack();
	}

	public ColorUIResource getPrimaryControlInfo() {
		return getWhite();
	}

	public ColorUIResource getPrimaryControlHighlight() {
		return getPrimary3();
	}

	public ColorUIResource getSystemTextColor() {
		return getWhite();
	}

	/**
	 * Chains through getControlInfo to getWhite, and getHighlightedTextColor chains through this,
	 * so overriding one getter also moves the getters that call it.
	 */
	public ColorUIResource getControlTextColor() {
		return getControlInfo();
	}

	public ColorUIResource getInactiveControlTextColor() {
		return getControlDisabled();
	}

	public ColorUIResource getInactiveSystemTextColor() {
		return getSecondary2();
	}

	public ColorUIResource getUserTextColor() {
		return getWhite();
	}

	public ColorUIResource getTextHighlightColor() {
		return getPrimary3();
	}

	public ColorUIResource getHighlightedTextColor() {
		return getControlTextColor();
	}

	public ColorUIResource getWindowBackground() {
		return primary1;
	}

	public ColorUIResource getWindowTitleBackground() {
		return getPrimary3();
	}

	public ColorUIResource getWindowTitleForeground() {
		return getWhite();
	}

	public ColorUIResource getWindowTitleInactiveBackground() {
		return getSecondary3();
	}

	public ColorUIResource getWindowTitleInactiveForeground() {
		return getWhite();
	}

	public ColorUIResource getMenuBackground() {
		return getSecondary3();
	}

	public ColorUIResource getMenuForeground() {
		return getWhite();
	}

	public ColorUIResource getMenuSelectedBackground() {
		return getPrimary2();
	}

	public ColorUIResource getMenuSelectedForeground() {
		return getWhite();
	}

	public ColorUIResource getMenuDisabledForeground() {
		return getSecondary1();
	}

	public ColorUIResource getSeparatorBackground() {
		return getBlack();
	}

	public ColorUIResource getSeparatorForeground() {
		return getPrimary1();
	}

	public ColorUIResource getAcceleratorForeground() {
		return getPrimary1();
	}

	public ColorUIResource getAcceleratorSelectedForeground() {
		return getWhite();
	}
}
