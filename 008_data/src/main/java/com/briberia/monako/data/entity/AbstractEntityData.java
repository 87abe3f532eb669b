package com.briberia.monako.data.entity;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Entity;
import com.briberia.monako.data.EntityProperty;
import com.briberia.monako.data.PrimitiveProperty;
import com.briberia.monako.data.StateProperty;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.types.ConstraintType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Stores information (i.e. properties) about an
 * object and provides facilities to access this information. The term 'entity'
 * is used since in a broadcast facility this data structure can represents a
 * variety of broadcast objects from frames, buffers to proprietary devices like
 * quantels. All entities are uniquely identified by their URI property.
 *
 */
public abstract class AbstractEntityData
    extends AbstractData
    implements EntityData {

  /**
   * Empty set of constraints.
   */
  public static final ConstraintType[] EMPTY_CONSTRAINTS =
      new ConstraintType[0];
  /**
   * Empty set of sub-entities.
   */
  public static final EntityData[] EMPTY_SUBENTITIES =
      new EntityData[0];
  /**
   * Entity signal number.
   */
  private int signalNumber = -1;
  /**
   * Properties are indexed twice: by URI here and by id in identifierLookup. Both maps must be
   * filled together.
   */
  private final Map<URINode, EntityPropertyData> properties = new Hashtable<URINode, EntityPropertyData>();
  /**
   * Cached array of the properties. It is rebuilt only when the map size changes, so replacing a
   * property under the same URI can leave a stale entry in the array.
   */
  private EntityProperty[] propertyArray;
  private EntityPropertyData[] propertyDataArray;
  /**
   * Fast lookup table for entity property validation.
   */
  private final Map identifierLookup = new Hashtable();
  /**
   * List of normalized properties.
   */
  private final List normalizedNames;
  /**
   * List of sub-entities.
   */
  private Map subEntities;
  /**
   * Cached array of the sub-entities. It is set to null whenever a sub-entity is added and rebuilt
   * on the next request.
   */
  private EntityData[] subEntitiesArray = null;
  /**
   * List of constraints specific for the entity instance.
   */
  private Map constraints;

  /**
   *
   * @param uri The entity URI. Related control and state uri's are built using
   *            the provide string.
   * @param clazz The data class enumeration value used to map the entity
   *              properties and methods
   * @param id The data id used to mark this entity.
   * @param group The data group used to identify this entity.
   * @param normalizedNames The names of the normalized properties.
   */
  protected AbstractEntityData(URINode uri, DataClassEnum clazz, String id,
                               String friendlyName, String group,
                               String[] normalizedNames) {
    // Entities always use the ENTITY category.
    super(uri, clazz, DataCategories.ENTITY, id, friendlyName, group);
    // The given names are copied into a new list, so later changes to the caller's array have no
    // effect.
    if (normalizedNames != null)
      this.normalizedNames = new ArrayList(Arrays.asList(normalizedNames));
    else {
      this.normalizedNames = new ArrayList();
    }
  }

  // enable/disable implementation -----------------------------------------------
  /**
   * Used to enable the management of this data object.
   */
  public void enable() {
    setDisabled(false);
  }

  /**
   * Disable the data object.
   */
  public void disable() {
    setDisabled(true);
  }

  // data property implementation -----------------------------------------------
  /**
   * Simple flag used to prevent costly instanceof checks.
   *
   * @return 'true'
   */
  public final boolean isEntity() {
    return true;
  }

  /**
   * Simple flag used to prevent costly instanceof checks.
   *
   * @return 'false'
   */
  public final boolean isEntityProperty() {
    return false;
  }

  /**
   * Simple flag used to prevent costly instanceof checks.
   * @return 'false'
   */
  public final boolean isProbingProperty() {
    return false;
  }

  // data implementation ---------------------------------------------------------

  /**
   * Used by serializers to build a simple unsorted collection of strings.
   * @param normalizedName Normalized property name.
   */
  protected void addNormalizedName(String normalizedName) {
    normalizedNames.add(normalizedName);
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
   * Sets the signal number assigned to this entity.
   */
  public void setSignalNumber(int signalNumber) {
    this.signalNumber = signalNumber;
  }

  public int getSignalNumber() {
    return signalNumber;
  }

  /**
   * A null argument is ignored. A second sub-entity with the same URI replaces the first.
   */
  public void addSubEntityData(EntityData e) {
    if (e != null) {
      assert e.getURI() != null : "Missing mandatory URI for sub-entity data argument";
      if (subEntities == null) {
        subEntities = new Hashtable();
      }
      subEntities.put(e.getURI(), e);
      subEntitiesArray = null;
    }
  }

  public EntityData[] getSubEntityDataArray() {
    if (subEntitiesArray == null) {
      if (subEntities == null) {
        subEntitiesArray = AbstractEntityData.EMPTY_SUBENTITIES;
      }
      else {
        // Array order follows Hashtable iteration order, which is unspecified.
        subEntitiesArray = (EntityData[])subEntities.values().toArray(new EntityData[subEntities.values().size()]);
      }
    }
    return subEntitiesArray;
  }

  public Entity[] getSubEntityArray() {
    // The cast throws ClassCastException at runtime, because the array's runtime type is
    // EntityData[] and not Entity[].
    return (Entity[])getSubEntityDataArray();
  }

  /**
   * Tells if the given identifier is one of the normalized property names.
   * @param id Property identifier.
   * @return 'true' if the property is normalized, 'false' if not.
   */
  public boolean isNormalizedProperty(String id) {
    if (id == null)
      return false;
    if (normalizedNames == null)
      return false;
    return normalizedNames.contains(id);
  }

  /**
   * Used to add new property information to this entity data.
   *
   * @param estate The property data description.
   */
  public void addEntityPropertyData(EntityPropertyData estate) throws
      DataException {
    // Setting the parent first means a property that is already changed also marks this entity as
    // changed.
    assert estate != null : "Missng mandatory property argument";
    assert estate.getURI() != null : "The property data URI can not be null";
    assert StringUtils.isNotBlank(estate.getId()) : "The property data identifier can not be null or empty";
    estate.setParent(this);
    // A property whose URI or id is already registered replaces the older one in that map. The
    // other map can still point to the older property.
    this.properties.put(estate.getURI(), estate);
    identifierLookup.put(estate.getId(), estate);
  }

  /**
   * Used to add new constraint information to this entity data.
   *
   * @param constraint The constraint to add.
   */
  public void addConstraintType(ConstraintType constraint) {
    if (constraints == null) {
      constraints = new Hashtable();
    }
    // Constraints are keyed by id, so a constraint with an existing id replaces the earlier one. A
    // null constraint throws NullPointerException.
    constraints.put(constraint.getId(), constraint);
  }

  public void setConstraints(ConstraintType[] constraints) {
    // Throws NullPointerException when the array is null. Constraints are added to the existing
    // ones; none are removed.
    for (int i = 0; i < constraints.length; i++) {
      addConstraintType(constraints[i]);
    }
  }

  public ConstraintType[] getConstraints() {
    if (constraints != null) {
      return (ConstraintType[])constraints.values()
          .toArray(new ConstraintType[constraints.values().size()]);
    }
    else {
      return AbstractEntityData.EMPTY_CONSTRAINTS;
    }
  }

  /**
   * Tells if the given property identifier is currently supported by this
   * entity.
   *
   * @param id Entity property identifier.
   * @return 'true' if the property is supported 'false' if not.
   */
  public final boolean isPropertySupported(String id) {
    assert id != null : "Missing mandatory id argument";
    return identifierLookup.get(id) != null;
  }

  protected final boolean validatePropertySupport(String id) {
    return isPropertySupported(id);
  }

  /**
   * Returns the property with the given identifier.
   *
   * @param id Entity property identifier.
   * @return The matching property data, or null if none.
   */
  public final EntityPropertyData getEntityPropertyData(String id) {
    return (EntityPropertyData)getProperty(id);
  }

  /**
   * Returns null for an unknown id. A non-primitive property is assumed to be a StateProperty, and
   * the key number of its current state is returned.
   */
  public Number getPropertyValue(String id) {
    Number num = null;
    EntityProperty prop = getProperty(id);
    if (prop != null) {
      if (prop.isPrimitive())
        num = ( (PrimitiveProperty)prop).getValue();
      else {
        num = ( (StateProperty)prop).getCurrentState().getKeyNumber();
      }
    }
    return num;
  }

  /**
   * Looks up the property by its id, not its URI.
   */
  public final EntityProperty getProperty(String id) {
    if (id == null)
      return null;
    return (EntityProperty)identifierLookup.get(id);
  }

  /**
   * Obtain property information about a specific entity attribute.
   *
   * @param propertyURI Property attribute URI
   * @return The matching attribute (null if no matching attribute is present).
   */
  public final EntityPropertyData getEntityPropertyData(URINode propertyURI) {
    if (propertyURI == null)
      return null;
    return properties.get(propertyURI);
  }

  /**
   *
   * @param uri URI of the entity property to be returned.
   * @return A subclass of an entity property if existing. Null if no such
   *   property can be found.
   * @todo Eventually replace the primitive property cast with a more generic
   *       impl
   */
  public final EntityProperty getProperty(URINode uri) {
    if (uri == null)
      return null;
    // Any kind of entity property stored under this URI is returned.
    return (EntityProperty)properties.get(uri);
  }

  /**
   * Not supported.
   *
   * @throws UnsupportedOperationException Always.
   */
  public final EntityPropertyData[] getChangedProperties() {
    throw new UnsupportedOperationException("getChangedProperties");
  }

  /**
   * Not supported.
   *
   * @param uri The fragment uri.
   * @throws UnsupportedOperationException Always.
   */
  public final boolean isPropertyChanged(URINode uri) {
    throw new UnsupportedOperationException("isPropertyChanged");
  }

  /**
   * Returns the list of all the entity fragments.
   *
   * @return A list of fragments.
   */
  public final Collection getPropertyCollection() {
    // Returns the live view of the map values, so it reflects later additions and is not a copy.
    return properties.values();
  }

  /**
   * Sends back a collection all of the property data.
   * @return A collection of property data.
   */
  public final Collection getPropertyDataCollection() {
    return properties.values();
  }

  /**
   * Returns the list of all the entity fragments.
   *
   * @return A list of fragments.
   */
  public final EntityProperty[] getPropertyArray() {
    // The cached array is rebuilt only when the size changes; callers share the same array.
    if (propertyArray == null || propertyArray.length != properties.size()) {
      propertyArray = (EntityProperty[])properties.values().toArray(new
          EntityProperty[properties.size()]);
    }
    return propertyArray;
  }

  /**
   * Returns the list of all the entity fragments.
   *
   * @return A list of fragments.
   */
  public final EntityPropertyData[] getPropertyDataArray() {
    // Same size-based cache as getPropertyArray, kept in a separate array with its own element
    // type.
    if (propertyDataArray == null || propertyDataArray.length != properties.size()) {
      propertyDataArray = (EntityPropertyData[])properties.values().toArray(new
          EntityPropertyData[properties.size()]);
    }
    return propertyDataArray;
  }

  public String toString() {
    return toString("   ");
  }

  public String toString(String indent) {
    StringBuffer buffer = new StringBuffer();
    String lineSeparator = System.getProperty("line.separator");
    String subIdent = indent + "    ";

    buffer.append(lineSeparator);
    buffer.append(indent);
    buffer.append(AbstractEntityData.class.getName());
    buffer.append(" {");
    buffer.append(super.toString(subIdent));
    buffer.append(subIdent);
    buffer.append("signalNumber: ");
    buffer.append(signalNumber);
    buffer.append(lineSeparator);
    buffer.append(subIdent);
    buffer.append("properties: ");
    buffer.append(lineSeparator);
    EntityProperty[] props = getPropertyArray();
    for (int i = 0; i < props.length; i++) {
      buffer.append(props[i].toString(subIdent));
      buffer.append(lineSeparator);
    }
    buffer.append(indent);
    buffer.append("} // ");
    buffer.append(AbstractEntityData.class.getName());
    buffer.append(lineSeparator);
    return buffer.toString();
  }
}
