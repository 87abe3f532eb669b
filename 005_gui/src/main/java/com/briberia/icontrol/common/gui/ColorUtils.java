/*
 * Converts between colour text and java.awt.Color, and blends two colours linearly. textToColor
 * tries the input in a fixed order. First it looks the name up in a table built once at class
 * load. Then it tries #rgb or #rrggbb hex, then rgb(...) with three or four integer or percentage
 * components, and last a plain signed integer carrying alpha in its top byte. colorToText writes
 * the rgb(r,g,b) or rgb(r,g,b,a) form, which textToColor's rgb branch reads back. The shared name
 * table is filled only by the static initializer and afterwards only read.
 */
package com.briberia.icontrol.common.gui;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no instance state; every method is static and works only from its arguments and the static
 * tables.
 */
public class ColorUtils {
	
	/**
	 * These four patterns are matched with matches() against the text between "rgb(" and the
	 * closing ")", so the whole inner text must fit. Each group captures one run of decimal
	 * digits, whitespace may surround every number and comma, and the percentage forms need a '%'
	 * right after every number.
	 */
	private static final Pattern COLOR_PATTERN_3_PERCENTAGES = Pattern.compile("\\s*(\\d+)%\\s*,\\s*(\\d+)%\\s*,\\s*(\\d+)%\\s*");
	private static final Pattern COLOR_PATTERN_4_PERCENTAGES = Pattern.compile("\\s*(\\d+)%\\s*,\\s*(\\d+)%\\s*,\\s*(\\d+)%\\s*,\\s*(\\d+)%\\s*");
	private static final Pattern COLOR_PATTERN_3_VALUES = Pattern.compile("\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*");
	private static final Pattern COLOR_PATTERN_4_VALUES = Pattern.compile("\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*");
	
	// Predefined Colors

