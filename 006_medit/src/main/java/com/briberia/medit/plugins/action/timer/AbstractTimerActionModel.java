/*
 * Holds the timer picked for a timer action and exposes it to callers as a UUID string. The static
 * block registers the timer string bundle when the class loads, so getErrorMsg can resolve the
 * subclass's error tag. Data counts as valid only when a timer is set and reports itself accepted.
 */
package com.briberia.medit.plugins.action.timer;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionModel;
import com.briberia.medit.plugins.action.util.TimerValue;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractTimerActionModel extends ActionModel {

    static {
        JGraphEditorResources.addBundle("com.briberia.medit.plugins.action.timer.strings");
    }
    protected static final String PARAM_TIMER_UUID = "param_timerUUID";
    protected TimerValue param_timerUUID = null;

    public AbstractTimerActionModel(String name,
                                    String description) {
        super(name, description);
    }

    public String getParam_timerUUID() {
        if (param_timerUUID != null) {
            return param_timerUUID.getUuid();
        } else {
            return null;
        }
    }

    public void setParam_timerUUID(TimerValue param_timerUUID) {
        // Passing null always notifies listeners, and so does any change; a value equal to the
        // current one is ignored.
        if ((param_timerUUID == null) || (this.param_timerUUID == null) || (!this.param_timerUUID.equals(param_timerUUID))) {
            this.param_timerUUID = param_timerUUID;
            fireActionModelListeners();
        }
    }

    public void setParam_timerUUID(String uuid) {
        // Wraps a bare UUID with an empty friendly name and the flag set to true.
        setParam_timerUUID(new TimerValue(uuid, "", true));
    }

    public Map<String, Object> getParameters() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(AbstractTimerActionModel.PARAM_TIMER_UUID, getParam_timerUUID());
        return params;
    }

    private boolean isTimerValid() {
        if ((param_timerUUID != null) && (param_timerUUID.isAcceptedValue())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isDataValid() {
        return isTimerValid();
    }

    public String getErrorMsg() {
        // An empty string means no error; otherwise the text comes from the subclass's resource
        // key.
        String errMsg = "";
        if (!isTimerValid()) {
            errMsg = JGraphEditorResources.getString(getTimerErrTag());
        }
        return errMsg;
    }

    protected abstract String getTimerErrTag();
}
