package com.briberia.monako.data;

import com.briberia.commons.util.URINode;

import java.util.TimeZone;

/**
 * The Data interface defines the root interface for
 * the object representation of a value or an area of the memory.
 */
public interface Data extends ObservableData {
   /**
    * Return the parent node of this object.
    * @return Data
    */
   public Data getParent();

   /**
    * Create a link to the parent object.
    * It is used when creating nested structure of Data objects.
    * @param parent a Data object containing this object.
    */
   public void setParent(final Data parent);

   /**
    * Indicate if this object has been disabled.
    * @return boolean
    */
   public boolean isDisabled();

   /**
    * This is declared apart from isDisabled, so an implementation has to keep the two consistent
    * with each other.
    */
   public boolean isEnabled();

   /**
    * Return the URI of the object.
    * <p>
    * The URI identifies uniquely the Data object.
   */
   public URINode getURI();

   /**
    * Return the Data Class of this Data object.
    * <p>
    * The DataClassEnum objects are used as a magic number: it identify the
    * nature of the object.
    * @return DataClassEnum the magic number of this Data implementation.
    */
   public DataClassEnum getDataClassEnum();

   /**
    * Return the DataClassEnum of this Data object.
    */
   public DataClassEnum getDataClass();


   /**
    * Return the Id corresponding of this data object in the URI.
    */
   public String getId();

   /**
    * Return the group (ie: node name if not the last).
    * @return String
    */
   public String getGroup();

   /**
    * Return the friendly name.
    * @return String the friendly name of the data object or null if not defined.
    */
   public String getFriendlyName();

   /**
    * @return the DataCategories of this Data object.
    */
   public DataCategories getDataCategory();

   /**
    * Get timestamp of the last update.
    * @return timestamp
    */
   public long getTimestamp();

   /**
    * Retrieves TimeZone of the source device.
    *
    * @return the TimeZone.
    */
   public TimeZone getTimeZone();

   /**
    * Return true if it is a ProbingData object
    * @return boolean
    */
   public boolean isProbingData();

   /**
    * Return true if it is a ProbingProperty object
    * @return boolean
    */
   public boolean isProbingProperty();

   /**
    * Return true if the Data object is an entity
    * <p>
    * An entity is a Data object which allow only read operations.
    */
   public boolean isEntity();

   /**
    * Return true if the Data object is an entity property
    * <p>
    * An entity property is a Data object which allow only read operations.
    */
   public boolean isEntityProperty();

   /**
    * Return the string representation of the object for the given backend name.
    */
   public String toString(String backend);

}
