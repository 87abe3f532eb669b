/*
 * Holds the room and mode parameters of an action that sets a room's destination overlay, and
 * checks them before use. Each setter stores a changed value and notifies action model listeners;
 * getParameters copies both values into a map keyed by parameter name. isDataValid and getErrorMsg
 * apply the same two checks, room first. The static block registers the string bundle at class
 * load, before NAME or the error keys are looked up.
 */
package com.briberia.medit.plugins.action.destination;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionModel;
import com.briberia.medit.plugins.action.ActionUI;

import java.util.HashMap;
import java.util.Map;

/**
 * Model for the Toggle Destination Overlay Action.
 */
public class ToggleDestinationOverlayActionModel extends ActionModel {

	/*
	 * Parameter names and validation messages lookup keys.
	 */
	private static final String PARAM_ROOM_UUID = "param_roomUuid";
	private static final String PARAM_MODE = "param_mode";
	private static final String ROOM_ERROR = "destinationOverlay.roomError";
	private static final String MODE_ERROR = "destinationOverlay.modeError";

	/**
	 * The name of the js resource used for generating the js which
	 * will be executed
	 */
	public static final String NAME_SCRIPT_TEMPLATE = 
		"/com/briberia/medit/plugins/action/destination/toggleDestinationOverlayAction.js";
	public static final String NAME = "destinationOverlay.name";
	static {
		JGraphEditorResources.addBundle("com.briberia.medit.plugins.action.destination.strings");
	}
	
	/**
	 * Both parameters start empty, so a new model fails isDataValid until a room is set.
	 */
	private String param_roomUuid = "";
	private String param_mode = "";

	public ToggleDestinationOverlayActionModel() {
		this(NAME_SCRIPT_TEMPLATE);
	}
	
	public ToggleDestinationOverlayActionModel(String scriptTemplateName) {
		super(JGraphEditorResources.getString(NAME), scriptTemplateName);
	}

	/* (non-Javadoc)
	 * @see com.briberia.medit.plugins.action.ActionModel#getModelName()
	 */
	@Override
	public String getModelName() {
		return ToggleDestinationOverlayActionModel.class.getName();
	}
	
	public String getParam_roomUuid() {
		return param_roomUuid;
	}

	public void setParam_roomUuid( String roomUuid ) {
		// A null on either side always stores the value and fires, so setting null twice notifies
		// twice; "abc" then "abc" fires only once.
		if ( (roomUuid == null || param_roomUuid == null) || !param_roomUuid.equals( roomUuid ) ) {
			param_roomUuid = roomUuid;
			fireActionModelListeners();
		}
	}
		
	public String getParam_mode() {
		return param_mode;
	}

	public void setParam_mode( String mode ) {
		if ( (mode == null || param_mode == null) || !param_mode.equals( mode ) ) {
			param_mode = mode;
			fireActionModelListeners();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.briberia.medit.plugins.action.ActionModel#getParameters()
	 */
	@Override
	public Map<String, Object> getParameters() {
		// A fresh map is built on each call, so changes to it do not reach the model.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put( PARAM_ROOM_UUID, getParam_roomUuid() );
		map.put( PARAM_MODE, getParam_mode() );
		return map;
	}

	/* (non-Javadoc)
	 * @see com.briberia.medit.plugins.action.ActionModel#getActionUI()
	 */
	@Override
	public ActionUI getActionUI() {
		return new ToggleDestinationOverlayActionUI( this );
	}

	
	private boolean isRoomValid() {
		// Whitespace-only values such as "  " count as no room.
		return param_roomUuid != null && !param_roomUuid.trim().equals( "" );
	}

	private boolean isModeValid() {
		// Only the exact lowercase ids pass; "True" or "TOGGLE" fail.
		return param_mode != null && (param_mode.equals( "toggle" ) || param_mode.equals( "true" ) || param_mode.equals( "false" ));
	}
	
	/* (non-Javadoc)
	 * @see com.briberia.medit.plugins.action.ActionModel#isDataValid()
	 */
	@Override
	public boolean isDataValid() {
		return isRoomValid() && isModeValid();
	}
	
	/* (non-Javadoc)
	 * @see com.briberia.medit.plugins.action.ActionModel#getErrorMsg()
	 */
	@Override
	public String getErrorMsg() {
		if ( !isRoomValid() )	
			return JGraphEditorResources.getString( ROOM_ERROR );
		
		if ( !isModeValid() )
			return JGraphEditorResources.getString( MODE_ERROR );
		
		// Empty string means no error, which happens only when isDataValid is true.
		return "";
	}
	
}
