package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.propertysheet.Property;

/**
 * This interface is implemented by property editors that allow the
 * selection of a property value from a set of value choices.  Updating
 * the table to reflect changed choices requires that the property editor
 * update the property values choices in each property in the table
 * so that the changed set of choices will be presented to the user.
 */
public interface DynamicEditorInterface {
    /**
     * Called to update the currently valid choices for a property.
     * @param property Property The property whose value choices must be
     * updated.
     */
    void updateChoices(Property property);
}
