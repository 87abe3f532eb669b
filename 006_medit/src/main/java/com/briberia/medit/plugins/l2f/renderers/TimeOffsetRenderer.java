/*
 * Formats a Double count of seconds as three two-digit fields joined by colons; other values show
 * toString, and null returns null.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TimeOffsetRenderer extends DefaultCellRenderer {

	public TimeOffsetRenderer() {
		super();
	}

	public String convertToString(Object value) {
		if (value instanceof Double) {
			// Truncated whole seconds give the minutes and the remaining seconds. The fraction
			// times 60, rounded, gives the third field, so 125.5 gives 02:05:30. The "00" pattern
			// only pads, so 6000.0 shows 100:00:00.
			Integer time = ((Double) value).intValue();
			int mins = time / 60;
			NumberFormat twoDigitFormat = new DecimalFormat("00");

			int secs = time % 60;

			BigDecimal num = new BigDecimal((Double) value);
			BigDecimal wholeNum = new BigDecimal(num.toBigInteger());
			BigDecimal fraction = num.subtract(wholeNum);
			
			int ms = (int) Math.round(fraction.doubleValue() * 60.0);
			
			return twoDigitFormat.format(mins)
					+ ":" + twoDigitFormat.format(secs)
					+ ":" + twoDigitFormat.format(ms)
					;
		} 
		if (value == null) {
			return null;
		}
		return value.toString();
	}

}
