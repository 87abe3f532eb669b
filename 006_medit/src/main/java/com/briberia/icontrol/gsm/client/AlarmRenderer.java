package com.briberia.icontrol.gsm.client;

import com.briberia.icontrol.gsm.common.Alarm;
import com.briberia.icontrol.gsm.common.AlarmConsumer;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.GSMServer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.apache.log4j.Logger;

/**
 * Draws alarms, alarm levels and contributions in trees, tables and lists: the level's colour as
 * a dot and its name. A component that wants live states registers with
 * {@link #activateStatusUpdates}: the GSM is then subscribed to each alarm the component draws, and
 * the component is repainted when states change. One {@link AlarmRendererEntry} per GSM holds the
 * subscription; the entries are shared by all renderers.
 */
public class AlarmRenderer extends JLabel implements TreeCellRenderer, TableCellRenderer, ListCellRenderer {

	private static final long serialVersionUID = 1L;

	/** names the AlarmRenderer subclass {@link #getInstance()} creates */
	public static final String RENDERER_CLASS_PROPERTY = "com.briberia.icontrol.gsm.client.AlarmRenderer.class";

	private static final Logger logger = Logger.getLogger(AlarmRenderer.class);

	private static AlarmRenderer instance;

	/**
	 * Vector makes each add and remove synchronized. Loops run over toArray copies or inside
	 * synchronized (entries).
	 */
	private static final List<AlarmRendererEntry> entries = new Vector<AlarmRendererEntry>();

	private boolean showAcksAndLatches;

	/**
	 * The shared renderer: of the class the system property {@value #RENDERER_CLASS_PROPERTY} names,
	 * else (or if that class can't be made) a plain AlarmRenderer.
	 */
	public static synchronized AlarmRenderer getInstance() {
		if (instance == null) {
			String className = System.getProperty(RENDERER_CLASS_PROPERTY);
			try {
				// The named class must extend AlarmRenderer and have a public no-argument
				// constructor. Otherwise the exception is logged and the default is used.
				instance = className == null ? new AlarmRenderer() : (AlarmRenderer) Class.forName(className).newInstance();
			}
			catch (Exception e) {
				logger.warn("getInstance - could not create " + className + ", using the default renderer", e);
				instance = new AlarmRenderer();
			}
		}
		return instance;
	}

	public AlarmRenderer() {
		// A JLabel is transparent by default. Being opaque lets the background set in render show.
		setOpaque(true);
	}

	public boolean isShowAcksAndLatches() {
		return showAcksAndLatches;
	}

	/** Toggles the marks "A" (acknowledged) and "L" (latched) after alarm names. */
	public void showAcksAndLatches(boolean show) {
		this.showAcksAndLatches = show;
	}

	protected AlarmRendererEntry getAlarmRendererEntry(GSMServer gsm) {
		synchronized (entries) {
			for (AlarmRendererEntry entry : entries) {
				// GSMs are matched by identity, not equals.
				if (entry.gsm == gsm) {
					return entry;
				}
			}
		}
		return null;
	}

	protected void addAlarmRendererEntry(AlarmRendererEntry entry) {
		entries.add(entry);
	}

	/** The component gets live states from the GSM from now on. */
	public void activateStatusUpdates(JComponent component, GSMServer gsm) {
		AlarmRendererEntry entry = getAlarmRendererEntry(gsm);
		if (entry == null) {
			entry = new AlarmRendererEntry(gsm);
			addAlarmRendererEntry(entry);
		}
		synchronized (entry.listeners) {
			entry.listeners.add(component);
		}
	}

	/** The component gets no more states; a GSM left with no component is unsubscribed from its alarms. */
	public void disableStatusUpdates(JComponent component) {
		// Loops over a copy so entries can be removed inside the loop.
		for (AlarmRendererEntry entry : entries.toArray(new AlarmRendererEntry[0])) {
			boolean unused;
			synchronized (entry.listeners) {
				// Only the removal of the last registered component makes the entry unused. A
				// component that was never registered changes nothing.
				unused = entry.listeners.remove(component) && entry.listeners.isEmpty();
			}
			if (unused) {
				// Removed from the shared list before unsubscribing, so getEntry no longer finds
				// it.
				entries.remove(entry);
				entry.deactivate(entry.getSubscribedAlarms());
			}
		}
	}

