package com.briberia.monako.data.entity;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;

/**
 * Abstract basic data object that has information describing an
 * {@link EntityData} property. These objects are part of a complex data structure
 * that is used to serialize entity properties towards the Monako subscribers.
 */
public abstract class AbstractEntityPropertyData
    extends AbstractData
    implements EntityPropertyData {

  /**
   * Reflects the property understanding level or support in this executosar.
   * In most cases probing properties are also going to be acessible to the
   * user.
   */
  private boolean detected = false;

  /**
   * Never set in this class, so it stays false here.
   */
  private boolean optimized = false;

  /**
   *
   * @param uri The entity URI. Related control and state uri's are built using
   *            the provide string.
   * @param clazz The state class id. The attribute class is used in the mapping
   *              process used to associate a data class with an attribute.
   * @param dataCategory Data category type.
   * @param id The data id used to identify this attribute.
   * @param group The group used to identify this data object.
   * @param state The entity state that wraps this attribute data.
   */
  public AbstractEntityPropertyData(URINode uri, DataClassEnum clazz,
                                    DataCategories dataCategory, String id,
                                    String friendlyName, String group,
                                    Data state) {
    super(uri, clazz, dataCategory, id, friendlyName, group);
    // Entities cannot be property data. This is checked only when assertions are enabled.
    assert !dataCategory.equals(DataCategories.ENTITY) : "AbstractEntityPropertyData.<cinit> - The data category can not be an parent for a property data";
    // Assigning the parent in the constructor lets setChanged pass the change upward from the
    // start.
    setParent(state);
  }

  /**
   * Disables the management of these data object.
   */
  public void disable() {
    setDisabled(true);
  }

  /**
   * Enables the management of these data object.
   */
  public void enable() {
    setDisabled(false);
  }

  public boolean isControl() {
    return false;
  }

  public boolean isEntity() {
    return false;
  }

  public boolean isEntityProperty() {
    return true;
  }

  /**
   * Simple flag used to prevent costly instanceof checks. This value is false
   * by default since a probing property can be mapped to a primitive or state
   * property.
   *
   * @return 'false' by default. Overriden in probing property objects.
   */
  public boolean isProbingProperty() {
    return false;
  }

  /**
   * Reflects the property optimization state since it is a valid (detected or
   * undected) unsupported property.
   */
  public boolean isOptimized() {
    return optimized;
  }

  // ----------------------------------------------------------------------------
  public boolean isPrimitive() {
    return false;
  }

  /**
   * This flag is used to separate the primitive properties from the ones that
   * have states. Any subclass that initializes states turns this flag to true.
   *
   * @return true if the object have states.
   */
  public boolean hasStates() {
    return false;
  }

  /**
   * Mirrors hasStates, so subclasses override hasStates rather than this method.
   */
  public final boolean isState() {
    return hasStates();
  }

  /**
   * Simple flag used to prevent costly instanceof checks.
   *
   * @return <code>false</code>
   */
  public boolean isProbingData() {
    return false;
  }

  /**
   * Marks the parent as changed too, so a change to a property also marks its owning entity.
   */
  public void setChanged() {
    super.setChanged();
    //-- The change is propagated to the parent.
    Data data = getParent();
    if (data != null) {
      data.setChanged();
    }
  }

  /**
   * Returns the descriptor detection state.
   *
   * @return Returns the detected.
   */
  public boolean isDetected() {
    return detected;
  }

  /**
   * Updates the detection state of this descriptor.
   *
   * @param detected The detected to set.
   */
  public void setDetected(boolean detected) {
    // The object is marked as changed only on a real transition.
    if (this.detected != detected) {
      this.detected = detected;
      setChanged();
    }
  }

  public String toString() {
    return toString("    ");
  }

  public String toString(String indent) {
    StringBuffer extBuffer = new StringBuffer();
    String le = System.getProperty("line.separator");
    String index = indent + "    ";

    extBuffer.append(le);
    extBuffer.append(indent);
    extBuffer.append(AbstractEntityPropertyData.class.getName());
    extBuffer.append(" {");
    extBuffer.append(super.toString(index));

    extBuffer.append(index);
    extBuffer.append("parent URI: ");
    if (this.getParent() != null) {
      extBuffer.append(getParent().getURI());
    }
    extBuffer.append(le);
    extBuffer.append(index);
    extBuffer.append("detected: ");
    extBuffer.append(this.detected);
    extBuffer.append(le);

    extBuffer.append(indent);
    extBuffer.append("} //");
    extBuffer.append(AbstractEntityPropertyData.class.getName());
    extBuffer.append(le);
    return extBuffer.toString();
  }
}
