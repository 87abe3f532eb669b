package com.briberia.medit.plugins.action.unlatch;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionModel;
import com.briberia.medit.plugins.action.ActionUI;

import java.util.HashMap;
import java.util.Map;

/**
 * Base unlatch action with no parameters that is always valid; subclasses pass their own script
 * template.
 */
public class UnlatchWidgetActionModel extends ActionModel {

	/** The script template of the model */
	private static final String NAME_SCRIPT_TEMPLATE = "/com/briberia/medit/plugins/action/unlatch/unlatchAction.js";
	/** The resource key of the model name */
	private final static String NAME = "unlatchAction.name";

	static {
		// Load the resource bundle for the action			
		JGraphEditorResources.addBundle( "com.briberia.medit.plugins.action.unlatch.strings" );	
	}

	/**
	 * Get the model name.
	 * 
	 * @return String. The model name.
	 */	     	
	@Override
	public String getModelName(){
		return "com.briberia.medit.plugins.action.unlatch.UnlatchWidgetActionModel";
	}

	/**
	 * Constructor. 
	 */	
	public UnlatchWidgetActionModel() {
		this(NAME_SCRIPT_TEMPLATE);
	}

	/**
	 * Constructor. 
	 */	
	public UnlatchWidgetActionModel(final String scriptTemplateIn) {		
		// The name is resolved at construction, so it follows the locale in effect at that time.
		super(JGraphEditorResources.getString(NAME), scriptTemplateIn);  
	}

	/**
	 * Get the model parameters. The parameters will be injected into the model template in order to
	 * create the script code.
	 * 
	 * @return Map<String,Object>. The set of model parameters
	 */	    	
	@Override
	public Map<String, Object> getParameters() {
		// A fresh map on each call lets subclasses add entries without changing shared state.
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}

	/**
	 * Get the view class that renders the model UI. The view object must extend ActionUI.
	 * 
	 * @return ActionUI. The view class that renders the model UI. 
	 */	
	@Override
	public ActionUI getActionUI() {
		return new UnlatchWidgetActionUI(this);
	}    

	@Override
	public boolean isDataValid() {
		return true;
	}

	@Override
	public String getErrorMsg() {
		return "";
	}

}
