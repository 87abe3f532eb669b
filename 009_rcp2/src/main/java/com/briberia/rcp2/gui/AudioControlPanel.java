/*
 * Builds a titled panel of five audio buttons: volume up, volume down, mute, -20dB and audio
 * monitoring. On each click the panel reads GuiStatusModel's connection flag. Only when that flag
 * reports a connection to KX does it put a CommandToSend on the shared queue, with 8198 as the
 * first value and a per-button second value; otherwise the click is ignored. The queue comes from
 * the one-argument constructor, which also builds the index-ordered button list that getButton
 * serves.
 */
package com.briberia.rcp2.gui;

import com.briberia.rcp2.CommandToSend;
import com.briberia.rcp2.GuiStatusModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

public class AudioControlPanel extends JPanel {
    private static Logger log = Logger.getLogger(AudioControlPanel.class);
    /**
     * Shared instance from getInstance, read on every click, so the connection is checked at click
     * time rather than at construction.
     */
    private GuiStatusModel guiStatusModel;
    /**
     * Stays null unless the one-argument constructor ran, and clicks made while connected add to
     * it.
     */
    private LinkedBlockingQueue<CommandToSend> sendingQueue;

    /** Creates new form AudioControlPanel */
    public AudioControlPanel() {
        this.guiStatusModel = GuiStatusModel.getInstance();
        initComponents();
    }

    /**
     * Chains to the no-arg constructor first, because createButtonArray needs the buttons that
     * initComponents creates.
     */
    public AudioControlPanel(LinkedBlockingQueue<CommandToSend> sendingQueue) {
        this();
        this.sendingQueue = sendingQueue;
        buttonsArray = createButtonArray();
    }

