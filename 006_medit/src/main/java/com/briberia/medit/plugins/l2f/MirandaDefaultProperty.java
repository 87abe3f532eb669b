/*
 * Extends the property-sheet DefaultProperty with extra per-property state used by the editor: an
 * index, its own editor and renderer, a config type, a hidden flag, a bean, and a list of other
 * properties it applies to. An apply-to handler is resolved from a class name and cached in a
 * static registry keyed by that name, so properties naming the same class share one handler
 * instance. Reads and writes still go through the superclass, but each first logs a warning when
 * no matching bean accessor exists. Sub-properties are returned sorted by a shared comparator.
 */
package com.briberia.medit.plugins.l2f;

import com.l2fprod.common.beans.BeanUtils;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.briberia.medit.plugins.l2f.handlers.ApplyToHandlerInterface;

import java.beans.PropertyEditor;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class MirandaDefaultProperty extends DefaultProperty
{
    public Logger logger =  Logger.getLogger(MirandaDefaultProperty.class);
    
	/**
	 * Shared by every instance and keyed by fully qualified class name. Hashtable rejects null
	 * keys and values, and setApplyToHandler only stores a non-empty name with a created instance.
	 */
	private static Map<String, ApplyToHandlerInterface> applyToHandlerRegistry = 
		new Hashtable<String, ApplyToHandlerInterface>();

	/**
	 * Used only by getSubProperties to order the children.
	 */
	private static Comparator DEFAULT_COMPARATOR = new MirandaPropertySortingComparator();

	private Object bean;

	private Integer index = null;

	private PropertyEditor propertyEditor = null;

	private TableCellRenderer propertyRenderer = null;

	/**
	 * Other properties this one applies to. getApplyTo returns them as a new array and
	 * clearApplyTo empties the list.
	 */
	private Vector<Property> applyTo = new Vector<Property>();

	private Object configType;

	/**
	 * Copy of the parent that setParentProperty also passes to the superclass.
	 */
	private Property parent;

	private ApplyToHandlerInterface applyToHandler = null;
	
	private boolean hidden = false;

	/**
	 * @param index the index to set
	 */
	public void setIndex(Integer index) {
		this.index = index;
	}

	/**
	 * @return the index
	 */
	public Integer getIndex() {
		return index;
	}

	/**
	 * @param propertyEditor the propertyEditor to set
	 */
	public void setPropertyEditor(PropertyEditor propertyEditor) {
		this.propertyEditor = propertyEditor;
	}

	/**
	 * @return the propertyEditor
	 */
	public PropertyEditor getPropertyEditor() {
		return propertyEditor;
	}

	/**
	 * @param propertyRenderer the propertyRenderer to set
	 */
	public void setPropertyRenderer(TableCellRenderer propertyRenderer) {
		this.propertyRenderer = propertyRenderer;
	}

	/**
	 * @return the propertyRenderer
	 */
	public TableCellRenderer getPropertyRenderer() {
		return propertyRenderer;
	}

	public Object clone() {
		MirandaDefaultProperty p = (MirandaDefaultProperty) super.clone();

		// Transfer index from super to cloned object
		p.setIndex(this.index);

		return p;
	}

	/**
	 * Creates an empty property.
	 */
	public MirandaDefaultProperty() {
		super();
	}

	/**
	 * The display name also serves as the name and short description, and the type is left unset.
	 */
	public MirandaDefaultProperty(String displayName, Object bean) {
		setDisplayName(displayName);
		setShortDescription(displayName);
		setName(displayName);
		setBean(bean);
	}
	
	/**
	 * Builds a new property using the specified key as its name, display name
	 * and short description.
	 * 
	 * @param type
	 *            the type of the property
	 */
	public MirandaDefaultProperty(Class type, String key) {
		// The key fills all three text fields, and no bean is set.
		setDisplayName(key);
		setShortDescription(key);
		setName(key);
		setType(type);
	}

	public void addApplyTo(Property p) {
		applyTo.add(p);
	}
	
	public Property[] getApplyTo() {
		return (Property[]) applyTo.toArray(new Property[0]);
	}
	
	public void clearApplyTo() {
		applyTo.clear();
	}
	
	public void setApplyToHandler(String className) {
		// A null or empty name leaves the current handler unchanged.
		if (className != null && !className.equals("")) {
			try {
				// The registry is checked first so that later properties naming the same class
				// reuse the instance already built.
				applyToHandler = applyToHandlerRegistry.get(className);
				if (applyToHandler == null) {
					// The class needs a public no-argument constructor. Any failure (missing
					// class, wrong type or instantiation error) is printed and leaves
					// applyToHandler null, since the registry lookup above already returned null.
					applyToHandler = (ApplyToHandlerInterface) Class.forName(className).newInstance();
					applyToHandlerRegistry.put(className, applyToHandler);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	public ApplyToHandlerInterface getApplyToHandler() {
		return applyToHandler;
	}

	public Object getConfigType() {
		return configType;
	}

	public void setConfigType(Object configType) {
		this.configType = configType;
	}

	public void setParentProperty(Property parent) {
		super.setParentProperty(parent);
		this.parent = parent;
	}

	/**
	 * Sets the bean.
	 */
	public void setBean(Object bean) {
		this.bean = bean;
	}

	/**
	 * Returns the bean.
	 */
	public Object getBean() {
		return bean;
	}
	
    /**
     * @see DefaultProperty#writeToObject(Object)
     */
    public void writeToObject(Object object) {
        // The object must not be null because its class is read here. A missing setter for this
        // name and type only logs a warning, and the superclass write still runs.
        if (BeanUtils.getWriteMethod(object.getClass(), getName(), getType()) == null) {
            logger.warn("unable to write attribute='"+getName()+"' using param='"+getType()+"' for object='"+object+"'");
        }
        super.writeToObject(object);
    }
    
    /**
     * @see DefaultProperty#readFromObject(Object)
     */
    public void readFromObject(Object object) {
        // Same rule for reading: the getter lookup is by name only, and a missing one is logged
        // but does not stop the superclass read.
        if (BeanUtils.getReadMethod(object.getClass(), getName()) == null) {
            logger.warn("unable to read attribute="+getName()+" for object="+object);
        }
        super.readFromObject(object);
    }

	/**
	 * @param hidden the hidden to set
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * @return the hidden
	 */
	public boolean isHidden() {
		return hidden;
	}

	public Property[] getSubProperties() {
		// Arrays.asList wraps the array without copying, so the sort reorders the array the
		// superclass returned, and toArray then builds a new array.
		List l = Arrays.asList(super.getSubProperties());
		Collections.sort(l, DEFAULT_COMPARATOR);
		return (Property[]) l.toArray(new Property[0]);
	}
	
	public int hashCode() {
		// Sums the hashes of name, display name, short description, category and type, using a
		// fixed constant for each null. With all five null the result is 28+3+94+394+34+39 = 592.
		// Bean and value play no part in the hash.
		return 28 + (
				 (getName() != null ? getName().hashCode() : 3)
				+ (getDisplayName() != null ? getDisplayName().hashCode() : 94)
				+ (getShortDescription() != null ? getShortDescription().hashCode() : 394)
				+ (getCategory() != null ? getCategory().hashCode() : 34)
				+ (getType() != null ? getType().hashCode() : 39)
		);
	}

}
