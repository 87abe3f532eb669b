package com.briberia.medit.plugins.system.explorer;

import com.briberia.adapter.gsmservice.util.KxDiscoveryUtilListenerInterface;
import com.briberia.icontrol.gsm.client.AlarmRenderer;
import com.briberia.icontrol.gsm.common.GSMAggregator;
import com.briberia.icontrol.gsm.common.GSMServer;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;

public class SystemTree extends JTree implements KxDiscoveryUtilListenerInterface {
	private GSMServer gsm = null;

	/**
	 * Is the tree path a editable tree node.
	 * 
	 * @param path path of tree node, may be null
	 * @return true if path is an enabled SystemNode and the tree is editable
	 */
	public boolean isPathEditable(TreePath path) {
		if (path == null) {
			return false;
		}
		// Only enabled nodes can be edited
		if (((SystemNode) path.getLastPathComponent()).isEnabled()) {
			return isEditable();
		}
		else {
			return false;
		}
	}

	protected void setExpandedState(TreePath path, boolean state) {
		if (path != null) {
			Object obj = path.getLastPathComponent();
			// Paths ending in anything but an enabled SystemNode are never expanded or collapsed.
			if (obj instanceof SystemNode) {
				// If not an enabled node, do not expand anything!
				if (((SystemNode) obj).isEnabled()) {
					super.setExpandedState(path, state);
				}
			}
		}
	}

	public void localGsmAdded(ServiceItem serviceItem, String revision) {
		if (serviceItem != null) {
			// Only the latest service is kept; its presence marks status updates as active for
			// localGsmRemoved.
			gsm = (GSMServer) serviceItem.service;
			// Start listening for alarm status updates from the GSM
			AlarmRenderer.getInstance().activateStatusUpdates(this, GSMAggregator.getInstance());
		}
	}

	public void localGsmChanged(ServiceItem serviceItem, String revision) {
	}

	public void localGsmRemoved(ServiceID uuid, String revision) {
		// The removal is acted on only if a GSM was added, whatever uuid is reported.
		if (gsm != null) {
			// Stop listening for alarm status updates
			AlarmRenderer.getInstance().disableStatusUpdates(this);
			gsm = null;
		}
	}
}
