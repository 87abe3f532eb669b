package com.briberia.medit.plugins.l2f;

import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.propertysheet.AbstractProperty;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * Property sheet property backed by a bean property descriptor. It also keeps the bean class the
 * descriptor was taken from, so editors and renderers registered for that class can be found.
 */
public class MEditPropertyDescriptorAdapter extends AbstractProperty {

	private static final long serialVersionUID = 1L;

	private final Class beanClass;

	private final PropertyDescriptor descriptor;

	public MEditPropertyDescriptorAdapter(PropertyDescriptor descriptor) {
		this(null, descriptor);
	}

	public MEditPropertyDescriptorAdapter(Class beanClass, PropertyDescriptor descriptor) {
		this.beanClass = beanClass;
		this.descriptor = descriptor;
	}

	public PropertyDescriptor getDescriptor() {
		return descriptor;
	}

	public Class getBeanClass() {
		return beanClass;
	}

	public String getName() {
		return descriptor.getName();
	}

	public String getDisplayName() {
		return descriptor.getDisplayName();
	}

	public String getShortDescription() {
		return descriptor.getShortDescription();
	}

	public Class getType() {
		return descriptor.getPropertyType();
	}

	public boolean isEditable() {
		// A property without a write method is shown as not editable.
		return descriptor.getWriteMethod() != null;
	}

	public String getCategory() {
		if (descriptor instanceof ExtendedPropertyDescriptor) {
			return ((ExtendedPropertyDescriptor) descriptor).getCategory();
		}
		// Only extended descriptors carry a category; any other descriptor gives null.
		return null;
	}

	/**
	 * Takes the value from the bean through the read method; without one the value is left.
	 */
	public void readFromObject(Object object) {
		Method method = descriptor.getReadMethod();
		if (method != null) {
			try {
				// Any reflection failure, including an exception thrown by the getter, comes back
				// unchecked with the property name.
				initializeValue(method.invoke(object));
			} catch (Exception e) {
				throw new RuntimeException("Cannot read property " + getName(), e);
			}
		}
	}

	/**
	 * Sets the value on the bean through the write method; without one nothing is written.
	 */
	public void writeToObject(Object object) {
		Method method = descriptor.getWriteMethod();
		if (method != null) {
			try {
				// The value is passed as it is; a null value for a primitive setter fails and is
				// rethrown the same way.
				method.invoke(object, getValue());
			} catch (Exception e) {
				throw new RuntimeException("Cannot write property " + getName(), e);
			}
		}
	}
}
