package com.briberia.commons.keyboard;

import java.awt.AWTKeyStroke;
import java.util.Hashtable;
import java.util.Map;

/**
 * This class is used to create a translation object to translate keystrokes into unicode characters.
 */
public class KeyboardMapping {
	/**
	 * Indexed by keycode & 0xff, so every byte value has a slot.
	 */
	KeycodeEntry keycodeEntries[]; // array of 256 entries
	String name;
	String description;
	Map<Character,DeadkeyEntry> deadkeys;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public KeyboardMapping() {
		deadkeys = new Hashtable<Character,DeadkeyEntry>();
		keycodeEntries = new KeycodeEntry[256]; // Size for indexing by any one byte
	}

	/**
	 * Add or replace a keycode mapping in the layout.
	 * @param keycode
	 * @param entry
	 */
	public void addKeycodeEntry(byte keycode, KeycodeEntry entry) {
		// Masking undoes sign extension: byte -1 goes to index 255, not -1.
		int i = ((int)keycode & 0xff);
		keycodeEntries[i] = entry;
	}

	/**
	 * Retrieve the keycode mapping object for a specific keycode
	 * @param keycode
	 * @return KeycodeEntry that corresponds with the given keycode
	 */
	public KeycodeEntry getKeycodeEntry(byte keycode) {
		int i = ((int)keycode & 0xff);
		return keycodeEntries[i];
	}

	/**
	 * A later section for the same dead key replaces the earlier one.
	 */
	public void addDeadkeyEntry(char deadkey, DeadkeyEntry entry) {
		deadkeys.put(new Character(deadkey), entry);
	}
	
	/**
	 * Identifies the unicode character that this event represents.  
	 * @param keycode
	 * @param modifiers shift state bits; bit 3 is folded into bit 2
	 * @param capsLock TRUE if caps lock is on
	 * @param numLock TRUE if numlock is on
	 * @return char that this event represents or 0 if no character is represented
	 */
	private char enteredDeadKey = 0;
	/**
	 * Holds a pending dead key between calls, so calls must come in key order from a single input
	 * stream.
	 */
	public char getMappedChar(byte keycode, byte modifiers, boolean capsLock, boolean numLock) {
		// Translate the modifiers
		modifiers = (byte)(0x7 & ((modifiers & 8) >> 1 | modifiers));
		KeycodeEntry ke = getKeycodeEntry(keycode);
		if (ke == null) {
			return (char)0;
		}
		// This sets shift rather than toggling it, so caps plus shift still gives the shifted
		// character.
		if (ke.isShiftOnCap() & capsLock) {
			modifiers |= 0x1; // Set the shift bit
		}
		
		char c = ke.chars[modifiers & 0x7];
		
		if (ke.isNumCapOnly() & !numLock) { // Check if numbers only on numlock keys
			c = (char)0;  
		}    
			
		char c1;
		// The pending key is cleared whatever the outcome. On a miss the dead key's own character
		// is dropped. A second dead key pressed here is not stored as pending.
		if (enteredDeadKey != 0) {  // handle the deadkey case
			c1 = getDeadkeyMappedChar(enteredDeadKey, c);
			enteredDeadKey = 0;
			if(c1 == (char)0) {
				return c;  // We failed to detect the dead char, just return the key pressed as-is.
			} else {
				return c1; // We found a mapping for the deadkey and the character, use that
			}
		} else { // A dead key: remember it and wait for the next key.
			// Stored by its character, which is how the DEADKEY sections are keyed.
			if (ke.isDeadkey[modifiers & 0x7]) {
				enteredDeadKey = c;
				return (char)0;
			}
		}
		return c;
	}
	
	public DeadkeyEntry getDeadkeyEntry(char deadkey) {
		return deadkeys.get(new Character(deadkey));
	}

	/**
	 * Map a char with a dead key
	 * @param deadkey
	 * @param in
	 * @return
	 */
	public char getDeadkeyMappedChar(char deadkey, char in) {
		DeadkeyEntry de = getDeadkeyEntry(deadkey);
		if (de != null) {
			return de.mapChar(in);
		}
		return (char)0;
	}

	/**
	 * Return a keystroke that maps to the char provided.
	 * @param in
	 * @return AWTKeyStroke for that character.
	 */
	public AWTKeyStroke getKeyStroke(char in) {
		AWTKeyStroke stroke = null;
		// Keycodes are scanned from 0 to 255, and the first entry with a match wins.
		for (KeycodeEntry keycodeEntry : this.keycodeEntries) {
			stroke = (keycodeEntry != null) ? keycodeEntry.getKeyStroke(in) : null;
			if (stroke != null) {
				break;
			}
		}
		return stroke;
	}
}
