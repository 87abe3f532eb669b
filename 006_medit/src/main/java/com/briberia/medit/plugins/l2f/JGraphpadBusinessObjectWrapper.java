package com.briberia.medit.plugins.l2f;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.briberia.icontrol.web.mvcFigures.model.GenericModel;
import com.briberia.medit.graph.SimpleBusinessObjectInterface;

import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Presents any bean as a JGraphpad business object whose properties are the bean's readable
 * properties, flattened into dotted paths.
 */
public class JGraphpadBusinessObjectWrapper extends JGraphpadBusinessObject
	implements SimpleBusinessObjectInterface{

	public static Logger logger = Logger.getLogger(JGraphpadBusinessObjectWrapper.class);
	public static final String PATH_BEANCONFIG = "/com/briberia/medit/plugins/l2f/propertySheetBeansConfig.xml";
	protected Object value  = null;
		
	// Statically parse the config for the current bean(s)
	private static Document BEAN_CONFIG_DOC = null;


	static {
		// Parsed once when the class loads. On failure it stays null until getXmlConfigDoc parses
		// it again.
		try {
			BEAN_CONFIG_DOC = JGraphEditorSettings.parse(JGraphEditorResources
					.getInputStream(PATH_BEANCONFIG));
		} catch (Exception e) {
			// Silently ignored
		}
	}	
	
	public JGraphpadBusinessObjectWrapper(Object value){
		super();
		this.value = value;
		initializeProperties();
	}

	/**
	 * Rebuilds the property map from the current value. Any Exception or Error is printed, and
	 * properties added before the failure stay.
	 */
	protected void initializeProperties() {		
		try {
			getProperties().clear();

			// use the PropertyUtils.describe API to simplify the process of
			// creating the propertySheetPanel from the Bean
			Map modelProperties = PropertyUtils.describe(this.getValue());

			// Top-level keys get no prefix because the parent name is "".
			addAllProperties(modelProperties, "");

		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Puts every property of the given map, keyed by its dotted path, and
	 * recurses into nested GenericModel values.
	 * 
	 * @param properties
	 */
	private void addAllProperties(Map properties, String parentPropName) {
		Set allproperties = properties.entrySet();

		Iterator propertyIterator = allproperties.iterator();

		while (propertyIterator.hasNext()) {
			Map.Entry entry = (Map.Entry) propertyIterator.next();

			String key = (String) entry.getKey();
			// Nested keys become parent.child, e.g. "font" and "size" give "font.size".
			if (parentPropName != null && !parentPropName.equals("")) {
				key = parentPropName + "." + key;
			}

			Object value = entry.getValue();
			if (value == null) {
				// Cannot set a property with a null value since that null
				// value will be interpreted as an empty String
				// during the 'set' operation of the property
				// For this reason no property with a null value is allowed to
				// be created in the model.
				// Instead, create a property of specific type and with special
				// "-MEditNull-" value
				// property viewer/editors should recognize that value as null
				// and display (and edit) it accordingly
				// check feasiblity of instantiating the property
				// and if ok instantiate it as the property type
				try {
					// Interfaces, abstract types and types without an accessible no-arg
					// constructor fail here and get the marker instead.
					PropertyDescriptor desc = PropertyUtils
							.getPropertyDescriptor(this.getValue(), key);
					Object newValue = desc.getPropertyType().newInstance();
					value = newValue;
				} catch (Exception e) {
					// fall back to the special null marker
					value = "-MEditNull-";
				}
				logger.debug(getValue().getClass().getName() + "." + key
						+ " property is null." + " The property value will be set to " + value);
			}
			putProperty(key, value);

			if (value != null) {
				// Only GenericModel values are descended into. A default instance created above
				// also qualifies, so its defaults are listed as well.
				if (value instanceof GenericModel) {
					// Java Bean
					try {
						Map modelProperties = PropertyUtils
								.describe((GenericModel) value);
						this.addAllProperties(modelProperties, key);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Does not rebuild the property map; it still describes the earlier value until
	 * initializeProperties runs.
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public Object getValue() {
		return value;
	}

	public Object getBean() {
		return this.getValue();
	}
	
	/**
	 * Fully qualified class name of the value, or null when there is no value.
	 */
	public String getToolName(){
		String outStr = null;
		 if(value != null){
			 outStr =  value.getClass().getName();
		 }
		 return outStr;
	 }
	
    /* (non-Javadoc)
     * @see com.jgraph.pad.graph.BusinessObjectInterface#getXmlConfigDoc()
     */
    public Document getXmlConfigDoc() {
        // Reparses on every call and replaces the shared static document. On failure the
        // previously held document is returned.
        try {
            BEAN_CONFIG_DOC = JGraphEditorSettings
                .parse(JGraphEditorResources.getInputStream(PATH_BEANCONFIG));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BEAN_CONFIG_DOC;
    }	
    
    /* (non-Javadoc)
     * @see com.briberia.medit.graph.SimpleBusinessObjectInterface#getAdditionalScriptablePropDoc()
     */
    public Document getAdditionalScriptablePropDoc() {
         return null;
 
    }	

    
}
