/*
 * Supplies a property editor for TimerDirectionEnum values by handing that enum class to
 * GenericJavaEnumEditor.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.monako.data.types.TimerDirectionEnum;

public class TimerDirectionEditor extends GenericJavaEnumEditor
{

    public TimerDirectionEditor()
    {
        super(TimerDirectionEnum.class);
    }
}
