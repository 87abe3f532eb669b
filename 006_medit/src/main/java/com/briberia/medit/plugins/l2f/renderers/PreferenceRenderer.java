/*
 * Renders user and room Preference values. Preferences of type useLargeCursor are drawn by a
 * separate boolean renderer, and all others become text in convertToString. A preference with an
 * empty value, or whose friendly name is PreferenceEditor.EMPTY_STRING, shows the same-named
 * property of the room node behind the property sheet's current bean instead. That room value is
 * read by reflection and drawn in gray. Names that cannot be resolved show the missing-reference
 * message in red.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditPane;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.l2f.editors.PreferenceEditor;
import com.briberia.medit.plugins.rcp.RoomNode;
import com.briberia.medit.plugins.rcp.UserNode;
import com.briberia.medit.util.ReflectionUtils;
import com.briberia.monako.data.bean.user.Preference;
import com.briberia.monako.data.bean.user.RoomPreference;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import org.apache.log4j.Logger;

public class PreferenceRenderer extends MirandaCellRenderer {

	/* the error handler resources */
	private static String REF_ERROR_MSG = JGraphEditorResources.getString("ReferenceMissingErrorMsg");
	private static final String UI_PROPERTY_SHEET = MEditPane.KEY_PROPERTYSHEET;

	private static Logger logger = Logger.getLogger(PreferenceRenderer.class);

	BooleanCellRenderer booleanCellRenderer;

	public PreferenceRenderer()	{
		// The boolean renderer is given two useLargeCursor RoomPreference instances that differ
		// only in their "false" and "true" arguments.
		booleanCellRenderer = new AnyTypeBooleanCellRenderer(
				new RoomPreference("useLargeCursor", "false", "useLargeCursor", false),
				new RoomPreference("useLargeCursor", "true", "useLargeCursor", false));
	}

	public Component getTableCellRendererComponent(
			JTable table, 
			Property property, 
			Object value, 
			boolean isSelected,
			boolean hasFocus, 
			int row, 
			int column) {

		if (value instanceof RoomPreference && ((RoomPreference) value).getType().equals("useLargeCursor")) {

			return booleanCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

		// convertParentToString reads getProperty().getName(), which is only set by this overload.
		// Text rendering of inherited values therefore depends on the property being stored here
		// first.
		return super.getTableCellRendererComponent(table, property, value, isSelected, hasFocus, row, column);
	}

	/* 
	 * (non-Javadoc)
	 * @see com.l2fprod.common.swing.renderer.DefaultCellRenderer#convertToString(java.lang.Object)
	 */
	public String convertToString(Object value) {
		String valueStr = null;
		setForeground(Color.BLACK);
		if (value != null) {
			valueStr = value.toString();
			if (value instanceof Preference) {
				Preference pref = (Preference) value;
				if (pref == null || ((Object) pref).toString().equals("")) {
					valueStr = convertParentToString(pref);
				} else {
					valueStr = PreferenceEditor.getFriendlyName(pref);
					// A name that is null, empty or equal to the missing-reference message is
					// shown as the red error. EMPTY_STRING defers to the room value, the same as
					// an empty preference.
					if (valueStr == null || valueStr.equals("") || valueStr.equals(REF_ERROR_MSG)) {
						setForeground(Color.RED);
						valueStr = REF_ERROR_MSG;
					} else if (valueStr.equals(PreferenceEditor.EMPTY_STRING)) {
						valueStr = convertParentToString(pref);
					} else {
						setForeground(Color.BLACK);
					}
				}
			}
		}

		return valueStr;
	}

	private String convertParentToString(Preference pref) {
		String valueStr = null;
		// If the room's value is not a Preference or has an empty toString, the method returns
		// null and the foreground stays black, as convertToString set it.
		Object prefvalue = getRoomPropertyValue(getProperty().getName());
		if(prefvalue instanceof Preference) {
			Preference preference = (Preference)prefvalue;
			if (preference != null && !((Object) preference).toString().equals("")) {
				valueStr = PreferenceEditor.getFriendlyName(preference);
				if (valueStr == null || valueStr.equals("")) {
					setForeground(Color.RED);
					valueStr = REF_ERROR_MSG;
				} else if (valueStr.equals(PreferenceEditor.EMPTY_STRING)) {
					setForeground(Color.BLACK);
				} else {
					// Gray marks a value inherited from the room, in contrast to black for the
					// preference's own value.
					setForeground(Color.GRAY);
				}
			}
		}
		return valueStr;
	}

	/**
	 * collect the room node for a room node or a user under a roon in the
	 * connected user tree
	 * 
	 * @return the room node
	 */
	private RoomNode getRoomNode() {
		RoomNode roomNode = null;
		// The current bean comes from the property sheet stored in the editor settings under
		// MEditPane.KEY_PROPERTYSHEET. Beans other than UserNode or RoomNode yield a null room
		// node.
		MirandaL2FPropertySheet propertySheet = ((MirandaL2FPropertySheet) MEdit.editor.getSettings().getObject(UI_PROPERTY_SHEET));
		Object bean = propertySheet.getBean();
		if (bean instanceof UserNode) {
			roomNode = ((UserNode)bean).getRoomNode();
		} else if (bean instanceof RoomNode) {
			roomNode = (RoomNode)bean;
		}
		return roomNode;
	}

	/**
	 * get the value of a property in the room node
	 * 
	 * @param name
	 *            the name of property we're interrogating
	 * @return the value of the property
	 */
	private Object getRoomPropertyValue(String name) {
		Object value = null;
		RoomNode roomNode = getRoomNode();
		try {
			// Any exception from the reflective getter is logged at info level, and the method
			// then returns null.
			value = ReflectionUtils.invokeGetter(roomNode, name);
		} catch (Exception e) {
			logger.info("unable to call getter on: " + name, e);
		}
		return value;
	}

}
