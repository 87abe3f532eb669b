/*
 * Fills a combo box with the level choices of the internal router, using the shared level lookup
 * and that router's logical ID.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.l2fprod.common.propertysheet.Property;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;
import com.briberia.medit.plugins.l2f.editors.MEditComboBoxPropertyEditor;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.properties.CalibrationProperty;

/**
 * Property editor for level IDs of the internal router.  See RouterLevelIDEditor for more details.
 */
public class InternalRouterLevelIDEditor extends MEditComboBoxPropertyEditor implements DynamicEditorInterface
{
  /**
   * Rebuilds the choices each time it is called, from the router configuration that SystemFile
   * holds.
   */
  public void updateChoices(Property property)
  {
    // The property must be a CalibrationProperty, or the cast throws ClassCastException.
    CalibrationProperty calibrationProperty = (CalibrationProperty)property;
    super.setAvailableValues(RouterLevelIDEditor.getLevels(calibrationProperty,
        SystemFile.getInstance().getICRouterManager().getRouterConfigManager().getInternalRouterLogicalID()));
  }
}
