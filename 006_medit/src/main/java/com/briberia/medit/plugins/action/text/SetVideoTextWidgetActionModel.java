/*
 * Holds the parameters of an action that changes video text: an enable choice, a caption mode, a
 * DTVCC service number, a WST page number and a widget name. The two numbers use 0 as "no change"
 * and must otherwise lie inside fixed ranges. Their String setters map null, the empty string and
 * NO_CHANGE to 0. The enum and widget setters notify listeners on change, while the number setters
 * do not. getParameters exposes all five values, and the model is valid only when a widget name is
 * set and accepted. The one-argument constructor lets subclasses supply a different script
 * template.
 */
package com.briberia.medit.plugins.action.text;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionModel;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.action.util.WidgetValue;

import java.util.HashMap;
import java.util.Map;

public class SetVideoTextWidgetActionModel extends ActionModel {

    public static final String PARAM_ENABLED = "param_enabled";
    public static final String PARAM_MODE = "param_mode";
    public static final String PARAM_DTVCC_SERVICE_NUMBER = "param_dtvccServiceNumber";
    public static final String PARAM_WST_PAGE_NUMBER = "param_wstPageNumber";
    public static final String PARAM_WIDGET_NAME = "param_widgetName";

    public static final String NAME_SCRIPT_TEMPLATE = "/com/briberia/medit/plugins/action/text/setVideoTextAction.js";
    public static final String NAME = "setVideoText.name";
    public static final String WIDGET_ERR = "setVideoText.widgetErr";
    
    public static final String ENABLED_ATTRIBUTE = "enabled";
    public static final String WIDGET_NAME_ATTRIBUTE = "widgetName";
    
    /**
     * 0 lies below both the DTVCC range (1 to 63) and the WST range (1 to 4), so it cannot clash
     * with a real number.
     */
    public static final int NO_CHANGE_VALUE = 0;
    public static final String NO_CHANGE_STRING = "NO_CHANGE";
    
    public static final int MIN_DTVCC_SERVICE_NUMBER = 1;
    public static final int MAX_DTVCC_SERVICE_NUMBER = 63;
    public static final int MIN_WST_PAGE_NUMBER = 1;
    public static final int MAX_WST_PAGE_NUMBER = 4;
    
    static {
        JGraphEditorResources.addBundle("com.briberia.medit.plugins.action.text.strings");
    }

    public static enum EnableValue {
        NO_CHANGE, ENABLE, DISABLE, TOGGLE
    };

    public static enum ModeValue {
        NO_CHANGE, AUTO, CC608, DTVCC708, WST
    };

    private EnableValue param_enabled = EnableValue.NO_CHANGE;
    private ModeValue param_mode = ModeValue.NO_CHANGE;
    private int param_dtvccServiceNumber = NO_CHANGE_VALUE;
    private int param_wstPageNumber = NO_CHANGE_VALUE;
    /**
     * The widget name starts as null, which keeps the model invalid until a widget name is set.
     */
    private WidgetValue param_widgetName = null;

    public SetVideoTextWidgetActionModel(){
        this(NAME_SCRIPT_TEMPLATE);
    }
    
    public SetVideoTextWidgetActionModel(String scriptTemplate) {
        super(JGraphEditorResources.getString(NAME), scriptTemplate);
    }
    
    public String getModelName() {
        return "com.briberia.medit.plugins.action.channel.EnableTextActionModel";
    }

    public EnableValue getParam_enabled() {
        return param_enabled;
    }
    
    public void setParam_enabled(EnableValue newValue) {
        // A null new value always fires the listeners, even when the field is already null; only
        // an equal non-null value skips the update.
        if(newValue == null 
                || this.param_enabled == null
                || !this.param_enabled.equals(newValue)) {

            this.param_enabled = newValue;

            this.fireActionModelListeners();
        }
    }
    
    public void setParam_enabled(String newValue) {
        if(newValue == null) {
            setParam_enabled((EnableValue)null);
        }
        else {
            // valueOf needs the exact constant name: "ENABLE" works, but "enable" throws
            // IllegalArgumentException.
            setParam_enabled( EnableValue.valueOf(newValue) );
        }
    }

    public ModeValue getParam_mode() {
        return param_mode;
    }
    
