package com.briberia.monako.dao.impl;

import com.briberia.monako.dao.DAOContent;
import com.briberia.monako.data.bean.Bean;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Reference implementation of the DAOContent interface.
 */

public class DAOContentImpl implements DAOContent {

    /**
     * A map where the key is the UUID and the value is the bean.
     */
    private Map<String,Bean> uuidMap;
    
    /**
     * A map where the key is a concatenation of the path, friendlyName and
     * beanType, and the value is the bean.
     */
    private Map<String,Bean> nameMap;
    
    /**
     * Construct a new DAOContentImpl instance.
     */
    public DAOContentImpl() {
        uuidMap = new HashMap<String,Bean>();
        nameMap = new HashMap<String,Bean>();
    }
    
    /**
     * Add a bean to the content.
     * @param bean the bean being added.
     */
    public void addBean(Bean bean) {
        // A bean whose UUID is already present is ignored, so the first bean added wins in both
        // maps.
        if (uuidMap.get(bean.getUUID()) == null) {
            uuidMap.put(bean.getUUID(),bean);
            String beanNameIdx = null;
            // Name key is path/friendlyName/beanType, e.g. path "/a", name "x", type "T" gives
            // "/a/x/T"; two beans with the same key but different UUIDs leave only the last one in
            // nameMap.
            beanNameIdx = bean.getPath()
                +"/"+bean.getFriendlyName()
                +"/"+bean.getBeanType();
            nameMap.put(beanNameIdx,bean);
        }
    }
    
    /**
     * Method which returns the bean for the input UUID.
     * @param uuid a String object representing the input UUID.
     * @return a Bean object representing the bean corresponding to the input UUID.
     */
    public Bean getBean(String uuid) {
        return (Bean)uuidMap.get(uuid);
    }
    
    /**
     * Gets the bean with the given name within the specified path. If no 
     * path is given, the returned bean may be ambiguous.
     * @param name the name of the bean being searched.
     * @param path the path of the bean being searched.  Can be null.
     * @return a Bean object with the given name within the specified path.
     */
    public Bean getBean(String path, String name, String beanType) {
        // A null path becomes the text "null" in the key, so it only matches beans whose path is
        // null.
        String beanPath = path+"/"+name+"/"+beanType;
        return (Bean)nameMap.get(beanPath);
    }

    /**
     * Method which returns all beans from this content.
     * @return a Collection of Bean objects.
     */
    public Collection<Bean> getBeans() {
        // This is the live view of the UUID map, not a copy; adding or removing beans changes it.
        return uuidMap.values();
    }
    
    /**
     * Gets the beans of the given class from the content.
     * @param beantype a String representing the type of bean to find.
     * @return a List of Bean objects representing the beans for the given type.
     */
    public List<Bean> getBeans(String beantype) {
        // Scans every bean, so the cost grows with the size of the content.
        List<Bean> rval = new Vector<Bean>();
        Iterator<Bean> iter = uuidMap.values().iterator();
        while (iter.hasNext()) {
            Bean bean = (Bean)iter.next();
            if (bean.getBeanType().equals(beantype))
                rval.add(bean);
        }
        return rval;
    }
    
    /**
     * Adds the given DAOContent to this. Adds the beans in the given DAOContent
     * to this.
     * @param content the DAOContent object being added.
     */
    public void add(DAOContent content) {
        Collection<Bean> beans = content.getBeans();
        for (Bean bean:beans) {
            addBean(bean);
        }
    }
    
    /**
     * Replaces the old bean with the new bean.
     * @param oldBean the old Bean being replaced.
     * @param newBean the bean being used as the replacement.
     */
    public void replaceBean(Bean oldBean, Bean newBean) {
        StringBuffer sb = new StringBuffer();
        sb.append(oldBean.getPath())
            .append("/")
            .append(oldBean.getFriendlyName())
            .append("/")
            .append(oldBean.getBeanType());
        String beanName = new String(sb);
        // The old key is removed before the new one is put, so a replacement that keeps the same
        // path, name and type still ends with newBean in nameMap.
        nameMap.remove(beanName);
        uuidMap.remove(oldBean.getUUID());
        uuidMap.put(newBean.getUUID(),newBean);
        sb = new StringBuffer();
        sb.append(newBean.getPath())
            .append("/")
            .append(newBean.getFriendlyName())
            .append("/")
            .append(newBean.getBeanType());
        nameMap.put(new String(sb),newBean);
    }

    /**
     * Remove the specified bean from the content.
     * @param oldBean the Bean being removed.
     * @return the Bean object that was removed from the content, 
     * or null if no bean was removed.
     */
    public Bean removeBean(Bean oldBean) {
        // Both maps are cleared by the bean's current UUID and name key; if those fields changed
        // since it was added, the old entries stay.
        Bean rval = (Bean)uuidMap.remove(oldBean.getUUID());
        StringBuffer sb = new StringBuffer();
        sb.append(oldBean.getPath())
        .append("/")
        .append(oldBean.getFriendlyName())
        .append("/")
        .append(oldBean.getBeanType());
        String beanName = new String(sb);
        nameMap.remove(beanName);
        return rval;
    }
}
