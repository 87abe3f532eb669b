package com.briberia.icontrol.scheduling.ui;

import com.briberia.icontrol.scheduling.ScheduleEntry;
import com.briberia.icontrol.scheduling.ScheduleRequest;
import com.briberia.icontrol.scheduling.ScheduleRequestHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Lists the schedule entries of a scheduler, reached through a {@link ScheduleRequestHandler}, and
 * adds, duplicates, edits and deletes them (unless read-only) with a {@link ScheduleEditor}.
 */
public class ScheduleViewer {

	private static final Logger logger = Logger.getLogger(ScheduleViewer.class);

	protected final ScheduleRequestHandler handler;
	protected final ScheduleActionBuilder builder;
	protected final ScheduleEditor editor;
	protected final JButton addButton = new JButton("Add...");
	protected final JButton dupButton = new JButton("Duplicate");
	protected final JButton editButton = new JButton("Edit...");
	protected final JButton delButton = new JButton("Delete");
	protected final ScheduleTable table = new ScheduleTable();
	private JComponent content;
	/**
	 * The viewer starts read-only, and setReadOnly(false) enables the buttons.
	 */
	private boolean readOnly = true;

	public ScheduleViewer(ScheduleRequestHandler handler, ScheduleActionBuilder builder) {
		this.handler = handler;
		this.builder = builder;
		this.editor = new ScheduleEditor(builder);
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The new entry has no id, the default name, and a one-hour span starting now.
				edit(new ScheduleEntry(), "Failed to create the schedule.");
			}
		});
		dupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TableEntry[] selected = table.getSelectedEntries();
				// Nothing happens unless exactly one row is selected.
				if (selected.length == 1) {
					edit(selected[0].entry.copy(), "Failed to duplicate '" + selected[0].entry.getName() + "'.");
				}
			}
		});
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TableEntry[] selected = table.getSelectedEntries();
				if (selected.length == 1) {
					// The dialog edits a copy, so Cancel or a failed update leaves the listed
					// entry untouched. copy drops the id and renames the entry, so both are
					// restored here.
					ScheduleEntry copy = selected[0].entry.copy();
					copy.setId(selected[0].entry.getId());
					copy.setName(selected[0].entry.getName());
					edit(copy, "Failed to update '" + selected[0].entry.getName() + "'.");
				}
			}
		});
		delButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				processDelete();
			}
		});
		// All four buttons stay disabled until the caller allows editing.
		setReadOnly(true);
	}

	/**
	 * Subclasses may return other buttons, but setReadOnly still toggles only these four.
	 */
	protected JButton[] createButtonsArray() {
		return new JButton[] { addButton, dupButton, editButton, delButton };
	}

	/** The table with the buttons under it, made at the first call. */
	public synchronized JComponent getContent() {
		// Because this is synchronized, the panel is built only once even if two threads call it.
		if (content == null) {
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			for (JButton button : createButtonsArray()) {
				buttons.add(button);
			}
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(new JScrollPane(table), BorderLayout.CENTER);
			panel.add(buttons, BorderLayout.SOUTH);
			content = panel;
		}
		return content;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		for (JButton button : new JButton[] { addButton, dupButton, editButton, delButton }) {
			button.setEnabled(!readOnly);
		}
	}

	public void loadEntries() {
		doRefresh();
	}

	/** Shows the entries the scheduler has now, by name. */
	protected void doRefresh() {
		ScheduleRequest answer = request(new ScheduleRequest("entries", null));
		// A failed or unexpected answer leaves the table showing what it had.
		if (answer != null && answer.result instanceof Collection) {
			table.setEntries((Collection) answer.result);
		}
	}

	/** Edits the entry in a dialog and sends it when accepted. */
	protected void edit(ScheduleEntry entry, String errorMessage) {
		editor.setCurrentEntry(entry);
		editor.createContentUI();
		// The dialog is modal, so setVisible blocks until it closes. Only then is isAccepted read.
		JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(getContent()), "Schedule Entry Details", true);
		editor.configureDialog(dialog);
		dialog.setVisible(true);
		if (editor.isAccepted()) {
			sendUpdate(entry, errorMessage);
		}
	}

	/** Asks for confirmation, deletes the selected entries (stopping at the first failure) and refreshes. */
	protected void processDelete() {
		TableEntry[] entries = table.getSelectedEntries();
		// Nothing is asked when no row is selected.
		if (entries.length < 1 || JOptionPane.showConfirmDialog(getContent(), "Delete the selected entries?",
				"Delete", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		for (TableEntry entry : entries) {
			// Entries after the first failure are not tried. The refresh below shows which ones
			// were deleted.
			if (!doDelete(entry)) {
				break;
			}
		}
		doRefresh();
	}

	/** Deletes one entry; false (after telling the user) if the scheduler could not. */
	protected boolean doDelete(TableEntry entry) {
		// Only a failed request counts as a failure. An answer whose result is null is still taken
		// as deleted.
		if (request(new ScheduleRequest("delete", entry.entry)) == null) {
			JOptionPane.showMessageDialog(getContent(), "Failed to delete '" + entry.entry.getName() + "'.", "Delete",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/** Adds or replaces the entry in the scheduler, shows errorMessage if it fails, and refreshes. */
	protected boolean sendUpdate(ScheduleEntry entry, String errorMessage) {
		boolean done = request(new ScheduleRequest("update", entry)) != null;
		if (!done) {
			JOptionPane.showMessageDialog(getContent(), errorMessage, "Schedule", JOptionPane.ERROR_MESSAGE);
		}
		// The table is refreshed even after a failure, so it shows what the scheduler holds.
		doRefresh();
		return done;
	}

	/** The answered request, or null if the handler failed or answered something else. */
	private ScheduleRequest request(ScheduleRequest request) {
		try {
			Object answer = handler.handleRequest(request);
			// Any other answer, including null, counts as a failure.
			return answer instanceof ScheduleRequest ? (ScheduleRequest) answer : null;
		}
		catch (RuntimeException e) {
			logger.error("request - " + request.command + " failed", e);
			return null;
		}
	}

	/** An entry as a row of the table. */
	protected static class TableEntry {

		public final ScheduleEntry entry;

		public TableEntry(ScheduleEntry entry) {
			this.entry = entry;
		}
	}

	/** The entries, one a row: name, start, end, action and number of subjects. */
	protected static class ScheduleTable extends JTable {

		private static final long serialVersionUID = 1L;

		private static final String[] COLUMNS = { "Name", "Start", "End", "Action", "Alarms" };

		private final List<TableEntry> rows = new ArrayList<TableEntry>();

		ScheduleTable() {
			setModel(new AbstractTableModel() {
				private static final long serialVersionUID = 1L;

				public int getRowCount() {
					return rows.size();
				}

				public int getColumnCount() {
					return COLUMNS.length;
				}

				public String getColumnName(int column) {
					return COLUMNS[column];
				}

				public Object getValueAt(int row, int column) {
					ScheduleEntry entry = rows.get(row).entry;
					switch (column) {
					case 0:
						return entry.getName();
					case 1:
						return new Date(entry.getStartTime());
					case 2:
						return new Date(entry.getEndTime());
					case 3:
						return entry.getAction();
					default:
						// Column 4 ("Alarms") shows the number of subjects.
						return Integer.valueOf(entry.getSubjects().length);
					}
				}
			});
		}

		void setEntries(Collection entries) {
			rows.clear();
			for (Object entry : entries) {
				// Every element must be a ScheduleEntry, or the cast throws ClassCastException.
				rows.add(new TableEntry((ScheduleEntry) entry));
			}
			Collections.sort(rows, new Comparator<TableEntry>() {
				public int compare(TableEntry a, TableEntry b) {
					// String.valueOf turns a null name into "null", so it sorts as that word
					// instead of throwing. The order ignores case, so "b" comes before "C".
					return String.valueOf(a.entry.getName()).compareToIgnoreCase(String.valueOf(b.entry.getName()));
				}
			});
			((AbstractTableModel) getModel()).fireTableDataChanged();
		}

		public TableEntry[] getSelectedEntries() {
			int[] selected = getSelectedRows();
			TableEntry[] result = new TableEntry[selected.length];
			for (int i = 0; i < selected.length; i++) {
				// Selected view rows index rows directly. This holds only while the table has no
				// sorter or filter.
				result[i] = rows.get(selected[i]);
			}
			return result;
		}
	}
}
