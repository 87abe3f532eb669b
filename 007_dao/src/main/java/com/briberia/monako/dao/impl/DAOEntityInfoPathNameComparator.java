package com.briberia.monako.dao.impl;

import com.briberia.monako.dao.DAOEntityInfo;

import java.util.Comparator;

/**
 * This class define a comparator for EntityInfo objects which compares the 
 * friendly name and the path of the entities.
 */

public class DAOEntityInfoPathNameComparator implements Comparator {

    /**
     * Static instance of the comparator.
     */
    private static DAOEntityInfoPathNameComparator instance = null;
    
    /**
     * Private constructor
     */
    private DAOEntityInfoPathNameComparator() {
    }
    
    /**
     * Compare two EntityInfo based on their path and friendly name
     */
    public int compare(Object obj1, Object obj2) {
        // Each side becomes "path/friendlyName", or just the friendly name when the path is null,
        // empty or "/", so root entries sort by name alone.
        String object1 = null;
        String object2 = null;
        // Use the path and friendly name if the object is a DAOEntityInfo
        if(obj1 instanceof DAOEntityInfo) {
            DAOEntityInfo entity1 = (DAOEntityInfo) obj1;
            if(entity1.getPath() != null 
                    && entity1.getPath().length() > 0 
                    && !entity1.getPath().equals("/")) {
                object1 = entity1.getPath() + "/" + entity1.getFriendlyName();
            } else {
                object1 = entity1.getFriendlyName();
            }
        } else {
            object1 = obj1.toString();
        }
        
        // Use the path and friendly name if the object is a DAOEntityInfo
        if(obj2 instanceof DAOEntityInfo) {
            DAOEntityInfo entity2 = (DAOEntityInfo) obj2;
            if(entity2.getPath() != null 
                    && entity2.getPath().length() > 0 
                    && !entity2.getPath().equals("/")) {
                object2 = entity2.getPath() + "/" + entity2.getFriendlyName();
            } else {
                object2 = entity2.getFriendlyName();
            }
        } else {
            object2 = obj2.toString();
        }
        
        // Plain String ordering, so it is case-sensitive; a null friendly name on a root entry
        // makes this throw.
        return object1.compareTo(object2);
    }

    /**
     * Return a instance of the DAOEntityInfoPathNameComparator.
     */
    public static DAOEntityInfoPathNameComparator getInstance() {
        // Lazy creation is unsynchronized; concurrent first calls may build more than one
        // instance, which is harmless since it holds no state.
        if(instance == null) 
            instance = new DAOEntityInfoPathNameComparator();
        return instance;
    }
}
