/*
 * Shows a non-modal, read-only window with the current user ID and the default domain path, both
 * read from the PrivilegeManager singleton. The constructor builds the two-row form first and then
 * calls fill. fill is public, so it can be called again later to refresh both values. Both the OK
 * button and the window's close box dispose the dialog.
 */
package com.briberia.icontrol.common.gui.dialogs;

import com.briberia.icontrol.directory.DirectoryManager;
import com.briberia.icontrol.security.PrivilegeManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AccessControlInfoDialog extends JDialog
	{

	private JTextField uidTF;
	private JTextField domainTF;

	public AccessControlInfoDialog(JFrame owner)
		{
		super(owner);

		setModal(false);

		// initComponents must run before fill, because fill writes into uidTF and domainTF, which
		// stay null until initComponents creates them.
		this.initComponents();
		this.fill();

		this.setLocationRelativeTo(owner);
		}

	private void initComponents()
		{
		JPanel panel;

		JLabel label;

		panel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets.top = 5;
		gbc.insets.bottom = 5;
		gbc.insets.left = 10;
		gbc.insets.right = 10;

		label = new JLabel("Logged in as:");
		panel.add(label, gbc);

		// One constraints object is reused for all four cells, so the EAST anchor and the 5/10
		// insets set above apply to each; only gridx and gridy are changed between adds.
		gbc.gridx = 1;

		uidTF = new JTextField(20);
		uidTF.setEditable(false);
		panel.add(uidTF, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;

		label = new JLabel("Application runs in domain:");
		panel.add(label, gbc);

		gbc.gridx = 1;

		domainTF = new JTextField(20);
		domainTF.setEditable(false);
		panel.add(domainTF, gbc);

		JPanel bottom = new JPanel(new FlowLayout());

		JButton allButton = new JButton("OK");

		bottom.add(allButton);

		setTitle("Access Control Info");

		addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent evt)
					{
					dispose();
					}
			});

		allButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
					{
					dispose();
					}
			});

		this.getContentPane().add(panel, BorderLayout.CENTER);
		this.getContentPane().add(bottom, BorderLayout.SOUTH);

		pack();
		}

	public void fill()
		{
		PrivilegeManager pm = PrivilegeManager.getInstance();

		String uid = pm.getUID();
		// A null UID, meaning no user is logged in, is shown as "No User" instead of leaving the
		// field empty.
		if (uid == null)
			uid = "No User";

		DirectoryManager dm = pm.getDirectoryManager();
		String domain = dm.getDefaultDomainPath();

		uidTF.setText(uid);
		domainTF.setText(domain);
		}

	}
