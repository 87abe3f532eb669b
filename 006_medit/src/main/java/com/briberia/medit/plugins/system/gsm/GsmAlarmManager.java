/*
 * Shows virtual-alarm beans in the system tree through two managers over the same bean class: the
 * outer one takes the non-global alarms and the inner GlobalAlarmManager takes the global ones,
 * each under its own folder node. init first points the discovery utility at the frame's address
 * or at this machine, depending on whether the editor is remotely connected, and then initializes
 * the inner manager before the base class. editVirtualAlarm and editSchedule build modal dialogs
 * around a shared static explorer panel that is limited to alarm and text entries. When discovery
 * reports that the local GSM service was removed, the stored virtual-alarm dialog is closed on the
 * Swing event thread.
 */
package com.briberia.medit.plugins.system.gsm;

import com.jgraph.JGraphpad;
import com.briberia.adapter.gsmservice.util.KxDiscoveryUtil;
import com.briberia.adapter.gsmservice.util.KxDiscoveryUtilListenerInterface;
import com.briberia.commons.lang.NativeInfo;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.GSMAggregator;
import com.briberia.icontrol.gsm.common.GSMServer;
import com.briberia.medit.MEdit;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.AbstractBeanManager;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemTaskPlugin;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerFilter;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerPanel;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.SystemTreeModel;
import com.briberia.medit.plugins.system.explorer.wrappers.ClusterWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemElementWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.VirtualAlarmWrapper;
import com.briberia.medit.plugins.system.gsm.scheduling.XEditAlarmActionBuilder;
import com.briberia.medit.plugins.system.gsm.scheduling.XEditScheduleRequestHandler;
import com.briberia.medit.plugins.system.gsm.scheduling.XEditScheduleViewver;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.alarm.VirtualAlarmBean;
import com.briberia.monako.sam.util.UriResolver;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;

import org.apache.log4j.Logger;

public class GsmAlarmManager extends AbstractBeanManager implements KxDiscoveryUtilListenerInterface {

	static Logger logger = Logger.getLogger(GsmAlarmManager.class);

	List<AlarmDescriptor> descriptorsCache = new Vector<AlarmDescriptor>();

	/**
	 * Created with this manager, and started and cleared only through this class's init and
	 * cleanup.
	 */
	private GlobalAlarmManager globalAlarmManger = new GlobalAlarmManager();

	/**
	 * Dialog from the latest editVirtualAlarm call, read by doCloseDialog; each call replaces it,
	 * and the schedule dialog is never stored here, so only this one is closed when the local GSM
	 * goes away.
	 */
	private JDialog dialogWindow;

	/**
	 * Static, so one panel is shared by every manager instance and every dialog; the static block
	 * sets it up once, when the class loads.
	 */
	private static PhysicalExplorerPanel physicalPanel = new PhysicalExplorerPanel(false);


	static {
		// The panel is registered as a system document listener, so it receives the tracker's
		// document events.
		SystemTaskPlugin.getSystemDocumentTracker().addSystemDocumentListener(physicalPanel);

		PhysicalExplorerFilter filter = new PhysicalExplorerFilter();
		// Only these two filter names are set on the panel that every dialog's tree picker uses.
		filter.setFilters(new String[] {
			"alarm",
			"text"
		});
		physicalPanel.setFilter(filter);
	}

	public GsmAlarmManager() {
		super(BeanClassEnum.VIRTUAL_ALARM);
	}

	/**
	 * The base class state is cleared first, then the inner global-alarm manager; the method is
	 * synchronized on this manager.
	 */
	public synchronized void cleanup() {
		super.cleanup();
		this.globalAlarmManger.cleanup();
	}

	public void init() {
		try {
			// Discovery is stopped before the listener is added and the host settings change; only
			// the remote branch calls reinitialize afterwards.
			KxDiscoveryUtil.getInstance().stop();
			KxDiscoveryUtil.getInstance().addKxDiscoveryUtilListener(this);

			if (DAOGateway.isRemotelyConnected()) {
				// Remote: the property is set to false, and discovery uses the frame's IP address.
				System.setProperty("com.briberia.adapter.gsmservice.KxDiscoveryUtil.externalLocalGsm", "false");
				KxDiscoveryUtil.getInstance().setHostAddress(NativeInfo.getFrameIPAddress());
				KxDiscoveryUtil.getInstance().reinitialize();
			}
			else {
				// Local: the property is set to true, discovery uses this machine's address, and
				// the local GSM service item is set with a null item.
				System.setProperty("com.briberia.adapter.gsmservice.KxDiscoveryUtil.externalLocalGsm", "true");
				InetAddress localhost = InetAddress.getLocalHost();
				KxDiscoveryUtil.getInstance().setHostAddress(localhost.getHostAddress());
				KxDiscoveryUtil.getInstance().setLocalGsmServiceItem(null, localhost.getHostAddress());
			}
			
			// Any exception earlier in the block skips both init calls; for example, a
			// getLocalHost failure is logged and neither manager is initialized.
			this.globalAlarmManger.init();
			
			
			super.init();
		}

		catch (Exception ex) {
			logger.error("Could not initialize GsmAlarmManager.", ex);
		}
	}


