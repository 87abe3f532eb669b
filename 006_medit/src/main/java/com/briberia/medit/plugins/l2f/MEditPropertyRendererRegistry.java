/*
 * Property-sheet renderer factory that picks a table cell renderer for each property through a
 * chain of sources. The chain ends at a by-type registry held by this instance alone. Renderer
 * classes can be registered for a bean class and property name; that registration and the lookup
 * synchronize on this factory. Unlike editors, renderer classes are instantiated anew on every
 * lookup rather than cached.
 */
package com.briberia.medit.plugins.l2f;

import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyRendererFactory;
import com.l2fprod.common.propertysheet.PropertyRendererRegistry;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableCellRenderer;

public class MEditPropertyRendererRegistry implements PropertyRendererFactory{
    /**
     * Maps a pattern Property to a renderer class; lookup compares only the pattern's type and
     * name.
     */
    private Map propertyToRenderer = new HashMap();
    // the l2fprod registry is final: the renderers by type live in an instance of it
    private final PropertyRendererRegistry parent = new PropertyRendererRegistry();

    public TableCellRenderer createTableCellRenderer(Property property) {
        return getRenderer(property);
    }

    public TableCellRenderer createTableCellRenderer(Class type) {
        return parent.createTableCellRenderer(type);
    }

    public void registerRenderer(Class type, TableCellRenderer renderer) {
        parent.registerRenderer(type, renderer);
    }
    
    /**
     * Overrides parent class' <code>getRenderer</code> call to be able
     * to appropriately handle custom renderers. 
     * 
     *
     * @see com.l2fprod.common.propertysheet.PropertyRendererRegistry#getRenderer(com.l2fprod.common.propertysheet.Property)
     */
    public synchronized TableCellRenderer getRenderer(final Property property){
        TableCellRenderer cellRenderer = null;
        
        Object value = findSpecificRenderer( property );
        if ( value instanceof TableCellRenderer )
        {
         	cellRenderer = (TableCellRenderer)value;  
        }
        else if (value instanceof Class)
        {
        	try{
        		// A new renderer is built on each call. If construction fails, cellRenderer stays
        		// null and the later sources are tried.
        		cellRenderer = (TableCellRenderer)(((Class)value).newInstance());
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        
        if ( property instanceof MEditPropertyDescriptorAdapter )
        {
        	PropertyDescriptor descriptor 
        		= ((MEditPropertyDescriptorAdapter)property).getDescriptor();
           	
        	// A renderer class declared on an extended descriptor is returned at once. It takes
        	// precedence over a specifically registered renderer and skips the updateChoices step
        	// below. If it cannot be built, the lookup continues with whatever was found so far.
        	if ((descriptor instanceof ExtendedPropertyDescriptor) && 
    			(((ExtendedPropertyDescriptor)descriptor).getPropertyTableRendererClass() != null)){
        		try {
            		return ((TableCellRenderer)((ExtendedPropertyDescriptor)descriptor).
            				getPropertyTableRendererClass().newInstance());
        		}catch (Exception ex) {
        			ex.printStackTrace();
        		}
    		}
        }
        
        // The remaining fallbacks, in order, are the property's own renderer and then this
        // instance's by-type registry.
        if ((cellRenderer == null) && (property instanceof MirandaDefaultProperty))
        {
        	cellRenderer = ((MirandaDefaultProperty)property).getPropertyRenderer();
        }      
        
        if (cellRenderer == null) {
    		cellRenderer = parent.getRenderer(property);
		}	
        
        if (cellRenderer instanceof DynamicEditorInterface) {
        	((DynamicEditorInterface)cellRenderer).updateChoices( property );
        }        
        return cellRenderer;
    }
    
    public synchronized void registerSpecificPropertyRenderer(final Property property, final Class rendererClass) {
        propertyToRenderer.put(property, rendererClass);
    } 
   
    private Object findSpecificRenderer(Property property){
    	Object renderer = null;
    	Class aBeanClass=null;
    	String aPropertyName = property.getName();
        Set propertySet = propertyToRenderer.keySet();
        Iterator it = propertySet.iterator();
        
        if (property instanceof MEditPropertyDescriptorAdapter){
        	MEditPropertyDescriptorAdapter mproperty =
    			(MEditPropertyDescriptorAdapter)property;
        	// Matching follows the same rule as for editors: adapters compare the registration's
        	// type with the owning bean class, and others with the property's own type.
        	aBeanClass = mproperty.getBeanClass();
        }
        else {
        	aBeanClass = property.getType();
        }		
        if (aBeanClass == null) {
        	// fall back to the property's own type
        	aBeanClass = property.getType();
        }		

        // Linear scan that stops at the first pattern with equal type and name, in hash order.
        while (it.hasNext()) {
        	Property propertyInMap = (Property)it.next();
        	if (propertyInMap.getType().equals(aBeanClass)
        			&& propertyInMap.getName().equals(aPropertyName)){
        		renderer = propertyToRenderer.get(propertyInMap); 
        		break;
        	}
        }
        return renderer;
    }   
}
