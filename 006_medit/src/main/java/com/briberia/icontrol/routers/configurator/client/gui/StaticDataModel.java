package com.briberia.icontrol.routers.configurator.client.gui;

import com.briberia.icontrol.routers.configurator.LevelData;
import com.briberia.icontrol.routers.configurator.RouterData;
import com.briberia.icontrol.routers.configurator.RouterManagerData;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree of the configuration under edition: the configuration, then a "Physical routers" and a
 * "Logical routers" folder, each router with its levels. Node user objects are the
 * {@link RouterManagerData}, {@link RouterData} and {@link LevelData} themselves. The tree is
 * rebuilt when the configuration is replaced and whenever a router or level changes.
 */
public class StaticDataModel extends DefaultTreeModel implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    public static final String PHYSICAL_ROUTERS = "Physical routers";

    public static final String LOGICAL_ROUTERS = "Logical routers";

    private RouterManagerData manager;

    public StaticDataModel(PropertyChangeSupport changer) {
        super(new DefaultMutableTreeNode("No router configuration"));
        changer.addPropertyChangeListener(this);
    }

    public RouterManagerData getManager() {
        return manager;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if ("DATA_MANAGER_CURRENT_MANAGER".equals(name)) {
            manager = (RouterManagerData) evt.getNewValue();
            rebuild();
        } else if (name.startsWith("MAIN_FRAME_") && !name.endsWith("_SELECTED") && manager != null) {
            rebuild();
        }
    }

    /**
     * Builds the nodes again from the configuration, on the event thread, where the tree reads them.
     */
    public void rebuild() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::rebuild);
            return;
        }
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(manager);
        if (manager != null) {
            root.add(folder(PHYSICAL_ROUTERS, manager.getPhysicalRouters()));
            root.add(folder(LOGICAL_ROUTERS, manager.getLogicalRouters()));
        }
        setRoot(root);
    }

    private static DefaultMutableTreeNode folder(String name, Collection<?> routers) {
        DefaultMutableTreeNode folder = new DefaultMutableTreeNode(name);
        for (Object o : routers) {
            RouterData router = (RouterData) o;
            DefaultMutableTreeNode routerNode = new DefaultMutableTreeNode(router);
            for (LevelData level : router.getLevels()) {
                routerNode.add(new DefaultMutableTreeNode(level, false));
            }
            folder.add(routerNode);
        }
        return folder;
    }

    /**
     * @return the node whose user object is this object (by identity), or null
     */
    public DefaultMutableTreeNode findNode(Object userObject) {
        for (java.util.Enumeration<?> e = ((DefaultMutableTreeNode) getRoot()).breadthFirstEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node.getUserObject() == userObject) {
                return node;
            }
        }
        return null;
    }
}
