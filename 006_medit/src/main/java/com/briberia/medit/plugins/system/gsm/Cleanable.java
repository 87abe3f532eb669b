package com.briberia.medit.plugins.system.gsm;

/**
 * Interface which indicates that all resources must be destroyed ( null ).
 * 
 */
public interface Cleanable {

    /**
     * After this call the object should not be used again.
     */
    public void clean();
}
