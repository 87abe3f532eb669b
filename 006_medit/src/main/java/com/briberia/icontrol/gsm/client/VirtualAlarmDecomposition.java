package com.briberia.icontrol.gsm.client;

import com.briberia.common.util.EventListenerList;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.AlarmDescriptorImpl;
import com.briberia.icontrol.gsm.common.GSMServer;

import java.util.EventListener;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swing.JXTreeTable;

/**
 * The sub-alarms of a virtual alarm, each with its contribution, in a tree table that subclasses
 * build. A change of the rows is announced as the property change "tableChange"; a selected row as
 * {@link SelectionListener#selected}.
 */
public class VirtualAlarmDecomposition extends JScrollPane {

	private static final long serialVersionUID = 1L;

	/**
	 * The order must match the column numbers in SelectionTreeTableModel.getValueAt.
	 */
	public static final String[] COLUMN_NAMES = { "Alarm", "State", "Contribution", "Text", "Path", "Device class",
			"Device", "URI", "Type", "Sort key", "Sort path", "Timestamp", "GSM timestamp", "Acknowledged", "Latched" };

	protected static final Icon ALARM_ICON = UIManager.getIcon("Tree.leafIcon");

	protected GSMServer gsm;

	protected SelectionTreeTableModel ttModel;

	protected JXTreeTable selectionTable;

	protected final EventListenerList listeners = new EventListenerList();

	/**
	 * False makes every contribution read-only.
	 */
	protected boolean isContributionEnable = true;

	public interface SelectionListener extends EventListener {
		void selected(AlarmDescriptor ad);
	}

	public void addSelectionListener(SelectionListener listener) {
		listeners.add(SelectionListener.class, listener);
	}

	/**
	 * ttModel must be built by the subclass before the first add. Rows already present are not
	 * checked, so a descriptor can appear twice.
	 */
	public void add(AlarmDescriptor ad, byte contribution) {
		SelectionTableEntry entry = new SelectionTableEntry();
		entry.ad = ad;
		// The byte widens with its sign, so -2 stays -2.
		entry.contribution = Integer.valueOf(contribution);
		ttModel.add(entry);
		fireTableChange();
	}

	public boolean contains(AlarmDescriptor ad) {
		return ttModel.contains(ad);
	}

	public void addCustomAlarm() {
		addCustomAlarm(null);
	}

	/**
	 * Asks for the URI of an alarm, proposing that of the descriptor, and adds it as passed through
	 * (-2). Cancel or a blank URI adds nothing.
	 */
	public void addCustomAlarm(AlarmDescriptor ad) {
		String uri = JOptionPane.showInputDialog(this, "URI of the alarm:", ad == null ? "" : ad.getURI().toString());
		if (StringUtils.isBlank(uri)) {
			return;
		}
		try {
			// -2 is named "Pass through" by AlarmColor.getName. trim accepts a URI typed with
			// surrounding spaces.
			add(new AlarmDescriptorImpl(uri.trim()), (byte) -2);
		}
		catch (IllegalArgumentException e) {
			JOptionPane.showMessageDialog(this, "Not a valid URI: " + uri, "Custom alarm", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Removes the selected sub-alarm, if a sub-alarm row is selected. */
	public void removeSelected() {
		int row = selectionTable.getSelectedRow();
		// A child row also yields its descriptor, but remove matches only top-level rows, so
		// nothing happens for it.
		Object value = row < 0 ? null : selectionTable.getModel().getValueAt(row, 0);
		if (value instanceof AlarmDescriptor && ttModel.remove((AlarmDescriptor) value)) {
			fireTableChange();
		}
	}

	/** Each sub-alarm with its contribution. */
	public Map getSubAlarms() {
		return ttModel.getSubAlarms();
	}

	void fireTableChange() {
		// false and true always differ, so listeners are told on every call.
		firePropertyChange("tableChange", false, true);
	}
}
