/*
 * Renders preference values in a property sheet table. A RoomPreference whose type is
 * "useLargeCursor" is drawn by a boolean checkbox renderer, and every other value goes to the
 * parent renderer. convertToString turns a Preference into its friendly name from
 * PreferenceEditor, shown in red when the reference cannot be resolved. When a preference has no
 * value of its own, the value of the same-named property on the room node shown in the property
 * sheet is used instead, in gray.
 */
package com.briberia.medit.plugins.rcp.renderers;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditPane;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.l2f.renderers.AnyTypeBooleanCellRenderer;
import com.briberia.medit.plugins.l2f.renderers.MirandaCellRenderer;
import com.briberia.medit.plugins.rcp.RoomNode;
import com.briberia.medit.plugins.rcp.UserNode;
import com.briberia.medit.plugins.rcp.editors.PreferenceEditor;
import com.briberia.medit.util.ReflectionUtils;
import com.briberia.monako.data.bean.user.Preference;
import com.briberia.monako.data.bean.user.RoomPreference;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import org.apache.log4j.Logger;

public class PreferenceRenderer extends MirandaCellRenderer {

  
	/**
	 * Shown, in red, wherever a preference reference cannot be resolved to a friendly name.
	 */
	private static String REF_ERROR_MSG = 
      JGraphEditorResources.getString("ReferenceMissingErrorMsg");

  private static final String UI_PROPERTY_SHEET = MEditPane.KEY_PROPERTYSHEET;

  private static Logger logger = Logger.getLogger(PreferenceRenderer.class);

    
    /**
     * Built from a "false" and a "true" useLargeCursor room preference, the type that the branch
     * below hands to it.
     */
    BooleanCellRenderer booleanCellRenderer = 
      new AnyTypeBooleanCellRenderer(
        new RoomPreference("useLargeCursor", "false", "useLargeCursor", false), 
        new RoomPreference("useLargeCursor", "true", "useLargeCursor", false));

    
    
  @Override
  public Component getTableCellRendererComponent(
    JTable table,
    Property property,
    Object value,
    boolean selected,
    boolean hasFocus,
    int row,
    int column) {

    // Only useLargeCursor preferences get the checkbox; all other types, and null, use the text
    // renderer.
    if (value != null
      && value instanceof RoomPreference
      && ((RoomPreference) value).getType().equals("useLargeCursor")) {
      
      return booleanCellRenderer.getTableCellRendererComponent(
        table,
        value,
        selected,
        hasFocus,
        row,
        column);
    }

    return super.getTableCellRendererComponent(
      table,
      property,
      value,
      selected,
      hasFocus,
      row,
      column);
  }
    

  public String convertToString(Object value) {

    String name = null;
    // The renderer component is reused for every cell, so the colour is reset here; otherwise red
    // or gray from an earlier cell would carry over.
    setForeground(Color.BLACK);

    if (value != null) {

      name = value.toString();

      if (value instanceof Preference) {
        Preference pref = (Preference) value;

        // An empty toString means the preference has no value of its own, so the room's value is
        // shown instead.
        if (pref == null || pref.toString().equals("")) {
          // no own preference set: show the value of the "parent" room
          name = convertParentToString(pref);

        } else {
          // the reference is set, so resolve its friendly name
          name = PreferenceEditor.getFriendlyName(pref);
          // A null, empty or error-message result all count as an unresolved reference.
          if (name == null
            || name.equals("")
            || name.equals(REF_ERROR_MSG)) {
            setForeground(Color.RED);
            name = REF_ERROR_MSG;
          } else if (name.equals(PreferenceEditor.EMPTY_STRING)) {
            // The editor's EMPTY_STRING marker also means "not set here", so the room's value is
            // used.
            name = convertParentToString(pref);
          } else {
            setForeground(Color.BLACK);
          }
        }
      }
    }
    return name;
  }

  /**
   * Looks up the room property whose getter matches the current property's name. It returns null
   * if that value is not a Preference or is empty. Gray marks an inherited value and black marks
   * the EMPTY_STRING marker.
   */
  private String convertParentToString(Preference pref) {
    String name = null;
    Property prop = getProperty();
    Object parentValue = getRoomPropertyValue(prop.getName());
    if (parentValue instanceof Preference) {
      Preference parentPref = (Preference) parentValue;
      if (parentPref != null && !parentPref.toString().equals("")) {
        name = PreferenceEditor.getFriendlyName(parentPref);
        if (name == null || name.equals("")) {
          setForeground(Color.RED);
          name = REF_ERROR_MSG;
        } else if (name.equals(PreferenceEditor.EMPTY_STRING)) {
          setForeground(Color.BLACK);
        } else {
          setForeground(Color.GRAY);
        }
      }
    }
    return name;
  }

  private RoomNode getRoomNode() {
    RoomNode roomNode = null;

    // The active property sheet is read from the editor settings under the property sheet key.
    MirandaL2FPropertySheet ps =
      (MirandaL2FPropertySheet) MEdit
        .editor
        .getSettings()
        .getObject(UI_PROPERTY_SHEET);

    Object bo = ps.getBean();

    if (bo instanceof UserNode) {
      UserNode userNode = (UserNode) bo;
      roomNode = userNode.getRoomNode();
    } else if (bo instanceof RoomNode) {
      roomNode = (RoomNode) bo;
    }

    // Null when the sheet's bean is neither a UserNode nor a RoomNode.
    return roomNode;
  }

  private Object getRoomPropertyValue(String property) {
    Object value = null;
    RoomNode rn = getRoomNode();
    try {
      // Any failure is logged and leaves the value null, so no parent name is shown.
      value = ReflectionUtils.invokeGetter(rn, property);
    } catch (Exception ex) {
      logger.info("unable to call getter on: " + property, ex);
    }
    return value;
  }
}
