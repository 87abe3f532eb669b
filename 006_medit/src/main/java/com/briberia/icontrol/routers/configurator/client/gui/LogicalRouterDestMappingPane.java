package com.briberia.icontrol.routers.configurator.client.gui;

import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.icontrol.routers.configurator.LogicalRouterData;

import java.awt.BorderLayout;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the destinations of the first level of one logical router, with their labels and mapped
 * ports. Edits fire "MAIN_FRAME_ROUTER_CHANGED" with the router.
 */
public class LogicalRouterDestMappingPane extends JPanel {

    private static final long serialVersionUID = 1L;

    private final PropertyChangeSupport changer;

    public LogicalRouterDestMappingPane(PropertyChangeSupport changer) {
        super(new BorderLayout());
        this.changer = changer;
    }

    public void setRouterData(final LogicalRouterData routerData) {
        removeAll();
        if (routerData.getLevels().isEmpty()) {
            add(new JLabel("Router '" + routerData.getRouterName() + "' has no level."), BorderLayout.NORTH);
        } else {
            LogicalLevelData level = routerData.getLevels().get(0);
            add(new JLabel(routerData.getRouterName() + " - " + level.getLevelName()), BorderLayout.NORTH);
            add(new JScrollPane(ContentPane.createMappingTable(level, false, new Runnable() {
                public void run() {
                    changer.firePropertyChange("MAIN_FRAME_ROUTER_CHANGED", null, routerData);
                }
            })), BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }
}
