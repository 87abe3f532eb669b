package com.briberia.adapters.generic;

/**
 * The URI resolver of the system tree ({@link com.briberia.monako.sam.util.UriResolver}) with the
 * slot mapping of the equipment in use.
 */
public class UriResolver extends com.briberia.monako.sam.util.UriResolver {

	public UriResolver() {
		super(null);
	}
}
