/*
 * Adapts the inherited alarm action builder so that it works with or without a GSM server. When
 * gsm is null, every value read yields 0, descriptors are rebuilt from leaf nodes of the physical
 * tree, and alarm selection reads an XEditAlarmTree built from the physical panel. The selector is
 * supplied through createModeActionSelector and creates its tree lazily on first initialization.
 * Selected leaves typed as alarm or text become descriptors that are added to the inherited alarm
 * table.
 */
package com.briberia.medit.plugins.system.gsm.scheduling;

import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.AlarmDescriptorImpl;
import com.briberia.icontrol.gsm.common.GSMServer;
import com.briberia.icontrol.gsm.server.ui.swing.AlarmTree;
import com.briberia.icontrol.gsm.server.ui.swing.scheduling.AlarmActionBuilder;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerPanel;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.gsm.XEditAlarmTree;
import com.briberia.medit.plugins.system.gsm.XEditVirtualAlarmBuilderPanel;
import com.briberia.monako.sam.util.UriResolver;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * This customized <code>AlarmActionBuilder</code> implementation takes care of
 * XEdit-specific details of alarms. When no GSM component is available, alarm
 * descriptors are resolved from the XEdit physical tree instead.
 */
public class XEditAlarmActionBuilder extends AlarmActionBuilder {
	/**
	 * Used only when the selector first creates its XEditAlarmTree.
	 */
	private PhysicalExplorerPanel physicalPanel;

	/**
	 * Creates a new builder instance.
	 * 
	 * @param gsm
	 *            the GSM component
	 * @param physicalPanel
	 *            the physical explorer panel used for the alarm tree
	 */
	public XEditAlarmActionBuilder(GSMServer gsm,
			PhysicalExplorerPanel physicalPanel) {
		super(gsm);
		this.physicalPanel = physicalPanel;
	}
	
	

	@Override
	protected Object getGsmValue(String URI) throws Exception {
		Object result;
		// Without a GSM server there is no live value to read, so every URI yields 0 rather than
		// an error.
		if (gsm != null)
			result = super.getGsmValue(URI);
		else
			result = new Integer(0);
		return result;
	}



	/**
	 * Replaces the inherited selector with the XEdit one, which builds its tree from the physical
	 * panel.
	 */
	protected void createModeActionSelector() {
		this.modeActionSelector = new XEditModeActionSelector();
	}

	@Override
	protected void refreshDescriptors(AlarmDescriptor[] aDescriptor) {
		if (gsm != null) {
			super.refreshDescriptors(aDescriptor);

		} else {
			// The index i tracks the array position, so a descriptor is replaced in place; one
			// whose URI has no leaf node keeps its original entry.
			int i = 0;
			for (AlarmDescriptor alarmDescriptor : aDescriptor) {
				String sUri = alarmDescriptor.getURI().toString();

				SystemNode sysNode = com.briberia.medit.plugins.system.SystemHelper
						.getLeafNode(sUri);
				if (sysNode != null) {
					String nodeName = sysNode.getNodeName();
					String[] path = com.briberia.medit.plugins.system.SystemHelper
							.getPathArray(null, sUri, null);
					// The replacement keeps URI, device class, device URI and type, and takes only
					// the display name and path from the physical tree.
					aDescriptor[i] = new AlarmDescriptorImpl(alarmDescriptor
							.getURI(), nodeName, path, alarmDescriptor
							.getDeviceClass(), alarmDescriptor.getDeviceURI(),
							alarmDescriptor.getType());
				}
				i++;
			}
		}
	}

	/**
	 * Implementation of <code>ModeActionSelector</code> which selects alarms
	 * from the XEdit physical tree.
	 */
	protected class XEditModeActionSelector extends ModeActionSelector {
		protected XEditModeActionSelector() {
			super();
		}

		protected void initAlarmTree() throws RemoteException {

			// The tree is built once and reused on later calls.
			if (alarmTree == null) {
				alarmTree = new XEditAlarmTree(physicalPanel);
			}

		}

		protected void doSelectAlarms() {
			// A GSM-backed AlarmTree uses the inherited selection; any other tree is cast to
			// XEditAlarmTree below.
			if (alarmTree instanceof AlarmTree) {
				super.doSelectAlarms();
				return;
			} else {
				TreePath[] selection = ((XEditAlarmTree) alarmTree).getTree()
						.getSelectionPaths();

				if (selection == null)
					return;
				List alarmDescriptorList = new ArrayList();
				// One resolver is shared by every selected path.
				UriResolver resolver = new UriResolver(null);
				for (int i = 0; i < selection.length; i++) {
					TreePath path = selection[i];
					Object obj = path.getLastPathComponent();

					if (obj instanceof SystemNode) {
						SystemNode node = (SystemNode) obj;
						List list = node.getTypes();
						// Only non-folder nodes typed as alarm or text qualify; selecting a folder
						// plus two alarm leaves adds two descriptors.
						if ((list
								.contains(PhysicalTypes.ALARM_ENUM
										.getName()) || list
								.contains(PhysicalTypes.TEXT_ENUM
										.getName()))
								&& !node.isFolder()) {

							AlarmDescriptor aDescr = XEditVirtualAlarmBuilderPanel.createAlarmDescriptor(path, node, null, resolver, false);
							if (aDescr != null)
								alarmDescriptorList.add(aDescr);

						}
					}
				}

				// The table is left untouched when no selected node qualified.
				if (!alarmDescriptorList.isEmpty()) {
					AlarmDescriptor[] adArray = (AlarmDescriptor[]) (AlarmDescriptor[]) alarmDescriptorList
							.toArray(new AlarmDescriptor[alarmDescriptorList
									.size()]);
					alarmTable.putAll(adArray);
				}

			}
		}

	}
}
