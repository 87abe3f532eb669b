package com.briberia.monako.data.bean.equipmentlayout;

/**
 * Defines a logical link description between two card ports.
 *
 */
public class LinkBean {
	
	/**
	 * Floating anchor ID that represents a first port that is involved in a link. 
	 */
	private String portAURI;
	
	/**
	 * Floating anchor ID that represents a second port that is involved in a link. 
	 */
	private String portBURI;

	/**
	 * Default constructor.
	 */
	public LinkBean() {}
	
	/**
	 * Override constructor to provision the anchor IDs.
	 * @param portAURI Anchor ID for port A.
	 * @param portBURI Anchor ID for port B.
	 */
	public LinkBean(final String portAURI, final String portBURI) {
		// Going through the setters means a subclass override of them also applies during
		// construction.
		this.setPortAURI(portAURI);
		this.setPortBURI(portBURI);
	}

	/**
	 * Get the URI for port A.
	 * @return the URI for port A.
	 */
	public String getPortAURI() {
		return portAURI;
	}

	/**
	 * Set the URI for port A.
	 * @param portAURI The URI for port A.
	 */
	public void setPortAURI(final String portAURI) {
		this.portAURI = portAURI;
	}

	/**
	 * Get the URI for port B.
	 * @return the URI for port B.
	 */
	public String getPortBURI() {
		return portBURI;
	}

	/**
	 * Set the URI for port B.
	 * @param portBURI The URI for port B.
	 */
	public void setPortBURI(final String portBURI) {
		this.portBURI = portBURI;
	}
	
    /**
     * Compare the object with link object.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(final Object obj) {
	    
	    // first check the identity
	    if (this == obj) {
	        return true;
	    }
	    
	    if (!(obj instanceof LinkBean)) {
	        return false;
	    }
	    
	    // Equality is ordered: A-B does not equal B-A. A null portAURI or portBURI on this object
	    // throws NullPointerException. hashCode is not overridden, so equal links can hash
	    // differently.
	    return portAURI.equals(((LinkBean) obj).portAURI) 
	        && portBURI.equals(((LinkBean) obj).portBURI);
	}
	
}
