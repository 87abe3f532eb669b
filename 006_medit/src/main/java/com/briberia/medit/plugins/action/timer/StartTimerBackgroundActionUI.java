/*
 * Timer panel whose resource keys for label, description and selection help all start with
 * startTimerAction.
 */
package com.briberia.medit.plugins.action.timer;

public class StartTimerBackgroundActionUI extends AbstractTimerBackgroundActionUI {

    public StartTimerBackgroundActionUI(StartTimerBackgroundActionModel model) {
        super(model);
    }

    @Override
    protected String getPrefix() {
        return "startTimerAction";
    }
}
