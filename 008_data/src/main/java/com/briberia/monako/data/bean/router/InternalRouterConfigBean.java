package com.briberia.monako.data.bean.router;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * In this class are stored the current states of the internal
 * router: number of the matrix and frame slot number (on the MCP)
 * and the mapping between tha input/output ID configured in the kaleido
 * configuration file
 */
public class InternalRouterConfigBean extends AbstractBean {
	
    /**
     * Singleton's UID.
     */
    public static final String UUID = "InternalRouterConfigBeanSingleton";
    
    /**
     * The XML tag to which the bean can be used when
     * add the xml.
     * @see InternalRouterConfigBeanXmlConverter
     */
    public static final String BEAN_TAG = "internal-router-config-bean";
    
    /**
     * Both ids are 0 until set; no value is reserved to mean unset.
     */
    private int matrixID;
    private int frameID;
    /**
     * Raw maps keyed by Integer port number; each port holds at most one mapping.
     */
    private Map inputs;
    private Map outputs;
    
    
    public InternalRouterConfigBean(){
    	this.inputs = new HashMap();
    	this.outputs = new HashMap();
    	// Every instance shares this fixed UUID, so it is meant to be stored as a single bean.
    	setUUID(UUID);
        setPath("/");
        setFriendlyName("InternalRouterConfigBean");
    }
    
    /**
     * Getter for the matrix id
     * 
     */
    public int getMatrixID(){
    	return this.matrixID;
    }
    
    /**
     * Setter for the matrix id
     * @param ID logical ID of the matrix
     */
    public void setMatrixID(int ID){
    	this.matrixID = ID;
    }
    
    /**
     * Getter for the frame id
     * @return the frame id attributed to the internal router by the
     *         MCP controller
     */
    public int getFrameID(){
    	return this.frameID;
    }
    
    /**
     * Setter for the frame id
     * @param ID the frame id attributed to the internal router by the
     *           MCP controller
     */
    public void setFrameID(int ID){
    	this.frameID = ID;
    }
    
    /**
     * Add a portMapping to the input port list
     * @param mapping a PortMapping
     */
    public void addInputPortMapping(final PortMapping mapping){
    	// A second mapping with the same port number replaces the first.
    	this.inputs.put(new Integer(mapping.getPortNo()), mapping);
    }
    
    /**
     * Add a portMapping to the output port list
     * @param mapping a PortMapping
     */
    public void addOutputPortMapping(final PortMapping mapping){
    	this.outputs.put(new Integer(mapping.getPortNo()), mapping);
    }
    
    /**
     * Remove a portMapping from the input port list.
     * @param index the index of the port to remove 
     */
    public void removeInputPortMapping(final int index){
    	// Removing an unknown port number does nothing.
    	this.inputs.remove(new Integer(index));
    }
    
    /**
     * Remove a portMapping from the output port list.
     * @param index the index of the port to remove 
     */
    public void removeOutputPortMapping(final int index){
    	this.outputs.remove(new Integer(index));
    }
    
    
    /**
     * Return a list with all the port mapping
     * present in input.
     * @return Collection. The ports are returned in an indefinite order.
     */
    public Collection getInputPortMappings(){
    	// This is a live view of the map: removals through it change the bean, and it reflects
    	// later additions.
    	return this.inputs.values();
    }
    
    /**
     * Return a list with all the port mapping
     * present in output.
     * @return Collection. The ports are returned in an indefinite order.
     */
    public Collection getOutputPortMappings(){
    	return this.outputs.values();
    }
    
    /**
     * Return the input port mapping for the specified
     * port 
     * @param portNo the number of the port searched
     * @return the input port mapping or null if isn't present
     *         for the specified port number
     */
    public PortMapping getInputPortMapping(final int portNo){
    	return (PortMapping)this.inputs.get(new Integer(portNo));
    }
    
    /**
     * Return the output port mapping for the specified
     * port 
     * @param portNo the number of the port searched
     * @return the output port mapping or null if isn't present
     *         for the specified port number
     */
    public PortMapping getOutputPortMapping(final int portNo){
    	return (PortMapping)this.outputs.get(new Integer(portNo));
    }
}
