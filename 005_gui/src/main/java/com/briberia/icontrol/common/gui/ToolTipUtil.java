package com.briberia.icontrol.common.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.Border;

/**
 * Utility class to handle tooltip window creation.
 * You can use it to create both static (rarely changing) windows,
 * or tooltips associated to text fields.
 */
public final class ToolTipUtil
{
    /**
     * Create a static tooltip window, parented by a Dialog or a Frame (recommended).
     * Content is specified as a string.
     */
    public static JWindow createToolTip(Window parent, String text)
    {
        return createToolTip(parent, new JLabel(text));
    }
    
    /**
     * Create a static tooltip window, parented by a Dialog or a Frame (recommended).
     * Content is specified as an arbitrary Swing component.
     */
    public static JWindow createToolTip(Window parent, Component content)
    {
        return new StaticToolTip(parent, content);
    }
    
    /**
     * Create a field tooltip window for the specified field.  Content is specified as a string.
     * Parent window will be automatically selected from the field. 
     */
    public static JWindow createFieldToolTip( String text, Component field )
    {
        return createFieldToolTip(new JLabel(text), null, field, null);
    }
    
    /**
     * Create a field tooltip window for the specified parent window and field.  Content is specified as a string.
     */
    public static JWindow createFieldToolTip( String text, Window parent, Component field )
    {
        return createFieldToolTip(new JLabel(text), parent, field, null);
    }
    
    /**
     * Create a field tooltip window for the specified parent window and field.
     * Content is specified as an arbitrary Swing component.
     */
    public static JWindow createFieldToolTip( Component content, Window parent, Component field, Authority auth ) {
        // Only checked with assertions enabled; with a null field the fallback lookup below is
        // skipped and a null parent fails at addWindowListener.
        assert(field != null && content != null);
        
        if (parent == null && field != null)
            parent = getWindowForComponent(field);
        
        JWindow tip = ToolTipUtil.createToolTip(parent, content);
        // Disposes the tip when the parent window closes, so it does not outlive its owner.
        parent.addWindowListener(new ParentWindowListener(tip));
        field.addFocusListener(new FieldFocusListener(parent, tip, auth));
        
        return tip;
    }
    
    /**
     * Find the component's closest Frame or Dialog ancestor, or the shared root frame if there is none.
     */
    protected static Window getWindowForComponent(Component comp) {
        if (comp == null)
            return JOptionPane.getRootFrame();
        
        if (comp instanceof Frame || comp instanceof Dialog)
            return (Window)comp;
        
        return getWindowForComponent(comp.getParent());
    }
    
    private static class FieldFocusListener implements FocusListener {
        final Window parent;
        final Window tip;
        final Authority auth;
        
        public FieldFocusListener(Window parent, Window tip, Authority auth)
        {
            super();
            assert(parent != null && tip != null);
            this.parent = parent;
            this.tip = tip;
            this.auth = auth; 
        }

        /**
         * A null Authority means the tip is always enabled.
         */
        protected boolean isTipEnabled()
        {
            return auth == null || auth.isAuthorized();
        }
        
        public void focusGained(FocusEvent e)
        {
            if (isTipEnabled()) {
                // Sits just above the parent window's top-left corner, not next to the field.
                tip.setLocation(parent.getX(), parent.getY() - tip.getHeight());
                tip.setVisible(true);
            }
        }

        public void focusLost(FocusEvent e)
        {
            // When the Authority turns false between gain and loss, the tip stays visible.
            if (isTipEnabled()) {
                tip.setVisible(false);
            }
        }
    }
    
    private static class ParentWindowListener extends WindowAdapter {
        final Window tip;
        
        ParentWindowListener(Window tip)
        {
            super();
            this.tip = tip;
        }
        
        public void windowClosed(WindowEvent e)
        {
            if (tip != null) {
                tip.dispose();
            }
        }
    }
    
    /**
     * Undecorated window with a black line border, sized to its content once at build time; later
     * content changes need a new pack.
     */
    private static class StaticToolTip extends JWindow {
        static final Border BORDER = BorderFactory.createLineBorder(Color.BLACK);
        
        StaticToolTip(Window parent, Component content)
        {
            super(parent);
            
            JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(BORDER);
            panel.add(content, BorderLayout.CENTER);
            
            super.setContentPane(panel);
            super.pack();
        }
    }
    
    public interface Authority {
        boolean isAuthorized();
    }
}
