/*
 * Dockable area that shows its panels as scrolling tabs and collapses to a 5x5 gradient strip when
 * empty. Docking sizes the element and the panel to 250x250, shows the tab pane and inserts the
 * tab at the element's saved index or at the end. Afterwards every DockablePanel's index is
 * renumbered to its tab position and tab mnemonics are set from each panel's first mnemonic
 * character. Undocking the last tab returns the panel to its collapsed, gradient state.
 */
package com.briberia.medit.gui.component.dockable;

import com.briberia.medit.gui.component.GradientPanel;
import com.briberia.medit.gui.utilities.MEditConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.dnd.DropTarget;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class DockableAreaTabbedPanel extends GradientPanel implements DockableArea
{
    private JTabbedPane m_tabbedPane = null;
    /**
     * Size used while no tabs are present, so the area shrinks to a thin strip.
     */
    private Dimension m_preferredSizeEmpty = null;
    /**
     * Size given to both this panel and each docked element once at least one tab exists.
     */
    private Dimension m_preferredSize = null;

    public DockableAreaTabbedPanel()
    {
        m_preferredSizeEmpty = new Dimension(5, 5);
        m_preferredSize = new Dimension(250, 250);

        setStartColor(this.getBackground());
        setEndColor(MEditConstants.COLOR_MIRANDA);

        m_tabbedPane = new JTabbedPane();
        m_tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        // Drops on the tab pane go to a DockAdapter that calls back into this area's canDock and
        // dock.
        m_tabbedPane.setDropTarget(new DropTarget(m_tabbedPane, new DockAdapter(this)));
        m_tabbedPane.setVisible(false);

        setDropTarget(new DropTarget(m_tabbedPane, new DockAdapter(this)));
        setPreferredSize(m_preferredSizeEmpty);

        setLayout(new BorderLayout());

        add(m_tabbedPane);
    }

    public JTabbedPane getTabbedPane()
    {
        return m_tabbedPane;
    }

    /**
     * Stores each DockablePanel's tab position as its index, so a later dock with that index puts
     * it back in the same slot.
     */
    private void refreshComponentsIndex()
    {
        DockablePanel docElem = null;

        for (int i = 0; i < getTabbedPane().getTabCount(); i++) {

            Object comp = getTabbedPane().getComponentAt(i);
            if(comp instanceof DockablePanel)
            {
                docElem = (DockablePanel)comp;
                docElem.setIndex(i);
            }
        }
    }

    /**
     * Only the first character of a non-empty mnemonic is used; panels with a null or empty
     * mnemonic keep their current tab mnemonic.
     */
    private void refreshMnemonics()
    {
        DockablePanel docElem = null;
        for (int i = 0; i < getTabbedPane().getTabCount(); i++)
        {

            Object comp = getTabbedPane().getComponentAt(i);
            if(comp instanceof DockablePanel)
            {
                docElem = (DockablePanel)comp;
                String mnemoic = docElem.getMnemonic();
                if(mnemoic != null && mnemoic.length() > 0)
                {
                    getTabbedPane().setMnemonicAt(i, (char)mnemoic.charAt(0));
                }
            }
        }
    }


    /*
     * @see DockableArea#dock( Object )
     */
    public void dock(Object docElem)
    {
        // The cast needs a JComponent, which canDock checks before DockAdapter calls this.
        JComponent element = (JComponent)docElem;

        element.setPreferredSize(m_preferredSize);
        m_tabbedPane.setVisible(true);
        setPreferredSize(m_preferredSize);
        // Making the end colour equal the background turns the gradient flat while tabs are shown.
        setEndColor(this.getBackground());

        repaint();

        if(element instanceof DockableElement)
        {
            // An index of -1 means append. An index below the tab count is inserted there. Any
            // larger index is also appended: with 2 tabs, index 3 lands at position 2.
            int dockElementIndex = ((DockableElement)element).getIndex();
            if(dockElementIndex == -1)
            {
                m_tabbedPane.addTab(element.getName(), element);
            }
            else if(dockElementIndex < getTabbedPane().getTabCount())
            {
                m_tabbedPane.insertTab(element.getName(), null, element, null, dockElementIndex);
            }
            else
            {
                m_tabbedPane.addTab(element.getName(), element);
            }
        }
        else
        {
            m_tabbedPane.addTab(element.getName(), element);
        }
        m_tabbedPane.setSelectedComponent(element);

        if (element instanceof DockablePanel)
        {
            ((DockablePanel)element).setDockableArea(this);
        }

        //refresh index and mnemonics
        refreshComponentsIndex();
        // Renumbering after the insert shifts the indexes of the tabs that follow it.
        refreshMnemonics();
    }

    /*
     * @see DockableArea#canDock( Object )
     */
    public boolean canDock(Object element)
    {
        // Requires both interfaces because dock() casts to JComponent and DockAdapter casts to
        // DockableElement; null gives false.
        return element instanceof DockableElement && element instanceof JComponent;
    }

    /*
     * @see DockableArea#undock( Object )
     */
    public void undock(Object docElem)
    {
        Component element = (Component)docElem;
        m_tabbedPane.remove(element);

        // Removing the last tab collapses the area. Otherwise the remaining panels are renumbered
        // to close the gap.
        if (m_tabbedPane.getTabCount() == 0)
        {
            setPreferredSize(m_preferredSizeEmpty);
            setEndColor(MEditConstants.COLOR_MIRANDA);
            m_tabbedPane.setVisible(false);
            repaint();
        }
        //refresh index
        else
        {
            refreshComponentsIndex();
        }
    }
}
