/*
 * Implements the business-object factory interface so that each request yields a new zone business
 * object.
 */
package com.briberia.medit.plugins.roomset.zone;

import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.briberia.medit.graph.JGraphPadBusinessObjectFactory;

public class FsZoneBusinessObjectFactory implements JGraphPadBusinessObjectFactory {

	/**
	 * Each call builds a separate instance, and nothing is cached or reused.
	 */
	public JGraphpadBusinessObject createInstance() {
		return new FsZoneBusinessObject();
	}

}
