package com.briberia.icontrol.widget;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;

/**
 * Keys and values that widget bean infos put on property descriptors. The paint brush tool copies
 * a property from one widget to another only when its descriptor has one of the two copy values
 * under {@link #PAINTBRUSH}; the values are compared by identity.
 */
public final class BeanInfoConstants {

	public static final String PAINTBRUSH = "paintBrush";

	/** The property changes how the widget looks. */
	public static final Object PAINTBRUSH_COPY_VALUE_VISUAL = new String("visual");

	/** The property says what the widget shows. */
	public static final Object PAINTBRUSH_COPY_VALUE_DATA = new String("data");

	private BeanInfoConstants() {
	}

	/**
	 * The properties of beanClass as reflection finds them, with the paint brush value VISUAL on
	 * those named in visual and DATA on those named in data. Used by the bean infos of the widget
	 * models, which keep every property and only add the paint brush values.
	 */
	public static PropertyDescriptor[] describe(Class beanClass, String[] visual, String[] data) {
		try {
			// Skips the bean info of beanClass itself, which is the caller, so introspection does
			// not come back into it. The superclasses' bean infos are still used.
			PropertyDescriptor[] pds = Introspector.getBeanInfo(beanClass, Introspector.IGNORE_IMMEDIATE_BEANINFO)
					.getPropertyDescriptors();
			for (PropertyDescriptor pd : pds) {
				// A name in both arrays gets VISUAL; names that match no property are ignored.
				if (Arrays.asList(visual).contains(pd.getName())) {
					pd.setValue(PAINTBRUSH, PAINTBRUSH_COPY_VALUE_VISUAL);
				} else if (Arrays.asList(data).contains(pd.getName())) {
					pd.setValue(PAINTBRUSH, PAINTBRUSH_COPY_VALUE_DATA);
				}
			}
			return pds;
		} catch (IntrospectionException e) {
			// Raised as an Error, so bean infos need not declare IntrospectionException.
			throw new Error(e.toString());
		}
	}

	/**
	 * The descriptor of one property of type, bound, with displayName as given and the paint
	 * brush value brush (null for none).
	 */
	static PropertyDescriptor describe(String property, Class type, String displayName, Object brush) {
		try {
			// Throws IntrospectionException when type lacks the read or write method for property,
			// which becomes an Error below.
			PropertyDescriptor pd = new PropertyDescriptor(property, type);
			pd.setBound(true);
			pd.setDisplayName(displayName);
			if (brush != null) {
				pd.setValue(PAINTBRUSH, brush);
			}
			return pd;
		} catch (IntrospectionException e) {
			throw new Error(e.toString());
		}
	}
}