	private static final Hashtable colorTable = new Hashtable();
	static {
		// Keys are lowercase because textToColor lowercases the trimmed input before the lookup,
		// so "Red" and " RED " both find this entry. Values are 0xRRGGBB with a zero top byte.
		colorTable.put("maroon", new Integer(0x800000));
		colorTable.put("red", new Integer(0xff0000));
		colorTable.put("orange", new Integer(0xffa500));
		colorTable.put("yellow", new Integer(0xffff00));
		colorTable.put("olive", new Integer(0x808000));
		colorTable.put("purple", new Integer(0x800080));
		colorTable.put("fuchsia", new Integer(0xff00ff));
		colorTable.put("white", new Integer(0xffffff));
		colorTable.put("lime", new Integer(0x00ff00));
		colorTable.put("green", new Integer(0x008000));
		colorTable.put("navy", new Integer(0x000080));
		colorTable.put("blue", new Integer(0x0000ff));
		colorTable.put("aqua", new Integer(0x00ffff));
		colorTable.put("teal", new Integer(0x008080));
		colorTable.put("black", new Integer(0x000000));
		colorTable.put("silver", new Integer(0xc0c0c0));
		colorTable.put("gray", new Integer(0x808080));

		// This longer list repeats names put above, and Hashtable.put replaces the earlier value.
		// Each repeated name carries the same value in both places, so the outcome does not depend
		// on order. Spelling pairs such as gray/grey map to equal values.
		colorTable.put("aliceblue", new Integer(0xF0F8FF));
		colorTable.put("antiquewhite", new Integer(0xFAEBD7));
		colorTable.put("aqua", new Integer(0x00FFFF));
		colorTable.put("aquamarine", new Integer(0x7FFFD4));
		colorTable.put("azure", new Integer(0xF0FFFF));
		colorTable.put("beige", new Integer(0xF5F5DC));
		colorTable.put("bisque", new Integer(0xFFE4C4));
		colorTable.put("black", new Integer(0x000000));
		colorTable.put("blanchedalmond", new Integer(0xFFEBCD));
		colorTable.put("blue", new Integer(0x0000FF));
		colorTable.put("blueviolet", new Integer(0x8A2BE2));
		colorTable.put("brown", new Integer(0xA52A2A));
		colorTable.put("burlywood", new Integer(0xDEB887));
		colorTable.put("cadetblue", new Integer(0x5F9EA0));
		colorTable.put("chartreuse", new Integer(0x7FFF00));
		colorTable.put("chocolate", new Integer(0xD2691E));
		colorTable.put("coral", new Integer(0xFF7F50));
		colorTable.put("cornflowerblue", new Integer(0x6495ED));
		colorTable.put("cornsilk", new Integer(0xFFF8DC));
		colorTable.put("crimson", new Integer(0xDC143C));
		colorTable.put("cyan", new Integer(0x00FFFF));
		colorTable.put("darkblue", new Integer(0x00008B));
		colorTable.put("darkcyan", new Integer(0x008B8B));
		colorTable.put("darkgoldenrod", new Integer(0xB8860B));
		colorTable.put("darkgray", new Integer(0xA9A9A9));
		colorTable.put("darkgreen", new Integer(0x006400));		
		colorTable.put("darkgrey", new Integer(0xA9A9A9));		
		colorTable.put("darkkhaki", new Integer(0xBDB76B));
		colorTable.put("darkmagenta", new Integer(0x8B008B));
		colorTable.put("darkolivegreen", new Integer(0x556B2F));
		colorTable.put("darkorange", new Integer(0xFF8C00));		
		colorTable.put("darkorchid", new Integer(0x9932CC));
		colorTable.put("darkred", new Integer(0x8B0000));
		colorTable.put("darksalmon", new Integer(0xE9967A));
		colorTable.put("darkseagreen", new Integer(0x8FBC8F));
		colorTable.put("darkslateblue", new Integer(0x483D8B));
		colorTable.put("darkslategray", new Integer(0x2F4F4F));
		colorTable.put("darkslategrey", new Integer(0x2F4F4F));
		colorTable.put("darkturquoise", new Integer(0x00CED1));
		colorTable.put("darkviolet", new Integer(0x9400D3));
		colorTable.put("deeppink", new Integer(0xFF1493));
		colorTable.put("deepskyblue", new Integer(0x00BFFF));
		colorTable.put("dimgray", new Integer(0x696969));
		colorTable.put("dimgrey", new Integer(0x696969));
		colorTable.put("dodgerblue", new Integer(0x1E90FF));
		colorTable.put("firebrick", new Integer(0xB22222));
		colorTable.put("floralwhite", new Integer(0xFFFAF0));
		colorTable.put("forestgreen", new Integer(0x228B22));				
		colorTable.put("fuchsia", new Integer(0xFF00FF));
		colorTable.put("gainsboro", new Integer(0xDCDCDC));
		colorTable.put("ghostwhite", new Integer(0xF8F8FF));
		colorTable.put("gold", new Integer(0xFFD700));
		colorTable.put("goldenrod", new Integer(0xDAA520));
		colorTable.put("gray", new Integer(0x808080));
		colorTable.put("green", new Integer(0x008000));
		colorTable.put("greenyellow", new Integer(0xADFF2F));
		colorTable.put("grey", new Integer(0x808080));
		colorTable.put("honeydew", new Integer(0xF0FFF0));
		colorTable.put("hotpink", new Integer(0xFF69B4));
		colorTable.put("indianred", new Integer(0xCD5C5C));
		colorTable.put("indigo", new Integer(0x4B0082));
		colorTable.put("ivory", new Integer(0xFFFFF0));
		colorTable.put("khaki", new Integer(0xF0E68C));
		colorTable.put("lavender", new Integer(0xE6E6FA));
		colorTable.put("lavenderblush", new Integer(0xFFF0F5));
		colorTable.put("lawngreen", new Integer(0x7CFC00));
		colorTable.put("lemonchiffon", new Integer(0xFFFACD));
		colorTable.put("lightblue", new Integer(0xADD8E6));
		colorTable.put("lightcoral", new Integer(0xF08080));
		colorTable.put("lightcyan", new Integer(0xE0FFFF));
		colorTable.put("lightgoldenrodyellow", new Integer(0xFAFAD2));
		colorTable.put("lightgray", new Integer(0xD3D3D3));
		colorTable.put("lightgreen", new Integer(0x90EE90));
		colorTable.put("lightgrey", new Integer(0xD3D3D3));
		colorTable.put("lightpink", new Integer(0xFFB6C1));
		colorTable.put("lightsalmon", new Integer(0xFFA07A));
		colorTable.put("lightseagreen", new Integer(0x20B2AA));
		colorTable.put("lightskyblue", new Integer(0x87CEFA));
		colorTable.put("lightslategray", new Integer(0x778899));
		colorTable.put("lightslategrey", new Integer(0x778899));		
		colorTable.put("lightsteelblue", new Integer(0xB0C4DE));
		colorTable.put("lightyellow", new Integer(0xFFFFE0));
		colorTable.put("lime", new Integer(0x00FF00));
		colorTable.put("limegreen", new Integer(0x32CD32));
		colorTable.put("linen", new Integer(0xFAF0E6));
		colorTable.put("magenta", new Integer(0xFF00FF));
		colorTable.put("maroon", new Integer(0x800000));	
		colorTable.put("mediumaquamarine", new Integer(0x66CDAA));
		colorTable.put("mediumblue", new Integer(0x0000CD));
		colorTable.put("mediumorchid", new Integer(0xBA55D3));
		colorTable.put("mediumpurple", new Integer(0x9370DB));
		colorTable.put("mediumseagreen", new Integer(0x3CB371));
		colorTable.put("mediumslateblue", new Integer(0x7B68EE));
		colorTable.put("mediumspringgreen", new Integer(0x00FA9A));
		colorTable.put("mediumturquoise", new Integer(0x48D1CC));
		colorTable.put("mediumvioletred", new Integer(0xC71585));
		colorTable.put("midnightblue", new Integer(0x191970));
		colorTable.put("mintcream", new Integer(0xF5FFFA));
		colorTable.put("mistyrose", new Integer(0xFFE4E1));
		colorTable.put("moccasin", new Integer(0xFFE4B5));
		colorTable.put("navajowhite", new Integer(0xFFDEAD));
		colorTable.put("navy", new Integer(0x000080));
		colorTable.put("oldlace", new Integer(0xFDF5E6));
		colorTable.put("olive", new Integer(0x808000));
		colorTable.put("olivedrab", new Integer(0x6B8E23));
		colorTable.put("orange", new Integer(0xFFA500));
		colorTable.put("orangered", new Integer(0xFF4500));
		colorTable.put("orchid", new Integer(0xDA70D6));
		colorTable.put("palegoldenrod", new Integer(0xEEE8AA));
		colorTable.put("palegreen", new Integer(0x98FB98));
		colorTable.put("paleturquoise", new Integer(0xAFEEEE));
		colorTable.put("palevioletred", new Integer(0xDB7093));
		colorTable.put("papayawhip", new Integer(0xFFEFD5));
		colorTable.put("peachpuff", new Integer(0xFFDAB9));
		colorTable.put("peru", new Integer(0xCD853F));
		colorTable.put("pink", new Integer(0xFFC0CB));
		colorTable.put("plum", new Integer(0xDDA0DD));
		colorTable.put("powderblue", new Integer(0xB0E0E6));
		colorTable.put("purple", new Integer(0x800080));
		colorTable.put("red", new Integer(0xFF0000));
		colorTable.put("rosybrown", new Integer(0xBC8F8F));
		colorTable.put("royalblue", new Integer(0x4169E1));
		colorTable.put("saddlebrown", new Integer(0x8B4513));
		colorTable.put("salmon", new Integer(0xFA8072));
		colorTable.put("sandybrown", new Integer(0xF4A460));
		colorTable.put("seagreen", new Integer(0x2E8B57));
		colorTable.put("seashell", new Integer(0xFFF5EE));
		colorTable.put("sienna", new Integer(0xA0522D));
		colorTable.put("silver", new Integer(0xC0C0C0));
		colorTable.put("skyblue", new Integer(0x87CEEB));
		colorTable.put("slateblue", new Integer(0x6A5ACD));
		colorTable.put("slategray", new Integer(0x708090));
		colorTable.put("slategrey", new Integer(0x708090));
		colorTable.put("snow", new Integer(0xFFFAFA));
		colorTable.put("springgreen", new Integer(0x00FF7F));
		colorTable.put("steelblue", new Integer(0x4682B4));
		colorTable.put("tan", new Integer(0xD2B48C));
		colorTable.put("teal", new Integer(0x008080));
		colorTable.put("thistle", new Integer(0xD8BFD8));
		colorTable.put("tomato", new Integer(0xFF6347));			
		colorTable.put("turquoise", new Integer(0x40E0D0));
		colorTable.put("violet", new Integer(0xEE82EE));
		colorTable.put("wheat", new Integer(0xF5DEB3));
		colorTable.put("white", new Integer(0xFFFFFF));
		colorTable.put("whitesmoke", new Integer(0xF5F5F5));
		colorTable.put("yellow", new Integer(0xFFFF00));
		colorTable.put("yellowgreen", new Integer(0x9ACD32));				

		// Transparent and system colors
		colorTable.put("transparent", new Integer(0xFF000000));		
		// SystemColor values are read once when the class initialises, so these entries keep the
		// desktop colours of that moment. Several names share one SystemColor: activeborder,
		// inactiveborder and windowframe all take windowBorder. The alpha byte that getRGB
		// includes is dropped by new Color(int) in textToColor.
		colorTable.put("activeborder", new Integer(SystemColor.windowBorder.getRGB()));
		colorTable.put("activecaption", new Integer(SystemColor.activeCaption.getRGB()));
		colorTable.put("appworkspace", new Integer(SystemColor.desktop.getRGB()));
		colorTable.put("background", new Integer(SystemColor.desktop.getRGB()));
		colorTable.put("buttonface", new Integer(SystemColor.control.getRGB()));
		colorTable.put("buttonhighlight", new Integer(SystemColor.controlLtHighlight.getRGB()));
		colorTable.put("buttonshadow", new Integer(SystemColor.controlDkShadow.getRGB()));
		colorTable.put("buttontext", new Integer(SystemColor.controlText.getRGB()));
		colorTable.put("captiontext", new Integer(SystemColor.activeCaptionText.getRGB()));
		colorTable.put("graytext", new Integer(SystemColor.textInactiveText.getRGB()));
		colorTable.put("highlight", new Integer(SystemColor.textHighlight.getRGB()));
		colorTable.put("highlighttext", new Integer(SystemColor.textHighlightText.getRGB()));
		colorTable.put("inactiveborder", new Integer(SystemColor.windowBorder.getRGB()));
		colorTable.put("inactivecaption", new Integer(SystemColor.inactiveCaption.getRGB()));
		colorTable.put("inactivecaptiontext", new Integer(SystemColor.inactiveCaptionText.getRGB()));
		colorTable.put("infobackground", new Integer(SystemColor.info.getRGB()));
		colorTable.put("infotext", new Integer(SystemColor.infoText.getRGB()));
		colorTable.put("menu", new Integer(SystemColor.menu.getRGB()));		
		colorTable.put("menutext", new Integer(SystemColor.menuText.getRGB()));
		colorTable.put("scrollbar", new Integer(SystemColor.scrollbar.getRGB()));
		colorTable.put("threeddarkshadow", new Integer(SystemColor.controlDkShadow.getRGB()));
		colorTable.put("threedface", new Integer(SystemColor.control.getRGB()));
		colorTable.put("threedhighlight", new Integer(SystemColor.controlHighlight.getRGB()));
		colorTable.put("threedlightshadow", new Integer(SystemColor.controlLtHighlight.getRGB()));
		colorTable.put("threedshadow", new Integer(SystemColor.controlShadow.getRGB()));
		colorTable.put("window", new Integer(SystemColor.window.getRGB()));
		colorTable.put("windowframe", new Integer(SystemColor.windowBorder.getRGB()));
		colorTable.put("windowtext", new Integer(SystemColor.windowText.getRGB()));
	}

