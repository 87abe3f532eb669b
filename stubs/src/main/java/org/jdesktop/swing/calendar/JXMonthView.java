/*
 * Stand-in for JDNC org.jdesktop.swing.calendar.JXMonthView (JDNC is not served by Maven Central):
 * one month as a grid of day buttons; a click selects that day and fires the action command.
 */
package org.jdesktop.swing.calendar;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class JXMonthView extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel title = new JLabel("", SwingConstants.CENTER);
    private final JPanel days = new JPanel(new GridLayout(0, 7));
    private String actionCommand = "selectionChanged";
    private long firstDisplayedDate;
    private DateSpan selection;

    public JXMonthView() {
        super(new BorderLayout());
        add(title, BorderLayout.NORTH);
        add(days, BorderLayout.CENTER);
        setFirstDisplayedDate(System.currentTimeMillis());
    }

    public void setActionCommand(String command) {
        actionCommand = command;
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void setSelectedDateSpan(DateSpan span) {
        selection = span;
        build();
    }

    public DateSpan getSelectedDateSpan() {
        return selection;
    }

    public long getFirstDisplayedDate() {
        return firstDisplayedDate;
    }

    /** Shows the month of the given time. */
    public void setFirstDisplayedDate(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        firstDisplayedDate = cal.getTimeInMillis();
        build();
    }

    public void ensureDateVisible(long date) {
        setFirstDisplayedDate(date);
    }

    private void build() {
        days.removeAll();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(firstDisplayedDate);
        title.setText(new SimpleDateFormat("MMMM yyyy").format(cal.getTime()));
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int d = 0; d < 7; d++) {
            days.add(new JLabel(names[(cal.getFirstDayOfWeek() - 1 + d) % 7 + 1], SwingConstants.CENTER));
        }
        int blank = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        for (int i = 0; i < blank; i++) {
            days.add(new JLabel());
        }
        Calendar sel = Calendar.getInstance();
        if (selection != null) {
            sel.setTimeInMillis(selection.getStart());
        }
        int month = cal.get(Calendar.MONTH);
        while (cal.get(Calendar.MONTH) == month) {
            final long day = cal.getTimeInMillis();
            JToggleButton b = new JToggleButton(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
            b.setSelected(selection != null && sel.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                    && sel.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR));
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selection = new DateSpan(day, day + 24L * 3600 * 1000 - 1);
                    build();
                    fireAction();
                }
            });
            days.add(b);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        revalidate();
        repaint();
    }

    private void fireAction() {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand);
        ActionListener[] ls = listenerList.getListeners(ActionListener.class);
        for (int i = 0; i < ls.length; i++) {
            ls[i].actionPerformed(e);
        }
    }
}
