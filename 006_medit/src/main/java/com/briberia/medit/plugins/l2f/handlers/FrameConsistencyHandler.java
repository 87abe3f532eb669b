/*
 * Keeps a target property's frame consistent with a source property's frame. When the source holds
 * an assigned value and the two values resolve to different frame names, the target is reset to
 * the empty value for its property name. Frame names come from a router destination's frame
 * reference, or from a URI through the shared bean URI encoder. Any other value type has no frame,
 * so it counts as unassigned and always matches.
 */
package com.briberia.medit.plugins.l2f.handlers;

import com.briberia.icontrol.widget.MonitorWallRouterDestination;
import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.monako.data.bean.BeanURIEncoder;
import com.briberia.monako.data.bean.BeanURIEncoderManager;

import java.net.URI;

import org.apache.commons.lang.StringUtils;

public class FrameConsistencyHandler implements ApplyToHandlerInterface {

	@Override
	public Object getApplyToValue(MirandaDefaultProperty sourceProperty, MirandaDefaultProperty applyToProperty, Object userObj) {
		if (isAssigned(sourceProperty.getValue())) {
			if (!matches(sourceProperty.getValue(),applyToProperty.getValue())) {
				// This changes the target property in place, so the reset lasts beyond the
				// returned value.
				applyToProperty.setValue(getNullValue(applyToProperty));;
			}
		}
		return applyToProperty.getValue();
	}

	@Override
	public MirandaDefaultProperty updateApplyToProperty(MirandaDefaultProperty sourceProperty, MirandaDefaultProperty applyToProperty) {
		return applyToProperty;
	}

	public static String getFrameName(Object value) {
		if (value instanceof MonitorWallRouterDestination) {
			MonitorWallRouterDestination monitorWallRouterDestination = (MonitorWallRouterDestination) value;
			String frameReference = monitorWallRouterDestination.getFrameReference();
			return frameReference;
		}
		if (value instanceof URI) {
			BeanURIEncoder encoder = BeanURIEncoderManager.getURIEncoder();
			String frameReference = encoder.getFrameName((URI)value);
			return frameReference;
		}
		return null;
	}

	public static boolean isAssigned(Object value) {
		if (value instanceof MonitorWallRouterDestination) {
			MonitorWallRouterDestination monitorWallRouterDestination = (MonitorWallRouterDestination) value;
			return !MonitorWallRouterDestination.NULL.equals(monitorWallRouterDestination);
		}
		if (value instanceof URI) {
			URI uri = (URI)value;	
			return !StringUtils.isEmpty(uri.toString());
		}
		return false;
	}

	/**
	 * An empty URI and the NULL destination are the values isAssigned reports as unassigned. Any
	 * other property name gets null.
	 */
	public static Object getNullValue(MirandaDefaultProperty applyToProperty) {
		if ("channelURI".equals(applyToProperty.getName())) {
			return URI.create(""); //$NON-NLS-1$
		}
		else if ("monitorWallRouterDestination".equals(applyToProperty.getName())) { //$NON-NLS-1$
			return MonitorWallRouterDestination.NULL;
		}
		return null;
	}

	public static boolean matches(Object value1, Object value2) {
		String frameName1 = getFrameName(value1);
		String frameName2 = getFrameName(value2);
		// A mismatch needs two known names that differ. For example, "A" against "B" fails, while
		// "A" against a value with no frame name passes.
		if (frameName1!=null && frameName2!=null) {
			if (!StringUtils.equals(frameName1,frameName2)) {
				return false;
			}
		}
		return true;
	}
}
