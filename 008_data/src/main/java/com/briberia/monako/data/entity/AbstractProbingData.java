package com.briberia.monako.data.entity;

import com.briberia.commons.util.URINode;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.spi.InvalidCommandClassInterface;
import com.briberia.monako.command.spi.PCodeFactory;
import com.briberia.monako.data.Calibration;
import com.briberia.monako.data.Control;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DataListener;
import com.briberia.monako.data.EntityProperty;
import com.briberia.monako.data.Port;
import com.briberia.monako.data.ProbingProperty;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.Status;
import com.briberia.monako.data.StatusState;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.spi.WriterException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javolution.util.FastList;
import javolution.util.FastMap;
import javolution.util.FastSet;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class contains the method necessary to acquire and update
 * probe data status.  It is extended by the concrete probe classes.
 */
abstract public class AbstractProbingData extends AbstractEntityData implements ProbingData {
	
	/**
	 * The Log.
	 */
	private static Log log = LogFactory.getLog(AbstractProbingData.class);

	/** The status used to determine if this probing data is detected. */
	private Set<Status> detectedStatuses;
	
	/**
	 * Has this probing data ever been updated (provisioned)?
	 */
	private boolean unknown = true;
	
	/**
	 * Listeners notified of state changes of this object
	 */
	private transient List enableStateListeners = 
					Collections.synchronizedList(new ArrayList());
		
	/**
	 * The port id to which this probe is associated.
	 */
	private String portId;
	
	/**
	 * The port
	 */
	private PortData port;
	
	/**
	 * The device id of this probe, used when a control does not provide its own.
	 */
	private Short deviceId = NumberUtils.SHORT_ZERO;
	
	/**
	 * The statuses associated with this probe.
	 */
	private final Map<URINode, Status> statuses = new Hashtable<URINode, Status>();
	
	/**
	 *  The map to hold the mapping with every Diagnostic properties managed by this
	 *  probe
	 **/
	private final Map diagnostics = new Hashtable(4); 
	
	/**
	 * The controls of this probe, keyed by URI.
	 */
	private Map<URINode, Control> controls;
		
	/**
	 * This represents a cached version of the statuses in array form
	 */
	private Status[] statusArray;
	
	/**
	 * This represents a cached version of the statuses in array form
	 */
	private StatusData[] statusDataArray;
	
	/**
	 * Technological specific writer providing the generic writing client with
	 * a way to write probe specific P-Code commands.
	 */
	private final Writer writer;
	
	/**
	 * The registry notified when this probing data changes.
	 */
	private final transient Registry registry;
	
	/**
	 * Used to make sure PCommands are not unnecessarily allocated to change different 
	 * probe values. This pcommand caching insures that the command object is
	 * reutilized on every request for the same control. 
	 */
	private final transient Map commandCache = new Hashtable();

    /**
     * The calibrations available for this probing data
     */
    private Map calibrations = null;

    /**
     * The array representing what is inside the above map
     */
    private Calibration[] calibrationArray;

    /**
     * Set to true to force a recalibration of this probing data
     */
    private boolean recalibrated = false;

	/**
	 * Total constructor including the type added to the data interface.
	 * @param writer  The writer responsible for writing p-codes to an 
     * external entity.
	 * @param registry The registry notified of changes.
	 */
	protected AbstractProbingData(URINode uri,  
						 DataClassEnum dataClass,	
						 String label,
						 String friendlyName,
						 String[] group,
						 Writer writer,
						 DataRegistry registry,
						 String description) {
		super(uri, dataClass, label, friendlyName, description, group);
		this.registry = registry;
		this.writer   = writer;
	}
	
	/**
	 * Returns the registry owned by this object.
	 * @return The current node's registry.
	 */
	public Registry getRegistry() {
		return registry;
	}
	
	/**
	 * Set the status of this object to HAS_CHANGED and then notify
	 * the registry of this change.
	 */
	public void setChanged() {	
        // Only the first change since the flag was last cleared reaches the registry; later calls
        // are no-ops until hasChanged() is false again. Clearing unknown here marks the probe as
        // updated from hardware at least once.
        if (!hasChanged()) {
            super.setChanged();
            unknown = false;
            if (registry != null)  {
                registry.update(this);
            }
        }
    }
	
