package com.briberia.commons.keyboard;

import java.awt.AWTKeyStroke;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents a mapping from a scancode to a key on a keyboard.
 * Keycode is 8bit representing a HEX byte
 * Shift on Cap is a boolean: true - indicates caps sensitive, false otherwise)
 * vkName is the string name of the key, (ie VK_TAB - works with Virtual Key Definitions) - used for computing virtual key code
 * chars is an array of 8 chars that correspond to the mapping on each shift state.
 */
public class KeycodeEntry {
	private final static Log log = LogFactory.getLog(KeycodeEntry.class);
	byte keycode;
	/**
	 * Indexed by the 3-bit shift state, giving 8 slots.
	 */
	char chars[] = new char[8];
    private int vkCode = 0;
	boolean isDeadkey[] = new boolean[8];
	boolean shiftOnCap = false;
	boolean numCapOnly = false;
	/**
	 * Maps names found in layout files to KeyEvent field names so the reflective lookup in
	 * setVkName finds a constant.
	 */
	private final static Map<String, String> virtualKeysMap = new HashMap<String, String>();
	static {
        virtualKeysMap.put("VK_OEM_MINUS", "VK_MINUS");
        virtualKeysMap.put("VK_OEM_PLUS", "VK_PLUS");
        virtualKeysMap.put("VK_OEM_COMMA", "VK_COMMA");
        virtualKeysMap.put("VK_OEM_PERIOD", "VK_PERIOD");
        virtualKeysMap.put("VK_OEM_1", "VK_SEMICOLON");
        virtualKeysMap.put("VK_OEM_2", "VK_SLASH");
        virtualKeysMap.put("VK_OEM_3", "VK_BACK_QUOTE");
        virtualKeysMap.put("VK_OEM_4", "VK_OPEN_BRACKET");
        virtualKeysMap.put("VK_OEM_5", "VK_BACK_SLASH");
        virtualKeysMap.put("VK_OEM_6", "VK_CLOSE_BRACKET");
        virtualKeysMap.put("VK_OEM_7", "VK_QUOTE");
        virtualKeysMap.put("VK_OEM_102", "VK_BACK_SLASH");
	}
	
	public KeycodeEntry(byte keycode) {
		this.keycode = keycode;
		for(int i = 0; i < chars.length;i++) {
			chars[i] = 0;
		}
		for(int i = 0; i < isDeadkey.length;i++) {
			isDeadkey[i] = false;
		}
	}

	/**
	 * Add character corresponding to a shift state
	 * @param ch
	 * @param modifier
	 * @param deadkey
	 */
	public void addChar(char ch, byte modifier, boolean deadkey) {
		// Bits above 2 are dropped, not folded as in getMappedChar: 9 goes to slot 1.
		int idx = modifier & 0x7;
		chars[idx] = ch;
		isDeadkey[idx] = deadkey;
	}
	
	public boolean isShiftOnCap() {
		return shiftOnCap;
	}

	public void setShiftOnCap(boolean shiftOnCap) {
		this.shiftOnCap = shiftOnCap;
	}

	public void setNumCapOnly(boolean numCapOnly) {
		this.numCapOnly = numCapOnly;
	}
	
	public boolean isNumCapOnly() {
		return numCapOnly;
	}

	/**
	 * Looks up a static int field named "VK_" plus name on KeyEvent. An unknown name gives 0,
	 * which is KeyEvent.VK_UNDEFINED.
	 */
	public void setVkName(String name) {	
        String fieldName = "VK_" + name;
        fieldName = remapVkName(fieldName);
		try {
			Field value = KeyEvent.class.getDeclaredField(fieldName);
            vkCode = value.getInt(null);
		} catch (NoSuchFieldException e) {
			vkCode = 0;
		} catch (Exception e) {
			log.fatal("setVkName - Programmatic error!", e);
			vkCode = 0;
		}
	}

    private String remapVkName(String in) {
        String remapped = virtualKeysMap.get(in);
        if (remapped == null) {
            return in;
        }
        return remapped;
    }

    public int getVirtualKeyCode() {
		return vkCode;
	}

	/**
	 * Given the char, it will try to return one keystroke for this entry that generates this char
	 * @param in
	 * @return AWTKeyStroke for this character
	 */
	public AWTKeyStroke getKeyStroke(char in) {
		int i;
		AWTKeyStroke stroke = null;
		// The lowest matching slot wins, so the unshifted character is preferred.
		for (i = 0; i < chars.length; i++) {
			if (chars[i] == in) {
				// Bits 0 and 1 stay as SHIFT_MASK and CTRL_MASK, and bit 2 moves to ALT_MASK (8):
				// slot 6 gives 2|8 = 10.
				int modifiers = ((i & 1) | (i & 2)) | ((i & 4) << 1);
				// A stroke is built even when vkCode is 0.
				stroke = AWTKeyStroke.getAWTKeyStroke(getVirtualKeyCode(), modifiers);
				break;
			}
		}
		return stroke;
	}
}
