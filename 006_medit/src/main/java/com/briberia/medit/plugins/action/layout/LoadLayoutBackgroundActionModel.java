/*
 * Extends the layout-loading model with a room UUID, so the background script template gets both a
 * layout URL and a room UUID. The room is set through its setter, which notifies model listeners.
 * The data is valid only when the inherited layout and the room are both non-blank.
 */
package com.briberia.medit.plugins.action.layout;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionUI;

import java.util.Map;

/**
 * 
 * Used to load a new Background (layout file or room)
 * 
 */
public class LoadLayoutBackgroundActionModel extends
		LoadLayoutWidgetActionModel {

	private static final String PARAM_ROOM_UUID = "param_roomUUID";
	private static final String NAME_SCRIPT_TEMPLATE = "/com/briberia/medit/plugins/action/layout/loadLayoutBackgroundAction.js";
	private static final String ROOM_ERR = "loadLayoutAction.roomErr";
	private String param_roomUUID = "";

	@Override
	public String getModelName() {
		return "com.briberia.medit.plugins.action.layout.LoadLayoutBackgroundActionModel";
	}

	public LoadLayoutBackgroundActionModel() {
		super(NAME_SCRIPT_TEMPLATE);
	}

	public String getParam_roomUUID() {
		return param_roomUUID;
	}

	/**
	 * Listeners fire only when the value changes, but a null argument or a null current value
	 * always counts as a change, so setting null twice fires twice.
	 */
	public void setParam_roomUUID(String param_roomUUID) {
		if (param_roomUUID == null || this.param_roomUUID == null
				|| (!this.param_roomUUID.equals(param_roomUUID))) {
			this.param_roomUUID = param_roomUUID;
			fireActionModelListeners();
		}
	}

	@Override
	public Map<String, Object> getParameters() {
		// The parent builds a new map on each call, so adding the room entry here leaves the
		// parent's own output untouched.
		Map<String, Object> parameters = super.getParameters();
		parameters.put(PARAM_ROOM_UUID, getParam_roomUUID());
		return parameters;
	}

	@Override
	public ActionUI getActionUI() {
		return new LoadLayoutBackgroundActionUI(this);
	}
	
	@Override
	public boolean isDataValid() {
		return super.isDataValid() && (param_roomUUID != null && !param_roomUUID.trim().equals(""));
	}
	
	/**
	 * The layout error comes first: with both fields blank the inherited layout message is
	 * returned, and the room message shows only once the layout is valid.
	 */
	@Override
	public String getErrorMsg() {
		String msgToReturn = "";
		if (!isDataValid()) {
			if (!super.isDataValid()) {
				msgToReturn = super.getErrorMsg();
			} else {
				msgToReturn = JGraphEditorResources.getString(ROOM_ERR);
			}
		}
		return msgToReturn;
	}
}
