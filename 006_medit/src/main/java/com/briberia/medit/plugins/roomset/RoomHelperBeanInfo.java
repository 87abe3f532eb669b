/*
 * Describes RoomHelper to bean introspection for the property sheet. It exposes one property,
 * friendlyName, with a localized display name, description and category. That property is edited
 * through a dedicated room-name editor.
 */
package com.briberia.medit.plugins.roomset;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.briberia.medit.plugins.common.MEditBeanInfo;
import com.briberia.medit.plugins.l2f.editors.RoomFriendlyNameEditor;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * Meta information for the RoomHelper object.
 * 
 */
public class RoomHelperBeanInfo extends MEditBeanInfo
{
    private static final String ROOM_FRIENDLY_NAME_CATEGORY = "roomFriendlyName.categoryName";
    private static final String ROOM_FRIENDLY_NAME_DISPLAY_NAME = "roomFriendlyName.friendlyName.displayName";
    private static final String ROOM_FRIENDLY_NAME_SHORT_DESC = "roomFriendlyName.friendlyName.shortDescription";
    
    public BeanDescriptor getBeanDescriptor()
    {
        // The descriptor is built on this BeanInfo class itself, not on RoomHelper.
        return new BeanDescriptor(RoomHelperBeanInfo.class);
    }
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try{
            // The display name and description are looked up from resources on every call, so they
            // follow the current bundles.
            ExtendedPropertyDescriptor p = createPropertyDescriptor("friendlyName",
    				RoomHelper.class, true,
    				JGraphEditorResources.getString(ROOM_FRIENDLY_NAME_DISPLAY_NAME),
    				JGraphEditorResources.getString(ROOM_FRIENDLY_NAME_SHORT_DESC));
    		
    		p.setCategory(JGraphEditorResources.getString(ROOM_FRIENDLY_NAME_CATEGORY));
    		p.setPropertyEditorClass(RoomFriendlyNameEditor.class);
    		
    		return new PropertyDescriptor[]{p};
            
        }
        catch (IntrospectionException e)
        {
            // Any IntrospectionException is rethrown as an Error, which needs no throws clause and
            // keeps only the exception's text.
            throw new Error(e.toString());
        }        
    }
}
