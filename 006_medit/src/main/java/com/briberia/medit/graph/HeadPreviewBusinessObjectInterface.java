package com.briberia.medit.graph;

/**This defines the interface of head preview businessobjects.
 * 
 *
 */

public interface HeadPreviewBusinessObjectInterface extends BusinessObjectInterface, LayoutResolutionInterface  {
	 
}