	/**
	 * Returns null for null and throws IllegalArgumentException for anything unrecognised;
	 * Integer.parseInt failures surface as NumberFormatException, a subclass. An empty or
	 * all-blank string finds no table entry and then throws StringIndexOutOfBoundsException at
	 * charAt(0).
	 */
	public static final Color textToColor(String text) {
		if (text == null)
			return null;
		text = text.trim();
		// Only the lookup is lowercased; the branches below test the trimmed text as given, so the
		// "rgb(" prefix must be written in lowercase.
		Integer colorInt = (Integer) colorTable.get(text.toLowerCase());
		// For "transparent" the stored 0xFF000000 is not used; the special case below returns
		// Color(0, true), which is black with alpha 0.
		if (colorInt != null) {
			// new Color(int) ignores the top byte, so every table entry except "transparent"
			// yields an opaque colour.
			if (text.equalsIgnoreCase("transparent"))
				return new Color(0, true);
			return new Color(colorInt.intValue());
		} else if (text.charAt(0) == '#') {
			// The three-digit shorthand doubles each digit: "#1a2" becomes "#11aa22", giving red
			// 0x11, green 0xaa and blue 0x22.
			if (text.length() == 4) {
				text = "#" + 
						text.charAt(1) + text.charAt(1) +
						text.charAt(2) + text.charAt(2) +
						text.charAt(3) + text.charAt(3);
			}
			// Any length other than 4 or 7 characters, counting the '#', is rejected here. Non-hex
			// characters pass this check and fail in parseInt with NumberFormatException.
			if (text.length() != 7)
				throw new IllegalArgumentException("Invalid color specification: " + text);
			// The six hex digits give 0xRRGGBB, and new Color(int) ignores bits above 24, so the
			// result is opaque.
			return new Color(Integer.parseInt(text.substring(1),16));
		} else if (text.startsWith("rgb(") && text.charAt(text.length() - 1) == ')' && text.split(",").length == 4) {
			// A '%' anywhere switches to the percentage pattern, which then needs '%' on every
			// component. A mix such as "rgb(50%,10,10,10)" fails the match and reaches the final
			// throw.
			boolean percents = text.indexOf('%') > 0;
			Pattern pattern = percents ? COLOR_PATTERN_4_PERCENTAGES : COLOR_PATTERN_4_VALUES;

			Matcher matcher = pattern.matcher(text.substring(4, text.length() - 1));
			if (matcher.matches()) {
				int red = Integer.parseInt(matcher.group(1));
				int green = Integer.parseInt(matcher.group(2));
				int blue = Integer.parseInt(matcher.group(3));
				// The fourth component is alpha on the same 0–255 scale as the colour channels,
				// matching what colorToText writes.
				int alpha = Integer.parseInt(matcher.group(4));
				if (percents) {
					// Percentages scale to 0–255 by truncating integer division: 50% gives
					// 50*255/100 = 127, and 100% gives 255. A value above 100%, or a raw value
					// above 255, makes the Color constructor throw IllegalArgumentException.
					red = (red * 255) / 100;
					green = (green * 255) / 100;
					blue = (blue * 255) / 100;
					alpha = (alpha * 255) / 100;
				}
				return new Color(red,green,blue,alpha);
			}
		} else if (text.startsWith("rgb(") && text.charAt(text.length() - 1) == ')' && text.split(",").length == 3) {
			// Parses like the four-component branch, but without an alpha group.
			boolean percents = text.indexOf('%') > 0;
			Pattern pattern = percents ? COLOR_PATTERN_3_PERCENTAGES : COLOR_PATTERN_3_VALUES;
			
			Matcher matcher = pattern.matcher(text.substring(4, text.length() - 1));
			if (matcher.matches()) {
				int red = Integer.parseInt(matcher.group(1));
				int green = Integer.parseInt(matcher.group(2));
				int blue = Integer.parseInt(matcher.group(3));
				if (percents) {
					red = (red * 255) / 100;
					green = (green * 255) / 100;
					blue = (blue * 255) / 100;
				}
				// The three-argument constructor sets alpha to 255, so this result is opaque.
				return new Color(red,green,blue);
			}
		} else {
			// Plain integer value including alpha
			Matcher matcher = Pattern.compile("-*\\d+").matcher(text);
			// The pattern accepts minus signs followed by digits, and new Color(int, true) takes
			// alpha from the top byte. So 16711680 (0x00FF0000) gives red with alpha 0, and
			// -16777216 (0xFF000000) gives opaque black.
			if (matcher.matches()) {
				return new Color(Integer.parseInt(text),true);
			}
		}				
		// Reached when an rgb(...) body fails its pattern or a plain value does not match the
		// number pattern.
		throw new IllegalArgumentException("Invalid color specification: " + text);
	}

	
	/**
	 * Translates a color object into its rgb(...) text representation. 
	 */
	public static final String colorToText(Color color) {
		// Alpha is appended only when it differs from 255, so opaque red gives "rgb(255,0,0)" and
		// Color(255,0,0,128) gives "rgb(255,0,0,128)". Neither form has spaces or '%', so both
		// parse back through textToColor's value patterns. A null color throws
		// NullPointerException here.
		int alpha = color.getAlpha();
		StringBuffer text = new StringBuffer("rgb(");
		text.append(color.getRed()).append(',');
		text.append(color.getGreen()).append(',');
		text.append(color.getBlue());
		if (alpha != 255) {
			text.append(',').append(alpha);
		}
		text.append(')');
		return text.toString();
	}
	

