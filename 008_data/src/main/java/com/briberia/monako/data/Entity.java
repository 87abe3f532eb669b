package com.briberia.monako.data;

import com.briberia.commons.util.URINode;

import java.util.Collection;

public interface Entity extends Data {
    
	/**
	 * Value used when an entity has no assigned signal number.
	 */
	public static final int UNDEFINED_SIGNAL_NUMBER = -1;
	
    /**
     * Tag used to flag that an entity's data is ready.
     */
    public static final String DATA_READY_TAG = "dataReady";
    
	/**
	 * Returns a unique signal number identifier within its slot (<code>Port</code> 
	 * level).
	 * @return (int) signal number 
	 */
	public int getSignalNumber();

	/** 
	 * Retrieve the array collection of <code>EntityProperty</code> objects.
	 *
	 * @return EntityProperty[] array
	 */     
	public EntityProperty[] getPropertyArray();

	/** 
	 * Retrieve the object collection of <code>EntityProperty</code> objects.
	 *
	 * @return Collection of EntityProperty objects
	 */     
	public Collection getPropertyCollection();

	/** 
	 * Gets an <code>EntityProperty</code> object. 
	 * @param propertyNode EntityProperty URI node
	 * @return (EntityProperty) Entity property.
	 */     
	public EntityProperty getProperty ( URINode propertyNode );

	/** 
	 * Gets an <code>EntityProperty</code> object. 
	 * @param name EntityProperty string name
	 * @return (EntityProperty) Entity property.
	 */     
	public EntityProperty getProperty ( String name );

	/**
	* Get the property value of a property from its name.
	* @param name The name of the property
	* @return The value of the property and null if not found
	*/
	public Number getPropertyValue ( String name );

	/**
	 * Retrieve sub-entities of this entity if it has any.
	 *
	 * @return Array of Entity[] sub-entities. Returns null if no sub-entities 
	 * exist.
	 */
	public Entity[] getSubEntityArray();

	/**
	 * Checks whether an entity provides a property
	 *
	 * @param name EntityProperty name string
	 * return boolean
	 */
	public boolean isPropertySupported( String name );

	/**
	 * Checks whether an entity property name is a normalized property name or
	 * a <code>StatusProperty</code> object.
	 * @param name Property name.
	 * @return Boolean value.
	 */
	public boolean isNormalizedProperty( String name ); 


	/**
	 * Returns true if this <code>Entity</code> is also an <code>EntityProperty</code>.
	 * @return (boolean) true if is also an EntityProperty, false otherwise.
	 */
	public boolean isEntityProperty();

}
