/*
 * Builds a status bar panel with a progress bar on the left, a status label filling the centre and
 * a description label on the right, each label with an etched border. The parts are public fields,
 * so other code updates the bar by setting their text and progress directly.
 */
package com.briberia.icontrol.common.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

class MyStatusBar extends JPanel
{
    public JLabel lblStatus;

    public JLabel lblDesc;

    public JProgressBar progressBar;

    public MyStatusBar()
    {
        super();
        setLayout(new BorderLayout());
        progressBar = new JProgressBar();
        this.add(progressBar, BorderLayout.WEST);
        lblStatus = new JLabel("", SwingConstants.LEADING);
        lblStatus.setBorder(BorderFactory.createEtchedBorder());
        this.add(lblStatus, BorderLayout.CENTER);
        lblDesc = new JLabel("", SwingConstants.LEADING);
        lblDesc.setBorder(BorderFactory.createEtchedBorder());
        this.add(lblDesc, BorderLayout.EAST);
    }
}
