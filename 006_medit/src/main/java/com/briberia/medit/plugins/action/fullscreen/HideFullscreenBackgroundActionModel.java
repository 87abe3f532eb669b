/*
 * Defines the hide action for a background page. It adds a room UUID and a zone UUID to the
 * parameterless hide-widget model it extends. The UI returned by getActionUI writes both values
 * through the setters, and each accepted change calls fireActionModelListeners. getParameters
 * exposes the two values under fixed keys. isDataValid and getErrorMsg share the same two checks,
 * so an empty error message always goes with valid data.
 */
package com.briberia.medit.plugins.action.fullscreen;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionUI;

import java.util.Map;

/**
 * Hide fullscreen background page in a certain zone in a room.
 */
public class HideFullscreenBackgroundActionModel extends HideFullscreenWidgetActionModel
{
    /** See {@link HideFullscreenWidgetActionModel#getModelName()}. */
    public String getModelName()
    {
        // Identifier of this model kind, distinct from the string the parent returns.
        return "com.briberia.medit.plugins.action.fullscreen.HideFullscreenBackgroundActionModel";
    }
    
    public static final String NAME_SCRIPT_TEMPLATE =
        "/com/briberia/medit/plugins/action/fullscreen/hideFullscreenBackgroundAction.js";

    /** The readable name of this action. */
    public static final String NAME = "hideFullscreen.name";

    /**
     * Map keys under which getParameters publishes the two values; they match the field names.
     */
    private static final String PARAM_ROOM_UUID = "param_roomUUID";
    private static final String PARAM_ZONE_UUID = "param_fullscreenZoneUUID";

    /**
     * Resource keys resolved through JGraphEditorResources when getErrorMsg reports a missing room
     * or zone.
     */
    private static final String ROOM_ERR = "hideFullscreen.roomErr";
    private static final String ZONE_ERR = "hideFullscreen.zoneErr";
    
    /** Parameter to identify the room in which the background-page to be hide. */
    private String param_roomUUID = "";
    
    /** Parameter to identify the zone in which the background-page to be hide. */
    private String param_fullscreenZoneUUID = "";

    /** Constructor. Load the template js-file */
    public HideFullscreenBackgroundActionModel()
    {
        // Passes this action's own script template to the parent, which pairs it with the readable
        // name looked up from resources.
        super(NAME_SCRIPT_TEMPLATE);
    }

    /**
     * See {@link ActionModel#getActionUI()}.
     */
    public ActionUI getActionUI()
    {
        return new HideFullscreenBackgroundActionUI(this);
    }

    public String getParam_roomUUID()
    {
        return param_roomUUID;
    }

    public void setParam_roomUUID(String param_roomUUID)
    {
        // Stores the value and notifies listeners when the new or the current value is null, or
        // when the two differ. Setting "r1" over "r1" changes nothing and fires nothing, while
        // setting null fires every time.
        if (param_roomUUID == null 
            || this.param_roomUUID == null
            || !this.param_roomUUID.equals(param_roomUUID))
        {
            this.param_roomUUID = param_roomUUID;
            fireActionModelListeners();
        }
    }

    public String getParam_fullscreenZoneUUID()
    {
        return param_fullscreenZoneUUID;
    }

    public void setParam_fullscreenZoneUUID(String param_fullscreenZoneUUID)
    {
        if (param_fullscreenZoneUUID == null
            || this.param_fullscreenZoneUUID == null
            || !this.param_fullscreenZoneUUID.equals(param_fullscreenZoneUUID))
        {
            this.param_fullscreenZoneUUID = param_fullscreenZoneUUID;
            fireActionModelListeners();
        }
    }

    /** 
     * See {@link HideFullscreenWidgetActionModel#getParameters()}.
     */
    public Map<String, Object> getParameters()
    {
        // Starts from the parent's map, which is empty for the widget model, and adds both UUIDs;
        // a value may be null if a setter received null.
        Map<String, Object> parameters = super.getParameters();
        parameters.put(PARAM_ROOM_UUID, getParam_roomUUID());
        parameters.put(PARAM_ZONE_UUID, getParam_fullscreenZoneUUID());
        return parameters;
    }

    private boolean isRoomValid()
    {
        // Null and blank both fail: "  " trims to "" and is rejected, as is the initial empty
        // value.
        return  (param_roomUUID != null 
                    && !param_roomUUID.trim().equals(""));
    }

    private boolean isZoneValid()
    {
        return  (param_fullscreenZoneUUID != null 
                    && !param_fullscreenZoneUUID.trim().equals(""));
    }
                
    /**
     * See {@link ActionModel#isDataValid()}
     */
    public boolean isDataValid()
    {
        return (isRoomValid()
                && isZoneValid());
    }

    /**
     * See {@link ActionModel#getErrorMsg()}
     */
    public String getErrorMsg()
    {
        // Checks in the same order as isDataValid and returns only the first failure, so with both
        // values missing the room message is shown; "" means valid.
        if (!isRoomValid())
            return JGraphEditorResources.getString(ROOM_ERR);
        else if (!isZoneValid())
            return JGraphEditorResources.getString(ZONE_ERR);
        else 
            return "";
    }

}
