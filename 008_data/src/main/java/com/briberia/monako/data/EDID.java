package com.briberia.monako.data;

/**
 * A probing that exposes the EDID information of a port. Refer to EDIDInfo for descriptions.
 */
public interface EDID extends Probing, EDIDInfo {

}
