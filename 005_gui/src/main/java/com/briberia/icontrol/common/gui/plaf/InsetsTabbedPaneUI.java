package com.briberia.icontrol.common.gui.plaf;

import java.awt.Insets;

import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
Use this class after you instantiate
a JTabbedPane to set the insets of the component.
example:

JTabbedPane tabbedPane = new JTabbedPane();
tabbedPane.setUI( new InsetsTabbedPaneUI( new Insets( 0, 0, 0, 0 ) ) );

*/

public class InsetsTabbedPaneUI
extends MetalTabbedPaneUI {
/**
 * The same Insets object is returned for every tab placement, so later changes to it show up in
 * the tab area.
 */
Insets insets;
public InsetsTabbedPaneUI(Insets insets){
this.insets=insets;
}
protected Insets getTabAreaInsets(int tabPlacement){
return insets;
}
}
