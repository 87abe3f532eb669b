/*
 * Mirrors the beans of one bean class as a folder tree of SystemNode objects under a root node,
 * keeping it in step with database change events. init creates the root, registers the manager as
 * a DAO listener and adds each bean from getBeans; cleanup unregisters it and drops the state.
 * Each bean's slash path becomes folder nodes, and beanNodeMap maps each bean UUID to its node so
 * later events can find it. update turns ADD, UPDATE, DELETE and DELETEALL events into adds,
 * renames or moves, and removals, all run on the Swing event dispatch thread.
 */
package com.briberia.medit.plugins.system;

import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanHelper;
import com.briberia.store.hibernatedb.event.DatabaseEvent;
import com.briberia.store.hibernatedb.event.DatabaseEventTypeEnum;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;
import javax.swing.tree.MutableTreeNode;

import org.apache.log4j.Logger;

public abstract class AbstractBeanManager<BeanType extends Bean> implements Observer {

    static Logger logger = Logger.getLogger(AbstractBeanManager.class);

    /**
     * Keyed by bean UUID; the value is the node holding that bean, not a folder node, so only bean
     * nodes are found through it.
     */
    protected Map<String, SystemNode> beanNodeMap = new Hashtable<String, SystemNode>();

    /**
     * Top of this manager's subtree, set by init and cleared by cleanup; folder walks stop at it,
     * and it is what gets reloaded after structural changes.
     */
    protected SystemNode rootManagerNode = null;
    /**
     * Picks which DAO getDAO asks the factory for.
     */
    private BeanClassEnum<BeanType> beantype = null;

    /** When set, folder nodes left without children are kept in the tree. */
    protected boolean keepEmptyNodes = false;

    public AbstractBeanManager(BeanClassEnum<BeanType> beantype) {
        this.beantype = beantype;
    }

    /**
     * The root is created before beans are added because addNodesFromBean starts its folder walk
     * from it; if no DAO can be had, nothing is built or bound.
     */
    public void init() {
        beanNodeMap.clear();
        BeanDAO dao = getDAO();
        if (dao != null) {
            rootManagerNode = createRootNode();
            dao.bindDAOListener(this);
            try {
                for (BeanType bean : getBeans()) {
                    addBeanToSystemTree(bean);
                }
            } catch (DAOException e) {
                logger.error("Error adding beans to system tree. ", e);
            }
        }

    }

    protected abstract SystemNode createRootNode();

    protected abstract List<BeanType> getBeans();

    /**
     * After this the manager gets no more DAO events, and the map and root are emptied.
     */
    public void cleanup() {
        BeanDAO dao = getDAO();
        if (dao != null) {
            dao.unbindDAOListener(this);
        }
        beanNodeMap.clear();
        rootManagerNode = null;
    }

    /**
     * Returns null when the factory fails, after logging; init and cleanup check for null, while
     * elsewhere the resulting exception is caught and logged by the caller's catch.
     */
    protected BeanDAO<BeanType> getDAO() {
        BeanDAO<BeanType> dao = null;
        try {
            dao = DAOManager.getFactory().getBeanDAO(beantype);
        } catch (DAOException e) {
            logger.error("Unable to retrieve Bean DAO", e);
        } catch (DAOManagerException e) {
            logger.error("Unable to retrieve Bean DAO", e);
        }
        return dao;
    }

    /**
     * Applies a list of database change events to the system tree.
     */
    public void update(Observable observable, Object object) {
        // Any argument other than a List is ignored; list elements are treated as DatabaseEvent
        // objects.
        if (object instanceof List) {
            List<DatabaseEvent> messages = (List<DatabaseEvent>) object;
            for (DatabaseEvent event : messages) {
                if (event.getOptype() == DatabaseEventTypeEnum.ADD) {
                    try {
                        addBeanToSystemTree(this.getDAO().retrieve(event.getUuid()));
                    } catch (Exception e) {
                        logger.error("Could not retrieve bean with event : " + event, e);
                    }
                } else if (event.getOptype() == DatabaseEventTypeEnum.UPDATE) {
                    updateBeanInSystemTree(event.getUuid());
                } else if (event.getOptype() == DatabaseEventTypeEnum.DELETE) {
                    removeBeanFromSystemTree(event.getUuid());
                } else if (event.getOptype() == DatabaseEventTypeEnum.DELETEALL) {
                    // The keys are copied into an array first because removeBeanFromSystemTree,
                    // when called on the event dispatch thread, removes map entries at once, which
                    // would break an iteration over the live key set.
                    String[] keys = (String[]) beanNodeMap.keySet().toArray(new String[0]);
                    for (int i = 0; i < keys.length; i++) {
                        removeBeanFromSystemTree(keys[i]);
                    }
                }
            }
        }
    }

