package com.briberia.monako.data.bean.router;

/**
 * <p>Represents a single port mapping: a port number and its URI.
 */
public class PortMapping {

	/**
	 * The XML tag of a port mapping.
	 */
	public static final String TAG = "PortMapping";
	/**
	 * Used as the map key in InternalRouterConfigBean; changing it after insertion leaves the
	 * entry under the old number.
	 */
	private int portNo;
	private String portURI;
	
	public PortMapping() {
		
	}
	
	public PortMapping(final int portNo, final String portURI){
		this.portNo = portNo;
		this.portURI = portURI;
	}
	
	public int getPortNo() {
		return portNo;
	}
	
	public void setPortNo(int portNo) {
		this.portNo = portNo;
	}
	
	public String getPortURI() {
		return portURI;
	}
	
	public void setPortURI(String portURI) {
		this.portURI = portURI;
	}
}