    public void setParam_mode(ModeValue newValue) {
        if(newValue == null 
                || this.param_mode == null
                || !this.param_mode.equals(newValue)) {

            this.param_mode = newValue;

            this.fireActionModelListeners();
        }
    }
    
    public void setParam_mode(String newValue) {
        if(newValue == null) {
            setParam_mode((ModeValue)null);
        }
        else {
            // Follows the same rule as the enable setter: "CC608" maps to the constant, and any
            // other spelling throws IllegalArgumentException.
            setParam_mode( ModeValue.valueOf(newValue) );
        }
    }
    
    public int getParam_dtvccServiceNumber() {
        return param_dtvccServiceNumber;
    }
    
    public void setParam_dtvccServiceNumber(int newValue) {
        // For example, 0 and 63 are accepted and 64 throws. A stored value never fires the model
        // listeners.
        if(newValue != NO_CHANGE_VALUE && (newValue < MIN_DTVCC_SERVICE_NUMBER || newValue > MAX_DTVCC_SERVICE_NUMBER)) {
            throw new IllegalArgumentException("Invalid dtvcc service number: " + newValue);
        }
        
        this.param_dtvccServiceNumber = newValue;
    }
    
    public void setParam_dtvccServiceNumber(String newValue) {
        // "" and "NO_CHANGE" both become 0 and "7" becomes 7, while "abc" throws
        // NumberFormatException from parseInt.
        if(newValue == null || newValue.equals("") || newValue.equals(NO_CHANGE_STRING)) {
            setParam_dtvccServiceNumber(NO_CHANGE_VALUE);
        }
        else {
            setParam_dtvccServiceNumber(Integer.parseInt(newValue));
        }
    }
    
    public int getParam_wstPageNumber() {
        return param_wstPageNumber;
    }
    
    public void setParam_wstPageNumber(int newValue) {
        // Only 0 or 1 to 4 are accepted; 5 throws before anything is stored.
        if(newValue != NO_CHANGE_VALUE && (newValue < MIN_WST_PAGE_NUMBER || newValue > MAX_WST_PAGE_NUMBER)) {
            throw new IllegalArgumentException("Invalid wst page number: " + newValue);
        }
        
        this.param_wstPageNumber = newValue;
    }
    
    public void setParam_wstPageNumber(String newValue) {
        if(newValue == null || newValue.equals("") || newValue.equals(NO_CHANGE_STRING)) {
            setParam_wstPageNumber(NO_CHANGE_VALUE);
        }
        else {
            setParam_wstPageNumber(Integer.parseInt(newValue));
        }
    }
    
    public WidgetValue getParam_widgetName() {
        return param_widgetName;
    }
    
    public void setParam_widgetName(WidgetValue newValue) {
        if(newValue == null 
                || this.param_widgetName == null
                || !this.param_widgetName.equals(newValue)) {

            this.param_widgetName = newValue;

            this.fireActionModelListeners();
        }
    }
    
    public void setParam_widgetName(String newValue) {
        if(newValue == null) {
            setParam_widgetName((WidgetValue)null);
        }
        else {
            // A non-null string is wrapped as a WidgetValue flagged true, the same form the text
            // field in the room UI stores.
            setParam_widgetName(new WidgetValue(newValue, true));
        }
    }
    
    public ActionUI getActionUI() {
        return new SetVideoTextWidgetActionUI(this);
    }

    public Map<String, Object> getParameters() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(PARAM_ENABLED, getParam_enabled());
        params.put(PARAM_MODE, getParam_mode());
        // The int values are autoboxed, so 0 here means "no change" to whatever reads the map.
        params.put(PARAM_DTVCC_SERVICE_NUMBER, getParam_dtvccServiceNumber());
        params.put(PARAM_WST_PAGE_NUMBER, getParam_wstPageNumber());
        params.put(PARAM_WIDGET_NAME, getParam_widgetName());

        return params;
    }
    public boolean isDataValid() {
        // Requires a widget name whose isAcceptedValue returns true; the other four parameters are
        // not checked.
        return param_widgetName != null && param_widgetName.isAcceptedValue();
    }

    public String getErrorMsg() {
        String message = "";
        
        // Uses the same test as isDataValid, so the message is empty exactly when the data is
        // valid.
        if (param_widgetName == null || !param_widgetName.isAcceptedValue()) {
            message = JGraphEditorResources.getString(WIDGET_ERR);
        }

        return message;
    }
}
