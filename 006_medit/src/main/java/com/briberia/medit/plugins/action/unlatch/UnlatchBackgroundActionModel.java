package com.briberia.medit.plugins.action.unlatch;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionUI;

import java.util.Map;

/**
 * Adds a required room to the unlatch action, reusing the parent's script template and then adding
 * the room UUID to its parameters.
 */
public class UnlatchBackgroundActionModel extends UnlatchWidgetActionModel {

	private static final String PARAM_ROOM_UUID = "param_roomUUID";
	private static final String NAME_SCRIPT_TEMPLATE = "/com/briberia/medit/plugins/action/unlatch/unlatchAction.js";
	private static final String ROOM_ERR = "unlatchAction.roomErr";

	/**
	 * Starts empty, so a new model fails isDataValid until a room is chosen.
	 */
	private String param_roomUUID = "";

	/**
	 * Get the model name.
	 * 
	 * @return String. The model name.
	 */	     	
	@Override
	public String getModelName(){
		return "com.briberia.medit.plugins.action.unlatch.UnlatchBackgroundActionModel";
	}

	/**
	 * Constructor. 
	 */	
	public UnlatchBackgroundActionModel() {
		super(NAME_SCRIPT_TEMPLATE);
	}

	public String getParam_roomUUID() {
		return param_roomUUID;
	}

	/**
	 * Listeners fire only on a real change; a null on either side always counts as a change, so
	 * setting null twice fires twice.
	 */
	public void setParam_roomUUID(String param_roomUUID) {
		// Fire event if the value changes
		if( param_roomUUID == null ||
				this.param_roomUUID == null ||
				!this.param_roomUUID.equals( param_roomUUID ) ) {
			this.param_roomUUID = param_roomUUID;
			fireActionModelListeners();
		}
	}

	/**
	 * Get the model parameters. The parameters will be injected into the model template in order to
	 * create the script code.
	 * 
	 * @return Map<String,Object>. The set of model parameters
	 */	    	
	@Override
	public Map<String,Object> getParameters() {
		// Get parameter from the superclass
		Map<String,Object> params = super.getParameters();
		// Overwrites any key of the same name the parent may have added.
		params.put( PARAM_ROOM_UUID, getParam_roomUUID() );
		return params;
	}

	@Override
	public ActionUI getActionUI() {
		return new UnlatchBackgroundActionUI( this );
	}

	@Override
	public boolean isDataValid() {
		// A blank or all-whitespace UUID is invalid, like null.
		return super.isDataValid() &&
		param_roomUUID != null && !param_roomUUID.trim().equals("");
	}

	@Override
	public String getErrorMsg() {
		// Parent errors are reported before the room error, so only one message is shown at a
		// time.
		if (isDataValid()) return "";
		else if(!super.isDataValid()) return super.getErrorMsg();
		else return JGraphEditorResources.getString(ROOM_ERR);
	}    
}
