package com.briberia.monako.data.bean.equipmentlayout;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The DeviceNetworkBean defines an object that keeps track of all the DSA and infrastructure
 * card links to anable the application to read and interpret the logical network.
 *
 */
public class DeviceNetworkBean extends AbstractBean {
	
	/**
	 * Every instance gets this fixed UUID, so the network bean is treated as a single system-wide
	 * object.
	 */
	public static final String UUID = "DeviceNetworkBeanSingleton";
	
	/** List of link references. */
	private List linkBeans;

	/**
	 * Default constructor.
	 *
	 */
	public DeviceNetworkBean() {
        super();
        linkBeans = new ArrayList();
        // Identity fields are set after super(), overwriting anything the base constructor set.
        setUUID(UUID);
        setPath("/");
        setFriendlyName("system");
	}
	
	/**
	 * Return the list of links.
	 * @return List This is a list of LinkBean.
	 */
	public List getLinkBeans() {
		// The live list is returned, so callers can change the links directly.
		return linkBeans;
	}

	/**
	 * Add a link to the list of links.
	 * @param linkBean The link to add.
	 */
	public void addLinkBeans(final LinkBean linkBean) {
		linkBeans.add(linkBean);
	}
	
	
}
