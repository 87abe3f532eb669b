/*
 * Edits a VirtualAlarmBean in a Swing builder panel. The initial config is built from the bean's
 * sub-alarms, the user adds alarm descriptors picked from a system tree, and on apply the edited
 * bean is written back through DAOUtils. When DAOGateway reports a remote connection the tree
 * comes from a multi-GSM wrapper; otherwise the supplied view panel is used directly.
 * currentTreePane is treated as an AlarmTree, handled by the superclass, or else cast to
 * XEditAlarmTree and handled here. The static createAlarmDescriptor is the shared route from tree
 * nodes or URI strings to descriptors, used by selection, new-alarm and getSubAlarmsMap, and clean
 * should follow disposal of the dialog.
 */
package com.briberia.medit.plugins.system.gsm;

import com.jgraph.JGraphpad;
import com.briberia.adapter.gsmplugin.alarm.KxVirtualAlarmPlugin;
import com.briberia.adapter.gsmplugin.alarm.OverallAlarmCreatorPlugin;
import com.briberia.adapter.gsmservice.util.KxDiscoveryUtil;
import com.briberia.commons.util.URINode;
import com.briberia.icontrol.gsm.client.VirtualAlarmDecomposition;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.AlarmDescriptorImpl;
import com.briberia.icontrol.gsm.common.AlarmImpl;
import com.briberia.icontrol.gsm.common.AlarmProducer;
import com.briberia.icontrol.gsm.common.GSMServer;
import com.briberia.icontrol.gsm.server.plugins.providers.VirtualAlarmPluginUIFactory;
import com.briberia.icontrol.gsm.server.ui.swing.AlarmTree;
import com.briberia.icontrol.gsm.server.ui.swing.VirtualAlarmBuilderPanel;
import com.briberia.medit.MEdit;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.persistence.dialogs.PersisterDialogs;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.monako.data.bean.alarm.SubAlarmBean;
import com.briberia.monako.data.bean.alarm.VirtualAlarmBean;
import com.briberia.monako.sam.util.UriResolver;

import foxtrot.Task;
import foxtrot.Worker;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.jini.core.lookup.ServiceItem;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Builder panel that turns XEditAlarmTree system-node selections into alarm descriptors and saves
 * edits into a VirtualAlarmBean rather than the superclass's own target.
 */
