package com.briberia.commons.keyboard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.commons.lang.StringUtils;

/**
 * Class to load KLC files
 */
public class KLCLoader {

	private String line;
	private KeyboardMapping km;
	private BufferedReader in;
	/**
	 * Resolved against the class loader root, so it has no leading slash.
	 */
	private static final String KEYBOARD_MAPPING_ROOT_FOLDER = "com/briberia/commons/keyboard/";

	/**
	 * Load the KLC file.
	 * @param sfile
	 * @return KeyboardMapping
	 */
	public KeyboardMapping load(String sfile) {
		// Read as UTF-16; the byte-order mark decides the endianness.
		InputStream inf = this.getClass().getClassLoader().getResourceAsStream(KEYBOARD_MAPPING_ROOT_FOLDER + sfile);
		in = new BufferedReader(new InputStreamReader(inf,Charset.forName ("UTF-16")));
	
		boolean infile = true;
		km = new KeyboardMapping();
			
		// Each line is sent to parseSection. An IOException ends loading and returns whatever was
		// parsed so far.
		while(infile) {
			try {
				line = in.readLine();
				if (line != null) {
					parseSection(line);
					continue;
				}
			} catch (IOException e) {
				infile = false;
				continue;
			}
			break;
		}			
		return km;
	}
	/**
	 * Classifies the keebord definition line into one of the defined sections (SHIFTSTATE, LAYOUT, etc.)
	 * @param line
	 * @throws IOException
	 */
	private void parseSection(String line) throws IOException {
		// SHIFTSTATE must come before LAYOUT, because layout columns are placed through
		// shiftState. Without it, every column goes to slot 0. The line that ends a section is
		// consumed, so a header right after a section is not seen.
		if (line.startsWith("SHIFTSTATE")) {
			readShiftState();
		} else if (line.startsWith("KBD")) {
			readKBD();
		} else if (line.startsWith("LAYOUT")) {
			readLayout();
			// Runs after the layout, so keypad entries replace any layout entries with the same
			// keycodes.
			addKeyPad();
		} else if (line.startsWith("DEADKEY")) {
			readDeadKey();
		}		
	}

	/**
	 * Parses a dead key section.
	 * @throws IOException 
	 */
	private void readDeadKey() throws IOException {
		// Header form: "DEADKEY 0060". The second token, in hex, is the dead key character.
		String ar[] = line.split("\\s+");
		char deadKeyChar;
		char entered;
		char resulting;
		
		
		if (ar.length < 2) return;
		try {
			deadKeyChar = (char)Integer.parseInt(ar[1],16); 
		} catch (NumberFormatException e) {
			return;
		}
		DeadkeyEntry dk = new DeadkeyEntry(deadKeyChar);
		skipBlankLines(true); // move past the DEADKEY header line
		// Ready to start reading the entries now.
		boolean keepReading = true;
		try {
			while (keepReading) {
				ar = line.split("\\s+");
				// The entry is still registered by the finally block, even if it is empty or an
				// IOException ends the read.
				if (ar.length < 2) return; // End of the section, we are done.
				try {
					// Each entry line holds two hex tokens: the typed character, then the result.
					entered = (char)Integer.parseInt(ar[0],16); // get the character we entered
					resulting = (char)Integer.parseInt(ar[1],16); // get the resulting unicode character
					dk.addChar(entered, resulting);
					line = in.readLine();
					if(line == null) keepReading = false;
				} catch (NumberFormatException e) {
					return; // Hex format not valid, stop reading this section.
				}
				
			}
		} finally {
			km.addDeadkeyEntry(deadKeyChar, dk);
		}
	
	}
	/**
	 * Parse the layout section of the KLC file.
	 * @throws IOException
	 */
	private void readLayout() throws IOException {
		int i, src;
		byte keycode;
		
		skipBlankLines(true);
	
		KeycodeEntry ke;
		boolean keepReading = true;
		while(keepReading) {
			String[] ar = line.split("\\s+");
			// Any line with fewer than five tokens ends the section. That includes blank lines and
			// the next header.
			if (ar.length < 5) {
				return;
			}
			/* We have 5 or more parameters:
			 * keycode (hex, used as the index of the entry)
			 * virtual key name, without the VK_ prefix (example TAB)
			 * shift on cap (1 or 0) - indicates if it the key is mapped as caps sensitive
			 * chars for the shift states, in the order given by the SHIFTSTATE section
			 */
			try {
				i = Integer.parseInt(ar[0],16); // check validity of keycode (a simple convert to hex!!)
				// Out-of-range keycodes such as "100" (256) skip only that line.
				if (i < 0 || i > 0xff) {
					line = in.readLine();
					if (line == null) return;
					continue;
				}
				// Codes 0x80 to 0xff become negative bytes. KeyboardMapping masks them back to 128
				// to 255.
				keycode = (byte)(i & 0xff);
				
				ke = new KeycodeEntry(keycode);
				ke.setVkName(ar[1]);
				boolean shiftOnCap = false;
				
				try {
					// A non-numeric column such as "SGCap" leaves shift-on-caps off.
					int cap = Integer.parseInt(ar[2],16); // shift on caps
					if (cap != 0) shiftOnCap = true;
				} catch (Exception e) {
					// Not a number: leave shift on caps off.
				}
				ke.setShiftOnCap(shiftOnCap);
				// Column i fills slot shiftState[i]. Columns are read until a token starting with
				// "//". Without one, the line needs a token for each of the 8 slots.
				for(src = 3, i = 0; i < ke.chars.length;i++, src++) {
					String s = ar[src];
					if (s.startsWith("//")) { // Start of a comment
						break;
					}
					// "0060@" marks a dead key whose character is 0x60. The length check keeps a
					// lone "@" as a literal character.
					if (s.endsWith("@") && s.length() > 1) {
						ke.isDeadkey[shiftState[i]] = true;
						s = s.substring(0, s.indexOf("@"));
					}
					char c;
					// One-character tokens are literal, so "5" is '5'. Longer tokens are hex, and
					// "-1" means no character.
					if (s.length() == 1) {
						c = s.charAt(0);
					} else {
						int rchar = Integer.parseInt(s,16);
						if (rchar == -1) {
							c = (char)0; // No key behavior on this shift state
						} else {
							c = (char)rchar;
						}
					}
							
					ke.chars[shiftState[i]] = c;
				}
				km.addKeycodeEntry(keycode, ke);
				line = in.readLine();
				if(line == null) return;
			} catch (NumberFormatException e) {
				return;
			}
			
		}
	}

