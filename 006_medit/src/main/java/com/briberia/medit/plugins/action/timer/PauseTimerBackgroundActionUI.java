/*
 * Timer panel whose resource keys for label, description and selection help all start with
 * pauseTimerAction.
 */
package com.briberia.medit.plugins.action.timer;

public class PauseTimerBackgroundActionUI extends AbstractTimerBackgroundActionUI {

    public PauseTimerBackgroundActionUI(PauseTimerBackgroundActionModel model) {
        super(model);
    }

    @Override
    protected String getPrefix() {
        return "pauseTimerAction";
    }
}
