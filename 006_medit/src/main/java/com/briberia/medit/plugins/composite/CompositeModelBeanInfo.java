/*
 * Describes CompositeModel to JavaBeans introspection as two bound properties, location and
 * acceptParentChannel, both in the "0-Assignment" category. Inherited descriptors are added
 * through the NamedModel and GenericModel bean infos. Location is hidden and marked readOnly.
 * acceptParentChannel is shown only when the graph focused at introspection time is headless. The
 * remaining overrides just delegate to SimpleBeanInfo.
 */
package com.briberia.medit.plugins.composite;

import com.jgraph.pad.util.JGraphpadFocusManager;
import com.briberia.icontrol.widget.GenericModelBeanInfo;
import com.briberia.icontrol.widget.NamedModelBeanInfo;
import com.briberia.medit.graph.MEditGraph;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class CompositeModelBeanInfo extends SimpleBeanInfo {

	private final static String ASSIGNMENT_CATEGORY = "0-Assignment";
	
	public CompositeModelBeanInfo() {
		super();
	}
	/* (non-Javadoc)
	 * @see java.beans.BeanInfo#getEventSetDescriptors()
	 */
	public EventSetDescriptor[] getEventSetDescriptors() {
		return super.getEventSetDescriptors();
	}

	/* (non-Javadoc)
	 * @see java.beans.SimpleBeanInfo#getIcon(int)
	 */
	public Image getIcon(int iconKind) {
		
		return super.getIcon(iconKind);
	}
	/* (non-Javadoc)
	 * @see java.beans.BeanInfo#getMethodDescriptors()
	 */
	public MethodDescriptor[] getMethodDescriptors() {
		return super.getMethodDescriptors();
	}
	/* (non-Javadoc)
	 * @see java.beans.BeanInfo#getAdditionalBeanInfo()
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		return new BeanInfo[] {new NamedModelBeanInfo(), new GenericModelBeanInfo() };
	}
	/* (non-Javadoc)
	 * @see java.beans.BeanInfo#getPropertyDescriptors()
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		// The array is rebuilt on every call, so the hidden state of the second entry reflects the
		// focus at that moment.
		PropertyDescriptor[] ret = new PropertyDescriptor[2];
		try {
			ret[0] = new PropertyDescriptor(CompositeModel.LOCATION_TAG, CompositeModel.class);
			ret[0].setBound(true);
			ret[0].setDisplayName("Location");
			ret[0].setShortDescription("Reference URI to this composite.");
			ret[0].setValue("readOnly", "true");
			ret[0].setValue("CategoryName", ASSIGNMENT_CATEGORY);
			ret[0].setHidden(true);
			
			ret[1] = new PropertyDescriptor(CompositeModel.ACCEPT_PARENT_CHANNEL_TAG, CompositeModel.class);
			ret[1].setBound(true);
			ret[1].setDisplayName("Fullscreen Layout Monitor");
			ret[1].setShortDescription("If selected, the current composite will be assigned to the fullscreen channel.");
			ret[1].setValue("CategoryName", ASSIGNMENT_CATEGORY);
			
			// CompositeWrapper marks every composite subgraph headless, so the flag is shown while
			// a composite's inner graph has focus.
			if(!isFullscreenLayout()){
				ret[1].setHidden(true);
			}
			
		} catch (IntrospectionException e) {
			// An IntrospectionException, for example when a property lacks matching accessors on
			// CompositeModel, is rethrown as an unchecked Error.
			throw new Error(e.toString());
		}
		return ret;
	}
	
	private boolean isFullscreenLayout () {
		// Returns false when no graph is focused.
		MEditGraph graph = (MEditGraph)JGraphpadFocusManager.getCurrentGraphFocusManager().getFocusedGraph();
		if (graph != null) {
			return graph.isHeadless();
		}
		return false;
	}

}
