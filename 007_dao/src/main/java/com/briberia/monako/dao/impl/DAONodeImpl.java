package com.briberia.monako.dao.impl;

import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAONode;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reference implementation of the DAONode interface.
 */

public class DAONodeImpl implements DAONode {

    /**
     * Class Logger for DAONodeImpl
     */
    private static final Log log = LogFactory.getLog(DAONodeImpl.class);

    
    private String uuid;
    
    private String name;
    
    private List children;

    private long createdTime = 0;

    private long lastModifiedTime = 0;

    private BeanClassEnum nodeType;

    private DAONode parent;
        
           
    private String description;
 
    /**
     * Construct a new DAONodeImpl instance.
     */
    public DAONodeImpl(String name, String uuid, BeanClassEnum nodeType) {
        this.name = name;
        this.uuid = uuid;
        this.nodeType = nodeType;
    }
    
    /**
     * Add a DAONode to this DAONode.
     * @param node the node to be added
     */
    public void addChild(DAONode node) {
        // Null nodes are skipped; the child list is created only on the first real child.
        if (node != null) {
            if (children == null) {
                children = new ArrayList();
              
            }
            children.add(node);
            // The back link is set here, but removeChild does not clear it.
            node.setParent(this);
        }
    }

    /**
     * Remove a node from this DAONode
     * Do nothing if the node is not a child
     * @param node the node to be removed
     */
    public void removeChild(DAONode node) {
        if (children != null && children.contains(node)) {
            children.remove(node);
        }
    }
    
    
    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * @return Returns the children.
     */
    public DAONode[] getChildren() {
        // No children gives null, not an empty array, so callers must check for null.
        if (children == null)
            return null;
        return (DAONode[])children.toArray(new DAONode[children.size()]);
    }

    /**
     * @return Returns the uuid.
     */
    public String getUUID() {
        return uuid;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * return the folder children based on the folder name (the folder contains subchildren)
     * @return  DAONode
     */
    public DAONode getFolderChild(String folderName) {
        if (children != null) {
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                // Every child is assumed to be a DAONodeImpl; any other DAONode makes this cast
                // fail.
                DAONodeImpl child = (DAONodeImpl) iter.next();
                // Only a child that itself has children counts as a folder; a leaf with the same
                // name is skipped.
                if (child.getName().equals(folderName) && child.getChildren() != null) {
                    return child;
                }
            }
        } else {
            return null;
        }

        return null;       
    }
    
    // just for debug purpose
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getName());
        if (children != null) {
            sb.append(" - [");
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                sb.append(((DAONode) iter.next()).toString());
                if (iter.hasNext()) {
                    sb.append(",");
                }
            }
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * @see com.briberia.monako.dao.DAONode#getCreatedTime()
     */
    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * @see com.briberia.monako.dao.DAONode#setCreatedTime(long)
     */
    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * @see com.briberia.monako.dao.DAONode#getLastModifiedTime()
     */
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    /**
     * @see com.briberia.monako.dao.DAONode#setLastModifiedTime(long)
     */
    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public void setChildren(DAONode[] children) {
        if (children != null) {
            // The list is replaced, not merged, but a null array leaves the current children
            // untouched.
            this.children = new ArrayList(children.length);
            for (int i = 0; i < children.length; i++) {
                this.addChild(children[i]);                
            }
        }
    }

    /**
     * @see com.briberia.monako.dao.DAONode#getParent()
     */
    public DAONode getParent() {
        return parent;
    }

    /**
     * @see com.briberia.monako.dao.DAONode#setParent(com.briberia.monako.dao.DAONode)
     */
    public void setParent(DAONode parent) {
        this.parent = parent;
    }

    /**
     * @see com.briberia.monako.dao.DAONode#getNodeType()
     */
    public BeanClassEnum getNodeType() {
        return nodeType;
    }

    /**
     * @see com.briberia.monako.dao.DAONode#setNodeType(com.briberia.monako.data.bean.BeanClassEnum)
     */
    public void setNodeType(BeanClassEnum nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * @see com.briberia.monako.dao.DAONode#getDescription()
     */
    public String getDescription() {
        return description;
    }

    /**
     * @see com.briberia.monako.dao.DAONode#setDescription(java.lang.String)
     */
    public void setDescription(String description) {
        this.description = description;
    }

    
    /**
     * @see com.briberia.monako.dao.DAONode#getBean()
     */
    public Bean getBean() {
        Bean bean = null;
        try {
            // Failures are logged and null is returned, so callers cannot tell a missing bean from
            // an error.
            bean = DAOManager.getFactory().getBeanDAO(nodeType).retrieve(uuid, false);
        } catch (Exception e) {
            log.error("getBean - cannot retrieve the bean with uuid='" + uuid + "'.", e);
        }
        return bean;
    }
}
