/*
 * Timer panel whose resource keys for label, description and selection help all start with
 * resetTimerAction.
 */
package com.briberia.medit.plugins.action.timer;

public class ResetTimerBackgroundActionUI extends AbstractTimerBackgroundActionUI {

    public ResetTimerBackgroundActionUI(ResetTimerBackgroundActionModel model) {
        super(model);
    }

    @Override
    protected String getPrefix() {
        return "resetTimerAction";
    }
}
