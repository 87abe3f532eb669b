/*
 * Shows a frame bean as a system tree node with a fixed label and a tooltip that is refreshed in
 * the background. Each time the tree asks the node's rendering provider for its look, the provider
 * either starts a worker thread that asks the frame's gateway for its software version and reads
 * the equipment layout, or, when not remotely connected, marks the version unknown. The provider
 * and the worker share one RenderingInfo, so the tooltip shown is whatever the last finished
 * worker wrote. Deletion is allowed only while the federation is connected.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.adapters.gateway.commands.GetParameterInfo;
import com.briberia.medit.gui.component.MEditNode;
import com.briberia.medit.gui.component.MEditNodeRenderingProvider;
import com.briberia.medit.gui.component.RenderingInfo;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.medit.util.kxgateway.KxGatewayImpl;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.federation.FrameBean;

import java.util.List;

import javax.swing.ImageIcon;

public class FrameBeanWrapper extends AbstractSystemElementWrapper {

    protected final FrameBean frameBean;

    public static final ImageIcon SYSTEM_KX = MEditIconUtilities.getInstance().getImage("KX.disconnected");
    public static final ImageIcon CONNECTED_KX = MEditIconUtilities.getInstance().getImage("KX.connected");

    public static final String INVALID_SOFTWARE_VERSION_TOOLTIP = JGraphEditorResources.getString("federationManager.invalidSoftwareVersionTooltip");
    public static final String SOFTWARE_VERSION_TOOLTIP_KEY = "federationManager.softwareVersionTooltip";

    public static final String SOFTWARE_VERSION_UNKNOWN = JGraphEditorResources.getString("federationManager.softwareVersionUnknown");

    /**
     * Minimum gap in milliseconds between two worker starts, so a node rendered every second still
     * triggers at most one query every 15 seconds.
     */
    public static final long DELYA_BETWEEN_UPDATE = 15000; // 15 secs

    /**
     * Set on the rendering thread before the worker is launched, so the wait applies even when
     * that worker fails.
     */
    private long lastUpdateTime = 0;
    /**
     * Written by the worker and read by the rendering provider, hence volatile.
     */
    private volatile boolean updaterRunning = false;

    /**
     * The same instance is returned on every render; workers change its tooltip in place, so a
     * change shows on a later render.
     */
    private final RenderingInfo renderingInfo;


    /**
     * Construct a new wrapper for the specified frame bean and node.
     *
     */
    public FrameBeanWrapper(final SystemNode node, final FrameBean fb) {
        super();
        this.frameBean = fb;
        super.node = node;

        renderingInfo = new RenderingInfo();
        renderingInfo.setText(node.getText());

        node.setRenderingProvider(new MEditNodeRenderingProvider() {
            @Override
            public RenderingInfo getRenderingInfo(MEditNode eNode) {
                if (DAOGateway.isRemotelyConnected() ) {
                    // For example, with the last start at t=0, a render at t=14000 keeps the
                    // current tooltip and a render at t=16000 starts a query.
                    if(!updaterRunning && (System.currentTimeMillis() - lastUpdateTime > DELYA_BETWEEN_UPDATE)){
                        lastUpdateTime = System.currentTimeMillis();
                        final String ipAddress = frameBean.getIpAddress();
                        Runnable updater = new Runnable() {
                            public void run() {
                                String softwareVersion = null;
                                try {
                                    updaterRunning = true;
                                    softwareVersion = KxGatewayImpl.getInstance(ipAddress).getParameterInfo(GetParameterInfo.keys.softwareVersion.name());
                                    // Read the equipment layout from the KX
                                    DAOUtils.readBean("EquipmentLayoutBeanSingleton", BeanClassEnum.EQUIPMENT, ipAddress);

                                    // A null version from the gateway gives the invalid-version
                                    // tooltip rather than the unknown one.
                                    if (softwareVersion == null) {
                                        renderingInfo.setTooltip(INVALID_SOFTWARE_VERSION_TOOLTIP);
                                    }
                                    else {
                                        renderingInfo.setTooltip(JGraphEditorResources.getString(SOFTWARE_VERSION_TOOLTIP_KEY,softwareVersion));
                                    }

                                }
                                catch (Exception e) {
                                    // If the version arrived before the failure, for example when
                                    // only the layout read throws, the tooltip still shows that
                                    // version; otherwise it falls back to unknown.
                                    if (softwareVersion != null) {
                                        renderingInfo.setTooltip(JGraphEditorResources.getString(SOFTWARE_VERSION_TOOLTIP_KEY,softwareVersion));
                                    }
                                    else {
                                        renderingInfo.setTooltip(SOFTWARE_VERSION_UNKNOWN);
                                    }
                                }
                                finally {
                                    // Cleared on every outcome so that a later render can start
                                    // another worker.
                                    updaterRunning = false;
                                }
                            }
                        };
                        Thread updaterThread = new Thread(updater, "FrameWrapperNodeUpdater");
                        updaterThread.setPriority(Thread.NORM_PRIORITY);
                        updaterThread.start();
                    }
                }
                else {
                    // Without a remote connection no query is made, and the tooltip is reset to
                    // unknown on each render.
                    renderingInfo.setTooltip(SOFTWARE_VERSION_UNKNOWN);
                }

                // Returned at once, before any worker started above has finished, so the tooltip
                // can lag one update behind.
                return renderingInfo;
            }
        });

    }

    public FrameBean getFrameBean() {
        return frameBean;
    }

    @Override
    public void addTypes(List<String> types) {
        super.addTypes(types);
        types.add("System");
    }

    @Override
    public void delete() {
        // Outside a connected federation the call does nothing, which matches what canDelete
        // reports.
        if ( FederationManager.getInstance().isFederationConnected() ) {
            FederationManager.getInstance().removeFrameFromSystemTree(node);
        }
    }

    @Override
    public boolean canDelete() {
        return FederationManager.getInstance().isFederationConnected();
    }

    @Override
    public ImageIcon getIcon() {
        return SYSTEM_KX;
    }

}
