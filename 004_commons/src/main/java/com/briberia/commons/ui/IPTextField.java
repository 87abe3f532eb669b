/*
 * Swing field for typing an IPv4 address. Its document passes every insert, remove and replace
 * through filterForRcp2, which maps a fixed set of letters and '#' to digits and spaces to dots.
 * It then applies the edit to a preview copy and drops the edit if the preview is not a valid
 * partial address, unless validateAsYouType is off. isDataValid is the stricter final check.
 */
package com.briberia.commons.ui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IPTextField extends JTextField {
	/**
	 * Matches empty text and any prefix of a dotted quad ending in digits or a single dot, such as
	 * "192." or "192.16"; two dots in a row fail.
	 */
	private static final String AS_YOU_TYPE_IP_VALIDATION_PATTERN = "(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?)?";

	private static final String IP_VALIDATION_PATTERN = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";

	private static final int MAX_IP_NUMBER = 255;

	private static final int MAX_LENGTH = 15;

	private static final int TIMEOUT = 750;

	/**
	 * lastChar and lastCharTimestamp record the last digit produced from a mapped letter and when;
	 * replaceNextCharacter is set by a backspace within 750 ms of that.
	 */
	private char lastChar;

	private long lastCharTimestamp;

	private boolean replaceNextCharacter;

	private boolean validateAsYouType = true;

	public IPTextField(boolean validateAsYouType) {
		this();
		this.validateAsYouType = validateAsYouType;
	}

	public IPTextField() {
		setDocument(new IpDocument());
		setColumns(15);
	}

	@Override
	protected int getColumnWidth() {
		// Each column is as wide as '8', so the 15 columns hold a full address such as
		// 255.255.255.255.
		return getFontMetrics(getFont()).charWidth('8');
	}

	private class IpDocument extends PlainDocument {
		@Override
		public void insertString(int offset, String text, AttributeSet attr) throws BadLocationException {
			if (text == null) {
				return;
			}

			text = IPTextField.this.filterForRcp2(text);
			StringBuffer preview = new StringBuffer(IPTextField.this.getText());
			preview.insert(offset, text);
			if (!isPreviewValid(preview)) {
				return;
			}

			super.insertString(offset, text, attr);
		}

		@Override
		public void remove(int offs, int len) throws BadLocationException {
			// Each removed character becomes a backspace so filterForRcp2 can swallow the ones
			// within 750 ms of a mapped letter; len then shrinks to the backspaces kept, possibly
			// zero.
			String text = "";
			for (int i = 0; i < len; i++) {
				text = text + '\b';
			}

			text = IPTextField.this.filterForRcp2(text);
			len = text.length();


			StringBuffer preview = new StringBuffer(IPTextField.this.getText());
			preview.delete(offs, offs + len);
			if (!isPreviewValid(preview)) {
				return;
			}

			super.remove(offs, len);
		}

		@Override
		public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
			if (text == null) {
				text = "";
			}

			text = IPTextField.this.filterForRcp2(text);
			StringBuffer preview = new StringBuffer(IPTextField.this.getText());
			preview.delete(offset, offset + length);
			preview.insert(offset, text);
			if (!isPreviewValid(preview)) {
				return;
			}

			// Calls super directly so the overridden remove and insertString do not filter the
			// text a second time.
			super.remove(offset, length);
			super.insertString(offset, text, attrs);
		}

		private boolean isPreviewValid(StringBuffer buffer) {
			if (!IPTextField.this.validateAsYouType) {
				return true;
			}

			if (!buffer.toString().matches(AS_YOU_TYPE_IP_VALIDATION_PATTERN)) {
				return false;
			}

			// Empty text is skipped because split would yield one empty string that parseInt
			// rejects; split also drops a trailing empty part, so "192." checks only 192.
			if (buffer.length() != 0) {
				String[] numbers = buffer.toString().split("\\.");
				for (String number : numbers) {
					int intValue = Integer.parseInt(number);
					if (intValue > MAX_IP_NUMBER) {
						return false;
					}
				}
			}

			return true;
		}
	}

	public boolean isDataValid() {
		String ip = getText();
		if (!ip.matches(IP_VALIDATION_PATTERN)) {
			return false;
		}

		String[] numbers = ip.split("\\.");
		for (String number : numbers) {
			int intValue = Integer.parseInt(number);
			if (intValue > MAX_IP_NUMBER) {
				return false;
			}
		}

		if (ip.startsWith("0")) {
			return false;
		}

		if ("127.0.0.1".equals(ip)) {
			return false;
		}

		return true;
	}

	public String filterForRcp2(String data) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < data.length(); i++) {
			char c = data.charAt(i);
			if (c == '\b') {
				// A backspace in the window is dropped and the next character becomes the last
				// mapped digit: 'a', backspace, then any key yields "2" again and restarts the
				// window.
				if (System.currentTimeMillis() < this.lastCharTimestamp + 750L) {
					this.replaceNextCharacter = true;
					continue;
				}
			} else if (this.replaceNextCharacter) {
				c = this.lastChar;
				this.lastCharTimestamp = System.currentTimeMillis();
			}

			this.replaceNextCharacter = false;

			boolean match = false;
			switch (c) {
			case 'a':
				c = '2';
				match = true;
				break;
			case 'm':
				c = '6';
				match = true;
				break;
			case 's':
				c = '8';
				match = true;
				break;
			case 'p':
				c = '7';
				match = true;
				break;
			case 'g':
				c = '4';
				match = true;
				break;
			case 'j':
				c = '5';
				match = true;
				break;
			case 'd':
				c = '3';
				match = true;
				break;
			case 'v':
				c = '9';
				match = true;
				break;
			case 'y':
				c = '0';
				match = true;
				break;
			case '#':
				c = '1';
				match = true;
				break;
			default:
				break;
			}

			// Only mapped letters update lastChar and the timestamp; every other character passes
			// through, with a space turned into a dot.
			if (match) {
				result.append(c);
				this.lastChar = c;
				this.lastCharTimestamp = System.currentTimeMillis();
			} else {
				if (c == ' ') {
					c = '.';
				}
				result.append(c);
			}
		}

		return result.toString();
	}


	public void setValidateAsYouType(boolean validateAsYouType) {
		this.validateAsYouType = validateAsYouType;
	}
}