    private void initComponents() {
        audioButtonPanel = new JPanel();
        volumeUpButton = new JButton();
        volumeDownButton = new JButton();
        audioMonitoringButton = new JButton();
        muteButton = new JButton();
        minus20Button = new JButton();

        audioButtonPanel.setBorder(BorderFactory
                .createTitledBorder("Audio Functions"));

        // HTML labels give two lines, and the &nbsp; runs pad the start of the shorter line.
        volumeUpButton.setText("<html>VOLUME<br>" + "&nbsp;&nbsp;&nbsp;&nbsp;UP" + "</html>");
        volumeUpButton.setAlignmentY(0.0F);
        // GroupLayout below uses its own explicit sizes instead of these 95x23 values. The one
        // exception is volume up's horizontal minimum, which is DEFAULT_SIZE and so takes the
        // button's own 95.
        volumeUpButton.setMaximumSize(new Dimension(95, 23));
        volumeUpButton.setMinimumSize(new Dimension(95, 23));
        volumeUpButton.setPreferredSize(new Dimension(95, 23));
        volumeUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                volumeUpButtonActionPerformed(evt);
            }
        });

        volumeDownButton.setText("<html>VOLUME<br>&nbsp;DOWN" + "</html>");
        volumeDownButton.setMaximumSize(new Dimension(95, 23));
        volumeDownButton.setMinimumSize(new Dimension(95, 23));
        volumeDownButton.setPreferredSize(new Dimension(95, 23));
        volumeDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                volumeDownButtonActionPerformed(evt);
            }
        });

        // The <u> tags only underline a letter in the label; no mnemonic is set on any of these
        // buttons.
        audioMonitoringButton.setText("<html>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;AUDIO<br>"
                + "<u>M</u>ONITORING" + "</html>");
        audioMonitoringButton.setMaximumSize(new Dimension(95, 23));
        audioMonitoringButton.setMinimumSize(new Dimension(95, 23));
        audioMonitoringButton.setPreferredSize(new Dimension(95, 23));
        audioMonitoringButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                audioMonitoringButtonActionPerformed(evt);
            }
        });

        muteButton.setText("<html>MU<u>T</u>E</html>");
        muteButton.setMaximumSize(new Dimension(95, 23));
        muteButton.setMinimumSize(new Dimension(95, 23));
        muteButton.setPreferredSize(new Dimension(95, 23));
        muteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                muteButtonActionPerformed(evt);
            }
        });

        minus20Button.setText("<html><u>-</u>20dB</html>");
        minus20Button.setMaximumSize(new Dimension(95, 23));
        minus20Button.setMinimumSize(new Dimension(95, 23));
        minus20Button.setPreferredSize(new Dimension(95, 23));
        minus20Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                minus20ButtonActionPerformed(evt);
            }
        });

        GroupLayout audioButtonPanelLayout = new GroupLayout(audioButtonPanel);
        audioButtonPanel.setLayout(audioButtonPanelLayout);
        // Horizontally, volume up, volume down and monitoring stretch to the panel width (maximum
        // Short.MAX_VALUE). The bottom row pairs a stretchable mute button with a -20dB button
        // fixed at 70 pixels.
        audioButtonPanelLayout
                .setHorizontalGroup(audioButtonPanelLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(volumeUpButton, GroupLayout.DEFAULT_SIZE,
                                147, Short.MAX_VALUE)
                        .addComponent(audioMonitoringButton,
                                0,
                                0, Short.MAX_VALUE)
                        .addComponent(volumeDownButton,
                                0,
                                0, Short.MAX_VALUE)
                        .addGroup(
                                GroupLayout.Alignment.TRAILING,
                                audioButtonPanelLayout
                                        .createSequentialGroup()
                                        .addComponent(muteButton,
                                                GroupLayout.PREFERRED_SIZE, 71,
                                                Short.MAX_VALUE)
                                        .addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(minus20Button,
                                                GroupLayout.PREFERRED_SIZE, 70,
                                                GroupLayout.PREFERRED_SIZE)));
        // Vertically, every height is fixed because minimum and maximum are PREFERRED_SIZE: 34 for
        // volume up, 33 for volume down, 33 for the baseline-aligned mute/-20dB row and 37 for
        // monitoring, with related gaps between.
        audioButtonPanelLayout
                .setVerticalGroup(audioButtonPanelLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                audioButtonPanelLayout
                                        .createSequentialGroup()
                                        .addComponent(volumeUpButton,
                                                GroupLayout.PREFERRED_SIZE, 34,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(volumeDownButton,
                                                GroupLayout.PREFERRED_SIZE, 33,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(
                                                audioButtonPanelLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.BASELINE)
                                                        .addComponent(
                                                                muteButton,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                33,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(
                                                                minus20Button,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                33,
                                                                GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(audioMonitoringButton,
                                                GroupLayout.PREFERRED_SIZE, 37,
                                                GroupLayout.PREFERRED_SIZE)));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The outer layout fills the available width and fixes the titled sub-panel's height at
        // 182.
        layout.setHorizontalGroup(layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addComponent(audioButtonPanel,
                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addComponent(audioButtonPanel,
                GroupLayout.PREFERRED_SIZE, 182, GroupLayout.PREFERRED_SIZE));
    }

    /**
     * Second values by button: 128 volume up, 129 volume down, 130 mute, 131 -20dB, 132
     * monitoring.
     */
    private void volumeUpButtonActionPerformed(ActionEvent evt) {
        if (guiStatusModel.isConnectedToKX()) {
            // add does not wait: it always succeeds on a queue made without a capacity, and throws
            // IllegalStateException on a full queue made with one.
            sendingQueue.add(new CommandToSend(8198, 128));
        }
    }

    private void volumeDownButtonActionPerformed(ActionEvent evt) {
        if (guiStatusModel.isConnectedToKX()) {
            sendingQueue.add(new CommandToSend(8198, 129));
        }
    }

    private void audioMonitoringButtonActionPerformed(ActionEvent evt) {
        if (guiStatusModel.isConnectedToKX()) {
            sendingQueue.add(new CommandToSend(8198, 132));
        }
    }

    private void muteButtonActionPerformed(ActionEvent evt) {
        if (guiStatusModel.isConnectedToKX()) {
            sendingQueue.add(new CommandToSend(8198, 130));
        }
    }

    private void minus20ButtonActionPerformed(ActionEvent evt) {
        if (guiStatusModel.isConnectedToKX()) {
            sendingQueue.add(new CommandToSend(8198, 131));
        }
    }

    private JButton[] createButtonArray() {
        // Index order is 0 volume up, 1 volume down, 2 mute, 3 -20dB, 4 monitoring, matching their
        // top-to-bottom placement.
        JButton[] buttonsArray = { volumeUpButton, volumeDownButton,
                muteButton, minus20Button, audioMonitoringButton };
        return buttonsArray;
    }

    /**
     * Valid indices are 0 to 4, and any other index throws ArrayIndexOutOfBoundsException. The
     * array is null when only the no-arg constructor ran.
     */
    public JButton getButton(int index) {
        return buttonsArray[index];
    }

    private JButton[] buttonsArray;

    /**
     * Titled inner panel holding all five buttons; the outer panel only wraps it.
     */
    private JPanel audioButtonPanel;
    private JButton audioMonitoringButton;
    private JButton minus20Button;
    private JButton muteButton;
    private JButton volumeDownButton;
    private JButton volumeUpButton;
    // End of variables declaration

}
