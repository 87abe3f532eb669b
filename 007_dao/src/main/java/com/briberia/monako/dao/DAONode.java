package com.briberia.monako.dao;

import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;

/**
 * This interface defines the operations that must be implemented to have complete access to an internal
 * node in the tree representation of data structures. The bean must be persisted inside this one.
 */
public interface DAONode {
    /**
     * Adds a new node to the tree
     *
     * @param child new child node
     */
    public void addChild(DAONode child);

    /**
     * Removes the specified node from the tree that has <tt>this</tt> node as parent
     *
     * @param child child node to remove
     */
    public void removeChild(DAONode child);

    /**
     * Returns the parent node, or null if this is the root
     *
     * @return the parent node, or null if this is the root
     */
    public DAONode getParent();

    /**
     * back reference to the parent node
     *
     * @param parent parent
     */
    public void setParent(DAONode parent);

    /**
     * bulk operation for adding a list of children
     *
     * @param children childs
     */
    public void setChildren(DAONode[] children);

    /**
     * returns a list of children
     *
     * @return array of daonodes being children of <tt>this</tt> node.
     */
    public DAONode[] getChildren();

    /**
     * Returns the name of this bean
     *
     * @return name of the node
     */
    public String getName();

    /**
     * Sets the name associated with this node
     *
     * @param name name
     */
    public void setName(String name);

    /**
     * The uuid of this node, or null if no bean is associated
     *
     * @return uuid or null if no bean is associated with this node
     */
    public String getUUID();

    /**
     * returns the type of this node
     *
     * @return classification type of this node
     */
    public BeanClassEnum getNodeType();

    /**
     * Sets the type of this node
     *
     * @param klass class enum
     */
    public void setNodeType(BeanClassEnum klass);

    /**
     * search for the direct children with the correct particular node
     *
     * @param nodeName name of the node to search for
     * @return the corresponding node
     */
    public DAONode getFolderChild(String nodeName);


    /**
     * Creation date of this object
     *
     * @return long for the date
     */
    public long getCreatedTime();

    /**
     * Last changed date of this object
     *
     * @return last changed date of this object
     */
    public long getLastModifiedTime();

    /**
     * Indicates the creation date
     *
     * @param time creation date
     */
    public void setCreatedTime(long time);

    /**
     * Indicates the last modification date
     *
     * @param time modification date
     */
    public void setLastModifiedTime(long time);

    /**
     * Indicates the description associated with this object
     *
     * @return description associated with this object
     */
    public String getDescription();

    /**
     * Sets the description
     *
     * @param description description of this object
     */
    public void setDescription(String description);

    /**
     * Returns the associated bean representation for this node
     *
     * @return the bean representation or null if not attached
     */
    public Bean getBean();
}
