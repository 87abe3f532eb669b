/*
 * Supplies the tree of stored beans of one bean type as DAONodes, fetching a BeanDAO through
 * DAOManager for the type given to the constructor. getNodes takes the DAO root, renames it
 * through the resource bundle, and returns it as is when getParentPlug gives null. When a subclass
 * returns a parent plug, updateNodes walks up the plug chain and rebuilds one tree: the ancestors'
 * leaves become folders and this plug's leaves become files. The other public methods pass through
 * to the same BeanDAO lookup.
 */
package com.briberia.medit.persistence.dao.plugs;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.DataTypePlug;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAOManagerException;
import com.briberia.monako.dao.DAONode;
import com.briberia.monako.dao.impl.DAONodeImpl;
import com.briberia.monako.data.bean.BeanClassEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Abstract implementation of <code>Plug</code> dealing with <code>BeanDAO</code>.
 */
public abstract class AbstractBeanPlug extends AbstractPlug implements DataTypePlug {

    // BeanDAO managed
    protected BeanClassEnum beanClassEnum;

    static {
        // Registers the bundle when the class loads, so translateName can resolve its keys before
        // any instance exists.
        JGraphEditorResources.addBundles(new String[]{"com.briberia.medit.persistence.dao.dao_desc"});
    }

    /**
     * Gets a BeanDAO instance for the managed bean type.
     *
     * @return a BeanDAO instance
     */
    protected BeanDAO getInstance() throws PersisterException {
        // Looks up the BeanDAO through DAOManager on every call and keeps nothing in a field; both
        // DAO exception types are wrapped in a PersisterException.
        try {
            BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO(this.beanClassEnum);
            return beanDAO;
        } catch (DAOException e) {
            throw new PersisterException("unable to retrieve beanDAO instance", e);
        } catch (DAOManagerException e) {
            throw new PersisterException("unable to retrieve beanDAO instance", e);
        }
    }

    public void restoreFactory() throws PersisterException {
        try {
            // A failure while restoring defaults is rethrown with the persistable type in the
            // message.
            getInstance().restoreFactoryDefaults();
        } catch (DAOException e) {
            throw new PersisterException("unable to restore factory for " + this.persistableType, e);
        }
    }

    /**
     * Instantiates a new AbstractBeanPlug.
     *
     * @param beanClassEnum   managed bean type
     * @param persistableType persistable type
     */
    public AbstractBeanPlug(BeanClassEnum beanClassEnum, PersistableType persistableType, String pathDelimiter) throws PersisterException {
        super(persistableType, pathDelimiter);
        this.beanClassEnum = beanClassEnum;
    }

    /**
     * Returns the local root when there is no parent plug, otherwise the merged tree that
     * updateNodes builds.
     */
    public DAONode getNodes() throws PersisterException {
        return updateNodes(getLocalRootNode());
    }

    private DAONode getLocalRootNode() throws PersisterException {
        DAONode root = null;
        try {
            BeanDAO beanDAO = getInstance();
            root = beanDAO.getRootNode();
            // The root must exist and have a non-empty name, because that name is turned into a
            // resource key below.
            assert root != null;
            assert !root.getName().equals("");
            // Renames the node returned by the DAO in place rather than working on a copy.
            root.setName(translateName(root.getName()));
        } catch (DAOException e) {
            throw new PersisterException("unable to get root node", e);
        }
        return root;
    }

    /**
     * Builds a tree merging the leaves of the parent plugs with the own leaves.
     */
    private DAONode updateNodes(DAONode root) {
        if (getParentPlug() == null) {
            return root;
        }

        // The merged tree gets a new root with the translated name of this plug's root and no UUID
        // or bean type; it starts with an empty child array before any addChild call.
        final DAONode tmproot = new DAONodeImpl(root.getName(), null, null);
            tmproot.setChildren(new DAONode[0]);
        try {
            // Get parent plugs
            List<AbstractBeanPlug> plugs = new Vector<AbstractBeanPlug>();
            // Builds the chain with the top-most ancestor first. For MultiHeadLayoutPlug with a
            // RoomPlug that has no parent, the list is [roomPlug, this], so folders are added
            // before the leaves placed under them.
            AbstractBeanPlug plug = this;
            plugs.add(plug);
            while (plug.getParentPlug() != null) {
                plug = plug.getParentPlug();
                plugs.add(0, plug);
            }

            final Map<String, DAONode> nodes = new HashMap<String, DAONode>();

            for (AbstractBeanPlug singlePlug : plugs) {
                DAONode singleRoot = singlePlug.getLocalRootNode();
                List<DAONode> singleLeaves = new Vector<DAONode>();
                // Skips a childless root, since getLeaves would otherwise return the root itself
                // as a single leaf.
                if (singleRoot.getChildren() != null && singleRoot.getChildren().length > 0) {
                    singleLeaves = getLeaves(singleRoot);
                }
                for (DAONode leaf : singleLeaves) {
                    // Only our leaves are files, others must be folders
                    DAONode[] children = null;
                    // This plug's leaves keep null children, while ancestor leaves get an empty
                    // array.
                    if (singlePlug != this) {
                        children = new DAONode[0];
                    }
                    DAONode singleNode = new DAONodeImpl(leaf.getName(), leaf.getUUID(), singlePlug.beanClassEnum);
                    singleNode.setChildren(children);
                    DAONode parent = null;
                    if (leaf.getParent() != null) {
                        parent = nodes.get(leaf.getParent().getName());
                    }
                    if (parent != null) {
                        parent.addChild(singleNode);
                    } else {
                        // A leaf with no parent, or with no matching entry in the map, goes
                        // directly under the new root.
                        tmproot.addChild(singleNode);
                    }
                    nodes.put(leaf.getUUID(), singleNode);
                }
            }
        } catch (PersisterException e) {
            // If any plug's root lookup fails, the error is printed and the tree built so far is
            // returned.
            e.printStackTrace();
        }

        return tmproot;
    }

    /**
     * Returns the plug managing parent nodes
     */
    public AbstractBeanPlug getParentPlug() {
        // No parent by default, so updateNodes returns the local root unchanged; subclasses
        // override this to chain plugs.
        return null;
    }

    /**
     * Translates name using its short description resource, if any.
     *
     * @see JGraphEditorResources#getString(String)
     */
    private static String translateName(String name) {
        // Key is the name plus ".short_desc"; for a root named "Layout" the key is
        // "Layout.short_desc". A missing or empty value falls back to the raw name.
        String translated = JGraphEditorResources.getString(name + ".short_desc");
        if (translated == null || translated.equals("")) {
            translated = name;
        }
        return translated;
    }

    /**
     * Gets BeanDAO collection name.
     *
     * @return BeanDAO collection name
     */
    public String getDAOCollectionName() {
        try {
            return getInstance().getCollectionName();
        } catch (PersisterException e) {
            // Returns null instead of throwing when the BeanDAO cannot be obtained.
            return null;
        }
    }

    /**
     * Gets bean type.
     *
     * @return bean type
     */
    public BeanClassEnum getBeanType() {
        return this.beanClassEnum;
    }
}
