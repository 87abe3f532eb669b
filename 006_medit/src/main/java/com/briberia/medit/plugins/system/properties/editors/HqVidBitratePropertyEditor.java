/*
 * Builds the drop-down choices for a state property, moving the state at index 4 to second place
 * and keeping the others in order.
 */
package com.briberia.medit.plugins.system.properties.editors;

import com.briberia.medit.plugins.l2f.editors.MEditComboBoxPropertyEditor;
import com.briberia.monako.data.StateValue;

import java.util.ArrayList;
import java.util.List;

public class HqVidBitratePropertyEditor extends StatePropertyEditor
{

    @Override
    protected void addValues(StateValue[] states)
    {
        List<MEditComboBoxPropertyEditor.Value> renderers = new ArrayList<MEditComboBoxPropertyEditor.Value>(states.length);
        // For states A to F the loop yields A, B, C, D, then inserts E at index 1 to give A, E, B,
        // C, D, then appends F.
        for(int x = 0; x < states.length; x++)
            if (x != 4)
                renderers.add(new MEditComboBoxPropertyEditor.Value(states[x], states[x].getName()));
            else
                renderers.add(1, new MEditComboBoxPropertyEditor.Value(states[x], states[x].getName()));

        super.setAvailableValues(renderers.toArray(new MEditComboBoxPropertyEditor.Value[states.length]));
    }

}
