package com.briberia.monako.data.bean.equipmentlayout;

import com.briberia.monako.data.bean.AbstractBean;

/**
 * EquipmentLayoutBean maps all the equipment and its configuration. Any changes in the
 * information data model objects are restored to this bean. This is the entry point for 
 * all data collected on the system equipment and its configuration.
 */
public final class EquipmentLayoutBean extends AbstractBean {
    
    /**
     * Every instance made by the no-argument constructor shares this fixed UUID.
     */
    public static final String UUID = "EquipmentLayoutBeanSingleton";
    
    /** Contains the device model description bean. */
    private DeviceModelBean deviceModel;
    
    /** Contains the cluster layout bean. */
    private ClusterLayoutBean clusterLayout;

    /** Contains the uri of the machine */
    private String uri;
    
    /**
     * Construct a equipment bean.
     */
    public EquipmentLayoutBean() {
        // This is the constructor the Digester uses, so parsed beans get the fixed UUID, path and
        // friendly name.
        super();
        setUUID(UUID);
        setPath("/");
        setFriendlyName("systemEquipment");
    }
    
    /**
     * Construct a equipment bean.
     * @param deviceModel The device model bean.
     * @param clusterLayout The cluster layout bean.
     */
    public EquipmentLayoutBean(final DeviceModelBean deviceModel, final ClusterLayoutBean clusterLayout) {
        // Unlike the no-argument constructor, this one does not set the UUID, path or friendly
        // name, so those keep whatever the base class gives them.
        this.deviceModel = deviceModel;
        this.clusterLayout = clusterLayout;
    }
    
    /**
     * Return the cluster layout bean.
     * @return ClusterLayoutBean  The cluster layout bean.
     */
    public ClusterLayoutBean getClusterLayout() {
        return clusterLayout;
    }
    
    /**
     * Set the cluster layout bean.
     * @param clusterLayout  The cluster layout bean.
     */
    public void setClusterLayout(final ClusterLayoutBean clusterLayout) {
        this.clusterLayout = clusterLayout;
    }
    
    /**
     * Return the device model bean.
     * @return DeviceModelBean  The device model bean.
     */
    public DeviceModelBean getDeviceModel() {
        return deviceModel;
    }

    /**
     * Set the system model bean.
     * @param systemModel  The system model bean.
     */
    public void setDeviceModel(final DeviceModelBean systemModel) {
        this.deviceModel = systemModel;
    }

    /**
     * Return the uri of the machine.
     * @return the uri of the machine.
     */
    public String getUri() {
        return uri;
    }

    /**
     * Set the machine uri.
     * @param uri The machine uri.
     */
    public void setUri(final String uri) {
        this.uri = uri;
    }
    
}
