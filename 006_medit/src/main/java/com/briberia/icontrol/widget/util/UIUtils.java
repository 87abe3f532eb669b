package com.briberia.icontrol.widget.util;

import com.briberia.icontrol.web.mvcFigures.model.GenericModel;
import com.briberia.monako.data.types.CursorSize;

import java.awt.Color;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * State and helpers shared by the widget views. The cursor size and the slot and head a view is
 * drawn for are kept per thread, since views are built both on the start thread and on the
 * event thread.
 */
public final class UIUtils {

	private static final Logger log = Logger.getLogger(UIUtils.class);

	/**
	 * Each thread sees only the values set on it, and null until one is set.
	 */
	private static final ThreadLocal<CursorSize> cursorSize = new ThreadLocal<CursorSize>();
	private static final ThreadLocal<Object[]> slotAndHead = new ThreadLocal<Object[]>();

	private UIUtils() {
	}

	public static void encodeCursorSize(CursorSize size) {
		cursorSize.set(size);
	}

	public static void encodeSlotAndHeadNumber(int slot, int head, String name) {
		// The slot and head are stored as Integers, in the order slot, head, name.
		slotAndHead.set(new Object[] { slot, head, name });
	}

	/**
	 * Layouts written before version 2.0 named colours ("red", "yellow"...). Each attribute of
	 * the body element that names a Color property of the model and holds such a name sets that
	 * property to the colour.
	 */
	public static void updateLegacyColors(GenericModel model, Node element) {
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			String name = attrs.item(i).getNodeName();
			try {
				PropertyDescriptor pd = PropertyUtils.getPropertyDescriptor(model, name);
				// Skips attributes that are not writable Color properties of the model.
				if (pd == null || pd.getPropertyType() != Color.class || pd.getWriteMethod() == null) {
					continue;
				}
				// The trimmed value is looked up as a public field of Color, so "red" and "RED"
				// match but "Red" does not.
				Field f = Color.class.getField(attrs.item(i).getNodeValue().trim());
				// Rejects public fields of Color that are not colours.
				if (f.getType() == Color.class) {
					// The colour fields are static, so get takes null.
					PropertyUtils.setProperty(model, name, f.get(null));
				}
			} catch (NoSuchFieldException e) {
				// not a legacy colour name: the value is already in the current form
			} catch (Exception e) {
				log.warn("updateLegacyColors - cannot convert " + name, e);
			}
		}
	}
}
