/*
 * Fills a cell by copying a value from a source row in the same column and adding the row distance
 * to its trailing number. increment splits the text into a prefix and its last run of digits, adds
 * the step and keeps zero padding. Text with no trailing digits is copied unchanged, and a null
 * source value writes null.
 */
package com.briberia.medit.gui.component.table;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultIncrementalCopyHandler implements IncrementalCopyHandler {
	protected final MultiHeaderTable table;

	public DefaultIncrementalCopyHandler(MultiHeaderTable table) {
		this.table = table;
	}

	/**
	 * The step is target row minus source row, e.g. "Cam07" at row 2 copied to row 5 gives
	 * "Cam10"; copying upward gives a negative step.
	 */
	public void handleVerticalIncrementalCopy(final int SELECTED_ROW, final int COLUMN, final int ROW) {
		final Object value = table.getValueAt(SELECTED_ROW, COLUMN);
		String result = null;
		final int increment = ROW - SELECTED_ROW;
		if (value != null) {
			result = increment(value.toString(), increment, true, true);
		}
		table.setValueAt(result, ROW, COLUMN);
	}

	/**
	 * Lazy prefix plus greedy digits makes the digits the whole trailing run, e.g. "a1b23" gives
	 * prefix "a1b" and digits "23".
	 */
	private static final Pattern PATTERN = Pattern.compile("(.*?)(\\d+)");

	public String increment(String text, int increment, boolean allowZero, boolean allowNegative) {
		if (text == null) {
			return null;
		}
		final Matcher m = PATTERN.matcher(text);
		if (m.matches()) {
			final String prefix = m.group(1);
			final String currentValue = m.group(2);
			long newValue;
			try {
				newValue = Long.parseLong(currentValue);
			} catch (NumberFormatException e) {
				// Digit runs too long for a long are returned unchanged.
				return text;
			}
			newValue += increment;
			if (newValue == 0 && !allowZero) {
				return null;
			}
			if (newValue < 0 && !allowNegative) {
				return null;
			}
			String newText = Long.toString(newValue);
			// Padding applies only when the original had more than one digit and a leading zero,
			// e.g. "009" plus 1 gives "010" but "9" plus 1 gives "10"; a negative result gets its
			// zeros in front of the minus sign.
			if (currentValue.length() > 1 && currentValue.startsWith("0")) {
				while (newText.length() < currentValue.length()) {
					newText = '0' + newText;
				}
			}
			return prefix + newText;
		} else {
			return text;
		}
	}

	public MultiHeaderTable getTable() {
		return table;
	}
}
