package com.briberia.icontrol.gsm.server.ui.swing;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lets the user pick one of several GSMs (list on top) and browse its alarms (below). Subclasses
 * decide what to show for the GSM selected.
 */
public abstract class MultiGSMVirtualAlarmTreePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected JList gsmList;

	/** the alarm browser shown, null if none */
	protected JComponent currentVirtualAlarmPanel;

	protected JPanel alarmBrowserPanel;

	public MultiGSMVirtualAlarmTreePanel() {
		super(new BorderLayout(4, 4));
	}

	/** Builds the panel for the GSMs of the model and selects the first. */
	protected void init(ListModel gsmListModel) {
		gsmList = new JList(gsmListModel);
		// One GSM at a time, so there is one alarm browser to show.
		gsmList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		gsmList.setVisibleRowCount(3);
		// Also fires while the selection is still adjusting, so a subclass may be called more than
		// once for one click.
		gsmList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				gsmSelectionChanged(e);
			}
		});
		alarmBrowserPanel = new JPanel(new BorderLayout());
		add(new JScrollPane(gsmList), BorderLayout.NORTH);
		add(alarmBrowserPanel, BorderLayout.CENTER);
		// The first selection comes after the listener and the browser panel exist, so the
		// subclass can build the first browser into it; an empty model leaves nothing selected.
		if (gsmListModel.getSize() > 0) {
			gsmList.setSelectedIndex(0);
		}
	}

	/** Shows the alarm browser of the GSM selected. */
	protected abstract void gsmSelectionChanged(ListSelectionEvent e);

	public JComponent getCurrentAlarmTree() {
		return currentVirtualAlarmPanel;
	}
}
