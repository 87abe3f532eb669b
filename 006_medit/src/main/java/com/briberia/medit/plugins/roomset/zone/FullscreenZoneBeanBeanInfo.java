/*
 * Supplies the Java Beans Introspector with the property descriptors for FullscreenZoneBean,
 * showing only friendlyName, position and dimension. Those are marked read-only unless the current
 * context is a RoomTaskPanel. updateInstrospector must run first: it prepends this package to the
 * search path and stores the bean's descriptors in a static array. getPropertyDescriptors reflags
 * that array on every call.
 */
package com.briberia.medit.plugins.roomset.zone;

import com.briberia.medit.ContextManager;
import com.briberia.medit.plugins.roomset.RoomTaskPanel;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.apache.log4j.Logger;

/**
 * Bean info exposing the editable properties of a FullscreenZoneBean.
 */
public class FullscreenZoneBeanBeanInfo extends SimpleBeanInfo {

	private static final String FRIENDLY_NAME_TAG = "friendlyName";
	private static final String POSITION_TAG = "position";
	private static final String DIMENSION_TAG = "dimension";

	static Logger logger = Logger.getLogger(FullscreenZoneBeanBeanInfo.class);

	/**
	 * Shared by every instance; it stays null until updateInstrospector succeeds.
	 */
	private static PropertyDescriptor propDescriptors[] = null;
	
    /**
     * FsZoneBusinessObject's static initializer calls this; an introspection failure is swallowed
     * and leaves the stored descriptors as they were.
     */
    public static void updateInstrospector() {
		String searchPaths[] = Introspector.getBeanInfoSearchPath();
		String currentPackage = FullscreenZoneBeanBeanInfo.class.getPackage().getName();
		String newSearchPaths[] = new String[searchPaths.length + 1];
		newSearchPaths[0] = currentPackage;
		System.arraycopy(searchPaths, 0, newSearchPaths, 1, searchPaths.length);
		Introspector.flushFromCaches(FullscreenZoneBeanBeanInfo.class);
		Introspector.setBeanInfoSearchPath(newSearchPaths);
        try {
			BeanInfo info = Introspector.getBeanInfo(FullscreenZoneBean.class);
			propDescriptors = info.getPropertyDescriptors();
        }
        catch (IntrospectionException ex) {}
    }
	
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		// When no descriptors were captured this returns null, which under the BeanInfo contract
		// makes the Introspector fall back to its own analysis.
		PropertyDescriptor[] descriptors = null;
		if (propDescriptors != null) {
			String editableTag = "true";
			boolean isRoomMode = isRoomMode();
			
			// We clone the PropertyDescriptors to add specific content
			descriptors = new PropertyDescriptor[propDescriptors.length];
			// arraycopy copies references only, so the flags set below land on the same descriptor
			// objects held in propDescriptors.
			System.arraycopy(propDescriptors, 0, descriptors, 0, propDescriptors.length);
			
			// Properties are editable only in room mode
			if(isRoomMode) {
			 editableTag = "false";
			}
			// Every descriptor gets the same readOnly flag, and only the three tagged names stay
			// visible.
			for(int i=0; i<descriptors.length; i++) {
				// Only friendlyName, position and dimension are shown in the property editor
				descriptors[i].setValue("readOnly", editableTag);
				final String name = descriptors[i].getName();
				if(!name.equals(FRIENDLY_NAME_TAG) && !name.equals(POSITION_TAG) && !name.equals(DIMENSION_TAG)) {
					descriptors[i].setHidden(true);
				}
				else {
					descriptors[i].setHidden(false);
				}
			}
		}
		return descriptors;
	}	
	
	private boolean isRoomMode() {
		if (ContextManager.getInstance().getCurrentContext() instanceof RoomTaskPanel)
			return true;
		return false;
	}
}
