/*
 * Offers the monitor wall router's destinations as combo box choices, each captioned through the
 * renderer from its logical level and output.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.l2fprod.common.propertysheet.Property;
import com.briberia.icontrol.widget.MonitorWallRouterDestination;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;
import com.briberia.medit.plugins.l2f.editors.MEditComboBoxPropertyEditor;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;
import com.briberia.medit.plugins.system.properties.renderers.MonitorWallRouterDestinationRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Property editor for monitor wall router destinations
 */
public class MonitorWallRouterDestinationEditor extends MEditComboBoxPropertyEditor implements DynamicEditorInterface
{
  public void updateChoices(Property property)
  {
    SystemFile systemFile = SystemFile.getInstance();
    ICLogicalRouter router = systemFile.getKXRouterManager().getMonitorWallRouter();
    
    // With no monitor wall router, the list is emptied, so stale destinations cannot stay
    // selectable.
    if (router == null)
    {
      resetChoices();
      return;      
    }
    
    List list = new ArrayList();
    // The NULL destination always comes first, as the "None" choice.
    list.add(new Value(MonitorWallRouterDestination.NULL, "None"));
    for (MonitorWallRouterDestination destination : systemFile.getKXRouterManager().getMonitorWallRouterDestinations())
    {
      String caption = MonitorWallRouterDestinationRenderer.getCaption(router, destination.getLogicalRouterLevel(), destination.getLogicalRouterOutput());
      list.add(new Value(destination, caption));
    }
    
    // The array is sized to the list, so toArray fills it without allocating another.
    super.setAvailableValues((Value[])list.toArray((new Value[list.size()])));    
  }
  
  private void resetChoices()
  {
    super.setAvailableValues(new Value[0]);
  }
}
