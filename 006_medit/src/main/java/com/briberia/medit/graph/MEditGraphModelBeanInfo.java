/*
 * Describes MEditGraphModel to bean tools: four bound properties with display names, descriptions
 * and a CategoryName value that groups them into script and appearance sections, plus a custom
 * colour editor for the background colour. The event set, icon and method queries simply return
 * the SimpleBeanInfo results.
 */
package com.briberia.medit.graph;

import com.briberia.medit.plugins.l2f.editors.ColorEditorForOpaque;

import java.awt.Image;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class MEditGraphModelBeanInfo extends SimpleBeanInfo {
	private static final String ASSIGNMENT_CATEGORY = "0-Assignment";
	private static final String APPEARANCE_CATEGORY = "1-Appearance";
	private static final String ACTIONS_CATEGORY = "2-Actions/Scripts";

	public MEditGraphModelBeanInfo() {
		super();
	}

	public EventSetDescriptor[] getEventSetDescriptors() {
		return super.getEventSetDescriptors();
	}
	
	public Image getIcon(int iconKind) {
		return super.getIcon(iconKind);
	}

	
	public MethodDescriptor[] getMethodDescriptors() {
		return super.getMethodDescriptors();
	}

	
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The array size must match the four descriptors filled below.
			PropertyDescriptor[] descriptors = new PropertyDescriptor[4];

			// PropertyDescriptor derives accessor names from the property name, so initScript
			// needs getInitScript and setInitScript on MEditGraphModel; if they are absent an
			// IntrospectionException is thrown.
			descriptors[0] = new PropertyDescriptor(
					MEditGraphModel.ON_INIT, MEditGraphModel.class);
			descriptors[0].setBound(true);
			descriptors[0].setDisplayName("On Layout Initialisation");
			descriptors[0]
					.setShortDescription("Action that will be executed when initializing this layout.");
			// Only the init script is flagged expert, so tools that hide expert properties still
			// show the other three.
			descriptors[0].setExpert(true);
			descriptors[0].setValue("CategoryName", ACTIONS_CATEGORY);

			descriptors[1] = new PropertyDescriptor(
					MEditGraphModel.ON_LOAD, MEditGraphModel.class);
			descriptors[1].setBound(true);
			descriptors[1].setDisplayName("On Layout Loading");
			descriptors[1]
					.setShortDescription("Action that will be executed when loading this layout.");
			descriptors[1].setValue("CategoryName", ACTIONS_CATEGORY);

			descriptors[2] = new PropertyDescriptor(MEditGraphModel.ON_UNLOAD,
					MEditGraphModel.class);
			descriptors[2].setBound(true);
			descriptors[2].setDisplayName("On Layout Exiting");
			descriptors[2]
					.setShortDescription("Action that will be executed when unloading this layout.");
			descriptors[2].setValue("CategoryName", ACTIONS_CATEGORY);

			descriptors[3] = new PropertyDescriptor(
					MEditGraphModel.BACKGROUND_COLOR, MEditGraphModel.class);
			descriptors[3].setBound(true);
			descriptors[3].setDisplayName("Background Color");
			descriptors[3]
					.setShortDescription("Background color of this layout.");
			descriptors[3].setValue("CategoryName", APPEARANCE_CATEGORY);
			descriptors[3].setPropertyEditorClass(ColorEditorForOpaque.class);

			return descriptors;

		} 
		catch (IntrospectionException ex) 
		{
			// An introspection failure is rethrown as an Error, because it means the descriptors
			// and the model's accessors do not match.
			throw new Error(ex);
		}
	}


}
