package com.briberia.medit.graph;

/**This interface should be implemented by cells and businessobjects if validation rules
 * must be applied (e.g. name checks).
 * 
 *
 */
public interface CellIdentifierInterface {
	/**
	 * Name checked by CellNameManager for uniqueness within its business object class. It may be
	 * null.
	 */
	public String getId();
}
