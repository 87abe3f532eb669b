/*
 * Extends the channel/widget action model with a room UUID and points the base class at its own
 * script template. The room UUID joins the inherited channel and widget entries in the parameter
 * map. It must be non-blank for the data to be valid, and its error message is reported only after
 * the inherited channel and widget checks pass.
 */
package com.briberia.medit.plugins.action.channel;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionUI;

import java.util.Map;

/**
 * Definition of an Action
 *
 */
public class AssignChannelBackgroundActionModel extends AssignChannelWidgetActionModel {

	private static final String PARAM_ROOM_UUID = "param_roomUUID";

	private static final String NAME_SCRIPT_TEMPLATE =  "/com/briberia/medit/plugins/action/channel/assignChannelBackgroundAction.js";


	private String param_roomUUID = "";

	private static final String ROOM_ERR = "assignChannel.roomErr";

	@Override
	public String getModelName() {
		return AssignChannelBackgroundActionModel.class.getName();
	}

	public AssignChannelBackgroundActionModel() {
		super(NAME_SCRIPT_TEMPLATE);
		
	}

	public String getParam_roomUUID() {
		return param_roomUUID;
	}

	public void setParam_roomUUID(String uuid) {

		// Listeners fire whenever the value changes, and also on every call with null or while the
		// stored value is null, so repeated nulls still notify.
		if (uuid == null || param_roomUUID == null || !param_roomUUID.equals(uuid)) {
			this.param_roomUUID = uuid;
			fireActionModelListeners();
		}
	}	

	public Map<String, Object> getParameters() {				
		// Starts from the inherited channel and widget map, so the script receives all three
		// parameters.
		Map<String, Object> parameters = super.getParameters();
		parameters.put(PARAM_ROOM_UUID, getParam_roomUUID());		
		return parameters;
	}

	/**
	 * Returns a specific UI to edit the specific action, shown in a dialog
	 */
	public ActionUI getActionUI() {
		return new AssignChannelBackgroundActionUI(this);
	}
	
	public boolean isDataValid() {
		// Trimming rejects a whitespace-only UUID such as "  " as well as the empty string.
		return super.isDataValid() && (param_roomUUID != null) && !param_roomUUID.trim().equals("");
		
	}

	public String getErrorMsg() {
		if (isDataValid()) {
			return "";
		} else if (!super.isDataValid()) {
			return super.getErrorMsg();
		} else {
			return JGraphEditorResources.getString(ROOM_ERR);
		}	
	}
	
}
