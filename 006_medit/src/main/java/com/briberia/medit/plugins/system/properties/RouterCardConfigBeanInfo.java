/*
 * Supplies JavaBeans introspection data for RouterCardConfig. It describes two bound properties,
 * lane input and lane output. Their display names and descriptions are looked up in
 * JGraphEditorResources using the key constants declared here.
 */
package com.briberia.medit.plugins.system.properties;

import com.jgraph.editor.JGraphEditorResources;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * RouterConfig bean info
 */
public class RouterCardConfigBeanInfo extends SimpleBeanInfo {
	public static final String CATEGORY_PROPERTY_CUSTOM_ATTRIBUTE = "CategoryName";

	private static final String LANE_IN_NAME = "com.briberia.medit.data.laneIn.name";

	private static final String LANE_IN_DESC = "com.briberia.medit.data.laneIn.desc";

	private static final String LANE_OUT_NAME = "com.briberia.medit.data.laneOut.name";

	private static final String LANE_OUT_DESC = "com.briberia.medit.data.laneOut.desc";

	/**
	 * @see java.beans.BeanInfo#getPropertyDescriptors()
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		// Index 0 holds the lane input descriptor and index 1 the lane output descriptor.
		PropertyDescriptor[] pds = new PropertyDescriptor[2];
		try {

			// PropertyDescriptor derives the accessor names from the tag. For example,
			// connectedToLaneInput maps to getConnectedToLaneInput and setConnectedToLaneInput on
			// RouterCardConfig, and introspection fails if either is absent.
			PropertyDescriptor laneInputDescriptor = new PropertyDescriptor(RouterCardConfig.LANE_INPUT_TAG,
					RouterCardConfig.class);
			laneInputDescriptor.setDisplayName(JGraphEditorResources.getString(LANE_IN_NAME));
			laneInputDescriptor.setShortDescription(JGraphEditorResources.getString(LANE_IN_DESC));
			// Marked bound so that property-sheet tooling treats changes to it as observable.
			laneInputDescriptor.setBound(true);
			pds[0] = laneInputDescriptor;

			PropertyDescriptor laneOutputDescriptor = new PropertyDescriptor(RouterCardConfig.LANE_OUTPUT_TAG,
					RouterCardConfig.class);
			laneOutputDescriptor.setDisplayName(JGraphEditorResources.getString(LANE_OUT_NAME));
			laneOutputDescriptor.setShortDescription(JGraphEditorResources.getString(LANE_OUT_DESC));
			laneOutputDescriptor.setBound(true);
			pds[1] = laneOutputDescriptor;

		} catch (IntrospectionException ex) {
			// An introspection failure becomes an Error carrying only the exception text.
			throw new Error(ex.toString());
		}
		return pds;
	}

}
