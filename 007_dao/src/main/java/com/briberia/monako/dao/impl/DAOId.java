package com.briberia.monako.dao.impl;

import com.briberia.monako.data.bean.BeanClassEnum;

/**
 * Identification of a DAO bean type and ip address.
 * DAOId objects are immutable.
 */

public class DAOId {
    
    /**
     * Type of the DAO.
     */
    private BeanClassEnum beantype;
    /**
     * Ip address where the DAO is deploed.
     */
    private String ipAddress;
     /**
     * Pre-calculated hash code for this object.
     */       
    private int hashCode;
    /**
     * Construct the DAO id from a bean type and an ip address.
     * @param beantype the bean type.
     * @param ipAddress the ip address.
     */
    public DAOId(BeanClassEnum beantype, String ipAddress) {
        this.ipAddress = ipAddress;
        this.beantype = beantype;
        // The hash is computed once from the type name and address, so both must be set before
        // use; a null beantype throws here.
        hashCode = (this.beantype.getName()+ipAddress).hashCode();
     }
    /**
     * Pre-calculated hash code.
     */ 
    public int hashCode() {
        return hashCode;
    }
    /**
     * Check equality with another object.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DAOId))
            return false;
        DAOId daoId = (DAOId)obj;
        // Types are compared by reference, which fits enum-style constants.
        if(daoId.beantype != this.beantype) return false;
        // A null ip address throws here rather than comparing unequal.
        if(!daoId.ipAddress.equals(this.ipAddress)) return false;
        return true;
    }
    /**
     * Retreive the bean type.
     * @return the bean type of the DAOId
     */
    public BeanClassEnum getBeantype() {
        return beantype;
    }
    /**
     * Retreive the ip address.
     * @return the ip address of the DAOId.
     */
    public String getIpAddress() {
        return ipAddress;
    }
    
}
