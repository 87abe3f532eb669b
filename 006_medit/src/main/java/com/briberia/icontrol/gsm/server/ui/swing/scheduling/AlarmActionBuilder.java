package com.briberia.icontrol.gsm.server.ui.swing.scheduling;

import com.briberia.icontrol.gsm.common.Alarm;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.GSMServer;
import com.briberia.icontrol.gsm.server.ui.swing.AlarmTree;
import com.briberia.icontrol.scheduling.ScheduleAction;
import com.briberia.icontrol.scheduling.ScheduleEntry;
import com.briberia.icontrol.scheduling.ui.ScheduleActionBuilder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import net.jini.core.lookup.ServiceItem;

import org.apache.log4j.Logger;

/**
 * Builds the action "set the mode of these alarms" ({@value #TYPE}) of a GSM schedule: the mode
 * (an index of {@link #MODES}) and the alarms, picked from an alarm tree, each shown with the mode
 * it has now.
 */
public class AlarmActionBuilder extends ScheduleActionBuilder {

	private static final Logger logger = Logger.getLogger(AlarmActionBuilder.class);

	public static final String TYPE = "alarmMode";

	public static final String[] MODES = { "Enabled", "Disabled" };

	protected final GSMServer gsm;

	protected ModeActionSelector modeActionSelector;

	public AlarmActionBuilder(GSMServer gsm) {
		this.gsm = gsm;
	}

	protected void createModeActionSelector() {
		this.modeActionSelector = new ModeActionSelector();
	}

	/**
	 * The panel is built once, on first call; later calls return the same panel.
	 */
	public JComponent getComponent() {
		if (modeActionSelector == null) {
			createModeActionSelector();
			modeActionSelector.build();
		}
		return modeActionSelector.panel;
	}

	/** The mode the alarm has now, as the GSM's scheduler tells it. */
	protected Object getGsmValue(String uri) throws Exception {
		return gsm.getPluginConfiguration(TYPE, uri);
	}

	/** Replaces the descriptors by the GSM's full ones (names, paths); those it can't give stay. */
	protected void refreshDescriptors(AlarmDescriptor[] descriptors) {
		try {
			// The returned alarms are matched to the descriptors by index. Only indexes both
			// arrays hold are replaced, and a null alarm or descriptor keeps the one passed in.
			Alarm[] current = gsm.activateAlarms(null, descriptors, null).currentStatus;
			for (int i = 0; i < descriptors.length && i < current.length; i++) {
				if (current[i] != null && current[i].getDescriptor() != null) {
					descriptors[i] = current[i].getDescriptor();
				}
			}
		}
		catch (RemoteException e) {
			// On a remote failure every descriptor stays as loaded, so the action still shows its
			// alarms.
			logger.warn("refreshDescriptors - " + e);
		}
	}

	/** Shows these alarms as those of the action. */
	public void setAlarmDescriptors(AlarmDescriptor[] descriptors) {
		// Builds the selector first, so its table exists even when nothing has shown the component
		// yet.
		getComponent();
		modeActionSelector.alarmTable.clear();
		modeActionSelector.alarmTable.putAll(descriptors);
	}

	public void load(ScheduleEntry entry) {
		List<AlarmDescriptor> alarms = new ArrayList<AlarmDescriptor>();
		for (Object subject : entry.getSubjects()) {
			if (subject instanceof AlarmDescriptor) {
				alarms.add((AlarmDescriptor) subject);
			}
		}
		AlarmDescriptor[] descriptors = alarms.toArray(new AlarmDescriptor[alarms.size()]);
		// Refreshed before they are shown, so the table lists the full descriptors.
		refreshDescriptors(descriptors);
		setAlarmDescriptors(descriptors);
		// The stored value is only used when the action is of this type. Any other action, or a
		// non-Integer value, selects index 1, "Disabled".
		Object mode = TYPE.equals(entry.getAction().getType()) ? entry.getAction().getValue() : null;
		modeActionSelector.modeCombo.setSelectedIndex(mode instanceof Integer ? ((Integer) mode).intValue() : 1);
	}

	/** False without alarms. */
	public boolean store(ScheduleEntry entry) {
		AlarmDescriptor[] alarms = modeActionSelector.alarmTable.getAll();
		if (alarms.length == 0) {
			return false;
		}
		entry.setSubjects(alarms);
		// Stores the combo index (0 Enabled, 1 Disabled), the same form load reads back.
		entry.setAction(new ScheduleAction(TYPE, Integer.valueOf(modeActionSelector.modeCombo.getSelectedIndex())));
		return true;
	}