	/**
	 * Returns an array containing every ProbingPropertyData object belonging 
	 * to this ProbingData class.
	 */
	public final ProbingProperty[] getProbingPropertyArray() {
		EntityProperty[] entities = this.getPropertyDataArray();
		List<EntityProperty>  probes = new ArrayList<EntityProperty>();
		for (int i=0; i<entities.length; i++) {
			if (entities[i].isProbingData()) {
				probes.add(entities[i]);
			}
		}
		return probes.toArray(new ProbingProperty[probes.size()]);
	}
	
	/**
	 * @return true since the ProbingData extends EntityData which is owner of 
	 * EntityPropertyData (which can be ProbingPropertyData)
	 */
	public final boolean isProbingData() {
		return true;
	}
	
	/**
	 * The output results is based on the current statuses of this probing data.
	 *
	 * @return True if all detection statuses of this probing data are at their 
	 * normal level; false if this probing data is disabled. 
	 */
	public boolean isDetected() {
		if (isDisabled()) {
			return false;
		} else if (detectedStatuses != null) {
			boolean detected = true;
			for (Status status : detectedStatuses) {
				// Null statuses are skipped and do not affect detection.
				if( status != null && !StatusState.LEVEL_NORMAL.equals(status.getStatusState())) {
					detected = false;
					break;
				} 
			}
			return detected;
		}
		// With no detection statuses registered, an enabled probe counts as detected.
		return true;
	}

    /**
	 * Used by "enableStateListeners" to keep current with
	 * probe enable state and receives a non-null object.
	 * @return True if the data object associated
	 * with this bean is enabled; false otherwise.
	 */
	private Boolean getEnabledBoolean() {
		// Listeners receive a Boolean object rather than a primitive, so the two shared constants
		// are returned instead of allocating.
		if (isEnabled()) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}
	
	/**
     * This is used to validate if this probing data has been updated from
     * the real hardware (probe) or if the values are the default ones.
	 */
	public boolean isUnknown() {
		return unknown;
	}
	
	
	/**
     * Changes the disabled state of this probing data and propagates it to the
     * detected statuses, the {@link StatusData}, the non-status
     * {@link ProbingPropertyData} and the probing sub entities.
     */
    public void setDisabled(boolean disabled) {
		// Check to see if the disabled state has changed.
    	if (disabled != isDisabled()) {
			// The super call runs first so that isDetected() and the listeners below see the new
			// state.
			super.setDisabled(disabled);
			// If the probe data entity is detected, clear the command hashmap
			if (this.isDetected()) {
				// Cached command templates are dropped so the next write rebuilds them with the
				// current slot and device ids.
				this.commandCache.clear(); 
			}
			// Notify listeners of the enable state change.
			this.notifyEnableStateListeners();
		}
 		// Set the disabled state on the detected statuses.
    	if (detectedStatuses != null) {
	    	// Propagation below runs even when the state did not change, so children that drifted
	    	// are brought back in line. The cast assumes every detected status is a StatusData,
	    	// which setDetectedStatus guarantees.
	    	Iterator<Status> it = detectedStatuses.iterator();
			Status i;
	    	while (it.hasNext()) {
	    		i = it.next(); 
		        ((StatusData)i).setDisabled(disabled);
            } 
    	}
		// Set the disabled state on the status data.
		StatusData subStatusData;
		StatusData[] subStatusDataArray = this.getStatusDataArray();
		for (int i=0; i<subStatusDataArray.length; i++) {
			subStatusData = subStatusDataArray[i];
			subStatusData.setDisabled(disabled);
        }
		// Set the disabled state of the probing propertydata 
		ProbingProperty[] probes = this.getProbingPropertyArray();		
		for (int i=0; i<probes.length;i++) {
			ProbingPropertyData probingPropertyData = (ProbingPropertyData)probes[i];
			// Statuses are skipped here because the status data loop above has already set them.
			if (!probingPropertyData.isStatus()) {
				probingPropertyData.setDisabled(disabled);
			}
		}
		EntityData[] subEntities = this.getSubEntityDataArray();
		if (subEntities != null) {
			for (int i=0; i<subEntities.length; i++) {
				if (subEntities[i].isProbingData()) {
					((ProbingData)subEntities[i]).setDisabled(disabled);
				}
			}
		}
	}

