package com.briberia.icontrol.scheduling.ui;

import com.briberia.icontrol.scheduling.ScheduleEntry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import org.apache.commons.lang.StringUtils;

/**
 * Edits one schedule entry in a dialog: its name, start and end, and (through the action builder)
 * its action and subjects. OK writes them into the entry when they are complete.
 */
public class ScheduleEditor {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	private final ScheduleActionBuilder builder;
	private Component parentComponent;
	private ScheduleEntry currentEntry;
	private JComponent content;
	private JTextField nameField;
	private JSpinner startSpinner;
	private JSpinner endSpinner;
	private JDialog dialog;
	private boolean accepted;

	public ScheduleEditor(ScheduleActionBuilder builder) {
		this.builder = builder;
	}

	public void setParentComponent(Component parentComponent) {
		this.parentComponent = parentComponent;
	}

	public ScheduleEntry getCurrentEntry() {
		return currentEntry;
	}

	public void setCurrentEntry(ScheduleEntry currentEntry) {
		this.currentEntry = currentEntry;
	}

	/** Builds the form showing the current entry. */
	public void createContentUI() {
		// setCurrentEntry must be called first, because a null entry throws here.
		nameField = new JTextField(currentEntry.getName(), 25);
		startSpinner = createTimeSpinner(currentEntry.getStartTime());
		endSpinner = createTimeSpinner(currentEntry.getEndTime());
		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		form.add(new JLabel("Name:"));
		form.add(nameField);
		form.add(new JLabel("Start:"));
		form.add(startSpinner);
		form.add(new JLabel("End:"));
		form.add(endSpinner);
		content = new JPanel(new BorderLayout(4, 4));
		content.add(form, BorderLayout.NORTH);
		// getComponent is called before load, so the builder's component exists when it is filled.
		content.add(builder.getComponent(), BorderLayout.CENTER);
		builder.load(currentEntry);
	}

	private static JSpinner createTimeSpinner(long time) {
		JSpinner spinner = new JSpinner(new SpinnerDateModel());
		// The editor shows only minutes, but the value keeps the full stored time until it is
		// edited.
		spinner.setEditor(new JSpinner.DateEditor(spinner, DATE_FORMAT));
		spinner.setValue(new Date(time));
		return spinner;
	}

	/** Puts the form and the OK and Cancel buttons into the dialog. */
	public void configureDialog(JDialog dialog) {
		this.dialog = dialog;
		// This is reset for every dialog, so an OK from an earlier dialog does not count.
		this.accepted = false;
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String error = store();
				// On an error the dialog stays open and the entry is unchanged, so the user can
				// correct the form.
				if (error != null) {
					JOptionPane.showMessageDialog(ScheduleEditor.this.dialog, error, "Schedule", JOptionPane.ERROR_MESSAGE);
					return;
				}
				accepted = true;
				ScheduleEditor.this.dialog.dispose();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel leaves accepted false, and so does closing the window.
				ScheduleEditor.this.dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		// content is built by createContentUI, which must run before this method.
		dialog.getContentPane().add(content, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(parentComponent);
	}

	public JDialog getDialog() {
		return dialog;
	}

	/** Whether the dialog was closed with OK. */
	public boolean isAccepted() {
		return accepted;
	}

	/**
	 * Writes the form into the current entry; returns what is wrong instead (a blank name, an end
	 * not after the start, an incomplete action), the entry then unchanged.
	 */
	protected String store() {
		long start = ((Date) startSpinner.getValue()).getTime();
		long end = ((Date) endSpinner.getValue()).getTime();
		if (StringUtils.isBlank(nameField.getText())) {
			return "Enter a name.";
		}
		// Equal times are refused, so the end must be at least one millisecond after the start.
		if (end <= start) {
			return "The end must come after the start.";
		}
		// The name and time checks come first because the builder writes into the entry when it
		// succeeds. The name and times are set only after all checks have passed, so a refusal
		// changes nothing.
		if (!builder.store(currentEntry)) {
			return "The action is not complete.";
		}
		// The name is stored trimmed. The blank check above only rejects names that are all
		// whitespace.
		currentEntry.setName(nameField.getText().trim());
		currentEntry.setStartTime(start);
		currentEntry.setEndTime(end);
		return null;
	}
}
