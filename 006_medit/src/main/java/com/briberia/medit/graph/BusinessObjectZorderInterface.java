package com.briberia.medit.graph;

/**
 * This interface may be implemented by Businessobject subclasses that manage z-order.
 * 
 *
 */
public interface BusinessObjectZorderInterface {
	/**
	 * 
	 * Returns true if the businessobject can move in the z order
	 * 
	 *
	 * @return
	 */
	public boolean canChangeOrder();
	
	/**
	 * - get z order of the businessobject (0 top)
	 * 
	 *
	 * @return
	 */
	public int getLevel();

}
