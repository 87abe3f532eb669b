package com.briberia.streaming.tools.media.renderer.video;

import com.briberia.streaming.tools.media.controls.MTAudioMeterRendererControl;

import java.awt.Component;
import java.awt.Dimension;

import javax.media.Buffer;
import javax.swing.JComponent;

/**
 * Plain stand-in of the audio meter renderer (a renderer of the streaming tools, which the tree
 * doesn't hold): it keeps the last meter data it was given and draws no meter.
 */
public class MTAudioMeterDataRenderer {

    private final MTAudioMeterRendererControl control = new MTAudioMeterRendererControl();
    private final JComponent component = new JComponent() {
        private static final long serialVersionUID = 1L;
    };
    private byte[] data;

    public MTAudioMeterDataRenderer() {
        // A narrow upright meter of 20 by 100 pixels.
        component.setPreferredSize(new Dimension(20, 100));
    }

    /** The control of the given class name, or null. */
    public Object getControl(String name) {
        // Only the exact full class name matches; any other name, null included, gives null.
        return MTAudioMeterRendererControl.class.getName().equals(name) ? control : null;
    }

    public Component getComponent() {
        return component;
    }

    /** Takes the meter data of the buffer. */
    public int process(Buffer buffer) {
        // The buffer data must be a byte array, or the cast throws. The result is always 0.
        data = (byte[]) buffer.getData();
        component.repaint();
        return 0;
    }
}