	/**
	 * This edition is available if :<BR>
	 * * The frame is not remotely connected<BR>
	 * * GSM is running on a remote connected frame.
	 */
	public boolean isScheduleEditionAvailable() {
		// When remote, the result depends only on whether discovery currently holds a local GSM
		// service item; when not remote, the answer is always true.
		if (DAOGateway.isRemotelyConnected()) {
			if (KxDiscoveryUtil.getInstance().getLocalGsmServiceItem() != null) {
				return true;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Virtual alarm edition is not available on " +
					DAOGateway.getRemoteKxIp() +
					" KX. This is most probably because the frame was not updated with the most recent software or the GSMService is not started yet.");
			}
			return false;
		}
		return true;
	}

	/**
	 * Remote sessions give the builder the GSMAggregator singleton, and local ones give it null;
	 * any failure while building or showing the dialog is only logged.
	 */
	public void editVirtualAlarm(ActionEvent evt, VirtualAlarmBean alarmBean) {
		try {
			Frame frame = (Frame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);

			this.dialogWindow = new JDialog(frame, "Build Virtual Alarm", true);
			this.dialogWindow.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			XEditAlarmTree tree = new XEditAlarmTree(physicalPanel);

			XEditVirtualAlarmBuilderPanel builderPane;

			if (DAOGateway.isRemotelyConnected()) {
				builderPane = new XEditVirtualAlarmBuilderPanel(this.dialogWindow, alarmBean, false, false, tree,
					GSMAggregator.getInstance());
			}
			else {
				builderPane = new XEditVirtualAlarmBuilderPanel(this.dialogWindow, alarmBean, false, false, tree,
					null);
			}
			this.dialogWindow.getContentPane().add(builderPane);
			this.dialogWindow.pack();
			// The listener calls the builder's clean method when the user asks to close the
			// window.
			this.dialogWindow.addWindowListener(new WindowListenerImpl(builderPane));

			this.dialogWindow.setLocationRelativeTo(frame);

			// The dialog is modal, so this call blocks until the dialog is closed or disposed.
			this.dialogWindow.setVisible(true);
		}
		catch (Exception ex) {
			logger.error("Could not edit/create virtual alarm", ex);
		}
	}


	/**
	 * Has two modes: with a tree path, no dialog is shown and a new schedule is started for the
	 * selected node; with a null path, the schedule viewer is shown in a modal dialog. In both
	 * modes the dialog is created and the entries are loaded first.
	 */
	public void editSchedule(ActionEvent e, TreePath treePath) {
		try {
			Frame frame = (Frame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);

			JDialog dialog = new JDialog(frame, "Edit schedule", true);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			XEditScheduleRequestHandler scheduleRequestHandler = new XEditScheduleRequestHandler();

			// Stays null when the editor is local, or when it is remote but discovery has no local
			// GSM service item.
			GSMServer remoteServer = null;

			if (DAOGateway.isRemotelyConnected()) {
				ServiceItem gsmServiceItem = KxDiscoveryUtil.getInstance().getLocalGsmServiceItem();
				if (gsmServiceItem != null) {
					remoteServer = (GSMServer) gsmServiceItem.service;
				}
			}

			XEditAlarmActionBuilder alarmActionBuilder = new XEditAlarmActionBuilder(remoteServer, physicalPanel);

			XEditScheduleViewver panel = new XEditScheduleViewver(scheduleRequestHandler, alarmActionBuilder);

			panel.setReadOnly(false);
			panel.loadEntries();

			if (treePath != null) {

				UriResolver uriResolver = new UriResolver(null);

				Object last = treePath.getLastPathComponent();
				if (last instanceof SystemNode) {
					SystemNode sysNode = (SystemNode) last;

					List types = sysNode.getTypes();

					// Only non-folder nodes whose types include the alarm or text type qualify;
					// any other node leaves the method without doing anything.
					if ((types.contains(PhysicalTypes.ALARM_ENUM.getName())
								|| types.contains(PhysicalTypes.TEXT_ENUM.getName())) && !sysNode.isFolder()) {

						AlarmDescriptor alarmDescriptor = XEditVirtualAlarmBuilderPanel.createAlarmDescriptor(treePath,
								sysNode, null, uriResolver, false);

						// A null descriptor becomes an empty array, so createNewSchedule still
						// runs, with no alarms.
						AlarmDescriptor[] alarms = alarmDescriptor != null ? new AlarmDescriptor[] {
								alarmDescriptor
							}
							: new AlarmDescriptor[0];

						panel.createNewSchedule(alarms);

					}
				}
			}
			else {

				dialog.getContentPane().add(panel.getContent());
				dialog.pack();

				dialog.setLocationRelativeTo(frame);

				// Closing the window calls the viewer's clean method, in the same way as the
				// virtual-alarm dialog.
				dialog.addWindowListener(new WindowListenerImpl(panel));

				dialog.setVisible(true);
			}
		}
		catch (Exception ex) {
			logger.error("Could not edit/create schedule", ex);
		}
	}

	/**
	 * Empty: only the removal of the local GSM has an effect here.
	 */
	public void localGsmAdded(ServiceItem serviceItem, String kxip) {
	}

	public void localGsmChanged(ServiceItem serviceItem, String kxip) {
	}

	public void localGsmRemoved(ServiceID serviceID, String kxip) {

		// Swing components are touched only on the event thread; calls from other threads are
		// queued with invokeLater, so the log line below may run before the dialog closes.
		if (!SwingUtilities.isEventDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					doCloseDialog();
				}
			});
		}
		else {
			doCloseDialog();
		}
		logger.info("Local GSM removed!");
	}

	private void doCloseDialog() {
		// The null check covers the case where no dialog has been opened yet, and the isVisible
		// check skips a dialog that is already closed.
		if (this.dialogWindow != null && this.dialogWindow.isVisible()) {
			this.dialogWindow.setVisible(false);
			this.dialogWindow.dispose();
		}
	}

	/**
	 * The bean is cast to VirtualAlarmBean, so a bean of any other type throws here; the node is
	 * named by the bean's friendly name.
	 */
	protected SystemNode createNodeFromBean(Bean bean) {
		SystemNode node = new SystemNode(this.rootManagerNode.getTreeModel(), bean.getFriendlyName());
		node.addSystemElementWrapper(new VirtualAlarmWrapper(node, (VirtualAlarmBean) bean));
		return node;
	}

	/**
	 * Scans the tree root's children in order and appends a folder node as the last child of the
	 * first child that carries a ClusterWrapper. For example, with root children [A, B(cluster),
	 * C], the folder becomes B's last child. Returns null if no child has such a wrapper.
	 */
	protected SystemNode createRootNode() {

		SystemNode root = (SystemNode) SystemFile.getInstance().getTreeModel().getRoot();
		for (int i = 0, n = root.getChildCount(); i < n; i++) {
			SystemNode uc = (SystemNode) root.getChildAt(i);

			List<SystemElementWrapper> wrappers = uc.getSystemElementWrappers();

			for (SystemElementWrapper wrapper : wrappers) {
				if (wrapper instanceof ClusterWrapper) {

					// An ExtSystemNode always reports isFolder, so the tree renderer draws a
					// folder icon for it and editSchedule ignores it; its wrapper holds a null
					// bean.
					SystemNode virtualAlarmNode = new ExtSystemNode(root.getTreeModel(), "Virtual alarms");
					virtualAlarmNode.addSystemElementWrapper(new VirtualAlarmWrapper(virtualAlarmNode, null));
					SystemFile.getInstance().getTreeModel().insertNodeInto(virtualAlarmNode, uc,
						uc.getChildCount());
					return virtualAlarmNode;
				}
			}
		}

		return null;
	}

	/**
	 * The whole DAO list is cast to VirtualAlarmBean, so every bean it returns must be of that
	 * type; global alarms are dropped here and left to the inner manager.
	 */
	protected List<Bean> getBeans() {
		List beans = getDAO().getAllBeans();
		List<Bean> result = new ArrayList<Bean>();

		for (VirtualAlarmBean b : (List<VirtualAlarmBean>) beans) {
			if (!b.isGlobalAlarm()) {
				result.add(b);
			}
		}

		return result;
	}

	/**
	 * The outer manager's own map is searched first, then the inner manager's; the result is null
	 * if neither holds the UUID.
	 */
	public SystemNode getNodeFromUUID(String uuid) {
		SystemNode node = (SystemNode) beanNodeMap.get(uuid);
		if (node == null) {
			node = this.globalAlarmManger.getNodeFromUUID(uuid);
		}
		
		return node;
	}
	


	/**
	 * This mirrors the filter in getBeans: the outer manager adds only non-global beans and the
	 * inner manager only global ones, so each bean lands under just one of the two folders.
	 */
	protected void addBeanToSystemTree(Bean bean) {
		if (!((VirtualAlarmBean) bean).isGlobalAlarm()) {
			super.addBeanToSystemTree(bean);
		}
	}


	/**
	 * Reacts only to windowClosing, which Swing fires on a user close request; doCloseDialog's
	 * dispose does not fire it, so clean is not called on that path.
	 */
	private static class WindowListenerImpl extends WindowAdapter {

		private Cleanable cleanable;

		public WindowListenerImpl(Cleanable cleanable) {
			this.cleanable = cleanable;
		}

		public void windowClosing(WindowEvent e) {
			this.cleanable.clean();
		}
	}

	private static class ExtSystemNode extends SystemNode {
		public ExtSystemNode(SystemTreeModel model, String name) {
			super(model, name);
		}

		public boolean isFolder() {
			return true;
		}
	}
	
	/**
	 * An inner manager over the same bean class that keeps only global alarms; it has its own node
	 * map and root folder, and its node names drop the global prefix.
	 */
	public class GlobalAlarmManager extends AbstractBeanManager {

		public GlobalAlarmManager() {
			super(BeanClassEnum.VIRTUAL_ALARM);
		}


		/**
		 * The prefix is stripped for display: "GlobalAlarm_Pump1" becomes "Pump1", while a null
		 * name or one without the prefix is kept as it is.
		 */
		protected SystemNode createNodeFromBean(Bean bean) {
			
			String name = bean.getFriendlyName();
			if (name != null && name.startsWith("GlobalAlarm_")) {
				name = name.substring("GlobalAlarm_".length());
			}
			
			SystemNode node = new SystemNode(rootManagerNode.getTreeModel(), name);
			node.addSystemElementWrapper(new VirtualAlarmWrapper(node, (VirtualAlarmBean) bean));
			return node;
		}
		
		/**
		 * The node, sort and display names are all set to the stripped name, then the node is
		 * reloaded in the shared tree model so the change is redrawn.
		 */
		protected void updateNodeInTree(SystemNode node, Bean bean) {
			String name = bean.getFriendlyName();
			if (name != null && name.startsWith("GlobalAlarm_")) {
				name = name.substring("GlobalAlarm_".length());
			}
			node.setNodeName(name);
			node.setSortName(name);
			node.setText(name);

			SystemFile.getInstance().getTreeModel().reload(node);
		}

		/**
		 * Same search as the outer createRootNode, but the folder has a different label; both
		 * folders go under the first cluster child of the root.
		 */
		protected SystemNode createRootNode() {

			SystemNode root = (SystemNode) SystemFile.getInstance().getTreeModel().getRoot();
			for (int i = 0, n = root.getChildCount(); i < n; i++) {
				SystemNode uc = (SystemNode) root.getChildAt(i);

				List<SystemElementWrapper> wrappers = uc.getSystemElementWrappers();

				for (SystemElementWrapper wrapper : wrappers) {
					if (wrapper instanceof ClusterWrapper) {

						SystemNode virtualAlarmNode = new ExtSystemNode(root.getTreeModel(),
							"Global alarms (auto generated)");
						virtualAlarmNode.addSystemElementWrapper(new VirtualAlarmWrapper(virtualAlarmNode, null));
						SystemFile.getInstance().getTreeModel().insertNodeInto(virtualAlarmNode, uc,
							uc.getChildCount());
						return virtualAlarmNode;
					}
				}
			}

			return null;
		}

		/**
		 * The inverse of the outer getBeans: only beans that report isGlobalAlarm are kept, under
		 * the same cast assumption.
		 */
		protected List<Bean> getBeans() {
			List beans = getDAO().getAllBeans();
			List<Bean> result = new ArrayList<Bean>();

			for (VirtualAlarmBean b : (List<VirtualAlarmBean>) beans) {
				if (b.isGlobalAlarm()) {
					result.add(b);
				}
			}

			return result;
		}
		
		protected void addBeanToSystemTree(Bean bean) {
			if (((VirtualAlarmBean) bean).isGlobalAlarm()) {
				super.addBeanToSystemTree(bean);
			}
		}

	}

}
