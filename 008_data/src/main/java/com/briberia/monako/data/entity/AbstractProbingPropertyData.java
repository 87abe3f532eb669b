package com.briberia.monako.data.entity;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Calibration;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.exception.DataException;

import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This abstract class is the basic implementation for internal "property" of type
 * probing. Every probing property data inherits from this abstract class.
 * ProbingProperties can be controllable or status property, depending on their
 * data category.
 */
abstract public class AbstractProbingPropertyData extends AbstractEntityPropertyData
    implements ProbingPropertyData { 

   /**
    * The Log.
    */
   private static Log log = LogFactory.getLog(
      AbstractProbingPropertyData.class);

   /**
    * The registry notified of changes
    */
   private final Registry registry;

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
    * Creates a new AbstractProbingPropertyData object.  The constructor will
    * register this data object.
    *
    * @param uri The URINode of this object.
    * @param dataClass The classification of this data.
	 * @param category The category
    * @param label The type of this data object.
    * @param friendlyName The user-friendly name of this object.
    * @param registry The registry for this object
    * @param description The Description of this object.
    * @param parent The parent of this object.
    */
   public AbstractProbingPropertyData(URINode uri, DataClassEnum dataClass, 
      DataCategories category, String label, String friendlyName, 
      Registry registry, String description,  
      Data parent) {
		   
      super(uri, dataClass, category, label, friendlyName, 
         description, parent);
      this.registry = registry;
      // The object is registered before setChanged() so the update below refers to known data.
      this.registry.putData(this);
      // setChanged also marks the parent passed to super.
      this.setChanged();
   }

   public final boolean isProbingProperty() {
      return true;
   }

   public boolean isProbingData() {
   	return true;	
   }
   
   public void addCalibration(Calibration calibrationData)
      throws DataException {
      assert (calibrationData != null): 
         "Missing mandatory calibration argument";

      //Set the parent of this immediate calibration to this object.
      calibrationData.setParent(this);

      if (calibrations == null) {
         calibrations = new Hashtable();
      }

      calibrations.put(calibrationData.getURI(), calibrationData);
      // The cached array is invalidated so getCalibrations() rebuilds it.
      this.calibrationArray = null;
   }

   /**
    * Default implementation, should be overiden by the custom class.
    */
   public void recalibrate(String id) {
      //Nothing be default.
   }

   public void recalibrate(URINode uri) {
      //Attempt to get this calibration data
      if (calibrations != null) {
         // A null uri is only checked when calibrations exist.
         assert (uri != null): 
            "Missing mandatory calibration URI argument";

         Calibration calibData = (Calibration)calibrations.get(uri);

         if (calibData != null) {
            recalibrate(calibData.getId());
         } else if (log.isWarnEnabled()) {
            log.warn("Tried to calibrate an unknown calibration with URI=" + 
               uri);
         }
      }
   }

   public void recalibrateAll() {
      if ((calibrations != null) && (calibrations.size() > 0)) {
         Calibration[] calibData = getCalibrations();

         for (int i = 0; i < calibData.length; i++) {
            recalibrate(calibData[i].getId());
         }
      }
   }

   /**
    * @return the calibration with the given id, or null if none matches
    */
   public Calibration getCalibration(String ID) {
      Calibration calibrationData = null;

      if ((calibrations != null) && (ID != null)) {
         Calibration[] calibData = getCalibrations();

         for (int i = 0; i < calibData.length; i++) {
            if (calibData[i].getId().equals(ID)) {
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

      if ((calibrations != null) && (URIKey != null)) {
         calibrationData = (Calibration)calibrations.get(URIKey);
      }

      return calibrationData;
   }

   /**
    * Return the calibration data entities that have been previously added,
    * or null if there are none.
    *
    * @return
    */
   public Calibration[] getCalibrations() {
      if ((calibrations != null) && (calibrationArray == null)) {
         calibrationArray = 
            (Calibration[])calibrations.values().toArray(new Calibration[calibrations.values()
                                                               .size()]);
      }

      // This returns null when no calibration was ever added.
      return calibrationArray;
   }

   
   public boolean isControl( )
   { 
   		return dataCategory.isControl();
   }

   public boolean isCalibration( )
   { 
   		return dataCategory.isCalibration();
   }
   
   /**
    * Marks this object and its parent as changed and notifies the registry.
    */
   public void setChanged() {
      super.setChanged();

      if (getParent() != null) {
         // Change propagates upward. On an AbstractProbingData parent this reaches the registry
         // once per change cycle.
         getParent().setChanged();
      }

      // The registry is notified only if the base class actually recorded the change.
      if (this.hasChanged() && (registry != null)) {
         this.registry.update(this);
      }
   }

   public Registry getRegistry() {
      return registry;
   }

   public boolean isStatus() {
      return this.dataCategory.isStatus();
   }
   
   public boolean isSimple() {
      return this.dataCategory.isSimple();
   }
   
   public boolean isMeasurement() {
      return this.dataCategory.isMeasurement();
   }
   
   /**
    * @see java.lang.Object#toString()
    */
   public String toString() {
      return toString("    ");
   }

   public String toString(String indent) {
      StringBuffer buffer = new StringBuffer();
      String cr = System.getProperty("line.separator");
      String secondIndent = indent + "    ";
      buffer.append(cr);
      buffer.append(indent);
      buffer.append(AbstractProbingPropertyData.class.getName());
      buffer.append(" {");
      buffer.append(super.toString(secondIndent));
      buffer.append(secondIndent);
      buffer.append("disabled: ");
      buffer.append(isDisabled());
      buffer.append(cr);
      buffer.append(indent);
      buffer.append("} //");
      buffer.append(AbstractProbingPropertyData.class.getName());
      buffer.append(cr);

      return buffer.toString();
   }

   public final boolean isRecalibrated() {
      return recalibrated;
   }

   public final void setRecalibrated(boolean recalibrate) {
      this.recalibrated = recalibrate;
   }
}
