/*
 * Shows a modal warning that DNS is not set up for a given host, with an OK button and a "Do not
 * show this message again" checkbox. The constructor is private, so the static showDNSCheckDialog
 * is the only entry. It reads a per-package user Preferences flag and builds the dialog only while
 * that flag is "no" or absent. The checkbox writes the flag on every toggle, not when OK is
 * pressed, so the choice persists however the dialog closes.
 */
package com.briberia.icontrol.common.gui;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class DNSCheckDialog extends JDialog {

	private String remoteIP;

	private static final String PREF_KEY = "doNotShowAgain";

	/** Shows the dialog unless the user chose not to see it again. */
	public static void showDNSCheckDialog(Frame parent, String remoteIP) {
		
		Preferences p = Preferences
				.userNodeForPackage(DNSCheckDialog.class);
			
		// Only a stored "no", or a missing key via the default, shows the dialog; any other stored
		// value suppresses it.
		if(p.get(PREF_KEY, "no").equals("no")){
			DNSCheckDialog dialog = new DNSCheckDialog(parent, remoteIP);
			// The dialog is modal, so this call blocks until it is disposed.
			dialog.setVisible(true);
		}
	}

	private DNSCheckDialog(Frame parent, String remoteIP){
		super(parent, "Check DNS Configuration", true);
		this.remoteIP = remoteIP;
		init(parent);		

	}
	
	/**
	 * initComponents must run first because it creates msgPanel. The final pack resizes the dialog
	 * to fit the full message.
	 */
	private void init(Window parent) {
		
		initComponents();
		
		msgPanel.setText("WARNING: Domain Name System (DNS) is not properly configured for host: " + remoteIP + "\n");
		msgPanel.append("This will result in slower streaming connection performance.\n\n");
		msgPanel.append("To fix: Ensure that your DNS can resolve the hostname of the Application Server\n");
		msgPanel.append("and reverse resolve its IP address. Also verify that other Application Servers and\n");
		msgPanel.append("Allegros are configured in DNS.\n\n");
		msgPanel.append("Hint: A quick fix to this problem is to add the following line to the \"hosts\" file on this PC:\n");
		msgPanel.append("              " + remoteIP + "        yourAppServerHostName.yourDomain.com\n");
		msgPanel.append("\"hosts\" file is usually located in C:\\WINDOWS\\system32\\drivers\\etc \n");

		setLocationRelativeTo(parent);
		pack();
	}

	private JPanel jPanel1;

	private JTextArea msgPanel;

	private JPanel jPanel3;

	private JButton jButton1;
	
	private JCheckBox chkBox;

	private void initComponents() {
		jPanel1 = new JPanel();
		msgPanel = new JTextArea();
		jPanel3 = new JPanel();
		jButton1 = new JButton();

		jPanel1.setLayout(new java.awt.BorderLayout());

		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		
		msgPanel.setBackground((Color) UIManager.getDefaults().get(
				"Button.background"));
		msgPanel.setEditable(false);
		msgPanel.setFont(new java.awt.Font("Default", 0, 12));
		msgPanel.setMargin(new java.awt.Insets(10, 10, 10, 10));

		jPanel1.add(msgPanel, java.awt.BorderLayout.CENTER);

		jButton1.setText("OK");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        
        chkBox = new JCheckBox("Do not show this message again");
        chkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jChkBoxActionPerformed(evt);
            }
        });
		
        // jPanel3 keeps JPanel's default FlowLayout, which ignores the CENTER constraint and
        // places the checkbox and then the OK button in add order.
        jPanel3.add(chkBox,java.awt.BorderLayout.CENTER);
		jPanel3.add(jButton1);
		jPanel1.add(jPanel3, java.awt.BorderLayout.SOUTH);

		getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

		pack();
	}

	/**
	 * Disposing ends the modal wait and returns control to showDNSCheckDialog's caller.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {
		dispose();
	}
	
	/**
	 * Overwrites the flag on each toggle, so unchecking before closing restores "no".
	 */
	private void jChkBoxActionPerformed(ActionEvent evt) {
			Preferences p = Preferences
			.userNodeForPackage(DNSCheckDialog.class);
			if(chkBox.isSelected()){
				p.put(PREF_KEY, "yes");
			}
			else{
				p.put(PREF_KEY, "no");
			}			
	}

	
	/**
	 * For testing only
	 */
	public static void main(String[] args) throws Exception {

		final String remoteIP = "10.10.10.10";
		
		// Index 2 of the installed look-and-feels; this throws ArrayIndexOutOfBoundsException if
		// fewer than three are installed.
		javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager
				.getInstalledLookAndFeels()[2].getClassName());
		JFrame frame = new JFrame();

		DNSCheckDialog.showDNSCheckDialog(frame, remoteIP);
		// The frame is never shown; it only parents the dialog and is disposed once the modal call
		// returns.
		frame.dispose();

	}
}
