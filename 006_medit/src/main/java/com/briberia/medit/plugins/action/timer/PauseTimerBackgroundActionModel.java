/*
 * Configures a pause-timer action on AbstractTimerActionModel: the constructor passes the base
 * class a localized display name and a classpath script template path, and the overrides give the
 * model name, a fresh editing UI and the resource key for its timer error.
 */
package com.briberia.medit.plugins.action.timer;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.action.ActionUI;

public class PauseTimerBackgroundActionModel extends AbstractTimerActionModel {

    private final static String NAME_SCRIPT_TEMPLATE = "/com/briberia/medit/plugins/action/timer/pauseTimerBackgroundAction.js";
    private static final String TIMER_ERR = "pauseTimerAction.timerErr";
    private static final String NAME = "pauseTimerAction.name";

    public PauseTimerBackgroundActionModel() {
        super(JGraphEditorResources.getString(NAME), NAME_SCRIPT_TEMPLATE);
    }

    public String getModelName() {
        // This literal matches the class's fully qualified name, so it must be edited by hand if
        // the class moves.
        return "com.briberia.medit.plugins.action.timer.PauseTimerBackgroundActionModel";
    }

    public ActionUI getActionUI() {
        return new PauseTimerBackgroundActionUI(this);
    }

    @Override
    protected String getTimerErrTag() {
        return TIMER_ERR;
    }
}
