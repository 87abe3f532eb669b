package com.briberia.medit.gui.component;

import javax.swing.ImageIcon;

/**
 * A tree node that the editor's tree renderer can draw: its name, its shown text, its icon and an
 * optional provider that works out the text, colours, font and tooltip at render time.
 */
public interface MEditNode {

	public String getNodeName();

	public String getText();

	public void setText(String text);

	public ImageIcon getIcon();

	public MEditNodeRenderingProvider getRenderingProvider();
}