public class XEditVirtualAlarmBuilderPanel extends VirtualAlarmBuilderPanel
        implements Cleanable {
    private static final long serialVersionUID = -8835128879095311583L;

    static Logger logger = Logger.getLogger(XEditVirtualAlarmBuilderPanel.class);

    /**
     * Bean being edited. It may be null at construction, in which case getConfig returns a default
     * config and apply creates a new bean before filling it.
     */
    private VirtualAlarmBean virtualAlarm;


    /**
     * init is called last, after virtualAlarm, gsm and both tree pane fields are assigned, so
     * anything init reads from them is already set.
     */
    public XEditVirtualAlarmBuilderPanel(Dialog dialog, VirtualAlarmBean va,
            boolean busyAction, boolean busyQuery, JComponent viewPanel,
            GSMServer gsm) throws RemoteException {
        super(dialog, busyAction, busyQuery);
        virtualAlarm = va;
        this.gsm = gsm;
        // In local mode the given view panel is both the outer pane and the active tree. In remote
        // mode the wrapper owns the trees, this panel registers for its "treeChange" property
        // changes, and the active tree starts as the wrapper's current alarm tree.
        if (!DAOGateway.isRemotelyConnected()) {
            currentTreePane = viewPanel;
            treePane = currentTreePane;
        } else {
            XEditMultiGSMVirtualAlarmBuilderPanel multiPane = new XEditMultiGSMVirtualAlarmBuilderPanel(
                    viewPanel);
            treePane = multiPane;
            treePane.addPropertyChangeListener("treeChange", this);
            currentTreePane = multiPane.getCurrentAlarmTree();
        }

        init();
    }

    /**
     * Converts the bean through OverallAlarmCreatorPlugin and then replaces its sub-alarms with
     * the descriptor map built by getSubAlarmsMap. It normalises the path with getValidPath(...,
     * true). Any exception is logged and control drops through to the default config, which is
     * also what a null bean gets.
     */
    protected VirtualAlarmPluginUIFactory.Config getConfig() {
        if (virtualAlarm != null) {
            try {
                VirtualAlarmPluginUIFactory.Config config = OverallAlarmCreatorPlugin.createConfig(
                        virtualAlarm, new UriResolver(null));
                config.subAlarms = getSubAlarmsMap(virtualAlarm);
                config.path = KxVirtualAlarmPlugin.getValidPath(config.path,
                        true);
                return config;
            } catch (Exception e) {
                // we'll log this and soldier on
                logger.error("Could not create Config from VirtualAlarmBean : "
                        + virtualAlarm, e);
            }
        }
        // Default config with no sub-alarms and a path produced by getValidPath from null.
        VirtualAlarmPluginUIFactory.Config config = new VirtualAlarmPluginUIFactory.Config();
        config.path = KxVirtualAlarmPlugin.getValidPath(null, true);
        return config;
    }

    protected VirtualAlarmDecomposition createVirtualAlarmPanel(
            VirtualAlarmPluginUIFactory.Config config) {
        // Relies on gsm having been set in the constructor before init runs.
        return new AlarmTablePanel(config, gsm);
    }

    /**
     * Skips descriptors the selection table already holds, so selecting the same node twice, or a
     * leaf reached again through a recursive folder pick, does not add a second row.
     */
    protected void addAlarmDescriptor(AlarmDescriptor ad) {
        // The (byte) -2 is passed to the table unchanged for every descriptor added here.
        if (selectionTable.contains(ad)) {
            return;
        }
        selectionTable.add(ad, (byte) -2);
    }

    protected void newAction(ActionEvent event) {
        if (currentTreePane instanceof AlarmTree) {
            super.newAction(event);
        } else {
            // Only the last selected path is used, even when several are selected.
            TreePath[] selPaths = ((XEditAlarmTree) currentTreePane).getTree()
                    .getSelectionPaths();
            if (selPaths == null || selPaths.length == 0) {
                // No selection adds an empty custom alarm row.
                selectionTable.addCustomAlarm();
            } else {
                AlarmDescriptor ad = null;
                TreePath lastTp = selPaths[selPaths.length - 1];
                Object selection = lastTp.getLastPathComponent();
                // If the last component is not a SystemNode, or descriptor creation fails, ad
                // stays null and addCustomAlarm(null) is called.
                if (selection instanceof SystemNode) {
                    ad = createAlarmDescriptor(lastTp, (SystemNode) selection,
                            null, new UriResolver(null), false);
                }
                selectionTable.addCustomAlarm(ad);
            }
        }
    }

    protected void selectAction(ActionEvent event) {
        if (currentTreePane instanceof AlarmTree) {
            super.selectAction(event);
        } else {

            // The panel is marked dirty before the selection is checked, so even a null selection
            // leaves it dirty.
            setDirty(true);
            TreePath[] selPaths = ((XEditAlarmTree) currentTreePane).getTree()
                    .getSelectionPaths();
            if (selPaths == null)
                return;

            // One resolver is shared across every selected path and all the recursion below it.
            UriResolver myResolver = new UriResolver(null);
            for (int i = 0; i < selPaths.length; i++) {
                selectFromPath(selPaths[i], myResolver);
            }
        }
    }

    protected void selectAlarmInTree(final AlarmDescriptor ad) {
        // In multi-GSM mode, first switches the wrapper to the GSM matching the descriptor's URI.
        if (treePane instanceof XEditMultiGSMVirtualAlarmBuilderPanel) {
            ((XEditMultiGSMVirtualAlarmBuilderPanel) treePane)
                    .selectGsmFromUri(ad);
        }

        // currentTreePane is read inside the deferred runnable rather than now, so it reflects
        // whatever tree is active by the time the event runs.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (currentTreePane instanceof AlarmTree) {
                    XEditVirtualAlarmBuilderPanel.super.selectAlarmInTree(ad);
                } else {
                    String uri;
                    try {
                        // The XEditAlarmTree expands by the unresolved URI string; if unresolving
                        // throws, the raw URI string is used instead.
                        UriResolver resolver = new UriResolver(null);
                        uri = resolver.getUnresolvedURI(ad.getURI()).toString();
                    } catch (Exception e) {
                        // if this fails, fall back to a ugly version of the uri
                        uri = ad.getURI().toString();
                    }
                    ((XEditAlarmTree) currentTreePane).getPhysicalPanel()
                            .expandToPath(uri);

                }
            }
        });
    }


    /**
     * Walks depth-first from the path's last node. Only SystemNodes are acted on, and other node
     * classes are ignored.
     */
    protected void selectFromPath(TreePath tp, UriResolver uriResolver) {

        Object selection = tp.getLastPathComponent();
        if (selection instanceof SystemNode) {
            SystemNode node = (SystemNode) selection;
            List types = node.getTypes();
            // Leaf nodes typed as alarm or text become descriptors. Folders of these types recurse
            // only when pickCheck is selected.
            if (types.contains(PhysicalTypes.ALARM_ENUM.getName())
                    || types.contains(PhysicalTypes.TEXT_ENUM.getName())) {
                AlarmDescriptor ad = null;
                if (!node.isFolder()) {
                    ad = createAlarmDescriptor(tp, node, null, uriResolver,
                            false);
                    if (ad != null) {
                        addAlarmDescriptor(ad);
                    }
                } else {
                    if (pickCheck.isSelected()) {
                        // need to go recursive down each leaf... could be slow processes
                        int count = node.getChildCount();
                        for (int i = 0; i < count; i++) {
                            // Children are cast to DefaultMutableTreeNode to obtain their full
                            // path from the root. In remote mode each leaf reached costs one
                            // blocking activation call in createAlarmDescriptor.
                            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node
                                    .getChildAt(i);
                            selectFromPath(new TreePath(child.getPath()),
                                    uriResolver);
                        }
                    }
                }
            } else if (pickCheck.isSelected()) {
                // need to go recursive down each leaf... could be slow processes
                int count = node.getChildCount();
                for (int i = 0; i < count; i++) {
                    DefaultMutableTreeNode child = (DefaultMutableTreeNode) node
                            .getChildAt(i);
                    selectFromPath(new TreePath(child.getPath()), uriResolver);
                }
            }
        }
    }

    protected void cancelAction(ActionEvent event) {
        // Disposes the dialog first, then releases tree resources through clean.
        dialog.dispose();

        // Clean Up
        clean();
    }

    /**
     * Cleans up GUI resources.  Should be called when dialog is disposed.
     */
    public void clean() {
        // Each pane is cleaned only when its runtime type is one that has a clean method, so a
        // plain view panel is left alone.
        if (currentTreePane instanceof AlarmTree) {
            ((AlarmTree) currentTreePane).clean();
        }
        if (treePane instanceof XEditMultiGSMVirtualAlarmBuilderPanel) {
            ((XEditMultiGSMVirtualAlarmBuilderPanel) treePane).clean();
        }
    }

    /**
     * Create an AlarmDescriptor from the input treePath
     * @param tp maybe null
     * @param node maybe null
     * @param uri maybe null
     * @param uriResolver resolver used for the uri
     * @param skipDynamic whether to skip dynamic alarms
     * @return a null indicates a problem constructing the alarm descriptor
     */
    public static AlarmDescriptor createAlarmDescriptor(TreePath tp,
            SystemNode node, String uri,
            UriResolver uriResolver,
            boolean skipDynamic) {

        // With no node given, the leaf is looked up from the URI string.
        if (node == null) {
            node = SystemHelper.getLeafNode(uri);
        }

        if (node != null) {
            String name = node.getNodeName();
            String text = node.getSortName();

            // 1 for a status alarm, 4 for a text alarm
            int flavor = 1;
            if (node.getTypes().contains("text")) {
                flavor = 4;
            }

            // The path array comes from whichever of tp, uri and node are available, and is reused
            // below as the sort path.
            String[] path = SystemHelper.getPathArray(tp, uri, node);

            String deviceClass = "Unknown";
            URI deviceName = null;
            URI uriURI = null;

            try {
                // Without a URI, one is taken from the node's transferable, read with the text or
                // alarm flavor to match the flavor chosen above. The dynamic-entity check only
                // happens on this branch, so a caller-supplied URI is never skipped as dynamic.
                if (uri == null) {
                    EntityInfo entityInfo;
                    Transferable trans;
                    if (flavor == 4) {
                        trans = node.createTransferable(tp);
                        entityInfo = (EntityInfo) trans.getTransferData(Flavors.TextFlavor);
                    } else {
                        trans = node.createTransferable(tp);
                        entityInfo = (EntityInfo) trans.getTransferData(Flavors.AlarmFlavor);
                    }

                    if (skipDynamic && entityInfo.isDynamicEntityInfo()) {
                        return null;
                    }
                    uri = entityInfo.getUri().getURIString();
                }

                // The URI string is resolved before the device class and name are derived, so the
                // descriptor always holds the resolved form.
                URINode resolvedUri = uriResolver.getResolvedURI(new URI(uri));

                uriURI = resolvedUri.toURI();
                deviceClass = UriResolver.getDeviceClassFromUri(uriURI);
                // For the daq scheme the device class is replaced by the equipment name from
                // SystemFile.
                if (uriURI.getScheme().equals("miranda.monako.daq")) {
                    deviceClass = SystemFile.getInstance().getEquipment().getName();
                }

                deviceName = uriURI;
                if (uriURI.getScheme().equals("miranda.monako.daq")) {
                    String s = uriURI.toString();
                    if (s.indexOf("#") != -1) {
                        deviceName = new URI(s.substring(0, s.indexOf("#")));
                    } else {
                        deviceName = new URI("miranda.monako.daq", "local", null, null);
                    }

                }


            } catch (Exception e) {
                // Any failure here, including missing transfer data, a cast error or a malformed
                // URI, is logged and gives null instead of a partial descriptor.
                logger.error("Could not create AlarmDescriptor for treePath=" + tp
                        + " node=" + node
                        + " uri=" + uri, e);
                return null;
            }


            // Built from the resolved URI with flavor 1 or 4; the sort path and sort key are set
            // just below.
            AlarmDescriptor ad = new AlarmDescriptorImpl(uriURI, name,
                    path, deviceClass, deviceName, flavor);

            // At this Point we have everything except the SortKey and the SortPath which are used for sorting.
            ((AlarmDescriptorImpl) ad).setSortPath(path);
            ((AlarmDescriptorImpl) ad).setSortKey(text);


            //this allows filling in sortKey, etc. if it's possible to do so, so
            //physical trees don't show up as '?'
            if (!skipDynamic && DAOGateway.isRemotelyConnected()) {
                // in this case, we should return a 'valid' alarm
                // remotely activate so sort path, sort key, etc are filled in
                final AlarmDescriptor ad2 = ad;
                // Worker.post runs the activation call off the event thread while the caller waits
                // and Swing events keep being dispatched. The first current-status descriptor
                // returned replaces the locally built one. With no local GSM service item, or on
                // any failure (which is logged), the local descriptor is returned as built.
                try {
                    ServiceItem item = KxDiscoveryUtil.getInstance().getLocalGsmServiceItem();
                    if (item != null) {
                        final GSMServer _server = (GSMServer) item.service;
                        AlarmProducer.SubscriptionResult sr = (AlarmProducer.SubscriptionResult) Worker.post(new Task() {
                            public Object run() throws RemoteException {
                                return _server.activateAlarms(null, new AlarmDescriptor[]{ad2}, null);
                            }
                        });

                        ad = sr.currentStatus[0].getDescriptor();

                    } //passing an incomplete alarm descriptor through will lead to '?' labels
                } catch (Exception e) {
                    logger.error("initialize - filling in alarm descriptor", e);
                }
            }

            return ad;
        } else if (uri != null) {
            try {
                URINode resolvedUri = uriResolver.getResolvedURI(new URI(uri));
                return new AlarmDescriptorImpl(resolvedUri.toURI());
            } catch (Exception e) {
                logger.error("Could not resolve uri : " + uri, e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Maps each sub-alarm's descriptor to its contribution value. Passing skipDynamic = true
     * avoids the remote activation step for each entry.
     */
    public static HashMap getSubAlarmsMap(VirtualAlarmBean virtualAlarm) {
        HashMap map = new HashMap();
        List subAlarms = virtualAlarm.getSubAlarms();

        UriResolver uriResolver = new UriResolver(null);
        for (Iterator it = subAlarms.iterator(); it.hasNext(); ) {
            try {
                SubAlarmBean sab = (SubAlarmBean) it.next();

                // Null, empty or whitespace-only URIs are skipped.
                String tempUri = StringUtils.trimToNull(sab.getUri());
                AlarmDescriptor ad = null;

                if (tempUri == null) {
                    logger.debug("createConfig - ignoring empty uri");
                    continue;
                }

                // URIs starting with "data:," are skipped, so they never reach the map.
                if (tempUri.startsWith("data:,")) {
                    logger.debug("createConfig - ignoring static text uri");
                    continue;
                }

                ad = createAlarmDescriptor(null, null, tempUri, uriResolver, true);
                // If descriptor creation fails, a bare descriptor from the resolved URI is used.
                // If that resolution also throws, the catch below drops just this entry and the
                // loop continues.
                if (ad == null) {
                    URINode uri = uriResolver.getResolvedURI(new URI(tempUri));
                    ad = new AlarmDescriptorImpl(uri.toURI());
                }

                // Two sub-alarms whose descriptors are equal share one key, so the later
                // contribution replaces the earlier one.
                map.put(ad, sab.getContribution().getContributionValue());

            } catch (Exception e) {
                // the bad alarm will go away on apply
                logger.error("Error gettting subAlarmMap from bean : " + virtualAlarm, e);
            }
        }
        return map;
    }

    /**
     * Returns the given bean unchanged, or a new empty bean when it is null; no fields are copied
     * onto it.
     */
    public static VirtualAlarmBean createBeanFromConfig(
            VirtualAlarmBean bean) {

        if (bean == null) {
            bean = new VirtualAlarmBean();
        }

        return bean;
    }

    /**
     * Supplies the superclass with a listener whose apply writes into virtualAlarm.
     */
    protected ApplyActionListener getApplyActionListener() {
        return new XEditApplyActionListener();
    }

    public class XEditApplyActionListener extends ApplyActionListener {
        public XEditApplyActionListener() {
            super(XEditVirtualAlarmBuilderPanel.this);
        }

        public void actionPerformed(ActionEvent evt) {
            // Dirty is cleared only on a successful apply, so a declined or failed apply keeps the
            // panel marked as unsaved.
            if (apply()) {
                setDirty(false);
            }
        }

        public boolean apply() {

            boolean result = true;
            try {

                // Set before anything can fail, so it stays true even when apply returns false.
                updateApplied  = true;

                if (virtualAlarm == null) {
                    virtualAlarm = new VirtualAlarmBean();
                }

                VirtualAlarmBean.StatusLogic statusLogic;
                // Any selection other than OR or AND, including no selection, yields XOR.
                if (statusLogicButtonGroup.getSelection() == orRadioButton.getModel()) {
                    statusLogic = VirtualAlarmBean.StatusLogic.OR;
                } else if (statusLogicButtonGroup.getSelection() == andRadioButton.getModel()) {
                    statusLogic = VirtualAlarmBean.StatusLogic.AND;
                } else {
                    statusLogic = VirtualAlarmBean.StatusLogic.XOR;
                }

                VirtualAlarmBean.TextLogic textLogic;
                ButtonModel tlModel = textLogicButtonGroup.getSelection();
                // Likewise, anything other than ignore or list-errors yields CONCATENATE_TEXT.
                if (tlModel == ignoreRadioButton.getModel()) {
                    textLogic = VirtualAlarmBean.TextLogic.NONE;
                } else if (tlModel == listErrorsRadioButton.getModel()) {
                    textLogic = VirtualAlarmBean.TextLogic.LIST_ERRORS;
                } else {
                    textLogic = VirtualAlarmBean.TextLogic.CONCATENATE_TEXT;
                }

                virtualAlarm.setStatusLogic(statusLogic);
                virtualAlarm.setTextLogic(textLogic);

                virtualAlarm.setFriendlyName(nameField.getText());
                virtualAlarm.setGlobalAlarm(false);
                // The path field text is parsed and then normalised with getValidPath(..., false),
                // unlike the true flag used in getConfig.
                String[] myPath = KxVirtualAlarmPlugin.getValidPath
                        (AlarmImpl.stringToPath(pathField.getText()), false);
                virtualAlarm.setPath(myPath);
                virtualAlarm.setIncidentTemplate(forIncident);
                virtualAlarm.setNoLog(noLog);

                // Keys are AlarmDescriptors and values are Integer contributions, the same shape
                // getSubAlarmsMap produces.
                Map map = selectionTable.getSubAlarms();

                if (map.size() <= 0) {
                    // Declining leaves the bean unwritten, but the fields set above have already
                    // changed it in memory.
                    int choice = JOptionPane.showConfirmDialog
                            (XEditVirtualAlarmBuilderPanel.this.getTopLevelAncestor(),
                                    "You have not selected any alarms.  Proceed anyway?",
                                    "Warning",
                                    JOptionPane.YES_NO_OPTION);
                    if (choice != JOptionPane.YES_OPTION) {
                        result = false;
                    }
                }
                if (result) {


                    UriResolver uriResolver = new UriResolver(null);

                    Iterator iter = map.entrySet().iterator();
                    List<SubAlarmBean> subAlarms = new ArrayList<SubAlarmBean>();

                    while (iter.hasNext()) {
                        Map.Entry me = (Map.Entry) iter.next();
                        AlarmDescriptor ad = (AlarmDescriptor) me.getKey();
                        Integer impact = (Integer) me.getValue();
                        SubAlarmBean sab = new SubAlarmBean();
                        // Each descriptor is stored by its unresolved URI, the reverse of the
                        // resolution done when loading. Contribution.get turns the Integer impact
                        // back into the bean's type.
                        URINode uri = uriResolver.getUnresolvedURI(ad.getURI());
                        sab.setUri(uri.getURIString());
                        sab.setContribution(SubAlarmBean.Contribution.get(impact));

                        subAlarms.add(sab);
                    }
                    // The new list replaces all previous sub-alarms, so rows removed from the
                    // table disappear from the bean.
                    virtualAlarm.setSubAlarms(subAlarms);

                    DAOUtils.writeBean(virtualAlarm);
                }

            } catch (Exception e) {
                // Any exception, including from the resolver or writeBean, is reported in a dialog
                // on the main window and the apply counts as failed. The bean may be partly
                // updated at that point.
                PersisterDialogs.errorDialog(
                        (Frame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                        e.getLocalizedMessage());

                result = false;
            }
            return result;

        }


    }
}