	/** Unsubscribes the GSM of the component from the alarms, e.g. when the tree folds them away. */
	public void deactivateAlarms(JComponent component, AlarmDescriptor[] alarms) {
		AlarmRendererEntry entry = getEntry(component);
		// An empty array skips the remote call.
		if (entry != null && alarms.length > 0) {
			entry.deactivate(alarms);
		}
	}

	private AlarmRendererEntry getEntry(Component component) {
		for (AlarmRendererEntry entry : entries.toArray(new AlarmRendererEntry[0])) {
			synchronized (entry.listeners) {
				if (entry.listeners.contains(component)) {
					return entry;
				}
			}
		}
		return null;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		return render(tree, value, selected);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		return render(table, value, isSelected);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		return render(list, value, isSelected);
	}

	/**
	 * Alarm descriptors (also as user object of a tree node) and alarms show their name and live
	 * level; numbers show a level or contribution; booleans "Yes" or "No"; anything else its text.
	 */
	protected Component render(Component owner, Object value, boolean selected) {
		// Trees pass their nodes, so the user object is what gets drawn.
		if (value instanceof DefaultMutableTreeNode) {
			value = ((DefaultMutableTreeNode) value).getUserObject();
		}
		if (value instanceof AlarmDescriptor) {
			AlarmRendererEntry entry = getEntry(owner);
			// Without an entry for the component, the descriptor shows grey and nothing is
			// subscribed. With one, the first draw subscribes.
			Alarm alarm = entry == null ? null : entry.getAlarm((AlarmDescriptor) value);
			value = alarm != null ? alarm : value;
		}
		Icon icon = null;
		String text;
		if (value instanceof Alarm) {
			Alarm alarm = (Alarm) value;
			icon = new StatusIcon(AlarmColor.getColorForStatus(alarm.getState()));
			text = getAlarmName(alarm.getDescriptor());
			if (showAcksAndLatches) {
				text += (alarm.getAcknowledgementState() == Alarm.ACKNOWLEDGED ? " A" : "")
						+ (alarm.getLatchedState() == Alarm.LATCHED ? " L" : "");
			}
		}
		else if (value instanceof AlarmDescriptor) {
			icon = new StatusIcon(AlarmColor.getColorForStatus((byte) 40));
			text = getAlarmName((AlarmDescriptor) value);
		}
		else if (value instanceof Number) {
			// The colour comes from the low byte and the name from the full int, so 300 is
			// coloured as 44.
			icon = new StatusIcon(AlarmColor.getColorForStatus(((Number) value).byteValue()));
			text = AlarmColor.getName(((Number) value).intValue());
		}
		else if (value instanceof Boolean) {
			text = ((Boolean) value).booleanValue() ? "Yes" : "No";
		}
		else {
			text = value == null ? "" : value.toString();
		}
		setIcon(icon);
		setText(text);
		setBackground(UIManager.getColor(selected ? "List.selectionBackground" : "List.background"));
		setForeground(UIManager.getColor(selected ? "List.selectionForeground" : "List.foreground"));
		// One shared label serves every cell, so every call must set icon, text and both colours.
		return this;
	}

	/** The name of an alarm level or contribution, as {@link #render} writes it. */
	public static String getNameForStatus(byte status) {
		return AlarmColor.getName(status);
	}

	/** The dot of an alarm level's colour, as {@link #render} draws it. */
	public static Icon getIconForStatus(int status) {
		// An int outside the byte range wraps in the cast.
		return new StatusIcon(AlarmColor.getColorForStatus((byte) status));
	}

	private static String getAlarmName(AlarmDescriptor ad) {
		// The name, else the URI as text; a null descriptor gives "".
		return ad == null ? "" : ad.getName() != null ? ad.getName() : String.valueOf(ad.getURI());
	}

