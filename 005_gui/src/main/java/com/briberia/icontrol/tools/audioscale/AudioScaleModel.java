package com.briberia.icontrol.tools.audioscale;

/**
 * The audio scales a meter can show, one of them selected.
 */
public class AudioScaleModel {

    private int selected;

    /** Selects the scale at the index (0 is the default scale) and gives this model. */
    public AudioScaleModel selectAudioScale(int index) {
        // The index is stored unchecked; returning this allows chained calls.
        selected = index;
        return this;
    }

    public int getSelectedIndex() {
        return selected;
    }
}
