/*
 * Property editor subclass whose only behaviour is passing false to its superclass constructor.
 */
package com.briberia.medit.plugins.system.properties.editors;

public class SpeakerLoudnessSelectionEditor extends SpeakerlSelectionPropertyEditor
{
    public SpeakerLoudnessSelectionEditor()
    {
        super(false);
    }

}
