package com.briberia.icontrol.web.mvcFigures.view;

import com.briberia.icontrol.web.mvcFigures.model.GenericModel;

import org.mozilla.javascript.Scriptable;

/**
 * The view of a widget: it shows a model and owns the script object of the widget.
 */
public interface GenericUI {

	public GenericModel getModel();

	/**
	 * The script object this view owns; clean() lets go of it together with the model.
	 */
	public Scriptable getJsScope();

	/** Lets go of the model and of the script scope. */
	public void clean();
}
