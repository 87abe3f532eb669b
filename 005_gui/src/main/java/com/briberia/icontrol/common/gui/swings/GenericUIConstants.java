/*
 * Builds LCD-style fonts from one shared attribute map: the static block seeds SansSerif, size 10
 * and demibold, and createLCDFont starts from those defaults, then sets the requested size and,
 * when bold is true, a bold weight.
 */
package com.briberia.icontrol.common.gui.swings;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class GenericUIConstants implements Serializable {

	static public Map map_LCD_Default = new Hashtable();

	static {
		map_LCD_Default.put(TextAttribute.FAMILY, "SansSerif");
		map_LCD_Default.put(TextAttribute.SIZE, new Float(10));
		map_LCD_Default.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_DEMIBOLD);
	}
	
	static public Font createLCDFont(float size, boolean bold) {
		Map xx = new HashMap();
		// Copying into a fresh map keeps the shared defaults unchanged, so later fonts still start
		// from size 10 and demibold.
		xx.putAll(map_LCD_Default);
		xx.put(TextAttribute.SIZE, new Float(size));
		if (bold) xx.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		Font lcd = new Font(xx);
		return lcd;
	}

}
