/*
 * Holds the single layout parameter of a load-layout action and passes it to the script template
 * as a map entry. The no-arg constructor uses the widget script, while subclasses pass their own
 * template through the one-argument constructor. The display name comes from a resource bundle
 * registered in a static block. A layout is valid only when it is non-blank, and the setter
 * notifies model listeners when it changes.
 */
package com.briberia.medit.plugins.action.layout;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionModel;
import com.briberia.medit.plugins.action.ActionUI;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This model encapsulates the parameters required to load a layout
 * 
 */
public class LoadLayoutWidgetActionModel extends ActionModel {

	private static final String PARAM_LAYOUT = "param_layout";
	private static final String NAME_SCRIPT_TEMPLATE = "/com/briberia/medit/plugins/action/layout/loadLayoutWidgetAction.js";
	private static final String NAME = "loadLayoutAction.name";
	private static final String LAYOUT_ERR = "loadLayoutAction.layoutErr";

	static {
		// Class setup runs before any constructor, so the bundle is in place when the constructor
		// looks up NAME.
		JGraphEditorResources
				.addBundle("com.briberia.medit.plugins.action.layout.strings");
	}

	private String param_layout = "";

	public LoadLayoutWidgetActionModel() {
		this(NAME_SCRIPT_TEMPLATE);
	}

	public LoadLayoutWidgetActionModel(String model) {
		super(JGraphEditorResources.getString(NAME), model);
	}

	@Override
	public String getModelName() {
		return "com.briberia.medit.plugins.action.layout.LoadLayoutActionModel";
	}

	public String getParam_layout() {
		return param_layout;
	}

	/**
	 * Fires listeners only on a change; a null on either side always counts as one.
	 */
	public void setParam_layout(String param_layout) {
		if (param_layout == null || this.param_layout == null
				|| (!this.param_layout.equals(param_layout))) {
			this.param_layout = param_layout;
			fireActionModelListeners();
		}
	}

	@Override
	public Map<String, Object> getParameters() {
		// A new map on each call lets subclasses add their own entries to the result.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(PARAM_LAYOUT, getParam_layout());
		return parameters;
	}

	@Override
	public ActionUI getActionUI() {
		return new LoadLayoutWidgetActionUI(this);
	}
	
	@Override
	public boolean isDataValid() {
		// A value that is only whitespace is treated as blank, so "  " is invalid.
		return (param_layout != null && !param_layout.trim().equals(""));
	}
	
	@Override
	public String getErrorMsg() {
		String msgToReturn = "";
		if (!isDataValid()) {
			msgToReturn = JGraphEditorResources.getString(LAYOUT_ERR);
		}
		return msgToReturn;
	}
}