	/**
		 * Adds a property to this entity. Probing statuses and controls are also
		 * registered in their own tables.
		 * @param propertyData EntityPropertyData to be added to this entity.
		 * @exception DataException when the property data parameters are
		 * incorrect.
		 */
		public void addEntityPropertyData(EntityPropertyData propertyData) throws DataException {
			// Null properties are ignored.
			if (propertyData != null) {  
				// The base class registers the property first; only probing statuses and controls
				// are also indexed in the local tables.
				super.addEntityPropertyData(propertyData);
				if( propertyData.isProbingData() )
				{ 
					ProbingPropertyData probingData = (ProbingPropertyData)propertyData; 
				
					if( probingData.isStatus() ) {
						addStatusData((StatusData)probingData);
					} else if( probingData.isControl() ) {
						addControl((Control)probingData);
					} 
				} 
			}
		}

	/**
     * Adds a status data to this set of statuses and check to see if this status data
     * is a diagnostic or detection data.
     *
     * Diagnostics status are added to the the diagnostic Map table.
     *
	 * @param statusData The StatusData to add to the set of statuses.
	 * @exception DataException when the status data parameters are 
	 * incorrect.
	 */
	public void addStatusData(StatusData statusData) throws DataException {

        // These are assertions only; with assertions off a null status fails later with a
        // NullPointerException.
        assert (statusData != null) : "Missing mandatory status argument";
        assert (statusData.getURI() != null) 
										: "addStatusData - the status data URI can not be null";
        
        // Set the parent of this immediate status to this object.
		statusData.setParent(this);

		// Register the status by its URI.
        statuses.put(statusData.getURI(), statusData);

		// Assign the status to its correct category.
		if( statusData.isDiagnosticStatus())
		{ 
			// A status is either a diagnostic or a detection status, never both; diagnostics take
			// precedence.
			addDiagnostic(statusData);
		} else if(statusData.isDetectedStatus() ) {
			setDetectedStatus(statusData);
		}
	}

    protected final void addDiagnostic(Status diagnostic) {
    	// Add the received diagnostic status to the diagnostic map
        diagnostics.put( diagnostic.getURI(), diagnostic );
    }

    /**
     *  Adds a new control to the controls of this probe.
     */
    public void addControl(Control control) throws DataException {
       assert (control != null) : "Missing mandatory control argument";
       assert (control.getURI() != null)
 										: "addControl - the control data URI can not be null";

       
       // Make sure it has been initiated
       if(controls == null ) {
      	 // The control map is created lazily, so getControl(URINode) must cope with a null map.
      	 controls = new FastMap(2);
       }
       
       
       // Set the parent of this immediate control to this object.
       control.setParent(this);
       
       // Register the control by its URI.
       this.controls.put(control.getURI(), control);
                               
       
    }
    
    /**
     * @param id the String representation of the id to look at
     * @return the control referenced by this id
     */
    public Control getControl(String id) {
    // TODO You may prefer to validate if this PropertyData of the find requested id is a control.
    final Control found;
        if (id == null) {
        	found = null;
        } else {
        	// The lookup goes through the general property table, so a non-control id fails with a
        	// ClassCastException rather than returning null.
        	found = (Control) this.getEntityPropertyData(id);
        }
        return found; 
    }
    
    /**
     * @param control the uri of the control data entity
     * @return the control data of this entity
     */
    public Control getControl(URINode control) {
    	if(control==null || controls==null)
    		return null;
    	else
    		return controls.get(control);
    }

    /**
     * This method can be used to delegate a detected status
     * to this probing data
     * @param statusData the statusData (from any of its  probing property data object) 
     * to set as detection.
     * @exception DataException when the status data can not be set
     */
    public void setDetectedStatus(StatusData statusData) throws DataException
    {
        if( detectedStatuses == null )
        {
            // Created lazily; a null set means "no detection statuses" throughout this class.
            detectedStatuses = new FastSet();
        }
        detectedStatuses.add(statusData);
    }
	