	/**
	 * Interpolates between two colors.
	 * 
	 * @param color1   Color corresponding to the lower end of the interpolation range.
	 * @param from     x-value corresponding to the lower end of the interpolation range.
	 * @param color2   Color corresponding to the upper end of the interpolation range.
	 * @param to       x-value corresponding to the upper end of the interpolation range.
	 * @param interpolant  x-value of the interpolation request.
	 * @return The interpolated Color.
	 */
	public static final Color interpolateColor(Color color1, int from, Color color2, int to,
			int interpolant) {
		// Each channel is computed as color1 + (interpolant-from)*(difference)/(to-from), with
		// integer division truncating toward zero. From black at 0 to white at 10, interpolant 5
		// gives 5*255/10 = 127 per channel. from == to throws ArithmeticException. An interpolant
		// outside from..to can push a channel past 0–255 (interpolant 20 gives 510), and new Color
		// then throws IllegalArgumentException.
		int r = (((interpolant - from) * (color2.getRed() - color1.getRed())) / (to - from))
			+ color1.getRed();
		int g = (((interpolant - from) * (color2.getGreen() - color1.getGreen())) / (to - from))
			+ color1.getGreen();
		int b = (((interpolant - from) * (color2.getBlue() - color1.getBlue())) / (to - from))
			+ color1.getBlue();
		// The alpha of both inputs is ignored, and the result is opaque.
		return new Color(r, g, b);
	}

}
