package com.briberia.medit.persistence.dao.plugs;

import com.briberia.medit.framework.MEditFile;
import com.briberia.medit.gui.component.filechooser.DirectoryFile;
import com.briberia.medit.persistence.PersistableType;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.DataTypePlug;
import com.briberia.monako.dao.DAONode;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * Abstract implementation of <code>DataTypePlug</code>.
 */
public abstract class AbstractPlug implements DataTypePlug {

    // persistable type
    protected PersistableType persistableType;
    protected String pathDelimiter;

    /**
     * Instantiates a new AbstractPlug.
     *
     * @param persistableType persistable type
     */
    public AbstractPlug(PersistableType persistableType, String pathDelimiter) {
        this.persistableType = persistableType;
        this.pathDelimiter = pathDelimiter;
    }

    /**
     * Gets persistable type.
     *
     * @return persistable type.
     */
    public PersistableType getType() {
        return this.persistableType;
    }

    /**
     * Gets a node's child given its name.
     *
     * @return child node if found, <code>null</code> otherwise.
     */
    protected static DAONode getChild(DAONode node, String name) {
        // Null children means a leaf, so the search returns null instead of failing.
        DAONode[] children = node.getChildren();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                assert !children[i].getName().equals("");
                // Returns the first child with a matching name; later children with the same name
                // are never reached.
                if (children[i].getName().equals(name)) {
                    return children[i];
                }
            }
        }
        return null;
    }

    public DAONode getNodes(MEditFile meditFile) throws PersisterException {
        // Default ignores the file and returns the whole tree; subclasses narrow it to a subtree.
        return getNodes();
    }

    /**
     * Gets the DAONode stored as user object of a <code>DirectoryFile</code>.
     *
     * @return DAONode stored in place of <code>File</code>, <code>null</code> otherwise.
     */
    protected static DAONode getDAONode(File file) {
        DAONode daoNode = null;
        // Only a DirectoryFile whose user object is a DAONode gives a node; any other file gives
        // null.
        if (file instanceof DirectoryFile) {
            Object userObject = ((DirectoryFile) file).getUserObject();
            if (userObject instanceof DAONode) {
                daoNode = (DAONode) userObject;
            }
        }
        return daoNode;
    }

    /**
     * Gets list of leaves (childless nodes) given a starting node.
     * @param node start node.
     * @return list of leaves (childless nodes)
     */
    protected List<DAONode> getLeaves(DAONode node) {
        List<DAONode> leaves = new Vector<DAONode>();
        // A node with null or empty children counts as a leaf itself, so a childless start node
        // returns a list holding just that node.
        if (node.getChildren() == null || node.getChildren().length <= 0) {
            leaves.add(node);
            return leaves;
        }
        for (int i = 0; i < node.getChildren().length; i++) {
            // Depth-first, keeping the order of the children, so leaves come out left to right.
            leaves.addAll(getLeaves(node.getChildren()[i]));
        }
        return leaves;
    }


}
