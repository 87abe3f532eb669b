/*
 * Shows a list of GSM servers for building virtual alarms and, beside it, the alarm browser for
 * the selected server. The list puts a local entry first, followed by the discovered GSM services
 * other than the local GSM service item. Choosing the local entry shows the physical panel given
 * to the constructor, and choosing a discovered service shows a new AlarmTree for it.
 * DelegateListModel listens to the shared discovery model and rebuilds its own copy on every
 * change, so clean must be called to stop that listener.
 */
package com.briberia.medit.plugins.system.gsm;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.adapter.gsmservice.util.KxDiscoveryUtil;
import com.briberia.adapters.gateway.commands.GetParameterInfo;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.GSMDiscovery;
import com.briberia.icontrol.gsm.common.GSMServer;
import com.briberia.icontrol.gsm.server.ui.swing.AlarmTree;
import com.briberia.icontrol.gsm.server.ui.swing.MultiGSMVirtualAlarmTreePanel;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.util.kxgateway.KxGatewayImpl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;

import net.jini.core.lookup.ServiceItem;

public class XEditMultiGSMVirtualAlarmBuilderPanel extends MultiGSMVirtualAlarmTreePanel {
    private static final long serialVersionUID = -7538370703433911992L;

    private JComponent physicalPanel;
    /**
     * Wraps the discovery model and is the model handed to init, so the list shows the filtered
     * copy with the local entry at index 0.
     */
    private DelegateListModel gsmListModel;

    public XEditMultiGSMVirtualAlarmBuilderPanel(JComponent physicalPanel) {
        this.physicalPanel = physicalPanel;
        this.gsmListModel = new DelegateListModel(GSMDiscovery.getInstance().getListModel());
        init(gsmListModel);
    }

    /**
     * Without this the shared discovery model keeps its listener, and with it this panel, and goes
     * on reloading it.
     */
    public void clean() {
        gsmListModel.clean();
    }

