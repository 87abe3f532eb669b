package com.briberia.medit.plugins.l2f;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorFactory;
import com.l2fprod.common.propertysheet.PropertyEditorRegistry;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MEditPropertyEditorRegistry implements PropertyEditorFactory {
    private final Map<Property, Class<?>>   propertyToEditor = new HashMap<Property, Class<?>>();
    // the l2fprod registry is final: the editors by type live in its shared instance
    private final PropertyEditorRegistry parent = PropertyEditorRegistry.Instance;

    public PropertyEditor createPropertyEditor(Property property) {
        return getEditor(property);
    }

    public PropertyEditor getEditor(Class<?> type) {
        return parent.getEditor(type);
    }

    public void registerEditor(Class<?> type, PropertyEditor editor) {
        parent.registerEditor(type, editor);
    }
	
	/**
	 * Order, first non-null wins: an editor registered for this property name and type, the
	 * MirandaDefaultProperty's own editor, the descriptor's editor class, the parent registry,
	 * then PropertyEditorManager for the descriptor's property type.
	 */
	public synchronized PropertyEditor getEditor(Property property) {
        PropertyEditor editor = null;
        
        Object value = findSpecificEditor( property );
        if (value instanceof PropertyEditor)
        {
            editor = (PropertyEditor)value;
        }
        else if (value instanceof Class)
        {
            editor = loadPropertyEditor( (Class)value );
        }
        
        if ((null == editor) && (property instanceof MirandaDefaultProperty))
        {
        	editor = ((MirandaDefaultProperty)property).getPropertyEditor();
        }
        
        if ((null == editor) && (property instanceof MEditPropertyDescriptorAdapter))
        {
        	PropertyDescriptor parent = ((MEditPropertyDescriptorAdapter)property).getDescriptor();
        	if (null != parent)
        	{
        		Class<?> clz = parent.getPropertyEditorClass();
        		if (null != clz)
        		{
        			editor = loadPropertyEditor( clz );
        		}
        	}
        }

        if (null == editor)
        	editor = parent.getEditor( property );
        
        if ((null == editor) && (property instanceof MEditPropertyDescriptorAdapter))
        {
        	PropertyDescriptor parent = ((MEditPropertyDescriptorAdapter)property).getDescriptor();
        	if (null != parent)
        	{
        		Class<?> clz = parent.getPropertyType();
        		editor = PropertyEditorManager.findEditor( clz );
        	}
        }
        
		// Dynamic editors refresh their choices for this property on every lookup, including for a
		// shared cached instance.
		if (editor instanceof DynamicEditorInterface)
			((DynamicEditorInterface)editor).updateChoices( property );
		
		return editor;
	}
	
	
    /**
     * Instances are cached in the parent registry keyed by the editor class, so all properties
     * using that class share one editor. Returns null if instantiation fails.
     */
    private PropertyEditor loadPropertyEditor(Class<?> clz)
    {
        PropertyEditor editor = null;
        try
        {
            editor = getEditor(clz);
            if (null == editor)
            {
                editor = (PropertyEditor)clz.newInstance();
                registerEditor(clz, editor);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return editor;
    }
	
	
	/**
	 * Only the key's name and type are used when looking editors up.
	 */
	public synchronized void registerSpecificPropertyEditor(final Property property, final Class<?> editorClass) {
		propertyToEditor.put(property, editorClass);
	}	

    /**
     * Matches by property name and type rather than by the Property object. The registered key's
     * type is compared with an adapter's bean class, or with the property's own type otherwise.
     * With duplicate name/type keys, HashMap iteration order decides which wins.
     */
    private Object findSpecificEditor(Property property){
    	Object editor = null;
    	Class<?> aBeanClass=null;
    	String aPropertyName = property.getName();
    	Set<Property> propertySet = propertyToEditor.keySet();
    	Iterator<Property> it = propertySet.iterator();
    	
    	
    	if (property instanceof MEditPropertyDescriptorAdapter){
    		MEditPropertyDescriptorAdapter mproperty =
    			(MEditPropertyDescriptorAdapter)property;
    		aBeanClass = mproperty.getBeanClass();
    	}
    	else {
    		aBeanClass = property.getType();
    	}		
    	if (aBeanClass == null) {
    		// fall back to the property's own type
    		aBeanClass = property.getType();
    	}    
    	while (it.hasNext()) {
    		Property propertyInMap = it.next();
    		if (propertyInMap.getType().equals(aBeanClass)
    			&& propertyInMap.getName().equals(aPropertyName)){
    			editor = propertyToEditor.get(propertyInMap); 
	            break;
    		}
    	}
    	return editor;
     }
}
