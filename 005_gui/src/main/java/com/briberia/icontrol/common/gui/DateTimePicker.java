/*
 * Pops up a calendar month view beside hour, minute, second and millisecond spinners so the user
 * can build one Date. The constructor builds the whole popup. Three navigation buttons drive the
 * month view through actionPerformed. The << button's anonymous listener merges the selected day
 * with the spinner values into theDate, passes its event to the listener given to setAction, and
 * hides the popup. Callers register that listener before showing the popup and read the result
 * with getDate inside it; theDate stays null until << is pressed or setDate is called.
 */
package com.briberia.icontrol.common.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

import org.jdesktop.swing.calendar.DateSpan;
import org.jdesktop.swing.calendar.DateUtils;
import org.jdesktop.swing.calendar.JXMonthView;

public class DateTimePicker extends JPopupMenu implements ActionListener
{
	private static final long serialVersionUID = -6723050204174763927L;
	//~ Instance fields ///////////////////////////////////////////////////////////////////////////
	private JButton      _todayButton;
	private JButton      _previousButton;
	private JButton      _nextButton;
	/**
	 * Shows one month; the start of its selected span supplies the day used when << is pressed.
	 */
	private JXMonthView _monthView;
	/**
	 * Result of the last << press, or whatever setDate stored; null before either.
	 */
	private Date theDate;
	/**
	 * Single listener notified on each << press after theDate is updated; when null, nothing is
	 * notified.
	 */
	private ActionListener action;
	
