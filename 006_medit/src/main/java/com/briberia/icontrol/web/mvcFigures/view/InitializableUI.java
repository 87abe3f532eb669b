package com.briberia.icontrol.web.mvcFigures.view;

import com.briberia.icontrol.web.mvcFigures.model.GenericModel;

import java.awt.Dimension;

import org.mozilla.javascript.Scriptable;

/**
 * A widget view made with its no-argument constructor and then given its model, a size (may be
 * null) and the zone scope its script object lives in (null when scripting is off).
 */
public interface InitializableUI extends GenericUI {

	/**
	 * Implementations must accept a null size and a null zoneScope, as the interface comment
	 * allows.
	 */
	public void initialize(GenericModel model, Dimension size, Scriptable zoneScope);
}
