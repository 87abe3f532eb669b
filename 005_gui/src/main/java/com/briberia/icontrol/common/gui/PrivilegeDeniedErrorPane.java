package com.briberia.icontrol.common.gui;

import com.briberia.icontrol.security.PrivilegeDeniedException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * <p>
 * Contains implementation of the panel that provides the UI for this error dialog, displays details
 * from the privilege denied exception when this argument is supplied, else the default error report.
 * </p>
 */
public class PrivilegeDeniedErrorPane extends ErrorReportPane
{
    
    /**
     * Shared by all panes; each formatted component also logs the exception at info level.
     */
    private static final Logger log = Logger.getLogger(PrivilegeDeniedErrorPane.class);

    /**
     * Creates a new PrivilegeDeniedErrorPane object.
     * 
     * @param msg the message.
     * @param t the throwable.
     */
    public PrivilegeDeniedErrorPane(String msg, PrivilegeDeniedException t)
    {
        super(msg, t);
    }

    /** 
     * Returns a formatted info component for this Privilege Denied error.
     * @param pde the exception.
     * @return a formatted info component for this Privilege Denied error.    
     */
    public static JComponent getFormattedInfoComponent(PrivilegeDeniedException pde)
    {
        // Every call logs the denial with its stack trace, including each time a pane is
        // initialised.
        log.info("Privilege denied", pde);
        
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;

        JLabel label = new JLabel("Permission Denied");
        
        panel.add(label, gbc);

        
        // Labels pair by index with values below; both arrays must keep the same order and length.
        String[] labels = { "User", "Action", "Resource Type", "Resource Name" };
        
        String[] values = { pde.getUserID(), pde.getAction(), pde.getResType(), pde
                .getResName() };

        gbc.gridy = 1;
        gbc.gridwidth = 1;
        
        for (int i = 0; i < labels.length; i++)
        {
            // Rows with a null value are skipped and gridy only advances for shown rows, so no
            // gaps appear.
            if (values[i] != null)
            {
                gbc.gridx = 0;
                label = new JLabel(labels[i]);
                panel.add(label, gbc);

                gbc.gridx++;
                label = new JLabel(":");
                panel.add(label, gbc);

                gbc.gridx++;
                label = new JLabel(values[i]);
                panel.add(label, gbc);

                gbc.gridy++;
            }
        }
        return panel;
    }


    /**
     * Fills the pane with the privilege denied details, or defers to the default for other throwables.
     */
    protected void init(String msg, Throwable t)
    {
        // not a Privilege Denied, just call super class method
        if (!(t instanceof PrivilegeDeniedException))
        {
            // Any other throwable, including null, gets the default error report.
            super.init(msg, t);
            return;
        }

        PrivilegeDeniedException pde = (PrivilegeDeniedException) t;

        initComponents();

        JLabel label = new JLabel();

        scrollPane.setViewportView(getFormattedInfoComponent(pde));

        // fill text panes
        msgPanel.setText(msg);

        // Newlines become <br> so the multi-line message keeps its breaks inside the HTML label.
        String text = new StringBuffer().append("<html><code><pre>").append(
                pde.getFormattedMessage().replaceAll("\n", "<br>")).append(
                "</pre></code></html>").toString();

        label.setText(text);

        // Hides the part of the default layout not used for privilege errors.
        panel2BeHidden.setVisible(false);

    }

}