    /**
     * Remote servers are tried in list order, and the first whose getAlarmProviderPlugin returns
     * non-null is selected. A failing remote call counts as not found. A local entry matches when
     * the URI text contains its address string, which is "local" when no remote Kx address was
     * set.
     */
    public void selectGsmFromUri(AlarmDescriptor ad) {
        Object[] gsmServices = gsmListModel.getElements();
        String adURI = ad.getURI().toString();

        // see if the description is not a virtual one (local)
        LocalGsmEntry localGsmEntry = null;
        Object gsmListEntry = null;
        for (Object object : gsmServices) {
            if (object instanceof GSMDiscovery.GSMEntry) {
                GSMDiscovery.GSMEntry entry = (GSMDiscovery.GSMEntry) object;
                final ServiceItem serviceItem = entry.serviceItem;
                if (serviceItem.service instanceof GSMServer) {
                    final GSMServer remoteGsm = (GSMServer) serviceItem.service;
                    // verify whether the remote service contains the parameter.
                    try {
                        if (remoteGsm.getAlarmProviderPlugin(ad) != null) {
                            gsmListEntry = object;
                            break;
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else if (object instanceof LocalGsmEntry) {
                // Remembered even if the URI does not match, so the fallback below can still bind
                // a persisted virtual alarm to the local entry.
                localGsmEntry = (LocalGsmEntry) object;
                if (adURI.contains(localGsmEntry.getIpAddress())) {
                    gsmListEntry = object;
                    break;
                }
            }
        }
        // if this alarm is not found on remote services and
        // 1) a local Gsm entry exists and the URI is a virtual alarm one
        // 2) this alarm exists in the persistence
        // bind the alarm to it
        if (gsmListEntry == null) {
            if (localGsmEntry != null && SystemHelper.isVirtualAlarmUri(adURI)) {
                try {
                    // Only a successful retrieve binds the alarm. A PersisterException leaves the
                    // selection unchanged.
                    DAOUtils.retrieve(ad.getURI());
                    gsmListEntry = localGsmEntry;
                } catch (PersisterException ignored) {
                }
            }
        }
        if (gsmListEntry != null) {
            // The false argument selects the entry without scrolling the list to it.
            gsmList.setSelectedValue(gsmListEntry, false);
        }
    }

    @Override
    protected void gsmSelectionChanged(ListSelectionEvent e) {
        // Only the final event of a selection gesture rebuilds the browser. Events fired
        // mid-gesture are ignored.
        if (e.getValueIsAdjusting()) {
            return;
        }
        JList list = (JList) e.getSource();
        Object selected = list.getSelectedValue();
        JComponent previousVirtualAlarmPanel = currentVirtualAlarmPanel;
        // If the selection is neither entry type, such as null, currentVirtualAlarmPanel keeps its
        // previous value.
        if (selected instanceof LocalGsmEntry) {
            currentVirtualAlarmPanel = physicalPanel;
        } else
        if (selected instanceof GSMDiscovery.GSMEntry) {
            GSMDiscovery.GSMEntry entry = (GSMDiscovery.GSMEntry) selected;
            ServiceItem serviceItem = entry.serviceItem;
            try {
                currentVirtualAlarmPanel =  new AlarmTree(serviceItem);
            } catch (RemoteException e1) {
                // A RemoteException while building the tree leaves the browser area empty.
                currentVirtualAlarmPanel = null;
            }
        }
        // Only AlarmTree panels are cleaned, because the physical panel is reused each time the
        // local entry is picked.
        if (previousVirtualAlarmPanel instanceof AlarmTree) {
            final AlarmTree alarmTree = (AlarmTree) previousVirtualAlarmPanel;
            alarmTree.clean();
        }
        // The old child is removed before the new one is added, so the browser area holds at most
        // one panel.
        alarmBrowserPanel.removeAll();
        if (currentVirtualAlarmPanel != null) {
            alarmBrowserPanel.add(currentVirtualAlarmPanel);
        }
        // The container's children changed, so it is repainted and laid out again.
        alarmBrowserPanel.repaint();
        alarmBrowserPanel.validate();
        
        // Listeners get both the old and the new panel. Either may be null.
        firePropertyChange("treeChange", previousVirtualAlarmPanel, currentVirtualAlarmPanel);
    }

    /**
     * List entry for the local system. With a remote address, the label is the gateway's system
     * name, or regularName if that query throws, as "name/address *". Without one, the address
     * becomes "local" and the label is regularName alone.
     */
    private class LocalGsmEntry {
        private final String ipAddress;
        private final String displayString;
        private final String name;

        public LocalGsmEntry(String regularName, String ipAddress) {
            String systemName = regularName;
            if (ipAddress != null) {
                try {
                    systemName = KxGatewayImpl.getInstance().getParameterInfo(GetParameterInfo.keys.systemName.name());
                } catch (Exception ignored) {
                }
                displayString = systemName + "/" + ipAddress + " *";
                this.ipAddress = ipAddress;
            } else {
                this.ipAddress = "local";
                displayString = regularName;
            }
            // name holds the queried system name, or regularName when no address was given or the
            // query failed.
            name = systemName;
        }

        public String getIpAddress() {
            return ipAddress;
        }


        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return displayString;
        }
    }

    /**
     * List model that mirrors a source ListModel, leaving out the local GSM service and putting a
     * LocalGsmEntry first.
     */
    private class DelegateListModel extends AbstractListModel {
        private ListModel gsmListModel;
        private Vector delegate;

        public DelegateListModel(ListModel gsmListModel) {
            delegate = new Vector();
            dataListener = new ListDataListener() {
                public void contentsChanged(ListDataEvent e) {
                    reload(e);
                }

                public void intervalAdded(ListDataEvent e) {
                    reload(e);
                }

                public void intervalRemoved(ListDataEvent e) {
                    reload(e);
                }
            };
            this.gsmListModel = gsmListModel;
            this.gsmListModel.addListDataListener(dataListener);
            // The initial load fills the copy before any change event arrives, so the list starts
            // populated.
            reload(null);
        }

        public void clean() {
            this.gsmListModel.removeListDataListener(dataListener);
        }

        /**
         * Assigned in the constructor before it is registered, and kept so clean can remove the
         * same instance.
         */
        private ListDataListener dataListener;

        public Object[] getElements() {
            return delegate.toArray();
        }

        public Object getElementAt(int index) {
            return delegate.elementAt(index);
        }

        public int getSize() {
            return delegate.size();
        }

        /**
         * The event argument is ignored and the whole copy is rebuilt. The source is read under
         * its own lock. Then, under the delegate's lock, a fresh LocalGsmEntry goes in at index 0,
         * followed by the kept elements. So a source of three entries that includes the local
         * service yields two remote entries plus the local one.
         */
        protected void reload(ListDataEvent listDataEvent) {
            final List list = new ArrayList();
            synchronized (gsmListModel) {
                int size = gsmListModel.getSize();
                for (int i = 0; i < size; i++) {
                    final Object elementAt = gsmListModel.getElementAt(i);
                    if (!(elementAt instanceof GSMDiscovery.GSMEntry
                            && ((GSMDiscovery.GSMEntry) elementAt).serviceItem
                            .equals(KxDiscoveryUtil.getInstance().getLocalGsmServiceItem()))) {
                        list.add(elementAt);
                    }
                }
            }
            synchronized (delegate) {
                delegate.clear();
                String remoteKxIp = DAOGateway.getRemoteKxIp();
                String localGsmStringLabel = JGraphEditorResources.getString("localGsmStringLabel");
                LocalGsmEntry localGsmEntry = new LocalGsmEntry(localGsmStringLabel, remoteKxIp);
                delegate.add(localGsmEntry);
                delegate.addAll(list);
            }
            // The upper bound Integer.MAX_VALUE marks every row as changed, whatever the old or
            // new size.
            super.fireContentsChanged(this, 0, Integer.MAX_VALUE);
        }
    }

}