	/**
	 * Demo entry point: each click on the Calendar button builds a new picker, and when << is
	 * pressed its listener writes the chosen date's toString into the text field.
	 */
	public static void main(String args[])
	{
		final JFrame main = new JFrame();
		main.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Container pan = main.getContentPane();
		pan.setLayout(new BorderLayout());
        final JTextField tf = new JTextField();
        final JButton but = new JButton("Calendar");
        but.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				final DateTimePicker pop = new DateTimePicker();
				ActionListener action = new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						if(pop.getDate()!=null && !pop.getDate().equals(""))
							tf.setText(pop.getDate().toString());
					}
				};
				pop.setAction(action);
				// A y offset equal to the button's height places the popup directly below the
				// button.
				pop.show(but,0,but.getHeight());
			}
        });
		pan.add(but,BorderLayout.CENTER);
		tf.setColumns(30);
		pan.add(tf,BorderLayout.NORTH);
		main.pack();
		main.setSize(300,300);
		main.setVisible(true);
	}
	
	/**
	 * Creates a new DateTimePicker object.
	 */
	public DateTimePicker()
	{
		_monthView = new JXMonthView();
		// Matches the month view to the look and feel's panel colour, or uses light grey when the
		// look and feel defines none.
		Color background = UIManager.getColor("Panel.background");
		if(background==null)
			_monthView.setBackground(Color.LIGHT_GRAY);
		else
			_monthView.setBackground(background);
        // Month-view events reach actionPerformed under this command but match none of its
        // branches; the selected day is read only when << is pressed.
        _monthView.setActionCommand("MONTH_VIEW");
        _monthView.addActionListener(this);

        // Starts and ends at the current instant, so today is selected when the popup first opens.
        DateSpan span = new DateSpan(System.currentTimeMillis(), System.currentTimeMillis());
        _monthView.setSelectedDateSpan(span);

        JPanel buttonPanel = new JPanel(new FlowLayout());
        
        // Set when an icon is found neither in UIManager nor as a class resource, so the button
        // shows a text label instead.
        boolean failed = false;
        // 9-point variant of the popup's font, used for the text fallback labels and the <<
        // button.
        Font font = getFont().deriveFont(9f);
        Icon icon = UIManager.getIcon("JXMonthView.monthUp.image"); //$NON-NLS-1$
		if(icon==null)
		{
			URL url = this.getClass().getResource("images/previous.png"); //$NON-NLS-1$
			if( url!=null )
			{
				icon = new ImageIcon(url);
				// Caching the loaded icon in UIManager lets later pickers skip the resource
				// lookup.
				UIManager.put("JXMonthView.monthUp.image", icon );
			}
			else
			{
				failed = true;
			}
		}
        _previousButton = new JButton();
        if (failed)
        {
            _previousButton.setFont(font);
            _previousButton.setText("Previous");
        }
        else
        {
        	_previousButton.setIcon(icon);
        }
        
        _previousButton.setActionCommand("PREVIOUS_MONTH");
        _previousButton.addActionListener(this);

        // Reset before each button so that one missing icon does not force text onto the next
        // button.
        failed = false;
        icon = UIManager.getIcon("JXMonthView.monthDown.image"); //$NON-NLS-1$
		if(icon==null)
		{
			URL url = this.getClass().getResource("images/next.png"); //$NON-NLS-1$
			if( url!=null )
			{
				icon = new ImageIcon(url);
				UIManager.put("JXMonthView.monthDown.image", icon );
			}
			else
			{
				failed = true;
			}
		}
        _nextButton = new JButton();
        if (failed)
        {
            _nextButton.setFont(font);
            _nextButton.setText("Next");
        }
        else
        {
        	_nextButton.setIcon(icon);
        }
        
        _nextButton.setActionCommand("NEXT_MONTH");
        _nextButton.addActionListener(this);

        failed = false;
        icon = UIManager.getIcon("JXMonthView.monthCurrent.image"); //$NON-NLS-1$
		if(icon==null)
		{
			URL url = this.getClass().getResource("images/today.png"); //$NON-NLS-1$
			if( url!=null )
			{
				icon = new ImageIcon(url);
				UIManager.put("JXMonthView.monthCurrent.image", icon );
			}
			else
			{
				failed = true;
			}
		}
        _todayButton = new JButton();
        if (failed)
        {
            _todayButton.setFont(font);
            _todayButton.setText("Today");
        }
        else
        {
        	_todayButton.setIcon(icon);
        }
        
        _todayButton.setActionCommand("TODAY");
        _todayButton.addActionListener(this);

        JPanel main = new JPanel();
        main.setLayout(new BorderLayout());
        JPanel date = new JPanel();
        date.setLayout(new BorderLayout());
        date.add(_monthView,BorderLayout.CENTER);
        buttonPanel.add(_previousButton);
        buttonPanel.add(_todayButton);
        buttonPanel.add(_nextButton);
        date.add(buttonPanel,BorderLayout.NORTH);
        date.setBorder(BorderFactory.createTitledBorder("Date"));
        main.add(date,BorderLayout.CENTER);

        Calendar cal = Calendar.getInstance();
        JPanel time = new JPanel();
        int hour = 0;
        // Converts the 12-hour clock to 0-23 for the hour spinner: 3 PM gives HOUR 3 plus 12 = 15,
        // and 12:30 AM gives HOUR 0 = 0. The range test always holds because HOUR is 0-11.
        if(cal.get(Calendar.AM_PM)==Calendar.PM && cal.get(Calendar.HOUR)>=0 && cal.get(Calendar.HOUR)<=11) {
        	hour = cal.get(Calendar.HOUR)+12;
        } else {
        	hour = cal.get(Calendar.HOUR);
        }
        // Each spinner starts at the current time, and its bounds keep every value valid for the
        // matching Calendar field.
        SpinnerNumberModel model = new SpinnerNumberModel(hour,0,23,1);
        final JSpinner spinHour = new JSpinner(model);
        // The text field can only be narrowed with the default editor; any other editor keeps its
        // own width.
        if(spinHour.getEditor() instanceof JSpinner.DefaultEditor)
        	((JSpinner.DefaultEditor)spinHour.getEditor()).getTextField().setColumns(2);
        model = new SpinnerNumberModel(cal.get(Calendar.MINUTE),0,59,1);
        final JSpinner spinMinutes = new JSpinner(model);
        if(spinMinutes.getEditor() instanceof JSpinner.DefaultEditor)
        	((JSpinner.DefaultEditor)spinMinutes.getEditor()).getTextField().setColumns(2);
        model = new SpinnerNumberModel(cal.get(Calendar.SECOND),0,59,1);
        final JSpinner spinSeconds = new JSpinner(model);
        if(spinSeconds.getEditor() instanceof JSpinner.DefaultEditor)
        	((JSpinner.DefaultEditor)spinSeconds.getEditor()).getTextField().setColumns(2);
        model = new SpinnerNumberModel(cal.get(Calendar.MILLISECOND),0,999,1);
        final JSpinner spinMilli = new JSpinner(model);
        if(spinMilli.getEditor() instanceof JSpinner.DefaultEditor)
        	((JSpinner.DefaultEditor)spinMilli.getEditor()).getTextField().setColumns(3);
        time.setBorder(BorderFactory.createTitledBorder("Time"));
        time.add(spinHour);
        time.add(spinMinutes);
        time.add(spinSeconds);
        time.add(spinMilli);
        
        main.add(time,BorderLayout.SOUTH);
        // Confirm button, placed to the left of the date and time panels in the popup's own grid.
        JButton ok = new JButton("<<");
        ok.setMargin(new Insets(0,0,0,0));
        ok.setFont(font);
        ok.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e) {
		        Calendar cal = Calendar.getInstance();
		        // Takes year, month and day from the start of the month view's selection, then
		        // overwrites hour through millisecond. The casts hold because the int-based
		        // spinner models return Integer values.
		        cal.setTime(_monthView.getSelectedDateSpan().getStartAsDate());
		        cal.set(Calendar.HOUR_OF_DAY, ((Integer)spinHour.getValue()).intValue());
		        cal.set(Calendar.MINUTE, ((Integer)spinMinutes.getValue()).intValue());
		        cal.set(Calendar.SECOND, ((Integer)spinSeconds.getValue()).intValue());
		        cal.set(Calendar.MILLISECOND, ((Integer)spinMilli.getValue()).intValue());
		        theDate = cal.getTime();
		        // The listener receives the << button's own event, so its source is that button,
		        // not this picker.
		        if(action!=null)
		        	action.actionPerformed(e);
		        // The popup is hidden only after notifying, so the listener runs while it is still
		        // visible.
		        DateTimePicker.this.setVisible(false);
        	}
        });
        this.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets.bottom = 0;
        gc.insets.left = 0;
        gc.insets.right = 0;
        gc.insets.top = 0;
        gc.gridx = 0;
        gc.gridy = 0;
        // Anchoring to the south keeps << level with the bottom of the taller date and time panel.
        gc.anchor = GridBagConstraints.SOUTH;
        add(ok,gc);
        gc.gridx = 1;
    	gc.gridy = 0;
    	add(main,gc);
	}

    //~ Methods ///////////////////////////////////////////////////////////////////////////////////

    public void actionPerformed(ActionEvent event)
    {
        String command = event.getActionCommand();

        // Commands are compared by reference. They match because each button returns the same
        // interned literal that was passed to setActionCommand in the constructor.
        if ("PREVIOUS_MONTH" == command)
        {
            // Moves the displayed month back by one; this branch does not change the selection.
            _monthView.setFirstDisplayedDate(
                DateUtils.getPreviousMonth(_monthView.getFirstDisplayedDate()));
        }
        else if ("NEXT_MONTH" == command)
        {
            _monthView.setFirstDisplayedDate(
                DateUtils.getNextMonth(_monthView.getFirstDisplayedDate()));
        }
        else if ("TODAY" == command)
        {
            DateSpan span = new DateSpan(System.currentTimeMillis(), System.currentTimeMillis());
            // Only scrolls the view to today's month; this branch sets no new selection.
            _monthView.ensureDateVisible(span.getStart());
        }
    }

	/**
	 * Returns null until << is pressed or setDate is called.
	 */
	public Date getDate() {
		return theDate;
	}
	

	/**
	 * Only stores the value. The month view and spinners keep their own state, and the next <<
	 * press overwrites it.
	 */
	public void setDate(Date aDate) {
		theDate = aDate;
	}

	public ActionListener getAction() {
		return action;
	}

	/**
	 * Replaces any earlier listener, because only one is kept.
	 */
	public void setAction(ActionListener action) {
		this.action = action;
	}
}
