/*
 * Builds a row of six numeric text fields for year, month, day, hour, minute and second, converts
 * between them and a Calendar, and announces edits as a property change. A bit mask chosen at
 * construction hides fields, but every field still holds text, so getValue always parses all six.
 * When a field loses focus it is checked with getVal: a valid value fires VALUE_CHANGED carrying a
 * freshly built Calendar, while a rejected one pulls focus back to that field.
 */
package com.briberia.common.gui;

import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class CalendarField extends JPanel
{
   private static final Logger log = Logger.getLogger(CalendarField.class);
   /**
    * Property name fired by validateValue; listeners receive null as the old value and a new
    * Calendar from getValue as the new one.
    */
   public static final String VALUE_CHANGED = "CALENDAR_VALUE_CHANGED";

   /**
    * Bit flags combined with | to form the mask, one per field; for example YEAR | MONTH | DAY is
    * 0x7, which leaves the three time fields hidden.
    */
   public static final int YEAR   = 0x1;
   public static final int MONTH  = 0x2;
   public static final int DAY    = 0x4;
   public static final int HOUR   = 0x8;
   public static final int MINUTE = 0x10;
   public static final int SECOND = 0x20;


   /* Pieces of the calendar */
   protected NumericField      m_year = new NumericField(4);
   protected NumericField      m_month = new NumericField(2);
   protected NumericField      m_day = new NumericField(2);
   protected NumericField      m_hour = new NumericField(2);
   protected NumericField      m_min = new NumericField(2);
   protected NumericField      m_sec = new NumericField(2);

   /* Storage for object properties */
   protected int               m_mask = YEAR | MONTH | DAY | HOUR | MINUTE | SECOND;

   /* Configuration objects */
   protected FlowLayout        m_layout = new FlowLayout();


   /**
    *    Default Constructor
    */
   public CalendarField()
   {
      // Setup failures are logged rather than thrown, so construction still yields a panel even if
      // jbInit fails partway.
      try
      {
         jbInit();
      }
      catch (Exception e)
      {
         log.error("<init>", e);
      }
   }


   /**
    *    Constructor with a mask.  The mask
    *    specifies which fields (year, month,
    *    day, hour, minute, second) to display.
    */
   public CalendarField(int mask)
   {
      // Must be assigned before jbInit runs, because jbInit reads the mask to decide which fields
      // stay visible.
      m_mask = mask;
      
      try
      {
         jbInit();
      }
      catch (Exception e)
      {
         log.error("<init>", e);
      }
   }


   /**
    *    Setup the components.
    */
   private void jbInit()
      throws Exception
   {
      // Not opaque, so the parent's background shows around and between the fields.
      setOpaque(false);

      /* Set up the calendar */
      m_year.setMin(1900);
      m_year.setMax(2100);
      m_year.setHorizontalAlignment(NumericField.RIGHT);
      // The listener is already non-null here: instance field initializers run before the
      // constructor body, even though focusListener is declared further down.
      m_year.addFocusListener(focusListener);
      
      m_month.setMin(1);
      m_month.setMax(12);
      m_month.setHorizontalAlignment(NumericField.RIGHT);
      m_month.addFocusListener(focusListener);

      m_day.setMin(1);
      m_day.setMax(31);
      m_day.setHorizontalAlignment(NumericField.RIGHT);
      m_day.addFocusListener(focusListener);

      m_hour.setMin(0);
      m_hour.setMax(24);
      m_hour.setHorizontalAlignment(NumericField.RIGHT);
      m_hour.addFocusListener(focusListener);

      m_min.setMin(0);
      m_min.setMax(60);
      m_min.setHorizontalAlignment(NumericField.RIGHT);
      m_min.addFocusListener(focusListener);

      m_sec.setMin(0);
      m_sec.setMax(60);
      m_sec.setHorizontalAlignment(NumericField.RIGHT);
      m_sec.addFocusListener(focusListener);


      /* Setup the calendar */
      this.setLayout(m_layout);
      m_layout.setAlignment(FlowLayout.RIGHT);

      // Added in year-to-second order, which FlowLayout keeps left to right while packing the row
      // against the right edge.
      add(m_year, null);
      add(m_month, null);
      add(m_day, null);
      add(m_hour, null);
      add(m_min, null);
      add(m_sec, null);

      // A clear bit only hides the field; it stays a child of the panel and getValue still parses
      // its text.
      if ((m_mask & 0x1) != 0x1)
         m_year.setVisible(false);

      if ((m_mask & 0x2) != 0x2)
         m_month.setVisible(false);

      if ((m_mask & 0x4) != 0x4)
         m_day.setVisible(false);

      if ((m_mask & 0x8) != 0x8)
         m_hour.setVisible(false);

      if ((m_mask & 0x10) != 0x10)
         m_min.setVisible(false);

      if ((m_mask & 0x20) != 0x20)
         m_sec.setVisible(false);

      
      /* Put a fixed initial time in there */
      {
         Calendar cal = new GregorianCalendar();

         // Calendar.set takes a zero-based month, so 3 here is shown as 4 by setValue, the fourth
         // month.
         cal.set(2001, 3, 29, 11, 15, 45);
         // Goes through setValue so the month is converted exactly as for any other Calendar.
         setValue(cal);
      }
   }


   /**
    * Validation runs only when a field loses focus; gaining focus does nothing.
    */
   private FocusListener focusListener = new FocusListener()
   {
         public void focusLost(FocusEvent e)
         {
            validateValue(e);
         }
         public void focusGained(FocusEvent e)
         {
         }
   };

   protected void validateValue(FocusEvent e)
   {
      NumericField field = (NumericField)e.getSource();
      
      try
      {
         // The result is discarded; the call is made only for the IllegalValueException it throws
         // when the field rejects its value.
         field.getVal();

         // With a null old value the event is delivered on every valid focus loss, even when the
         // text did not change.
         firePropertyChange(VALUE_CHANGED, null, getValue());
      }
      catch (IllegalValueException ex)
      {
         // Returns focus to the rejected field so it must be corrected before moving on; no event
         // fires in this case.
         field.requestFocus();
      }
   }



   // ------------------------------------------------------------------------
   //
   // Component overrides
   //
   // ------------------------------------------------------------------------

   /**
    *    Sets the enabledness for all sub-components.
    */
   public void setEnabled(boolean val)
   {
      // Enabledness is mapped onto editability of all six fields at once.
      setEditable(val, val, val, val, val, val);
   }


   // ------------------------------------------------------------------------
   //
   // Public API
   //
   // ------------------------------------------------------------------------

   /**
    *    Set the hour, minute and second fields to their default values.
    */
   public void setDefaultValue()
   {
      // Only the time part is reset to midnight; the date fields keep their text.
      m_hour.setVal(0);
      m_min.setVal(0);
      m_sec.setVal(0);
   }


   /**
    *    Initialize the fields from a Calendar
    */
   public void setValue(Calendar cal)
   {
      // The month is shown one-based, and getValue converts it back to zero-based for
      // Calendar.set, so the two round-trip.
      m_year.setText(Integer.toString(cal.get(Calendar.YEAR)));
      m_month.setText(Integer.toString(cal.get(Calendar.MONTH) + 1));
      m_day.setText(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)));
      m_hour.setText(Integer.toString(cal.get(Calendar.HOUR_OF_DAY)));
      m_min.setText(Integer.toString(cal.get(Calendar.MINUTE)));
      m_sec.setText(Integer.toString(cal.get(Calendar.SECOND)));
   }


   /**
    *    Initialize the fields from separate values
    */
   public void setValue(int year, int month, int day, 
                        int hour, int min, int sec)
   {
      m_year.setText(Integer.toString(year));
      // The month is taken one-based, as displayed, because getValue subtracts one; passing a raw
      // Calendar.MONTH value would read back one month earlier.
      m_month.setText(Integer.toString(month));
      m_day.setText(Integer.toString(day));
      m_hour.setText(Integer.toString(hour));
      m_min.setText(Integer.toString(min));
      m_sec.setText(Integer.toString(sec));
   }


   /**
    *    Return the Calendar built from the fields
    */
   public Calendar getValue()
   {
      // Starts from the current time; the set call below overwrites every field but milliseconds,
      // which keep their current value.
      Calendar cal = new GregorianCalendar();
      // Integer.parseInt throws NumberFormatException on empty or non-numeric text, hidden fields
      // included; texts 2001, 4, 29, 11, 15, 45 give April 29 2001 at 11:15:45.
      cal.set(Integer.parseInt(m_year.getText()), 
              Integer.parseInt(m_month.getText()) - 1,
              Integer.parseInt(m_day.getText()),
              Integer.parseInt(m_hour.getText()),
              Integer.parseInt(m_min.getText()),
              Integer.parseInt(m_sec.getText()));
      return cal;
   }


   /**
    *    Sets whether or not the TextFields
    *    should be editable.
    */
   public void setEditable(
      boolean year, 
      boolean month, 
      boolean day, 
      boolean hour, 
      boolean min, 
      boolean sec)
   {
      m_year.setEditable(year);
      m_month.setEditable(month);
      m_day.setEditable(day);
      m_hour.setEditable(hour);
      m_min.setEditable(min);
      m_sec.setEditable(sec);
   }
}
