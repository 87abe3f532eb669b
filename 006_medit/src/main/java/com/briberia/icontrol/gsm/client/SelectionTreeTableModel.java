package com.briberia.icontrol.gsm.client;

import com.briberia.icontrol.gsm.common.Alarm;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.AlarmImpl;
import com.briberia.icontrol.gsm.common.GSMServer;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoderManager;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.jdesktop.swing.treetable.TreeTableModel;

/**
 * The rows of a {@link VirtualAlarmDecomposition}: under a hidden root the sub-alarms, each with
 * its own sub-alarms as children. Columns are those of {@link VirtualAlarmDecomposition#COLUMN_NAMES};
 * the state columns come from the GSM, asked once for each alarm (empty without a GSM). Only the
 * contribution of a sub-alarm can be edited, and only while the decomposition allows it.
 */
public class SelectionTreeTableModel implements TreeTableModel {

	private static final Logger logger = Logger.getLogger(SelectionTreeTableModel.class);

	private final SelectionTableEntry root;
	private final String[] columnNames;
	private final VirtualAlarmDecomposition owner;
	private final GSMServer gsm;
	private final Map<AlarmDescriptor, Alarm> states = new HashMap<AlarmDescriptor, Alarm>();
	private final EventListenerList listeners = new EventListenerList();

	/**
	 * @param root the hidden root, or null for a new one
	 */
	public SelectionTreeTableModel(Vector<SelectionTableEntry> entries, String[] columnNames,
			VirtualAlarmDecomposition owner, GSMServer gsm, SelectionTableEntry root) {
		// The caller's Vector becomes the root's list without a copy, so add and remove change it
		// too.
		this.root = root != null ? root : new SelectionTableEntry();
		this.root.childs = entries;
		this.columnNames = columnNames;
		this.owner = owner;
		this.gsm = gsm;
	}

	public void add(SelectionTableEntry entry) {
		// Only the top level changes, and one structure change from the root rebuilds the whole
		// tree.
		root.childs.add(entry);
		fireStructureChanged();
	}

	/** Removes the sub-alarm of that descriptor; false if there is none. */
	public boolean remove(AlarmDescriptor ad) {
		for (Object entry : root.childs) {
			// ad must not be null. Only the first matching row goes, and returning right after
			// removal ends the loop before the list is read again.
			if (ad.equals(((SelectionTableEntry) entry).ad)) {
				root.childs.remove(entry);
				fireStructureChanged();
				return true;
			}
		}
		return false;
	}

	public boolean contains(AlarmDescriptor ad) {
		for (Object entry : root.childs) {
			if (ad.equals(((SelectionTableEntry) entry).ad)) {
				return true;
			}
		}
		return false;
	}

	/** Each sub-alarm (not their children) with its contribution, in row order. */
	public Map<AlarmDescriptor, Integer> getSubAlarms() {
		Map<AlarmDescriptor, Integer> result = new LinkedHashMap<AlarmDescriptor, Integer>();
		for (Object o : root.childs) {
			SelectionTableEntry entry = (SelectionTableEntry) o;
			if (entry.ad != null) {
				// Rows without an alarm are skipped. For a descriptor in two rows the later
				// contribution wins and the first position stays.
				result.put(entry.ad, entry.contribution);
			}
		}
		return result;
	}

	/** Only a virtual alarm has sub-alarms as children. */
	private List children(Object node) {
		List childs = node == root ? root.childs : isVirtualAlarm((SelectionTableEntry) node) ? ((SelectionTableEntry) node).getChilds() : null;
		// A fresh empty Vector for leaves, so callers never get null.
		return childs == null ? new Vector() : childs;
	}

	private static boolean isVirtualAlarm(SelectionTableEntry entry) {
		return entry.ad != null && BeanURIEncoderManager.getURIEncoder().getBeanType(entry.ad.getURI()) == BeanClassEnum.VIRTUAL_ALARM;
	}

	public Object getRoot() {
		return root;
	}

	public Object getChild(Object parent, int index) {
		return children(parent).get(index);
	}

	public int getChildCount(Object parent) {
		return children(parent).size();
	}

	public boolean isLeaf(Object node) {
		// The root is never a leaf, so the hidden root always shows its rows.
		return node != root && getChildCount(node) == 0;
	}

	public int getIndexOfChild(Object parent, Object child) {
		return children(parent).indexOf(child);
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}

	private void fireStructureChanged() {
		TreeModelEvent event = new TreeModelEvent(this, new Object[] { root });
		for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
			l.treeStructureChanged(event);
		}
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Class getColumnClass(int column) {
		return Object.class;
	}

	/** The current state of the alarm from the GSM, asked for once; null without a GSM or answer. */
	private Alarm getState(AlarmDescriptor ad) {
		if (gsm == null || ad == null) {
			return null;
		}
		// containsKey rather than a null check, so a null or failed answer is kept too and never
		// asked again.
		if (!states.containsKey(ad)) {
			Alarm alarm = null;
			try {
				alarm = gsm.activateAlarms(null, new AlarmDescriptor[] { ad }, null).currentStatus[0];
			}
			catch (RemoteException e) {
				logger.warn("getState - no state for " + ad.getURI() + ": " + e);
			}
			states.put(ad, alarm);
		}
		return states.get(ad);
	}

	public Object getValueAt(Object node, int column) {
		if (node == root) {
			return null;
		}
		SelectionTableEntry entry = (SelectionTableEntry) node;
		AlarmDescriptor ad = entry.ad;
		// Column numbers follow COLUMN_NAMES. Alarm and contribution don't need the GSM.
		if (column == 0) {
			return ad;
		}
		if (column == 2) {
			return entry.contribution;
		}
		if (ad == null) {
			return null;
		}
		Alarm alarm = getState(ad);
		switch (column) {
		case 1:
			return alarm == null ? null : Byte.valueOf(alarm.getState());
		case 3:
			return alarm == null ? null : alarm.getText();
		case 4:
			return AlarmImpl.pathToString(ad.getPath());
		case 5:
			return ad.getDeviceClass();
		case 6:
			return ad.getDeviceURI();
		case 7:
			return ad.getURI();
		case 8:
			// Type 4 shows as text and any other value as status.
			return ad.getType() == 4 ? "Text" : "Status";
		case 9:
			return ad.getSortKey();
		case 10:
			return AlarmImpl.pathToString(ad.getSortPath());
		case 11:
			return alarm == null ? null : new Date(alarm.getTimestamp());
		case 12:
			return alarm == null ? null : new Date(alarm.getGSMTimestamp());
		case 13:
			return alarm == null ? null : Boolean.valueOf(alarm.getAcknowledgementState() == Alarm.ACKNOWLEDGED);
		case 14:
			return alarm == null ? null : Boolean.valueOf(alarm.getLatchedState() == Alarm.LATCHED);
		default:
			return null;
		}
	}

	/** Only the contribution of a sub-alarm (a row under the root) is editable. */
	public boolean isCellEditable(Object node, int column) {
		// contains limits editing to top-level rows, so children of virtual sub-alarms stay
		// read-only.
		return column == 2 && owner.isContributionEnable && root.childs.contains(node);
	}

	public void setValueAt(Object value, Object node, int column) {
		// Values other than numbers are ignored, and fractions are cut by intValue.
		if (isCellEditable(node, column) && value instanceof Number) {
			((SelectionTableEntry) node).contribution = Integer.valueOf(((Number) value).intValue());
			owner.fireTableChange();
		}
	}
}
