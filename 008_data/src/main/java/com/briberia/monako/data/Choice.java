package com.briberia.monako.data;

/**
 * Represents a <b>choice</b>
 */
public interface Choice extends State {
    
    
}
