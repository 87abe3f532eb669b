/*
 * Creates a named diagram whose layout cache is always an MEditGraphLayoutCache.
 */
package com.briberia.medit;

import com.jgraph.pad.JGraphpadDiagram;
import com.briberia.medit.graph.MEditGraphLayoutCache;

public class MEditDiagram extends JGraphpadDiagram
{
	public MEditDiagram(String name)
	{
		super(name, new MEditGraphLayoutCache());
	}
}
