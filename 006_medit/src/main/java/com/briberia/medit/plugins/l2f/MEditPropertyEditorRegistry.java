/*
 * Property-sheet editor factory that resolves an editor for each property through a chain of
 * sources, falling back to editors registered by type. When the class loads, it fills the shared
 * l2fprod registry with editors found through ServiceLoader, then adds number editors. By-type
 * lookups and registrations go straight to that shared instance, so they affect every user of it.
 * Editor classes can also be registered per property and are matched by bean class and property
 * name. Both that registration and the property lookup synchronize on this factory.
 */
package com.briberia.medit.plugins.l2f;

import com.l2fprod.common.annotations.EditorRegistry;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorFactory;
import com.l2fprod.common.propertysheet.PropertyEditorRegistry;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;
import com.briberia.medit.plugins.l2f.editors.NumberPropertyEditor;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Set;

public class MEditPropertyEditorRegistry implements PropertyEditorFactory {
    /**
     * Keys act as patterns: only their getType() and getName() are compared during lookup, not the
     * Property objects themselves.
     */
    private final Map<Property, Class<?>>   propertyToEditor = new HashMap<Property, Class<?>>();
    // the l2fprod registry is final: the editors by type live in its shared instance
    private final PropertyEditorRegistry parent = PropertyEditorRegistry.Instance;

    /**
     * Each row pairs a primitive with its wrapper, and both types get an editor built with the
     * wrapper class.
     */
    private static final Class<?>[][] NUMBER_TYPES = { { int.class, Integer.class }, { long.class, Long.class },
        { short.class, Short.class }, { byte.class, Byte.class }, { float.class, Float.class }, { double.class, Double.class } };

    static {
        // The l2fprod sheet fork registers its editors through a ServiceLoader and stops at the first one that can't
        // be built. Its number editors can't be, because l2fprod-common-shared comes first on the classpath (JOutlookBar
        // needs its PercentLayout): the others are registered one by one here, and numbers are edited as text.
        Iterator<PropertyEditor> editors = ServiceLoader.load(PropertyEditor.class).iterator();
        while (true) {
            // The try also covers hasNext, so a service entry that fails to load is skipped and
            // the loop goes on to the remaining entries instead of ending.
            try {
                if (!editors.hasNext()) {
                    break;
                }
                PropertyEditor editor = editors.next();
                // An editor without the EditorRegistry annotation is still instantiated but is
                // registered for no type.
                EditorRegistry types = editor.getClass().getAnnotation(EditorRegistry.class);
                for (int i = 0; types != null && i < types.type().length; i++) {
                    PropertyEditorRegistry.Instance.registerEditor(types.type()[i], editor.getClass());
                }
            } catch (ServiceConfigurationError e) {
                // an editor that can't be built with these jars
            }
        }
        for (Class<?>[] pair : NUMBER_TYPES) {
            for (Class<?> type : pair) {
                // A separate editor is created for each type. For example, int.class and
                // Integer.class each get their own NumberPropertyEditor(Integer.class), registered
                // after all service editors.
                PropertyEditorRegistry.Instance.registerEditor(type, new NumberPropertyEditor(pair[1]));
            }
        }
    }

    public PropertyEditor createPropertyEditor(Property property) {
        return getEditor(property);
    }

    public PropertyEditor getEditor(Class<?> type) {
        return parent.getEditor(type);
    }

    public void registerEditor(Class<?> type, PropertyEditor editor) {
        parent.registerEditor(type, editor);
    }
	
	public synchronized PropertyEditor getEditor(Property property) {
        // Sources are tried in order until one gives an editor: a specific registration (an
        // instance used as is, or a class loaded and cached), a MirandaDefaultProperty's own
        // editor, the descriptor's editor class, the shared registry by property, and last the
        // JavaBeans PropertyEditorManager by property type.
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

        // The locals named parent exist only inside the two if blocks, so here parent is the
        // shared registry field.
        if (null == editor)
        	editor = parent.getEditor( property );
        
        if ((null == editor) && (property instanceof MEditPropertyDescriptorAdapter))
        {
        	PropertyDescriptor parent = ((MEditPropertyDescriptorAdapter)property).getDescriptor();
        	if (null != parent)
        	{
        		Class<?> clz = parent.getPropertyType();
        		// PropertyEditorManager may also find nothing, in which case null is returned.
        		editor = PropertyEditorManager.findEditor( clz );
        	}
        }
        
		// Dynamic editors get their choices refreshed for this property on every lookup, including
		// editors taken from the cache.
		if (editor instanceof DynamicEditorInterface)
			((DynamicEditorInterface)editor).updateChoices( property );
		
		return editor;
	}
	
	
    private PropertyEditor loadPropertyEditor(Class<?> clz)
    {
        PropertyEditor editor = null;
        try
        {
            // Loaded editors are registered in the shared registry under the editor class itself,
            // so a later load of the same class looks there first instead of building a new one.
            editor = getEditor(clz);
            if (null == editor)
            {
                editor = (PropertyEditor)clz.newInstance();
                registerEditor(clz, editor);
            }
        }
        catch(Exception e)
        {
            // A construction failure or a class that is not a PropertyEditor leaves null, so
            // getEditor goes on to its next source.
            e.printStackTrace();
        }
        return editor;
    }
	
	
	public synchronized void registerSpecificPropertyEditor(final Property property, final Class<?> editorClass) {
		propertyToEditor.put(property, editorClass);
	}	

    private Object findSpecificEditor(Property property){
    	Object editor = null;
    	Class<?> aBeanClass=null;
    	String aPropertyName = property.getName();
    	Set<Property> propertySet = propertyToEditor.keySet();
    	Iterator<Property> it = propertySet.iterator();
    	
    	
    	if (property instanceof MEditPropertyDescriptorAdapter){
    		MEditPropertyDescriptorAdapter mproperty =
    			(MEditPropertyDescriptorAdapter)property;
    		// For descriptor adapters, a registration's type is compared with the bean class that
    		// owns the property. For example, a pattern with type Server.class and name "port"
    		// matches the "port" property of a Server bean. Other properties are compared by their
    		// own type.
    		aBeanClass = mproperty.getBeanClass();
    	}
    	else {
    		aBeanClass = property.getType();
    	}		
    	if (aBeanClass == null) {
    		// fall back to the property's own type
    		aBeanClass = property.getType();
    	}    
    	// Linear scan that stops at the first pattern with equal type and name. If two patterns
    	// share both, which one is found depends on hash order.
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
