package com.briberia.icontrol.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * A duration property field.
 * <p>
 * Uses spinners for selecting 24 hour times down to the second.  It supports allowing the user to roll over
 * from 23:59:59 to 00:00:00, as well it allows them to roll back from 00:00:00 to 23:59:59.
 * </p>
 * <p>
 * In addition, this class helps to support getting a duration field.  Note that time zone offsets must be added
 * appropriately to the integer representation.  Use the
 * {@link #getDurationWithOffset()} to account for these if desired.
 * </p> 
 */
public class TimeField extends JComponent {

	private static final long serialVersionUID = 320L;

	/**
	 * Spinner events.
	 */
	public interface SpinnerListener {
	
		/**
		 * Called when the value overflows and wraps to the minimum value.
		 * @param evt the event.
		 */
		void valueOverflowed(SpinnerEvent evt);
		
		/**
		 * Called when the value underflows and wraps to the maximum value.
		 * @param evt the event.
		 */
		void valueUnderflowed(SpinnerEvent evt);
	}

	/**
	 * Spinner event class.
	 */
	public static class SpinnerEvent extends EventObject {

		/**
		 * Constructor.
		 * @param source the source.
		 */
		public SpinnerEvent(Object source) {
			super(source);
		}
	}
	
	
	/**
	 * A listener that advances the linked model when that value is cycled.
	 */
	public static class LinkedSpinnerListener implements SpinnerListener {
	
		private final SpinnerModel linkedModel;

		/**
		 * Constructor.
		 * @param linkedModel the model to advance when advanced.
		 */
		public LinkedSpinnerListener(SpinnerModel linkedModel) {
			this.linkedModel = linkedModel;
		}

		/**
		 * Process update.
		 * @param evt the event.
		 */
		public void valueOverflowed(SpinnerEvent evt) {
			// update the linked model pointing to the next value
			if (linkedModel != null) {
				// Calling the linked model's getNextValue can itself overflow, so chaining seconds
				// to minutes to hours carries 23:59:59 to 00:00:00.
				linkedModel.setValue(linkedModel.getNextValue());
			}
		}

		/**
		 * Process update.
		 * @param evt the event.
		 */
		public void valueUnderflowed(SpinnerEvent evt) {
			// update the linked model pointing to the previous value
			if (linkedModel != null) {
				linkedModel.setValue(linkedModel.getPreviousValue());
			}
		}
	}
	
	
	
	/**
	 * Number model that cycles.
	 */
	static class CyclingSpinnerNumberModel extends SpinnerNumberModel {

		private final SpinnerListener listener;
		
		/**
		 * Constructor.
		 * @param input the input value.
		 * @param minimum the minimum value.
		 * @param maximum the maximum value.
		 * @param stepSize the step size.
		 * @param listener an optional listener to notify.
		 */
		public CyclingSpinnerNumberModel(int input, int minimum, int maximum, int stepSize, SpinnerListener listener) {
			super(input, minimum, maximum, stepSize);
			this.listener = listener;
		}

		
		
		/**
		 * @see javax.swing.SpinnerNumberModel#getNextValue()
		 */
		public Object getNextValue() {
			// The superclass returns null past the maximum; this turns that into a wrap to the
			// minimum and a notification.
			Object value = super.getNextValue();
			if (value == null) {
				value = getMinimum();
				// The listener runs while the next value is only being computed, before this
				// model's value changes.
				if (listener != null) listener.valueOverflowed(new SpinnerEvent(this));
			}
			return value;
		}

		/**
		 * @see javax.swing.SpinnerNumberModel#getPreviousValue()
		 */
		public Object getPreviousValue() {
			Object value = super.getPreviousValue();
			if (value == null) {
				// Past the minimum the value wraps to the maximum, so 00 steps back to 59 or 23.
				value = getMaximum();
				if (listener != null) listener.valueUnderflowed(new SpinnerEvent(this));
			}
			return value;
		}
	}
	
	/**
	 * Default legend, which has a Java property override for internationalization.
	 */
	public static final String DEFAULT_LEGEND = System.getProperty("icontrol.timefield.legend", "(hh:mm:ss)");
	
	private final JSpinner hhField;
	private final JSpinner mmField;
	private final JSpinner ssField;

	/**
	 * Constructor.
	 * <p>
	 * Initializes with the current time with no linked fields or legend.
	 * </p>
	 */
	public TimeField() {
		this(Calendar.getInstance(), null, null, null, null);
	}

	/**
	 * Constructor.
	 * <p>
	 * Initializes with the specified date/time.
	 * </p>
	 * @param cal the input date time.
	 */
	public TimeField(Calendar cal) {
		this(cal, null, null, null, null);
	}

	
	/**
	 * Constructor.
	 * <p>
	 * Initializes with the specified date/time and linked fields/legend if any.
	 * </p>
	 * @param cal the input date time.
	 * @param hhListener a hours field listener.
	 * @param mmListener a minutes field listener.
	 * @param ssListener a seconds field listener.
	 * @param legend legend, or null if none.
	 */
	public TimeField(Calendar cal, SpinnerListener hhListener, SpinnerListener mmListener, SpinnerListener ssListener, String legend) {
		// HOUR_OF_DAY gives 0..23, matching the hours model range.
		int hh = cal.get(Calendar.HOUR_OF_DAY);
		int mm = cal.get(Calendar.MINUTE);
		int ss = cal.get(Calendar.SECOND);
		// Construct hours, minutes and seconds models that wrap around at their
		// limits and notify the given listeners when they do.
		SpinnerModel hhModel = new CyclingSpinnerNumberModel(hh, 0, 23, 1, hhListener);
		SpinnerModel mmModel = new CyclingSpinnerNumberModel(mm, 0, 59, 1, mmListener);
		SpinnerModel ssModel = new CyclingSpinnerNumberModel(ss, 0, 59, 1, ssListener);

		hhField = new JSpinner( hhModel );
		mmField = new JSpinner( mmModel );
		ssField = new JSpinner( ssModel );

		super.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		JSpinner[] fields = new JSpinner[]{hhField, mmField, ssField};
		// Hours show without padding, minutes and seconds are padded to two digits, e.g. 7:05:09.
		String[] formats = new String[]{"#0", "00", "00"};
		
		for (int i = 0; i < fields.length; i++) {
			JSpinner.NumberEditor ed = new JSpinner.NumberEditor(fields[i], formats[i]);
			fields[i].setEditor(ed);
			super.add(fields[i]);
		}
		
		if (legend != null) {
			super.add(Box.createHorizontalStrut(4));
			super.add(new JLabel(legend));
		}
	}

	/**
	 * @see javax.swing.JComponent#isEnabled()
	 * @return boolean value indicating on if component is enabled.
	 */
	public boolean isEnabled() {
		// Reports the hours spinner state, which setEnabled keeps in step with the other children.
		return hhField.isEnabled();
	}
	
	/**
	 * @see java.awt.Component#setEnabled(boolean)
	 * @param enabled value of enabled flags
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling a JComponent does not disable its children, so they are updated recursively.
		setEnabledChildren(this, enabled);
	}
	
	/**
	 * Set the children of the parent enabled to this value.
	 * @param parent the parent component.
	 * @param enabled enabled flag.
	 */
	private void setEnabledChildren(Container parent, boolean enabled) {
		if (parent == null) return;
		
		Component[] subs = parent.getComponents();
		for (int i = 0; i < subs.length; i++) {
			subs[i].setEnabled(enabled);
			if (subs[i] instanceof Container) {
				setEnabledChildren((Container) subs[i], enabled);
			}
		}
	}

	/**
	 * Returns the update translated into a native java date equivalent.
	 * <p>Will have the year/month/day fields copied from the input Calendar.</p>
	 * 
	 * @param cal the source calendar to use.
	 * @return the update date time filled in from the source calendar.
	 */
	public Date getTime(Calendar cal) {
		// The spinner values are Integer objects from the number models.
		int hh = Integer.parseInt(hhField.getValue().toString());
		int mm = Integer.parseInt(mmField.getValue().toString());
		int ss = Integer.parseInt(ssField.getValue().toString());
		
		// Only the time of day is changed; the date fields and milliseconds of cal are kept and
		// cal itself is modified.
		cal.set(Calendar.HOUR_OF_DAY, hh);
		cal.set(Calendar.MINUTE, mm);
		cal.set(Calendar.SECOND, ss);
		
		return cal.getTime();
	}
	
	/**
	 * @return the duration conversion of the update as a millisecond int value.
	 */
	public int getDurationMillis() {
		Date time = getTime(createDurationCalendar(0));
		// The duration is the distance from the epoch in the default time zone, so it includes
		// that zone's offset; an int holds up to about 24.8 days, enough for one day.
		return (int) time.getTime();
	}
	
	/**
	 * @return the duration conversion of the update as a millisecond int value, including
	 *  		GMT offsets.
	 */
	public int getDurationWithOffset() {
		int localMillis = getDurationMillis();
		// Adds the default zone's offset at that instant; for a zone at UTC+1, 01:00:00 gives 0
		// local millis and a result of 3600000.
		int offset = TimeZone.getDefault().getOffset(localMillis);
		
		return localMillis + offset;
	}

	
	/**
	 * Create a calendar for a duration field.
	 * @param durationMillis the duration int in millis.
	 * @return the created calendar.
	 */
	public static Calendar createDurationCalendar(int durationMillis) {
		// Cleared calendar (the epoch base date) advanced by the duration.
		Calendar cal = Calendar.getInstance();
		// A cleared calendar sits at the epoch in the default time zone.
		cal.clear();
		// Adding milliseconds normalises into hours, minutes and seconds, so 3723000 becomes
		// 01:02:03 after the zone adjustment.
		cal.add(Calendar.MILLISECOND, durationMillis);
		return cal;
	}

	/**
	 * 
	 * @param durationMillis the duration in millis.
	 * @return the new time field assigned to the specified duration.
	 */
	public static TimeField createDurationField(int durationMillis) {
		return new TimeField(createDurationCalendar(durationMillis), null, null, null, DEFAULT_LEGEND);
	}	
}
