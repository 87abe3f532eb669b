/*
 * Describes the editable properties of MEditHeadlessLayout to a JavaBeans property sheet.
 * getPropertyDescriptors builds seven descriptors in a fixed order, giving each a localized
 * display name and description from JGraphEditorResources, an "index" attribute for ordering and a
 * "CategoryName" attribute for grouping. The three category labels are looked up once when the
 * class loads, while the per-property names and descriptions are looked up again on every call.
 */
package com.briberia.medit.plugins.layout.headless;

import com.jgraph.editor.JGraphEditorResources;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Only getPropertyDescriptors is overridden; the other BeanInfo methods keep the SimpleBeanInfo
 * defaults, which return null so the Introspector falls back to reflection for them.
 */
public class MEditHeadlessLayoutBeanInfo extends SimpleBeanInfo
{
	/**
	 * Each TAG constant is a bean property name from which PropertyDescriptor derives accessor
	 * names, e.g. "zoneName" maps to getZoneName (or isZoneName for a boolean) and setZoneName on
	 * MEditHeadlessLayout.
	 */
	private static final String FRIENDLY_NAME_TAG = "zoneName";
	private static final String FRIENDLY_NAME_NAME = "com.briberia.medit.plugins.layout.headless.zone.name";
	private static final String FRIENDLY_NAME_DESC = "com.briberia.medit.plugins.layout.headless.zone.desc";

	private static final String POSITION_TAG = "position";
	private static final String POSITION_NAME = "com.briberia.medit.plugins.layout.headless.position.name";
	private static final String POSITION_DESC = "com.briberia.medit.plugins.layout.headless.position.desc";
	private static final String DIMENSION_TAG = "dimension";

	private static final String DIMENSION_NAME = "com.briberia.medit.plugins.layout.headless.dimension.name";
	private static final String DIMENSION_DESC = "com.briberia.medit.plugins.layout.headless.dimension.desc";

	private static final String BKG_COLOR_TAG = "backgroundColor";
	private static final String BKG_COLOR_NAME = "com.briberia.medit.plugins.layout.headless.backgroundColor.name";
	private static final String BKG_COLOR_DESC = "com.briberia.medit.plugins.layout.headless.backgroundColor.desc";

	private static final String ON_INIT_ACTION_TAG = "onInitAction";
	private static final String ON_INIT_NAME = "com.briberia.medit.plugins.layout.headless.actionScripts.onInit.name";
	private static final String ON_INIT_DESC = "com.briberia.medit.plugins.layout.headless.actionScripts.onInit.desc";

	private static final String ON_LOAD_ACTION_TAG = "onLoadAction";
	private static final String ON_LOAD_NAME = "com.briberia.medit.plugins.layout.headless.actionScripts.onLoad.name";
	private static final String ON_LOAD_DESC = "com.briberia.medit.plugins.layout.headless.actionScripts.onLoad.desc";

	private static final String ON_EXIT_ACTION_TAG = "onUnloadAction";
	private static final String ON_EXIT_NAME = "com.briberia.medit.plugins.layout.headless.actionScripts.onUnload.name";
	private static final String ON_EXIT_DESC = "com.briberia.medit.plugins.layout.headless.actionScripts.onUnload.desc";

	private static final String ZONE_CATEGORY_KEY = "com.briberia.medit.plugins.layout.headless.zoneProperties.categoryName";
	/**
	 * Resolved in the static initializer, so these category labels keep the text found at class
	 * load even if later calls to getString would return something different.
	 */
	private static final String ZONE_CATEGORY = JGraphEditorResources.getString(ZONE_CATEGORY_KEY);

	private static final String APPEARANCE_CATEGORY_KEY = "com.briberia.medit.plugins.layout.headless.appearance.categoryName";
	private static final String APPEARANCE_CATEGORY = JGraphEditorResources.getString(APPEARANCE_CATEGORY_KEY);

	private static final String ACTION_SCRIPTS_KEY = "com.briberia.medit.plugins.layout.headless.actionScripts.categoryName";
	private static final String ACTION_SCRIPTS_CATEGORY = JGraphEditorResources.getString(ACTION_SCRIPTS_KEY);









	/**
	 * @see java.beans.BeanInfo#getPropertyDescriptors()
	 */

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		// Collected in a list and converted to an array at the end, so the array only holds
		// descriptors whose construction succeeded.
		List<PropertyDescriptor> propertyDescriptors = new ArrayList<PropertyDescriptor>();

