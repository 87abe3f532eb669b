/*
 * Contract for deriving a target property's value from a source property and a user object, and
 * for updating the target property itself.
 */
package com.briberia.medit.plugins.l2f.handlers;

import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;

public interface ApplyToHandlerInterface {
	public Object getApplyToValue(MirandaDefaultProperty sourceProperty, MirandaDefaultProperty applyToProperty, Object userObj);
	
	public MirandaDefaultProperty updateApplyToProperty(MirandaDefaultProperty sourceProperty, MirandaDefaultProperty applyToProperty);	
}
