/*
 * A schedule viewer with add, duplicate, edit and delete buttons, a confirmed multi-entry delete,
 * and creation of an entry preset with given alarm subjects. The constructor binds a listener to
 * the XML resource bean DAO, and clean() unbinds it. The listener refreshes the view on the event
 * dispatch thread, but only when remotely connected. Entry creation opens the editor in a modal
 * dialog owned by the main window and sends only an accepted entry as an update.
 */
package com.briberia.medit.plugins.system.gsm.scheduling;

import com.jgraph.JGraphpad;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.server.ui.swing.DialogUtils;
import com.briberia.icontrol.scheduling.ScheduleEntry;
import com.briberia.icontrol.scheduling.ScheduleRequestHandler;
import com.briberia.icontrol.scheduling.ui.ScheduleActionBuilder;
import com.briberia.icontrol.scheduling.ui.ScheduleEditor;
import com.briberia.icontrol.scheduling.ui.ScheduleViewer;
import com.briberia.medit.MEdit;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.plugins.system.gsm.Cleanable;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;

import java.awt.Frame;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class XEditScheduleViewver extends ScheduleViewer implements Cleanable {
	static Logger logger = Logger.getLogger(XEditScheduleViewver.class);

	/**
	 * Stays bound until clean() is called.
	 */
	private DAOScheduleListener listener = new DAOScheduleListener();

	public XEditScheduleViewver(ScheduleRequestHandler handler,
			ScheduleActionBuilder builder) {
		super(handler, builder);
		DAOManager.getFactory().getBeanDAO(
				BeanClassEnum.ICONTROL_XML_RESOURCE_BEAN).bindDAOListener(
				listener);
	}

	protected JButton[] createButtonsArray() {
		JButton[] bArray = new JButton[4];
		bArray[0] = addButton;
		bArray[1] = dupButton;
		bArray[2] = editButton;
		bArray[3] = delButton;
		return bArray;
	}

	@Override
	public synchronized JComponent getContent() {
		JComponent result = super.getContent();
		editor.setParentComponent(result);
		return result;
	}

	protected void processDelete() {
		assert SwingUtilities.isEventDispatchThread();
		assert !isReadOnly();

		final TableEntry[] entries = table.getSelectedEntries();
		// An empty selection is only logged.
		if (entries.length < 1) {
			if (logger.isInfoEnabled()) {
				logger.info("processDelete - no entry selected");
			}
			return;
		}

		// confirm deletion
		final int returnValue = DialogUtils.showConfirmation(
				XEditScheduleViewver.this.getContent(),
				"Delete the selected entries?",
				javax.swing.JOptionPane.YES_NO_OPTION);
		// Any answer other than YES, including closing the dialog, cancels.
		if (returnValue != javax.swing.JOptionPane.YES_OPTION) {
			return;
		}
		for (int j = 0; j < entries.length; j++) {
			final TableEntry entry = entries[j];
			if (entry != null) {
				
				// Deletion stops at the first failure, and the remaining entries are kept; the
				// refresh below still runs.
				if (!doDelete(entry)) {
					break;
				}
			}
		}

		doRefresh();
	}

	public void createNewSchedule(AlarmDescriptor[] aDescriptor) {

		ScheduleEntry entry = new ScheduleEntry();
		entry.setSubjects(aDescriptor);

		// Content is built first so that the editor is ready for use.
		super.getContent();
		final Frame f = (Frame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
		editor.setCurrentEntry(entry);
		editor.createContentUI();
		((XEditAlarmActionBuilder)builder).setAlarmDescriptors(aDescriptor);

		final JDialog d1 = DialogUtils.createDialog(f, "Schedule Entry Details",
				true);
		// The dialog is created modal, so showing it blocks; acceptance is read only after it
		// closes.
		editor.configureDialog(d1);

		editor.getDialog().setVisible(true);
		final ScheduleEntry entry2 = (editor.isAccepted() ? editor.getCurrentEntry()
				: null);

		// Nothing is sent if the viewer is read-only or the dialog was not accepted; an accepted
		// entry's state is reset to 0 before sending.
		if (!isReadOnly() && entry2 != null) {
			entry2.setState(0);
			sendUpdate(entry2, "Failed to create '" + entry2.getName() + "'.");
		}
	}
	
	

	/**
	 * @return the editor
	 */
	public ScheduleEditor getScheduleEditor() {
		// Building the content first ensures the returned editor is initialized.
		getContent();
		return this.editor;
	}



	public void clean() {
		DAOManager.getFactory().getBeanDAO(
				BeanClassEnum.ICONTROL_XML_RESOURCE_BEAN).unbindDAOListener(listener);
		
	}



	private class DAOScheduleListener implements Observer {

		public void update(Observable o, Object arg) {
			// Events are ignored in local mode.
			if(!DAOGateway.isRemotelyConnected()) return;
			// invokeLater runs doRefresh on the event dispatch thread, whatever thread sends the
			// notification.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					doRefresh();
				}
			});

		}

	}

}
