package com.briberia.rcp2.keyboard;

import java.awt.event.KeyEvent;
import java.util.HashMap;

/**
 * Translates PC key events into the key codes of the RCP key report: the usage IDs of a USB
 * keyboard (a = 0x04 ... z = 0x1D, 1 = 0x1E ... 0 = 0x27) and its modifier bits.
 */
public class KeyCodeTranslator {

	private static final HashMap<Integer, Integer> keys = new HashMap<Integer, Integer>();

	static {
		// Key and code alternate, so the array must keep an even length. F1 to F10 (0x3A to 0x43)
		// and 0x32 have no entry and translate to -1.
		int[] pairs = { KeyEvent.VK_ENTER, 0x28, KeyEvent.VK_ESCAPE, 0x29, KeyEvent.VK_BACK_SPACE, 0x2A,
				KeyEvent.VK_TAB, 0x2B, KeyEvent.VK_SPACE, 0x2C, KeyEvent.VK_MINUS, 0x2D, KeyEvent.VK_EQUALS, 0x2E,
				KeyEvent.VK_OPEN_BRACKET, 0x2F, KeyEvent.VK_CLOSE_BRACKET, 0x30, KeyEvent.VK_BACK_SLASH, 0x31,
				KeyEvent.VK_SEMICOLON, 0x33, KeyEvent.VK_QUOTE, 0x34, KeyEvent.VK_BACK_QUOTE, 0x35,
				KeyEvent.VK_COMMA, 0x36, KeyEvent.VK_PERIOD, 0x37, KeyEvent.VK_SLASH, 0x38,
				KeyEvent.VK_CAPS_LOCK, 0x39, KeyEvent.VK_F11, 0x44, KeyEvent.VK_F12, 0x45,
				KeyEvent.VK_PRINTSCREEN, 0x46, KeyEvent.VK_SCROLL_LOCK, 0x47, KeyEvent.VK_PAUSE, 0x48,
				KeyEvent.VK_INSERT, 0x49, KeyEvent.VK_HOME, 0x4A, KeyEvent.VK_PAGE_UP, 0x4B,
				KeyEvent.VK_DELETE, 0x4C, KeyEvent.VK_END, 0x4D, KeyEvent.VK_PAGE_DOWN, 0x4E,
				KeyEvent.VK_RIGHT, 0x4F, KeyEvent.VK_LEFT, 0x50, KeyEvent.VK_DOWN, 0x51, KeyEvent.VK_UP, 0x52 };
		for (int i = 0; i < pairs.length; i += 2) {
			keys.put(pairs[i], pairs[i + 1]);
		}
	}

	/**
	 * Returns the RCP key code of the event's key, or -1 for a key that has none (modifiers
	 * included).
	 */
	public static Integer translateKeyCode(KeyEvent e) {
		int keyCode = e.getKeyCode();
		if (keyCode >= KeyEvent.VK_A && keyCode <= KeyEvent.VK_Z) {
			// VK_A to VK_Z are consecutive, so VK_C gives 0x04 + 2 = 0x06.
			return 0x04 + keyCode - KeyEvent.VK_A;
		} else if (keyCode >= KeyEvent.VK_1 && keyCode <= KeyEvent.VK_9) {
			// VK_5 gives 0x1E + 4 = 0x22. VK_0 is handled apart because it comes before VK_1,
			// while its code 0x27 follows 9.
			return 0x1E + keyCode - KeyEvent.VK_1;
		} else if (keyCode == KeyEvent.VK_0) {
			return 0x27;
		}
		Integer rcpKey = keys.get(keyCode);
		// Never null: unmapped keys give -1.
		return rcpKey == null ? -1 : rcpKey;
	}

	/**
	 * Returns the modifier byte: Ctrl 0x01, Shift 0x02, Alt 0x04, Meta 0x08.
	 */
	public static byte translateModifiers(KeyEvent e) {
		int modifiersEx = e.getModifiersEx();
		int modifier = 0;
		// Left and right keys of a pair set the same bit, and all four bits together (0x0F) fit in
		// the byte.
		if ((modifiersEx & KeyEvent.CTRL_DOWN_MASK) != 0) modifier |= 0x01;
		if ((modifiersEx & KeyEvent.SHIFT_DOWN_MASK) != 0) modifier |= 0x02;
		if ((modifiersEx & KeyEvent.ALT_DOWN_MASK) != 0) modifier |= 0x04;
		if ((modifiersEx & KeyEvent.META_DOWN_MASK) != 0) modifier |= 0x08;
		return (byte) modifier;
	}
}