	/**
	 * @return an array containing either the current detected statuses or 
	 * an empty array.
	 */
	public Status[] getDetectedStatuses() {
 		return  detectedStatuses != null ? 
                    detectedStatuses.toArray(new Status[detectedStatuses.size()]) 
                    : new Status[0];
    }
    
	/**
     * @return an array of URI key for the detected statuses
     */
	public URINode[] getDetectedURIs() {
		URINode[] result;
		if(detectedStatuses != null )
		{ 
			// The URIs come out in the same order as getDetectedStatuses().
			List uris = new FastList();
			Status[] statuses2 = getDetectedStatuses();
			for( int i = 0, length = statuses2.length; i < length; ++i )
			{ 
				uris.add( statuses2[i].getURI() );
			}
			result = (URINode[])uris.toArray(new URINode[uris.size()]); 
		}
		else
		{
			result = new URINode[0]; 
		}
		return result;
	}
	
    
    /**
     * Can instruct a data object to modify its current 
     * <code>StatusState</code>.
     * @param uri the key pointing to the right index in the hashtable
	 * @param state The state to associate with this object.
	 */
    public final void updateStatusState(URINode uri, StatusState state) {
       	if (uri == null) {
    	       throw new java.lang.IllegalArgumentException("updateStatusState - the URI parameter can not be null");
    	} else if (state == null) {
    	       throw new java.lang.IllegalArgumentException("updateStatusState - the state parameter can not be null");
    	}
        // Only statuses registered through addStatusData can be updated; any other URI is logged
        // and rejected.
        StatusData currentData = (StatusData)statuses.get(uri);
        if( currentData == null )
        { 
	       String errorMsg = "updateStatusState - The URI '" + uri + "' is not a key for a status managed by this entity: " + this.getURI();
			log.error(errorMsg);
	       throw new java.lang.IllegalArgumentException(errorMsg);
        }
		
		// Set the value of this object.
		currentData.setState(state);		
		// The parent is marked as changed only when the status reports a change, so repeating the
		// same state does not notify the registry.
		if( currentData.hasChanged() ) {
			// Indicate that this object has changed and
			// should be considered active.
			this.setChanged();
		} 
	}
	
	/**
     * @param id The identifier of the status data
     * @return the status data referenced by this id
     */
	public final StatusData getStatusData(String id) {
		StatusData statusData = null;
        if (id != null) {
			statusData = (StatusData)this.getEntityPropertyData(id);
        }              
        return statusData;
    }
	
	/**
     * @param id The identifier of the status data
     * @return the status data referenced by this id
     */
	public final Status getStatus(String id) {
		return this.getStatusData(id);		
    }
	
	/**
     * @param uri the uri of the status data in the hash map
     * @return the status data associated with the key
     */
	public final StatusData getStatusData(URINode uri) {
    	if(uri==null)
    		return null;
    	else
    		return (StatusData)statuses.get(uri);
 	}
	
	/**
    * @param uri the uri of the status data in the hash map
    * @return the status data associated with the key
    */
	public final Status getStatus(URINode uri) {
    	if(uri==null)
    		return null;
    	else
    		return statuses.get(uri);
    }

	/**
	 * This is the live view of the status table, not a copy.
	 */
	public final Collection getStatusCollection() {
		return statuses.values();
	}
	
	/**
     * @return the value collection contain in this table
     */
	public final Collection getStatusDataCollection() {
		return statuses.values();
	}
    
    /**
     * @return the value table contain in this table
     */
	public final Status[] getStatusArray() {
		// The cache is rebuilt only when the count differs, so swapping one status for another
		// under the same size keeps returning the stale array.
		if( statusArray == null || statusArray.length != statuses.size() ) {
			statusArray = statuses.values().toArray(new Status[statuses.size()]);
		}
		return statusArray;
	}
    
    /**
     * @return the value table contain in this table
     */
	public final StatusData[] getStatusDataArray() {
		if( statusDataArray == null || statusDataArray.length != statuses.size() ) {
			statusDataArray = statuses.values().toArray(new StatusData[statuses.size()]);
		}
		return statusDataArray;
	}

    /**
     * @return a table containing a list of diagnostic
     */
    public Status[] getDiagnosticArray() {
        // The cast is needed because diagnostics is a raw map.
        return (Status[])diagnostics.values().toArray(new Status[diagnostics.values().size()]);
    }
    