	/**
	 * add the key pad mappings.  These are pre-defined at the moment.
	 */
	private static char[] keyPadChars = {'O','1', 'P','2', 'Q','3', 'K','4', 'L','5', 'M','6', 'G','7', 'H','8', 'I','9', 'R','0'};
	/**
	 * keyPadChars holds pairs. The even entry's char value is the keycode and the odd entry is the
	 * character.
	 */
	private void addKeyPad() {
		for (int i = 0; i < keyPadChars.length;i+=2) {
			// Keypad entries are numlock-only and not caps sensitive.
			km.addKeycodeEntry((byte)keyPadChars[i], createKeycode(false, true, (byte)keyPadChars[i], keyPadChars[i+1]));
		}
	}

	/**
	 * Creates a 'dummy' keycode entry for a character and keycode
	 * @param shiftOnCap
	 * @param numLock
	 * @param keycode
	 * @param ochar
	 * @return
	 */
	private KeycodeEntry createKeycode(boolean shiftOnCap, boolean numLock, byte keycode, char ochar) {
		// Only the slot for shift state 0 gets ochar. Every other slot listed in shiftState is
		// cleared to 0.
		int dest;
		KeycodeEntry ke = new KeycodeEntry(keycode);
		ke.setShiftOnCap(shiftOnCap);
		ke.setNumCapOnly(numLock);
		for(dest = 0; dest < ke.chars.length;dest++) {
			if (shiftState[dest] == 0) {
				ke.chars[shiftState[dest]] = ochar;
			} else {
				ke.chars[shiftState[dest]] = (char)0;
			}
		}
		return ke;
	}

	/**
	 * Read the keyboard description line.
	 * The name of the layout and the description of the layout (on the same line).
	 */
	private void readKBD() {
		// The limit of 3 keeps a description with spaces in one token: KBD kbx "My layout" gives
		// name kbx and description My layout.
		String ar[] = line.split("\\s+",3);
		if (ar.length > 1) {
			km.setName(ar[1]);
		}
		if (ar.length > 2) {
			km.setDescription(StringUtils.substringBetween(ar[2], "\""));
		}
	}

	/**
	 * Read the shift state definition line.
	 * @throws IOException
	 */
	private int shiftState[] = new int[8];
	/**
	 * Reads up to 8 lines whose first token is a decimal shift state from 0 to 7. Stops at the
	 * first line that is not one, leaving it in line. Slots not reached keep their earlier values,
	 * which start at 0.
	 */
	private void readShiftState() throws IOException {
		
		int i,shift;
		boolean isDigit = true;
		skipBlankLines(true);
		
		i = 0;
		while(isDigit && i < shiftState.length) {
			if (StringUtils.isBlank(line)) return;
			String[] ar = line.split("\\s");
			if (ar.length < 1) return;
			if (!StringUtils.isNumeric(ar[0])) {
				return;
			}
			
			shift = Integer.valueOf(ar[0]);
			if (shift < 0 || shift >= shiftState.length) return; // Invalid shift state id
			shiftState[i] = shift;
			i++;
			line = in.readLine();
			if(line == null) return;
		}			
	}

	/**
	 * Skip over blank lines.
	 * @param b
	 * @throws IOException
	 */
	private void skipBlankLines(boolean b) throws IOException {
		// When b is true, reads a new line first. Leaves line on the first line that is neither
		// blank nor a // comment, or null at end of stream.
		boolean done = true;
		if (b) {
			line = in.readLine();
		}
		while(done) {
			if (line == null || !(StringUtils.isBlank(line) || line.startsWith("//"))) return;
			line = in.readLine();
		}

		
	}

}
