package com.briberia.monako.data.bean.script;

import com.briberia.monako.data.bean.AbstractBeanBeanInfo;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information of the {@link ActionBean} object.
 * {@inheritDoc}
 */
public class ActionBeanBeanInfo extends SimpleBeanInfo {

	/**
	 * Define the CATEGORY tag of the {@link PropertyDescriptor}'s attribute.
	 */
	public static final String CATEGORY = "CategoryName";

    /**
     * Name of the "readOnly" attribute.
     */
    public static final String READONLY = "readOnly";

    /**
     * Name of the "hidden" attribute.
     */
    public static final String HIDDEN = "hidden";
        
    /**
     * Name of the "validationHandler" attribute.
     */
    public static final String VALIDATION_HANDLER = "validationHandler";

    /**
     * Name of the "dependantPropertyHandler" attribute.
     */
    public static final String DEPENDANT_PROPERTY_HANDLER = "dependantPropertyHandler";
        
    /**
     * Return the descriptor for {@link ActionBean}'s attributes.
     * {@inheritDoc}
     * 
	 * @return the {@link ActionBean}'s
	 * attributes
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		
		// Only alarmURI is declared here; the other properties come from the additional BeanInfo
		// below.
		PropertyDescriptor[] actionBeanPropertyDescriptor = new PropertyDescriptor[1];
		
		try {
			actionBeanPropertyDescriptor[0] = 
				new PropertyDescriptor("alarmURI", ActionBean.class); 
			// Bound, so editors expect a property change event when alarmURI is changed.
			actionBeanPropertyDescriptor[0].setBound(true);
			actionBeanPropertyDescriptor[0].setDisplayName("Alarm trigger");
			// The category and index values go in the descriptor's named value table for tools
			// that group and sort properties.
			actionBeanPropertyDescriptor[0].setValue(ActionBeanBeanInfo.CATEGORY, "1-General");
			actionBeanPropertyDescriptor[0].setValue("index", "1");
			return actionBeanPropertyDescriptor;
		} catch (IntrospectionException e) {
			// A missing alarmURI getter or setter fails hard with an Error, not a checked
			// exception.
			throw new Error(e.toString());
		}		
	}
	
    /**
     * {@inheritDoc}
     */	
	public BeanInfo[] getAdditionalBeanInfo(){
		BeanInfo[] abi = new BeanInfo[1];
		// The AbstractBean properties are merged in through this additional BeanInfo.
		abi[0] = new AbstractBeanBeanInfo();
		return abi;
	}		
}