		try
		{
			// The two-argument PropertyDescriptor constructor needs both a read and a write method
			// for the property and throws IntrospectionException if either is absent.
			PropertyDescriptor propertyDescriptor = new PropertyDescriptor(FRIENDLY_NAME_TAG, MEditHeadlessLayout.class);
			// Marks the property as bound, telling tools that a PropertyChangeEvent is fired when
			// it changes.
			propertyDescriptor.setBound(true);
			propertyDescriptor.setDisplayName(JGraphEditorResources.getString(FRIENDLY_NAME_NAME));
			propertyDescriptor.setShortDescription(JGraphEditorResources.getString(FRIENDLY_NAME_DESC));
			// "readOnly" and "index" are stored as String attributes rather than Boolean or
			// Integer, so whatever reads them must compare or parse strings. The descriptor still
			// keeps its write method.
			propertyDescriptor.setValue("readOnly", "true");
			// Index values run 0 to 6 without gaps across the seven descriptors and follow the
			// order in which they are added.
			propertyDescriptor.setValue("index", "0");
			propertyDescriptor.setValue("CategoryName", ZONE_CATEGORY);

			propertyDescriptors.add(propertyDescriptor);


			propertyDescriptor = new PropertyDescriptor(POSITION_TAG, MEditHeadlessLayout.class);
			propertyDescriptor.setBound(true);
			propertyDescriptor.setDisplayName(JGraphEditorResources.getString(POSITION_NAME));
			propertyDescriptor.setShortDescription(JGraphEditorResources.getString(POSITION_DESC));
			propertyDescriptor.setValue("readOnly", "true");
			propertyDescriptor.setValue("index", "1");
			propertyDescriptor.setValue("CategoryName", ZONE_CATEGORY);

			propertyDescriptors.add(propertyDescriptor);

			propertyDescriptor = new PropertyDescriptor(DIMENSION_TAG, MEditHeadlessLayout.class);
			propertyDescriptor.setBound(true);
			propertyDescriptor.setDisplayName(JGraphEditorResources.getString(DIMENSION_NAME));
			propertyDescriptor.setShortDescription(JGraphEditorResources.getString(DIMENSION_DESC));
			propertyDescriptor.setValue("readOnly", "true");
			propertyDescriptor.setValue("index", "2");
			propertyDescriptor.setValue("CategoryName", ZONE_CATEGORY);

			propertyDescriptors.add(propertyDescriptor);

			// Background color sets no "readOnly" attribute, unlike the three zone properties
			// above, and is grouped under the appearance category.
			propertyDescriptor = new PropertyDescriptor(BKG_COLOR_TAG, MEditHeadlessLayout.class);
			propertyDescriptor.setBound(true);
			propertyDescriptor.setDisplayName(JGraphEditorResources.getString(BKG_COLOR_NAME));
			propertyDescriptor.setShortDescription(JGraphEditorResources.getString(BKG_COLOR_DESC));
			propertyDescriptor.setValue("index", "3");
			propertyDescriptor.setValue("CategoryName", APPEARANCE_CATEGORY);

			propertyDescriptors.add(propertyDescriptor);


			/**********************************************
			 * 
			 *  Action Scripts properties
			 * 
			 **********************************************/


			propertyDescriptor = new PropertyDescriptor(ON_INIT_ACTION_TAG, MEditHeadlessLayout.class);
			// Only the onInit descriptor is flagged expert; the onLoad and onUnload descriptors in
			// the same category are not.
			propertyDescriptor.setExpert(true);
			propertyDescriptor.setBound(true);
			propertyDescriptor.setDisplayName(JGraphEditorResources.getString(ON_INIT_NAME));
			propertyDescriptor.setShortDescription(JGraphEditorResources.getString(ON_INIT_DESC));
			propertyDescriptor.setValue("index", "4");
			propertyDescriptor.setValue("CategoryName", ACTION_SCRIPTS_CATEGORY);


			propertyDescriptors.add(propertyDescriptor);


			propertyDescriptor = new PropertyDescriptor(ON_LOAD_ACTION_TAG, MEditHeadlessLayout.class);
			propertyDescriptor.setBound(true);
			propertyDescriptor.setDisplayName(JGraphEditorResources.getString(ON_LOAD_NAME));
			propertyDescriptor.setShortDescription(JGraphEditorResources.getString(ON_LOAD_DESC));
			propertyDescriptor.setValue("index", "5");
			propertyDescriptor.setValue("CategoryName", ACTION_SCRIPTS_CATEGORY);

			propertyDescriptors.add(propertyDescriptor);


			// The bean property name here is "onUnloadAction", so the accessors looked up are
			// getOnUnloadAction and setOnUnloadAction, even though the constant is called ON_EXIT.
			propertyDescriptor = new PropertyDescriptor(ON_EXIT_ACTION_TAG, MEditHeadlessLayout.class);
			propertyDescriptor.setBound(true);
			propertyDescriptor.setDisplayName(JGraphEditorResources.getString(ON_EXIT_NAME));
			propertyDescriptor.setShortDescription(JGraphEditorResources.getString(ON_EXIT_DESC));
			propertyDescriptor.setValue("index", "6");
			propertyDescriptor.setValue("CategoryName", ACTION_SCRIPTS_CATEGORY);


			propertyDescriptors.add(propertyDescriptor);
		}
		catch (IntrospectionException e)
		{
			// A failure skips every descriptor after the one that threw. For example, if
			// "position" cannot be introspected, the caller receives an array holding only the
			// zoneName descriptor.
			e.printStackTrace();
		}

		// Passing an array sized to the list lets toArray fill it directly. When nothing was
		// added, the result is an empty array, never null.
		return propertyDescriptors.toArray(new PropertyDescriptor[propertyDescriptors.size()]);
	}


}
