package com.briberia.streaming.tools.media.controls;

import com.briberia.icontrol.tools.audioscale.AudioScaleModel;

/**
 * Settings of an audio meter renderer: meter size and audio scale.
 */
public class MTAudioMeterRendererControl {

    /**
     * Both values are kept as given, without checks.
     */
    private int meterSize;
    private AudioScaleModel audioScale;

    public void setMeterSize(int meterSize) {
        this.meterSize = meterSize;
    }

    public void setAudioScale(AudioScaleModel audioScale) {
        this.audioScale = audioScale;
    }
}
