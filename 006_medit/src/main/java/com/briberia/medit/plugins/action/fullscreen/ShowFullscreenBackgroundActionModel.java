/*
 * Describes the show-background action, which needs a room UUID, a zone UUID and a layout URL
 * string on top of what the show-widget model it extends supplies. Each setter stores a changed
 * value and calls fireActionModelListeners. getParameters adds the three values to the parent's
 * map under fixed keys. isDataValid requires all three to be non-blank, and getErrorMsg walks the
 * same checks to name the first one missing.
 */
package com.briberia.medit.plugins.action.fullscreen;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionUI;

import java.util.Map;

/**
 * Show fullscreen as background page in a certain zone in a room.
 */
public class ShowFullscreenBackgroundActionModel extends ShowFullscreenWidgetActionModel
{
    /**
     * Keys for the three values in the parameter map; they match the field names.
     */
    private static final String PARAM_ROOM_UUID = "param_roomUUID";
    private static final String PARAM_ZONE_UUID = "param_fullscreenZoneUUID";
    private static final String PARAM_LAYOUT_URL = "param_fullscreenLayoutUrlString";

    /**
     * Script template handed to the parent constructor.
     */
    private static final String NAME_SCRIPT_TEMPLATE =
        "/com/briberia/medit/plugins/action/fullscreen/showFullscreenBackgroundAction.js";

    /**
     * Resource keys for the three failure messages, looked up in getErrorMsg.
     */
    private static final String ROOM_ERR = "showFullscreen.roomErr";
    private static final String ZONE_ERR = "showFullscreen.zoneErr";
    private static final String LAYOUT_ERR = "showFullscreen.layoutErr";

    /** See {@link ShowFullscreenWidgetActionModel#getModelName()}. */
    public String getModelName()
    {
        return "com.briberia.medit.plugins.action.fullscreen.ShowFullscreenBackgroundActionModel";
    }

    /** Parameter to identify the room in which the background-page to be shown. */
    private String param_roomUUID = "";
    
    /** Parameter to identify the zone in which the background-page to be shown. */
    private String param_fullscreenZoneUUID = "";
    
    /** Parameter to set the fullscreen background-page to be shown. */
    private String param_fullscreenLayoutUrlString = "";

    /** Constructor. Load the template js-file */
    public ShowFullscreenBackgroundActionModel()
    {
        // Uses the one-argument parent constructor so this template replaces the parent's.
        super(NAME_SCRIPT_TEMPLATE);
    }
    
    public String getParam_roomUUID()
    {
        return param_roomUUID;
    }

    public void setParam_roomUUID(String param_roomUUID)
    {
        // All three setters use the same change test: a null new or current value always stores
        // and notifies, and equal non-null strings do nothing.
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

    public String getParam_fullscreenLayoutUrlString()
    {
        return param_fullscreenLayoutUrlString;
    }

    public void setParam_fullscreenLayoutUrlString(String param_fullscreenLayoutUrlString)
    {
        if (param_fullscreenLayoutUrlString == null
            || this.param_fullscreenLayoutUrlString == null
            || !this.param_fullscreenLayoutUrlString.equals(param_fullscreenLayoutUrlString))
        {
            this.param_fullscreenLayoutUrlString = param_fullscreenLayoutUrlString;
            fireActionModelListeners();
        }
    }

    /** See {@link ShowFullscreenWidgetActionModel#getParameters()}. */
    public Map<String, Object> getParameters()
    {
        // Adds the room, zone and layout values to the map returned by the parent; null values are
        // stored as they are.
        Map<String, Object> parameters = super.getParameters();
        parameters.put(PARAM_ROOM_UUID, getParam_roomUUID());
        parameters.put(PARAM_ZONE_UUID, getParam_fullscreenZoneUUID());
        parameters.put(PARAM_LAYOUT_URL, getParam_fullscreenLayoutUrlString());
        return parameters;
    }

    /**
     * See {@link ShowFullscreenWidgetActionModel#getActionUI()}
     */
    public ActionUI getActionUI()
    {
        return new ShowFullscreenBackgroundActionUI(this);
    }

    private boolean isRoomValid()
    {
        return  (param_roomUUID != null 
                    && !param_roomUUID.trim().equals(""));
    }

    private boolean isZoneValid()
    {
        return  (param_fullscreenZoneUUID != null 
                    && !param_fullscreenZoneUUID.trim().equals(""));
    }
                
    private boolean isLayoutValid()
    {
        // The layout string is valid when non-blank; whether it forms a well-formed URL is not
        // checked here.
        return (param_fullscreenLayoutUrlString != null 
                    && !param_fullscreenLayoutUrlString.trim().equals(""));
    }
                
    /**
     * See {@link ShowFullscreenWidgetActionModel#isDataValid()}
     */
    public boolean isDataValid()
    {
        // All three must be non-blank. The initial empty strings fail, so a new action is invalid
        // until a room, a zone and a layout are set.
        return (isRoomValid() 
                    && isZoneValid() 
                    && isLayoutValid());
    }

    /**
     * See {@link ShowFullscreenWidgetActionModel#getErrorMsg()}
     */
    public String getErrorMsg()
    {
        // The order room, zone, layout decides which message appears when several values are
        // missing; e.g. a room set with no zone or layout yields the zone message.
        if (!isRoomValid())
            return JGraphEditorResources.getString(ROOM_ERR);
        else if (!isZoneValid())
            return JGraphEditorResources.getString(ZONE_ERR);
        else if (!isLayoutValid())
            return JGraphEditorResources.getString(LAYOUT_ERR);
        else
            return "";
    }

}
