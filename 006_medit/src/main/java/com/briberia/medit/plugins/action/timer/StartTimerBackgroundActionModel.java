/*
 * Defines a start-timer action on AbstractTimerActionModel: the constructor passes a localized
 * name and a classpath script template to the base class. The overrides give a fixed model name, a
 * UI tied to this instance and the error message key.
 */
package com.briberia.medit.plugins.action.timer;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionUI;

public class StartTimerBackgroundActionModel extends AbstractTimerActionModel {

    private final static String NAME_SCRIPT_TEMPLATE = "/com/briberia/medit/plugins/action/timer/startTimerBackgroundAction.js";
    private static final String TIMER_ERR = "startTimerAction.timerErr";
    private static final String NAME = "startTimerAction.name";

    public StartTimerBackgroundActionModel() {
        super(JGraphEditorResources.getString(NAME), NAME_SCRIPT_TEMPLATE);
    }

    public String getModelName() {
        return "com.briberia.medit.plugins.action.timer.StartTimerBackgroundActionModel";
    }

    public ActionUI getActionUI() {
        return new StartTimerBackgroundActionUI(this);
    }

    @Override
    protected String getTimerErrTag() {
        // The value is the resource key, not the translated message text.
        return TIMER_ERR;
    }
}