	/**
	 * The subscription to one GSM: the components to repaint and the last state of each alarm.
	 */
	public static class AlarmRendererEntry implements AlarmConsumer {

		protected final GSMServer gsm;

		/** the components to repaint; lock it to change or copy it */
		public final Set listeners = new HashSet();

		/** the last alarm reported for each descriptor */
		protected final Map statuses = new Hashtable();

		private final Set<AlarmDescriptor> subscribed = new HashSet<AlarmDescriptor>();

		public AlarmRendererEntry(GSMServer gsm) {
			this.gsm = gsm;
		}

		public void dispatchAlarms(Alarm[] alarms) throws RemoteException {
			handleDispatchAlarms(alarms);
		}

		/** Keeps each alarm's state (drops alarms no longer reported) and repaints the components. */
		public synchronized void handleDispatchAlarms(Alarm[] alarms) throws RemoteException {
			for (Alarm alarm : alarms) {
				if (alarm != null && alarm.getDescriptor() != null) {
					// NO_STATE means the alarm is no longer reported. Its descriptor stays in
					// subscribed, so getAlarm doesn't ask again and the cell draws grey.
					if (alarm.getState() == Alarm.NO_STATE) {
						statuses.remove(alarm.getDescriptor());
					}
					else {
						statuses.put(alarm.getDescriptor(), alarm);
					}
				}
			}
			Object[] components;
			// Copied under the lock and repainted outside it.
			synchronized (listeners) {
				components = listeners.toArray();
			}
			for (Object component : components) {
				((Component) component).repaint();
			}
		}

		/** The last state of the alarm; the first time, the GSM is subscribed to it and asked for it (once). */
		protected Alarm getAlarm(AlarmDescriptor ad) {
			Alarm alarm = (Alarm) statuses.get(ad);
			boolean first;
			synchronized (subscribed) {
				// add returns false for a descriptor already present, so the GSM is asked at most
				// once until deactivate removes it.
				first = alarm == null && subscribed.add(ad);
			}
			if (first) {
				try {
					// Passing this entry as consumer makes later changes arrive through
					// dispatchAlarms.
					Alarm[] current = gsm.activateAlarms(this, new AlarmDescriptor[] { ad }, null).currentStatus;
					// An empty answer, or a null first element, leaves the alarm null while the
					// descriptor stays subscribed.
					if (current.length > 0 && current[0] != null) {
						alarm = current[0];
						statuses.put(ad, alarm);
					}
				}
				catch (RemoteException e) {
					// The descriptor stays in subscribed, so a failed subscription is not retried.
					logger.warn("getAlarm - could not subscribe to " + ad.getURI() + ": " + e);
				}
			}
			return alarm;
		}

		protected AlarmDescriptor[] getSubscribedAlarms() {
			synchronized (subscribed) {
				return subscribed.toArray(new AlarmDescriptor[subscribed.size()]);
			}
		}

		protected void deactivate(AlarmDescriptor[] alarms) {
			synchronized (subscribed) {
				for (AlarmDescriptor ad : alarms) {
					subscribed.remove(ad);
					// Forgotten locally before the remote call, so a failed unsubscribe still
					// clears them here.
					statuses.remove(ad);
				}
			}
			try {
				gsm.deactivateAlarms(this, alarms);
			}
			catch (RemoteException e) {
				logger.warn("deactivate - could not unsubscribe: " + e);
			}
		}
	}

	/** A dot of the level's colour. */
	private static class StatusIcon implements Icon {

		private final Color color;

		StatusIcon(Color color) {
			this.color = color;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(color);
			// A 10-pixel dot, 1 pixel in from the edge of the 12 by 12 icon.
			g.fillOval(x + 1, y + 1, 10, 10);
			g.setColor(Color.BLACK);
			g.drawOval(x + 1, y + 1, 10, 10);
		}

		public int getIconWidth() {
			return 12;
		}

		public int getIconHeight() {
			return 12;
		}
	}
}
