package com.briberia.medit.graph;

import com.jgraph.pad.graph.JGraphpadBusinessObject;

/**Factory interface specification of a jgraphpad businessobject instance factory.
 * 
 *
 */
public interface JGraphPadBusinessObjectFactory  {
	
	/**Create a new businessobject delegate instance internal to jgraphpad (which has a fixed dependency against a businessobject implementation)
	 * 
	 * @return The instance created
	 */
	public JGraphpadBusinessObject createInstance();
}
