/*
 * Declares the single accessor that explorer wrappers use to expose their URI as a string.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

public interface UriProvider {

	public String getUri();
}
