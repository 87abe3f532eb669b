/*
 * Sets up a reset-timer action on AbstractTimerActionModel, handing the base class a display name
 * from JGraphEditorResources and the path of its script template resource. The overrides report
 * the model name, the timer error resource key and a UI built around this model.
 */
package com.briberia.medit.plugins.action.timer;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionUI;

public class ResetTimerBackgroundActionModel extends AbstractTimerActionModel {

    private final static String NAME_SCRIPT_TEMPLATE = "/com/briberia/medit/plugins/action/timer/resetTimerBackgroundAction.js";
    private static final String TIMER_ERR = "resetTimerAction.timerErr";
    private static final String NAME = "resetTimerAction.name";

    public ResetTimerBackgroundActionModel() {
        super(JGraphEditorResources.getString(NAME), NAME_SCRIPT_TEMPLATE);
    }

    public String getModelName() {
        return "com.briberia.medit.plugins.action.timer.ResetTimerBackgroundActionModel";
    }

    public ActionUI getActionUI() {
        // Each call builds a new UI object bound to this model instance.
        return new ResetTimerBackgroundActionUI(this);
    }

    @Override
    protected String getTimerErrTag() {
        return TIMER_ERR;
    }
}
