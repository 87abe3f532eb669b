/*
 * Sub-interface that names the StoreServerHibernate MBean type and adds no operations.
 */
package com.briberia.store.service;

public interface StoreServerHibernateMBean extends StoreServerMBean
{

}
