/*
 * Draws a color property as a small swatch icon next to text such as "R:255 G:0 B:0". setValue
 * sets both parts from one value, which may be a Color or an OverridableTransparencyColor. For the
 * latter, the wrapped color is used, and its own transparency is appended when it overrides the
 * parent's.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.icontrol.widget.alarm.OverridableTransparencyColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.text.DecimalFormat;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * The default renderer for a color property.
 * It renders a small colored square.
 */
public class ColorRenderer extends DefaultCellRenderer {

    static Logger logger = Logger.getLogger(ColorRenderer.class);

	

	
	private static DecimalFormat formatter = new DecimalFormat("#.#");
	
	
	/**
	 * Each channel is padded to two hex digits, so Color(10, 255, 0) gives "a", "ff", "0" and ends
	 * as "#0AFF00".
	 */
	public static String toHex(Color color) {
		String r = Integer.toHexString(color.getRed());
		String g = Integer.toHexString(color.getGreen());
		String b = Integer.toHexString(color.getBlue());
		if (r.length()==1) r = "0" + r;
		if (g.length()==1) g = "0" + g;
		if (b.length()==1) b = "0" + b;
		return ("#" + r + g + b).toUpperCase();
	}


	protected String convertToString(Object value) {
		if (value == null) {
			return null;
		}
		// If value is OverridableTransparencyColor, convert Color string
		if (value instanceof OverridableTransparencyColor) {
			OverridableTransparencyColor oColor = (OverridableTransparencyColor) value;
			String colorText = convertToString(oColor.getColor());
			if (oColor.isOverrideParentTransparency()) {				
				// The stored transparency is shown as is, unlike plain colors, whose transparency
				// is derived from alpha.
				colorText = colorText + " T:" + oColor.getTransparency() + "%";
			}
			return colorText;
		} else {
			// Any other value must be a Color; fully opaque colors (alpha 255) get no transparency
			// suffix.
			Color color = (Color) value;
			String rgbText = convertToString(color);
			if (color.getAlpha() != 255) {				
				rgbText = rgbText + " T:" + convertToPercentage(color.getAlpha());
			}			
			return rgbText;
		}
	}
	
	protected String convertToString(Color color) {		
		return "R:"+color.getRed() + " G:" + color.getGreen() + " B:" + color.getBlue();
	}
	
	/**
	 * Converts an alpha value (between 0 and 255) to a user readable percentage value
	 * @param alpha
	 * @return
	 */
	private static String convertToPercentage(int alpha) {
		// Alpha is inverted into transparency: 255 gives 0%, 0 gives 100%, and 128 gives 127/255,
		// shown as "49.8%".
		double ratio = (255 - alpha) / 255.0;
		return formatter.format(ratio * 100.0) + "%";
	}

	protected Icon convertToIcon(Object value) {
		if (value == null) {
			return null;
		}

		Color color = null;
		if (value instanceof OverridableTransparencyColor) {
			color = ((OverridableTransparencyColor)value).getColor();
		} else {
			color = (Color) value;
		}
		return new ColorIcon(color);
	}

	/**
	 * Overridden so text and icon come from the same value; null shows empty text and no icon.
	 */
	public void setValue(Object value) {
		String text = convertToString(value);
		Icon icon = convertToIcon(value);
		setText(text == null ? "" : text);
		setIcon(icon);
	}

	private static class ColorIcon implements Icon {

		private Color color;

		public ColorIcon(Color color) { 
			// Alpha is dropped, so the swatch is always opaque and transparency shows only in the
			// text.
			this.color = new Color(color.getRed(), color.getGreen(), color.getBlue(), 255);
		}

		public int getIconHeight() {
			return 10;
		}

		public int getIconWidth() {
			return 20;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color oldColor = g.getColor();
			if (color != null) {
				// fill with opaque version of the color
				g.setColor(color);
				g.fillRect(x, y, getIconWidth(), getIconHeight());
			}
			// The outline uses the look-and-feel shadow color, then the caller's color is restored
			// so later painting is unaffected.
			g.setColor(UIManager.getColor("controlDkShadow"));
			g.drawRect(x, y, getIconWidth(), getIconHeight());
			g.setColor(oldColor);
		}
	}
}
