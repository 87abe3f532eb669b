package com.briberia.icontrol.gsm.server.ui.swing;

import com.briberia.icontrol.gsm.client.AlarmRenderer;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.GSMServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The alarms of one GSM service in a tree of their paths, with their live states.
 */
public class AlarmTree extends JScrollPane {

	private static final long serialVersionUID = 1L;

	private final JTree tree;

	/** Asks the GSM for its alarms. */
	public AlarmTree(net.jini.core.lookup.ServiceItem serviceItem) throws RemoteException {
		GSMServer gsm = (GSMServer) serviceItem.service;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("GSM");
		for (AlarmDescriptor ad : gsm.getAlarmDescriptors()) {
			DefaultMutableTreeNode folder = root;
			for (String part : ad.getPath() == null ? new String[0] : ad.getPath()) {
				folder = getFolder(folder, part);
			}
			folder.add(new DefaultMutableTreeNode(ad, false));
		}
		tree = new JTree(new DefaultTreeModel(root));
		tree.setCellRenderer(AlarmRenderer.getInstance());
		AlarmRenderer.getInstance().activateStatusUpdates(tree, gsm);
		setViewportView(tree);
	}

	private static DefaultMutableTreeNode getFolder(DefaultMutableTreeNode parent, String name) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			if (name.equals(child.getUserObject())) {
				return child;
			}
		}
		DefaultMutableTreeNode folder = new DefaultMutableTreeNode(name);
		parent.add(folder);
		return folder;
	}

	public JTree getTree() {
		return tree;
	}

	/** The selected alarms; a selected folder gives every alarm under it. */
	public AlarmDescriptor[] getSelectedAlarms() {
		return getSelectedAlarms(true);
	}

	/**
	 * The selected alarms; a selected folder gives the alarms directly in it, and those of its
	 * sub-folders too when subFolders is true.
	 */
	public AlarmDescriptor[] getSelectedAlarms(boolean subFolders) {
		List<AlarmDescriptor> result = new ArrayList<AlarmDescriptor>();
		TreePath[] paths = tree.getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++) {
			DefaultMutableTreeNode selected = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
			Enumeration nodes = selected.depthFirstEnumeration();
			while (nodes.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
				Object value = node.getUserObject();
				if (value instanceof AlarmDescriptor && !result.contains(value)
						&& (subFolders || node.getLevel() <= selected.getLevel() + 1)) {
					result.add((AlarmDescriptor) value);
				}
			}
		}
		return result.toArray(new AlarmDescriptor[result.size()]);
	}

	/** Selects and shows the alarm, if the tree has it. */
	public void selectAlarm(AlarmDescriptor ad) {
		Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (ad.equals(node.getUserObject())) {
				TreePath path = new TreePath(node.getPath());
				tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
				return;
			}
		}
	}

	/** Stops the live states; call it when the tree is no longer shown. */
	public void clean() {
		AlarmRenderer.getInstance().disableStatusUpdates(tree);
	}
}
