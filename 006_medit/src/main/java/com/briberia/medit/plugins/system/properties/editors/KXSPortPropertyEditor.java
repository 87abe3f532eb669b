/*
 * Turns the ports of a PortProperty into combo box choices, one entry per array slot, each keeping
 * its port as the value and a readable label for display.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.propertysheet.Property;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;
import com.briberia.medit.plugins.l2f.editors.MEditComboBoxPropertyEditor;
import com.briberia.medit.plugins.system.model.KXSPort;
import com.briberia.medit.plugins.system.properties.PortProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Property editor for KXS ports
 */
public class KXSPortPropertyEditor extends MEditComboBoxPropertyEditor implements DynamicEditorInterface
{
  public void updateChoices(Property property)
  {
    // The property must be a PortProperty, or the cast throws ClassCastException.
    PortProperty portProperty = (PortProperty) property;
    KXSPort[] ports = portProperty.getPorts();
    List list = new ArrayList();
    for (KXSPort port : ports)
    {
      // A null slot stays in the list as a choice whose value is null, labelled with the localized
      // "disconnected" text.
      String label = port == null ? JGraphEditorResources.getString("system.disconnected") : port.getFriendlyName();
      list.add(new Value(port, label));
    }
    // Order and duplicates follow the port array as given.
    super.setAvailableValues((Value[])list.toArray(new Value[0]));
  }
}
