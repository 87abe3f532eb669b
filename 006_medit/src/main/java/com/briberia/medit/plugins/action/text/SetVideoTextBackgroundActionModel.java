/*
 * Extends the video-text widget model with a room UUID while sharing the same script template. It
 * adds the UUID to the inherited parameter map and requires it to be non-blank for the data to be
 * valid. getErrorMsg reports the inherited widget error first and the room error only once the
 * widget part is valid.
 */
package com.briberia.medit.plugins.action.text;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionUI;

import java.util.Map;

public class SetVideoTextBackgroundActionModel extends
        SetVideoTextWidgetActionModel {

    private static final String PARAM_ROOM_UUID = "param_roomUUID";
    
    private static final String NAME_SCRIPT_TEMPLATE = "/com/briberia/medit/plugins/action/text/setVideoTextAction.js";
    private static final String ROOM_ERR = "setVideoText.roomErr";
            
    private String param_roomUUID = "";   
    
    @Override
    public String getModelName() {
        return "com.briberia.medit.plugins.action.text.SetVideoTextBackgroundActionModel";
    }

    public SetVideoTextBackgroundActionModel(){
        super(NAME_SCRIPT_TEMPLATE); 
    }
    
    public String getParam_roomUUID() {
        return param_roomUUID;
    }
    
    public void setParam_roomUUID(String newValue) {
        // A null new value always fires the listeners, even when the field is already null; an
        // equal non-null string fires nothing.
        if (newValue == null || this.param_roomUUID == null
                || !this.param_roomUUID.equals(newValue)) {
            this.param_roomUUID = newValue;

            this.fireActionModelListeners();
        }
    }

    @Override
    public Map<String, Object> getParameters() {
        Map<String, Object> params = super.getParameters();
        params.put(PARAM_ROOM_UUID, getParam_roomUUID());

        return params;
    }


    @Override
    public ActionUI getActionUI() {
        return new SetVideoTextBackgroundActionUI(this);
    }

    @Override
    public boolean isDataValid() {
        // The UUID is trimmed before the emptiness check, so a value such as "  " is still
        // invalid.
        return super.isDataValid() && param_roomUUID != null && !param_roomUUID.trim().equals("");
    }

    @Override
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
