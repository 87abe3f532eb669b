/*
 * Screens text before it enters a Swing document and passes only strings free of the banned
 * characters on to PlainDocument, silently discarding the rest.
 */
package com.briberia.medit.plugins.l2f;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that rejects input containing backslashes, slashes, '@' or quotes.
 */
public class StreamSourceFriendlyNameVerifier extends PlainDocument {
	
	/**
	 * Written as the body of a regex character class, where the doubled backslash stands for one
	 * literal backslash.
	 */
	private final static String INVALID_CHAR_REGEX = "\\\\/@'\""; 
	
	private final static Pattern INVALID_CHAR_PATTERN = Pattern.compile("[^" + INVALID_CHAR_REGEX + "]*");
	
	public StreamSourceFriendlyNameVerifier() {
		super();
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {
		
			// matches() must cover the whole string, so one banned character drops the entire
			// insertion, pasted text included; an empty string passes.
			Matcher m = INVALID_CHAR_PATTERN.matcher(str); 
			if (m.matches())
				super.insertString(offs, str, a);
	}

	@Override
	public void replace(int offs, int length, String text, AttributeSet attrs)
			throws BadLocationException {
			
		// Rejected text also leaves the range that would have been replaced untouched.
		Matcher m = INVALID_CHAR_PATTERN.matcher(text); 			
		if (m.matches())		
			super.replace(offs, length, text, attrs);
	}	
	
}