	/**
	 * The mode to set, the alarm tree to pick from and the alarms picked.
	 */
	protected class ModeActionSelector {

		/** the tree alarms are picked from; an {@link AlarmTree} unless a subclass makes its own */
		protected JComponent alarmTree;

		protected final AlarmTableModel alarmTable = new AlarmTableModel();

		protected final JComboBox modeCombo = new JComboBox(MODES);

		JPanel panel;

		protected ModeActionSelector() {
		}

		protected void initAlarmTree() throws RemoteException {
			// A subclass may set its own tree before build. The default tree is made only when
			// none is set.
			if (alarmTree == null) {
				alarmTree = new AlarmTree(new ServiceItem(null, gsm, null));
			}
		}

		/** Adds the alarms selected in the tree. */
		protected void doSelectAlarms() {
			// The cast needs an AlarmTree, so a subclass that sets another kind of tree must
			// override this method.
			alarmTable.putAll(((AlarmTree) alarmTree).getSelectedAlarms());
		}

		void build() {
			JComponent tree;
			try {
				initAlarmTree();
				tree = alarmTree;
			}
			catch (RemoteException e) {
				// Without a tree the label takes its place in the split pane.
				logger.warn("build - no alarm tree: " + e);
				tree = new JLabel("The alarms of the GSM can't be read.");
			}
			// Final because the Remove listener reads its selected rows.
			final JTable table = new JTable(alarmTable);
			JButton add = new JButton("Add >");
			add.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doSelectAlarms();
				}
			});
			JButton remove = new JButton("Remove");
			remove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					alarmTable.remove(table.getSelectedRows());
				}
			});
			JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
			top.add(new JLabel("Set mode:"));
			top.add(modeCombo);
			top.add(add);
			top.add(remove);
			panel = new JPanel(new BorderLayout(4, 4));
			panel.add(top, BorderLayout.NORTH);
			panel.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, new JScrollPane(table)), BorderLayout.CENTER);
		}
	}

	/**
	 * The alarms of the action, each once, with the mode it has now.
	 */
	protected class AlarmTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private final List<AlarmDescriptor> alarms = new ArrayList<AlarmDescriptor>();
		private final List<Object> modes = new ArrayList<Object>();

		public void putAll(AlarmDescriptor[] descriptors) {
			for (AlarmDescriptor ad : descriptors) {
				// Duplicates are found with AlarmDescriptor.equals. The GSM is asked for the mode
				// of new alarms only.
				if (!alarms.contains(ad)) {
					Object mode = null;
					try {
						mode = getGsmValue(ad.getURI().toString());
					}
					catch (Exception e) {
						logger.warn("putAll - no mode for " + ad.getURI() + ": " + e);
					}
					// alarms and modes always grow and shrink together, so row i of one belongs to
					// row i of the other.
					alarms.add(ad);
					modes.add(mode);
				}
			}
			fireTableDataChanged();
		}

		void clear() {
			alarms.clear();
			modes.clear();
			fireTableDataChanged();
		}

		void remove(int[] rows) {
			// Goes from the last row to the first so each removal leaves the lower indexes valid.
			// With rows {1, 3}, row 3 is removed, then row 1. JTable.getSelectedRows gives the
			// rows in ascending order.
			for (int i = rows.length - 1; i >= 0; i--) {
				alarms.remove(rows[i]);
				modes.remove(rows[i]);
			}
			fireTableDataChanged();
		}

		AlarmDescriptor[] getAll() {
			return alarms.toArray(new AlarmDescriptor[alarms.size()]);
		}

		public int getRowCount() {
			return alarms.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int column) {
			return column == 0 ? "Alarm" : "Mode now";
		}

		public Object getValueAt(int row, int column) {
			if (column == 0) {
				return alarms.get(row);
			}
			Object mode = modes.get(row);
			// A mode that is a valid index is shown by name (0 shows "Enabled"). Any other value,
			// such as 5 or null, is shown as it is.
			return mode instanceof Integer && ((Integer) mode).intValue() >= 0 && ((Integer) mode).intValue() < MODES.length
					? MODES[((Integer) mode).intValue()] : mode;
		}
	}
}
