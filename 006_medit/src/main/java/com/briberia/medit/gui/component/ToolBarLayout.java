/*
 * Stacks a container's visible children from top to bottom, each stretched to the parent's width
 * at its preferred height; the placement happens while the preferred size is computed.
 */
package com.briberia.medit.gui.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JComponent;

public class ToolBarLayout implements LayoutManager
{

    public void addLayoutComponent(String name, Component comp)
    {
    }


    public void layoutContainer(Container parent)
    {
    	
    }

    public Dimension minimumLayoutSize(Container parent)
    {
    	return new Dimension(10,10);
    }

    public Dimension preferredLayoutSize(Container parent)
    {
    	Component[] compList = parent.getComponents();
    	int currHeight = 0;
    	for (int i = 0; i < compList.length; i++) {
    		if (compList[i].isVisible()) {
    	    	// Each child must be a JComponent or the cast fails; for example, visible heights
    	    	// of 20 and 30 place the children at y 0 and 20 and give a size of the parent's
    	    	// width by 50.
    	    	compList[i].setBounds(0, currHeight, parent.getWidth(), ((JComponent)compList[i]).getPreferredSize().height);
    			currHeight += ((JComponent)compList[i]).getPreferredSize().height;
    		}
    	}
    	return new Dimension(parent.getWidth(), currHeight);
    }

    public void removeLayoutComponent(Component comp)
    {
    }
}
