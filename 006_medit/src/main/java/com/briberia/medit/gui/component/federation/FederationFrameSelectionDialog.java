/*
 * Modal dialog that puts a frame selection panel above OK and Cancel buttons and reports which
 * frames the user chose. OK first runs the panel's IP validation. On success it sets the ok flag
 * and closes the dialog. On failure it shows the exception message and stays open. Cancel only
 * closes the dialog. A caller shows the dialog with setVisible(true), which blocks because the
 * dialog is modal, and then reads getResult.
 */
package com.briberia.medit.gui.component.federation;

import com.briberia.monako.data.bean.federation.FederationBean;
import com.briberia.monako.data.bean.federation.FrameBean;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Dialog to select frames from a frameList.
 */

public class FederationFrameSelectionDialog extends JDialog {

	private final FederationFrameSelectionPanel federationFrameSelectionPanel;
	
	/**
	 * Set only after validation passes, so Cancel or closing the window leaves it false and
	 * getResult returns null.
	 */
	private boolean ok = false;

	public FederationFrameSelectionDialog(Frame owner, String title, FederationBean federationBean, boolean changeIP) {
		super(owner, true);
		setTitle(title);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		federationFrameSelectionPanel = new FederationFrameSelectionPanel(federationBean,changeIP);
		setLayout(new BorderLayout());
		add(federationFrameSelectionPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton okButton = new JButton("OK");
		okButton.setMnemonic(KeyEvent.VK_O);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try{
					// Throws when IPs are editable and one is empty, unresolvable or repeated; the
					// throw skips the ok flag and dispose, so the user can correct the table.
					federationFrameSelectionPanel.validateIps();					
					ok = true;
					dispose();
				}catch (Exception e) {
					JOptionPane.showMessageDialog(FederationFrameSelectionDialog.this,e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				dispose();
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);

		// Enter also triggers OK, so it goes through the same validation.
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Standalone demo with three sample frames and editable IPs; a null owner centres the dialog
	 * on the screen.
	 */
	public static void main(String[] args) {
		FederationBean federationBean = new FederationBean();
		FrameBean frame = new FrameBean();
		frame.setName("Frame A");
		frame.setIpAddress("10.6.0.90");
		federationBean.addFrame(frame);
		frame = new FrameBean();
		frame.setName("Frame B");
		frame.setIpAddress("10.6.0.91");
		federationBean.addFrame(frame);
		frame = new FrameBean();
		frame.setName("Frame C");
		frame.setIpAddress("10.6.0.92");
		federationBean.addFrame(frame);
		FederationFrameSelectionDialog federationFrameSelectionDialog = new FederationFrameSelectionDialog(null, "Export the following frames", federationBean, true);
		federationFrameSelectionDialog.setVisible(true);
	}

	public Map<String, String> getResult() {
		// Null means the user did not confirm; a confirmed dialog with no box checked gives an
		// empty map instead.
		if (!ok) {
			return null;
		}else{
			return federationFrameSelectionPanel.getSelectedFramesWithIp();
		}
	}

}
