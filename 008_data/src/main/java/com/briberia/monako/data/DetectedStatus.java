/*
 * Marker subtype of Status that declares no members of its own.
 */
package com.briberia.monako.data;

public interface DetectedStatus extends Status {
	
}
