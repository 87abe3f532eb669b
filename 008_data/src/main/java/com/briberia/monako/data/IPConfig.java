/*
 * Combines probing with access to a frame's IP and slot address settings.
 */
package com.briberia.monako.data;

public interface IPConfig extends Probing, FrameIPConfig {
    
}
