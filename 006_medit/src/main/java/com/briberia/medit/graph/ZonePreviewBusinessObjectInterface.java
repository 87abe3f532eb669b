/*
 * Joins the business-object, z-order and cell-identifier contracts, and adds a getter for the
 * JGraph parent.
 */
package com.briberia.medit.graph;

import org.jgraph.JGraph;

public interface ZonePreviewBusinessObjectInterface extends BusinessObjectInterface,
		BusinessObjectZorderInterface, CellIdentifierInterface {
	public JGraph getParent();
}