    /**
     * Does nothing if the UUID has no node; otherwise it reloads the bean and either renames the
     * node in place or, when the bean's folder path changed, removes it and rebuilds it under the
     * new folders.
     */
    protected void updateBeanInSystemTree(String uuid) {
        /*
         * The event dispatch thread is needed to manipulate the nodes safely
         */
        Runnable runnable = new Runnable() {
            public void run() {
                SystemNode node = beanNodeMap.get(uuid);
                if (node != null) {
                    try {
                        /*
                         * Retrieve the updated version of the bean
                         */
                        BeanType bean = getDAO().retrieve(uuid);
                        /*
                         * Now update the node
                         */
                        if (getPathFromNode(node).equals(bean.getPath())) {
                            updateNodeInTree(node, bean);
                        } else {
                            removeNodeFromTree(uuid);
                            addNodesFromBean(bean);
                            SystemFile.getInstance().getTreeModel()
                                    .reload(rootManagerNode);
                        }

                    } catch (Exception e) {
                        logger.error("Could not update bean in system tree " + uuid, e);
                    }
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Name, sort name and display text all take the friendly name, then only this node is reloaded
     * since the structure is unchanged.
     */
    protected void updateNodeInTree(SystemNode node, BeanType bean) {
        node.setNodeName(bean.getFriendlyName());
        node.setSortName(bean.getFriendlyName());
        node.setText(bean.getFriendlyName());
        SystemFile.getInstance().getTreeModel().reload(node);
    }

    protected void removeBeanFromSystemTree(String uuid) {
        /*
         * The event dispatch thread is needed to manipulate the nodes safely
         */
        Runnable runnable = new Runnable() {
            public void run() {
                // The root is reloaded only when a node was actually removed, so unknown UUIDs
                // cause no tree refresh.
                if (removeNodeFromTree(uuid)) {
                    SystemFile.getInstance().getTreeModel()
                            .reload(rootManagerNode);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Returns true only if the UUID was mapped. Example: removing the only bean in folder b under
     * folder a, where a holds other children, removes the bean node and b, then stops at a.
     */
    protected boolean removeNodeFromTree(String uuid) {
        boolean removed = false;
        MutableTreeNode parent = null;
        SystemNode node = beanNodeMap.get(uuid);
        if (node != null) {
            parent = (MutableTreeNode) node.getParent();
            SystemFile.getInstance().getTreeModel()
                    .removeNodeFromParent(node);
            removed = true;
            beanNodeMap.remove(uuid);
            /*
             * Remove any general nodes with no children left
             */
            while (!keepEmptyNodes && parent != null && parent != rootManagerNode) {
                MutableTreeNode newparent = (MutableTreeNode) parent.getParent();
                if (parent.getChildCount() == 0) {
                    SystemFile.getInstance().getTreeModel()
                            .removeNodeFromParent(parent);
                    parent = newparent;
                } else {
                    break;
                }
            }
        }
        return removed;
    }

    protected void addBeanToSystemTree(BeanType bean) {
        /*
         * The event dispatch thread is needed to manipulate the nodes safely
         */
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    // A null bean gives a null node, in which case the tree is not reloaded.
                    if (addNodesFromBean(bean) != null) {
                        SystemFile.getInstance().getTreeModel()
                                .reload(rootManagerNode);
                    }
                } catch (Exception e) {
                    logger.error("Could not add bean : " + bean + " to system tree.", e);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Returns the new node, or null for a null bean.
     */
    protected SystemNode addNodesFromBean(BeanType bean) {
        SystemNode node = null;
        if (bean != null) {
            /*
             * Create the node
             */
            node = createNodeFromBean(bean);
            /*
             * Add the node beneath appropriate folder structure
             * 
             * First go through each path item and see if the sub-tree already
             * exists
             */
            String[] pathParts = BeanHelper.convertPath(bean.getPath());
            SystemNode parentNode = rootManagerNode;
            // Folders are matched by node name among the current parent's children; the first
            // match is followed.
            for (String part : pathParts) {
                boolean found = false;
                Enumeration children = parentNode.children();
                while (children.hasMoreElements()) {
                    SystemNode child = (SystemNode) children.nextElement();
                    if (child.getNodeName().equals(part)) {
                        parentNode = child;
                        found = true;
                        break;
                    }
                }
                /*
                 * If we do not have a child for this part then create a new one
                 * and use that
                 */
                if (!found) {
                    // New folders are attached with add rather than through the tree model, so no
                    // insert event fires; callers reload the root node afterwards to show them.
                    SystemNode child = new SystemNode(rootManagerNode.getTreeModel(), part);
                    parentNode.add(child);
                    parentNode = child;
                }
            }
            /*
             * Now add the node itself
             */
            SystemFile.getInstance().getTreeModel().insertNodeInto(node,
                    parentNode, parentNode.getChildCount());
            // Registered only after insertion so the map never points to a node that is not yet in
            // the tree.
            beanNodeMap.put(bean.getUUID(), node);
        }
        return node;
    }

    protected abstract SystemNode createNodeFromBean(BeanType bean);

    public SystemNode getNodeFromUUID(String uuid) {
        return beanNodeMap.get(uuid);
    }

    /**
     * Walks from the node's parent up to the root, prefixing each folder name with a slash; a node
     * directly under the root gives "/".
     */
    protected String getPathFromNode(SystemNode node) {
        StringBuffer buf = null;
        SystemNode parentNode = (SystemNode) node.getParent();
        if (parentNode != null && parentNode != rootManagerNode) {
            buf = new StringBuffer();
            while (parentNode != rootManagerNode) {
                buf.append("/" + parentNode.getNodeName());
                parentNode = (SystemNode) parentNode.getParent();
            }
        }
        return buf != null ? buf.toString() : "/";
    }
}
