/*
 * Exposes LayoutHelper's friendlyName as the single bean property, with its display name, short
 * description and category looked up from the editor's resource bundles by key. An
 * IntrospectionException while building the descriptor is rethrown as an unchecked Error.
 */
package com.briberia.medit.plugins.layout;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.briberia.medit.plugins.common.MEditBeanInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * BeanInfo descriptor for the LayoutHelper class
 */
public class LayoutHelperBeanInfo extends MEditBeanInfo
{
    /**
     * These constants are resource keys that are resolved at call time, not the displayed text.
     */
    private static final String LAYOUT_FRIENDLY_NAME_CATEGORY = "layoutFriendlyName.categoryName";
    private static final String LAYOUT_FRIENDLY_NAME_DISPLAY_NAME = "layoutFriendlyName.friendlyName.displayName";
    private static final String LAYOUT_FRIENDLY_NAME_SHORT_DESC = "layoutFriendlyName.friendlyName.shortDescription";

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            ExtendedPropertyDescriptor friendly =
                    createPropertyDescriptor("friendlyName", LayoutHelper.class,
                            true,
                            JGraphEditorResources.getString(LAYOUT_FRIENDLY_NAME_DISPLAY_NAME),
                            JGraphEditorResources.getString(LAYOUT_FRIENDLY_NAME_SHORT_DESC));
            // The category is set after creation, because the creation call takes only the display
            // name and the description.
            friendly.setCategory(JGraphEditorResources.getString(LAYOUT_FRIENDLY_NAME_CATEGORY));

            return new ExtendedPropertyDescriptor[]{
                friendly
            };
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }
}
