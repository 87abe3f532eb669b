/*
 * Panel with a header holding a drag handle, a "to window" button and a close button. It can sit
 * as a tab in a DockableArea, float in its own dialog, or be hidden. m_parent ties it to its area
 * and is set by dock() or found lazily among its ancestors. Tab-to-window and show do nothing
 * until that area is known. m_window is non-null only while the panel has been moved into a dialog
 * and not yet docked back by closing that dialog.
 */
package com.briberia.medit.gui.component.dockable;

import com.briberia.medit.MEdit;
import com.briberia.medit.gui.component.GradientPanel;
import com.briberia.medit.gui.utilities.MEditConstants;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.gui.utilities.MEditUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class DockablePanel extends JPanel implements DockableElement, MouseListener, WindowListener
{
    /**
     * Keys passed to the icon utility to load the handle and button images.
     */
    public static final String m_iconHandleName = "uiDnDHandle";
    public static final String m_iconWindowButtonName = "uiDnDWindowButton";
    public static final String m_iconCloseButtonName = "uiDnDCloseButton";

    /**
     * Dialog that holds this panel while it floats; set by doTabToWindow and cleared in
     * windowClosing.
     */
    private JDialog m_window = null;
    private JLabel m_tabToWindowButton = null;
    private JLabel m_closeButton = null;
    private DockableArea m_parent = null;
    private GradientPanel m_headerPanel = null;
    /**
     * False after doClose and true again after doShow.
     */
    private boolean m_present = true;
    /**
     * Tab position kept by the area; -1 means no saved slot, so docking appends.
     */
    private int index = -1;
    /**
     * Created only when docking is enabled and dropped when it is disabled, so its listener is
     * installed at most once.
     */
    private UndockAdapter m_undockAdapter = null;
    private JLabel dockingLabel = null;
    private String mnemoic = null;

    public DockablePanel()
    {
        init();
    }

    private void init()
    {
        setLayout(new BorderLayout());

        m_headerPanel = new GradientPanel(null, MEditConstants.COLOR_MIRANDA);
        m_headerPanel.setLayout(new BorderLayout());

        // The handle label on the left is where UndockAdapter starts drags; the blank centre label
        // fills the space between it and the buttons.
        ImageIcon icon = MEditIconUtilities.getInstance().getImage(m_iconHandleName);
        dockingLabel = new JLabel(icon, SwingConstants.LEFT);
        m_headerPanel.add(dockingLabel, BorderLayout.WEST);
        m_headerPanel.add(new JLabel(" "), BorderLayout.CENTER);

        Box buttons = Box.createHorizontalBox();

        icon = MEditIconUtilities.getInstance().getImage(m_iconWindowButtonName);
        m_tabToWindowButton = new JLabel(icon);
        m_tabToWindowButton.setBorder(MEditConstants.STANDARD_HANDLE_BORDER);
        // The two icon labels act as buttons through mouseClicked.
        m_tabToWindowButton.addMouseListener(this);
        buttons.add(m_tabToWindowButton);

        icon = MEditIconUtilities.getInstance().getImage(m_iconCloseButtonName);
        m_closeButton = new JLabel(icon);
        m_closeButton.setBorder(MEditConstants.STANDARD_HANDLE_BORDER);
        m_closeButton.addMouseListener(this);
        buttons.add(m_closeButton);

        m_headerPanel.add(buttons, BorderLayout.EAST);
        add(m_headerPanel, BorderLayout.NORTH);
    }

    public Component getHeader()
    {
        return m_headerPanel;
    }

    public DockableArea getDockableArea()
    {
        // If no area has been set, the nearest DockableArea ancestor is looked up and cached; this
        // can still return null.
        if (m_parent == null)
        {
            m_parent = (DockableArea)MEditUtilities.findParentOfClass(DockableArea.class, this);
        }

        return m_parent;
    }

    public void setDockableArea(DockableArea parent)
    {
        m_parent = parent;
    }

    public JDialog getDialog()
    {
        return m_window;
    }

    public boolean isPresent()
    {
        return m_present;
    }

    public void setPresent(boolean b)
    {
        m_present = b;
    }

    public void setDockable(boolean b)
    {
        m_tabToWindowButton.setVisible(b);
        m_closeButton.setVisible(b);
        dockingLabel.setVisible(b);

        if (b)
        {
            if (m_undockAdapter == null)
            {
                // The adapter's constructor installs its TransferHandler and mouse listener on the
                // docking label itself.
                m_undockAdapter = new UndockAdapter(dockingLabel);
            }
        }
        else
        {
            if (m_undockAdapter != null)
            {
                // the adapter was installed on the docking label
                dockingLabel.removeMouseListener(m_undockAdapter);
                // Clearing the transfer handler stops the label from starting drag exports once
                // docking is off.
                dockingLabel.setTransferHandler(null);
                m_undockAdapter = null;
            }
        }
    }

    public void setMnemonic(String mnemoic)
    {
        this.mnemoic = mnemoic;
    }

    public String getMnemonic()
    {
        return mnemoic;
    }

    public void doTabToWindow()
    {
        // Without a known area, nothing happens. The main frame from the editor settings becomes
        // the dialog owner. The panel is undocked before it is added to the dialog's content pane,
        // and its header is hidden while it floats. Each call builds a new 480x480 dialog.
        if (m_parent != null)
        {
            Frame frame = (Frame)MEdit.editor.getSettings().getObject(MEdit.KEY_MAINWINDOW);
            m_window = new JDialog(frame, getName());
            m_window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            m_window.setSize(new Dimension(480, 480));
            m_window.addWindowListener(this);
            m_parent.undock(this);
            getHeader().setVisible(false);
            m_window.getContentPane().add(this);
            m_window.setVisible(true);
        }
    }

    public void doClose()
    {
        // Leaves the area through getDockableArea, so this also works when m_parent was never set
        // directly.
        undock();

        if (m_window != null && m_window.isVisible())
        {
            // The dialog is only hidden, not disposed, so doShow can show it again.
            m_window.setVisible(false);
        }

        m_present = false;
    }

    public void doShow()
    {
        if (m_parent != null)
        {
            m_present = true;

            // A hidden existing dialog is shown again; in every other case the panel is docked
            // into its area.
            if (m_window != null && !m_window.isVisible())
            {
                m_window.setVisible(true);
            }
            else
            {
                m_parent.dock(this);
            }
        }
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }


    /*
     * @see DockableElement#undock()
     */
    public void undock()
    {
        DockableArea area = getDockableArea();

        if (area != null)
        {
            area.undock(this);
        }
    }

    /*
     * @see MouseListener#mouseClicked( MouseEvent )
     */
    public void mouseClicked(MouseEvent e)
    {
        // Clicks are told apart by source; clicks on other components do nothing.
        Object source = e.getSource();

        if (source == m_tabToWindowButton)
        {
            doTabToWindow();
        }
        else if (source == m_closeButton)
        {
            doClose();
        }
    }

    /*
     * @see MouseListener#mouseEntered( MouseEvent )
     */
    public void mouseEntered(MouseEvent e)
    {
    }

    /*
     * @see MouseListener#mouseExited( MouseEvent )
     */
    public void mouseExited(MouseEvent e)
    {
    }

    /*
     * @see MouseListener#mousePressed( MouseEvent )
     */
    public void mousePressed(MouseEvent e)
    {
    }

    /*
     * @see MouseListener#mouseReleased( MouseEvent )
     */
    public void mouseReleased(MouseEvent e)
    {
    }

   /*
    * @see WindowListener#windowActivated( WindowEvent )
    */
   public void windowActivated(WindowEvent e)
   {
   }
   /*
    * @see WindowListener#windowClosed( WindowEvent )
    */
   public void windowClosed(WindowEvent e)
   {
   }
   /*
    * @see WindowListener#windowClosing( WindowEvent )
    */
   public void windowClosing(WindowEvent e)
   {
       // Runs when the user closes the floating dialog. The panel leaves the content pane, goes
       // back into its area and gets its header back. The dialog is then disposed and m_window
       // cleared, so a later doShow docks it instead of reopening a window.
       getParent().remove(this);
       m_parent.dock(this);
       getHeader().setVisible(true);
       m_window.dispose();
       m_window = null;
   }
   /*
    * @see WindowListener#windowDeactivated( WindowEvent )
    */
   public void windowDeactivated(WindowEvent e)
   {
   }
   /*
    * @see WindowListener#windowDeiconified( WindowEvent )
    */
   public void windowDeiconified(WindowEvent e)
   {
   }
   /*
    * @see WindowListener#windowIconified( WindowEvent )
    */
   public void windowIconified(WindowEvent e)
   {
   }
   /*
    * @see WindowListener#windowOpened( WindowEvent )
    */
   public void windowOpened(WindowEvent e)
   {
   }
}
