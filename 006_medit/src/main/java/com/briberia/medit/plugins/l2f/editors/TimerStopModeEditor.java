package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.monako.data.types.TimerStopModeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the timer stop modes; loop can be left out, for timers that cannot loop.
 */
public class TimerStopModeEditor extends GenericJavaEnumEditor {

    public TimerStopModeEditor() {
        super(TimerStopModeEnum.class);
    }

    public void setAllowLoopMode(boolean allowLoopMode) {
        List<Value> values = new ArrayList<Value>();
        for (TimerStopModeEnum mode : TimerStopModeEnum.values()) {
            // Enum order is kept; only loop is left out, and only when it is not allowed.
            if (allowLoopMode || mode != TimerStopModeEnum.loop) {
                // Same labels as GenericJavaEnumEditor gives.
                String label = JGraphEditorResources.getString(PROPERTY_PREFIX + mode.name());
                values.add(new Value(mode, label != null ? label : mode.name()));
            }
        }
        setAvailableValues(values.toArray());
    }
}
