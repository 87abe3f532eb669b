package com.briberia.monako.data.entity;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;

import java.util.TimeZone;

/**
 * Base abstraction for the Monako data objects.
 */
public abstract class AbstractData
    extends AbstractObservableData
    implements Data {

  /**
   * The id and uri are checked only by assertions, so with assertions off they can still be null.
   */
  private final String id;
  private final String friendlyName;
  private final String group;
  private final URINode uri;
  private Data parent;
  private final DataClassEnum dataClass;
  protected final DataCategories dataCategory;
  private long timestamp;
  /**
   * The default time zone is read once, when the class loads, and shared by all instances.
   */
  private final static TimeZone timeZone = TimeZone.getDefault();
  /**
   * This object is enabled by default.
   */
  private boolean disabled = false;

  public AbstractData(URINode uri, DataClassEnum clazz, DataCategories category,
                      String id, String friendlyName, String group) {
    assert uri != null : "AbstractData.<cinit> - The URI parameter can not be 'null'";
    assert id != null : "AbstractData.<cinit> - The id parameter can not be 'null'";
    this.uri = uri;
    this.dataClass = clazz;
    this.dataCategory = category;
    this.id = id;
    this.friendlyName = friendlyName;
    this.group = group;
    timestamp = 0;
  }

  /**
   * Used by the data conditions states to asses the data objects state.
   *
   * @return 'true' if the object is disabled.
   */
  public boolean isDisabled() {
    return disabled;
  }

  /**
   * Used by the data conditions states to asses the data objects state.
   *
   * @return 'true' if the object is enabled.
   */
  public boolean isEnabled() {
    return !disabled;
  }

  /**
   * Set to 'true' if the data is disabled. The object is marked as changed
   * when the state differs from the current one.
   *
   * @param disabled 'true' if the object is disabled.
   */
  public void setDisabled(boolean disabled) {
    // The object is marked as changed only when the flag really flips, so repeating the same value
    // notifies no one.
    if (this.disabled != disabled) {
      this.disabled = disabled;
      setChanged();
    }
  }

  /**
   * Used to enable a data object. Any monitoring action will be allowed on this
   * object.
   */
  public abstract void enable();

  /**
   * Used to disable a data object. Any monitoring action will be ignored on
   * this object.
   */
  public abstract void disable();

  public final DataCategories getDataCategory() {
    return dataCategory;
  }

  public final URINode getURI() {
    return uri;
  }

  public final DataClassEnum getDataClassEnum() {
    return dataClass;
  }

  public final long getTimestamp() {
    return timestamp;
  }

  public final void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public final String getFriendlyName() {
    return friendlyName;
  }

  public TimeZone getTimeZone() {
    return timeZone;
  }

  /**
   * Default indentation used when the object is printed on its own.
   */
  public String toString() {
    return toString("    ");
  }

  public String toString(String indent) {
    StringBuffer buffer = new StringBuffer();
    String lineSeparator = System.getProperty("line.separator");
    String s = indent + "   ";

    buffer.append(lineSeparator);
    buffer.append(indent);
    buffer.append(AbstractData.class.getName());
    buffer.append(" {");
    buffer.append(lineSeparator);
    buffer.append(s);
    buffer.append("uri: ");
    buffer.append(getURI().toString());
    buffer.append(lineSeparator);
    buffer.append(s);
    buffer.append("id: ");
    buffer.append(this.id);
    buffer.append(lineSeparator);
    buffer.append(s);
    buffer.append("friendlyName: ");
    buffer.append(this.friendlyName);
    buffer.append(lineSeparator);
    buffer.append(s);
    buffer.append("class: ");
    // Throws NullPointerException if the object was built with a null data class.
    buffer.append(this.dataClass.getName());
    buffer.append(lineSeparator);
    buffer.append(s);
    buffer.append("timeStamp: ");
    buffer.append(timestamp);
    buffer.append(lineSeparator);
    buffer.append(indent);
    buffer.append("} // ");
    buffer.append(AbstractData.class.getName());
    buffer.append(lineSeparator);
    return buffer.toString();
  }

  public abstract boolean isProbingData();

  /**
   * @return A data class enumeration value.
   */
  public DataClassEnum getDataClass() {
    return dataClass;
  }

  /**
   * @return Data identifier
   */
  public String getId() {
    return id;
  }

  /**
   * @return Data group name.
   */
  public String getGroup() {
    return group;
  }

  public final Data getParent() {
    return parent;
  }

  /**
   * Sets the entity data parent object.
   *
   * @param parent Parent object.
   */
  public final void setParent(Data parent) {
    // When this object is already dirty, the new parent is also marked as changed, so the pending
    // change is not lost.
    this.parent = parent;
    if (hasChanged() && getParent() != null) {
      getParent().setChanged();
    }
  }

}
