package com.briberia.medit.gui.component;

/**
 * Works out how a node is drawn each time the tree renders it.
 */
public interface MEditNodeRenderingProvider {

	public RenderingInfo getRenderingInfo(MEditNode node);
}