    /**
	 * @return The number of diagnostic information.
     */
    public int countDiagnosticData() {
		if( diagnostics != null ) {
		    return diagnostics.size();
		} else {
			return 0;
		}
	}
	
	
	/**
	 * @return The writer used to write the value managed by this object. 
	 */
	public final Writer getWriter() {
		return writer;
	}

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return toString("   ");
    }
    
    public String toString(String indent) {
        StringBuffer buffer = new StringBuffer();
		String cr = System.getProperty("line.separator");
		String secondIndent = indent + "    ";
		buffer.append(cr);
		buffer.append(indent);
		buffer.append(AbstractProbingData.class.getName());
		buffer.append(" {");
		buffer.append(super.toString(secondIndent));
		if (portId != null) {
			buffer.append(secondIndent);
			buffer.append("portId: " );
			buffer.append(portId);
			buffer.append(cr);
		}
		if (deviceId != null) {
			buffer.append(secondIndent);
			buffer.append("deviceId: " );
			buffer.append(deviceId);
			buffer.append(cr);
		}
		if (writer != null) {
			buffer.append(secondIndent);
			buffer.append("writer class: " );
			buffer.append(writer.getClass().getName());
			buffer.append(cr);
		}
		// getStatusArray() never returns null, so the statuses section is always printed.
		if (getStatusArray() != null) {
		    Status[] availableStatuses = getStatusArray();
			buffer.append(secondIndent);
			buffer.append("statuses: " );
			buffer.append(cr);			
			for (int j=0; j<availableStatuses.length; j++) {
				buffer.append(availableStatuses[j].toString(secondIndent));
				buffer.append(cr);				
			}
		}				
		buffer.append(indent);
		buffer.append("} // ");
		buffer.append(AbstractProbingData.class.getName());
		buffer.append(cr);
		return buffer.toString();
    }


	//***************  Start of ProbingData Interface implementation ***************	
    public String getPortId( ) {
        return portId;
    }

	/**
	 * @param portId the portId to set
	 */
    public void setPortId(String portId) {
        this.portId = portId;
    }

    public Short getDeviceId() {
        return deviceId;
    }

	/* 
	 * Sets the device id used when a control does not provide its own.
	 *
	 * @param deviceId the device id to set
	 */
	public void setDeviceId(Short deviceId) {
		this.deviceId = deviceId;
	}
	
	/**
     * This method will build the SetDeviceRegister P-Code from the
     * cached command template and set the new value on it.
     *
	 * @param uri The identifier of the property being changed
     * @param newValue The new value applied on the property
     * @exception DataException if the command template can not be obtained
     * @return the command/template used for later execution
     */
    public SetDeviceRegister buildSetDeviceRegister(String uri, int newValue) throws DataException {
        // This returns the cached template itself, so setValue changes the shared command.
        // Concurrent writes to the same control overwrite each other's value. A null template,
        // from a missing uri or slot, fails here.
        SetDeviceRegister setDeviceRegisterCmd = (SetDeviceRegister) getPCodeTemplate(uri);
        setDeviceRegisterCmd.setValue(newValue);           
        return setDeviceRegisterCmd; 
    }
	
    public Integer getHardSlotId() {
	    // Walk up the parent chain to the first Sloteable ancestor
        Integer hardSlotId = null;
        // The parent chain is walked until the first Sloteable ancestor; with none, the result is
        // null.
        Data currentData = getParent();
        while (currentData != null) {
            if( currentData instanceof Sloteable)
            {
                hardSlotId = ((Sloteable)currentData).getHardSlotId(); 
 				break;
            }
            currentData = currentData.getParent();
        };
		return hardSlotId;
	}

    /**
	 * Returns the cached SetDeviceRegister template of a control property, or
	 * null if the identifier or the hard slot id is missing.
	 */
    public PCode getPCodeTemplate(String uri) throws DataException {
		Short newDeviceId; 
		Integer hardSlotId = null;
		EntityProperty entityProperty;
		ProbingPropertyData propertyData; 
		Control control;
		SetDeviceRegister commandTemplate = null;
		// Both conditions must hold; otherwise null is returned and callers such as
		// buildSetDeviceRegister will fail on it.
		if(uri!= null && getHardSlotId() != null ) {
			hardSlotId = getHardSlotId(); 
			// Make sure the property is modifiable in this plateform
            if( !validatePropertySupport(uri)) {
                String errorMsg = "The modification of property with identifier '"
                                  + uri + "' is not supported on this plateform for entity URI="
												+ getURI();
                if (log.isErrorEnabled()) {
                    log.error(errorMsg);
                }
                throw new DataException(errorMsg);
            }       
			entityProperty = getProperty(uri);
			if( !entityProperty.isProbingData()) {
				throw new DataException("The " + entityProperty.getFriendlyName() 
					+ " of entity " + this.getFriendlyName()
					+ " can not be changed; only probing data can"); 
			} else {
				propertyData = (ProbingPropertyData)entityProperty;
				assert (propertyData.isControl()) : "The " + entityProperty.getFriendlyName() 
					+ " of entity " + this.getFriendlyName()
					+ " can not be changed; only control data can";
				control = (Control)propertyData;
				URINode key = control.getURI();
				// Templates are cached by control URI, so each control builds its command only
				// once until the cache is cleared in setDisabled.
				commandTemplate = (SetDeviceRegister)commandCache.get(key);
	            if (commandTemplate == null) {
					try { 
	                   	commandTemplate = (SetDeviceRegister)PCodeFactory.getInstance()
							.newPCode(SetDeviceRegister.class);
	                } catch (InvalidCommandClassInterface e) {
	                    throw new DataException("changeValue - "
							+ "Unable to write a value to controllable property with URI="
							+ key, e);
					}
				    // The slot id is cut to a byte, keeping only its low 8 bits; for example, slot
				    // 300 becomes 44.
				    commandTemplate.setDestinationSlotId(hardSlotId.byteValue());
					newDeviceId = control.getDeviceId();
					if( newDeviceId == null ) {
						// A control without its own device id falls back to the probe's, which
						// defaults to 0.
						newDeviceId = this.deviceId;
					}				
					assert (newDeviceId != null): "Missing mandatory device id for command with URI "
								+ control.getURI();
					assert (control.getRegisterId() != null): "Missing mandatory register id for command with URI "
								+ control.getURI();
	                commandTemplate.setDeviceId(newDeviceId);
					commandTemplate.setRegisterId(control.getRegisterId());
	                // Put the new  pcommand into the cache
	                commandCache.put( key, commandTemplate);
		        }
			} 
		}
		return commandTemplate;
	} 
	
	/**
	 * Writes a new value to a controllable property, using the control's
	 * writer or, if it has none, the writer of this object.
	 */
	public void changeValue(String uri, int value) throws DataException {
		assert uri != null : "Missing mandatory property identifier";			
	    SetDeviceRegister setDeviceRegisterCmd = this.buildSetDeviceRegister(uri, value);
		Control control = (Control)this.getProperty(uri);
		try {
			// The control's own writer overrides the probe-level writer.
			Writer writer = control.getWriter();
			if (writer == null) {
				writer = this.getWriter();
			}		
			writer.write(setDeviceRegisterCmd);
		} catch (WriterException e) {			
			throw new DataException(
							"changeValue - Unable to write a value to controllable property with URI=" 
							+ control.getURI(), e);
		} 			
	    return;
	}
	//***************  End of ProbingData Interface implementation ***************
	
	/**
     * Registers a listener of the enable state and notifies it of the
     * current state.
     */
    public void bindEnableStateListener(DataListener listener) {
		// Duplicate registrations are ignored, and a new listener is called at once with the
		// current state.
		if (!enableStateListeners.contains(listener)) {
			enableStateListeners.add(listener);
			// Notify listener of initial enable state.
			listener.handle(this, getEnabledBoolean());
		}						
	}

	/**
     * Registers every listener of the given list.
     * 
	 * @param listeners
	 */
	public void bindEnableStateListeners(List listeners) {
		if (listeners != null) { 
			DataListener listener;
			for (int i=0, endi=listeners.size(); i<endi; i++) {
				listener = (DataListener)listeners.get(i);
				bindEnableStateListener(listener);
			}
		}
	}

	public void unbindEnableStateListener(DataListener listener) {
		// The contains check makes removing an unregistered listener a no-op.
		if (enableStateListeners.contains(listener)) {
			enableStateListeners.remove(listener);
		}
	}
	
	public DataListener[] getEnableStateListeners() {
		DataListener[] listeners = (DataListener[])enableStateListeners.toArray(
											new DataListener[enableStateListeners.size()]);
		return listeners;
	}
	
	/**
	 * Update the state of the listeners that need to be notified when
	 * the enable state changes on this object.
	 */
	private void notifyEnableStateListeners() {
		DataListener dataListener;
		// Holding the list lock for the whole loop stops bind/unbind from changing the list during
		// notification. A listener that rebinds or unbinds from another thread will block until
		// the loop ends.
		synchronized(enableStateListeners) {
			for (int i=0; i<enableStateListeners.size(); i++) {
				dataListener = (DataListener)enableStateListeners.get(i);
				dataListener.handle(this, getEnabledBoolean());
			}
		}
	}

    public void addCalibration(Calibration calibrationData) throws DataException{
            assert (calibrationData != null) : "Missing mandatory calibration argument";
            //       Set the parent of this immediate calibration to this object.
            calibrationData.setParent(this);
            if (calibrations == null) {
               calibrations = new Hashtable();
            }
            calibrations.put(calibrationData.getURI(), calibrationData);
            // The cached array is cleared so the next getCalibrations() includes the new entry.
            this.calibrationArray = null;
    }

    public void recalibrate(String oid) {
        //   Should be overriden by the custom class.
    }
    
    public void recalibrate(URINode uri) {
        // Attempt to get this calibration data
        if(calibrations != null) {
            // The assert only runs when calibrations exist; with none, a null uri is silently
            // ignored.
            assert (uri != null): "Missing mandatory calibration URI argument";
            Calibration calibData = (Calibration)calibrations.get(uri);
            if( calibData != null ) {
                    recalibrate(calibData.getId());
            } else if(log.isWarnEnabled()) {
                log.warn("Tried to calibrate an unknown calibration with URI=" + uri);
            }
        }
    }

    public void recalibrateAll() {  
        if(calibrations != null && calibrations.size() > 0) {  
            Calibration[] calibData = getCalibrations();
            for (int i = 0 ; i < calibData.length; i++) {
                recalibrate(calibData[i].getId());
            }
        }
    }
    
    /**
     * @return the calibration with the given id, or null if none matches
     */
    public Calibration getCalibration(String ID) {
        Calibration calibrationData = null;
        if(calibrations != null && ID != null) {
            Calibration[] calibData = getCalibrations();
            for (int i = 0 ; i < calibData.length; i++) {
                // This is a linear search by id; a calibration with a null id throws here.
                if (calibData[i].getId().equals(ID) ) {
                    calibrationData = calibData[i];
                    break;
                }
            }        
        }
        return calibrationData;
    }
    
    /**
     * @return the calibration with the given URI, or null if none matches
     */
    public Calibration getCalibration(URINode URIKey) {
        Calibration calibrationData = null;
        if(calibrations != null && URIKey != null) {
            calibrationData = (Calibration)calibrations.get(URIKey);
        }
        return calibrationData;
    }

	/**
     * Return the calibration data entities that
     * have been previously added, or null if there are none
     * @return
     */
    public Calibration[] getCalibrations() {
        // The array stays null until the first calibration is added.
        if( this.calibrations != null && this.calibrationArray == null ) { 
            this.calibrationArray = 
                   (Calibration[])calibrations.values().toArray( 
                                          new Calibration[calibrations.values().size()] );
            }  
            return this.calibrationArray; 
    }
	/**
     * @return true if a recalibration of this probing data is requested
     */
    public final boolean isRecalibrated() {
    	return recalibrated;
    }

    public final void setRecalibrated(boolean recalibrate) {
    	recalibrated = recalibrate;
	}

	public Port getPort() {
		return port;
	}

	public final void setPort(Port port) {
		// The cast assumes a PortData implementation. Registration with the port is two-way, so a
		// null port throws.
		this.port = (PortData)port;
		this.port.addProbing(this);
	}
}
