/*
 * Asks, in a modal window, whether the given user should be logged on automatically from now on,
 * using one check box and OK/Cancel buttons. The caller can preset the box with
 * setAutologinEnabled and then show the dialog. After it closes, the caller reads getAnswer
 * (YES_OPTION for OK, CANCEL_OPTION for Cancel or the close box) and getAutologinEnabled.
 */
package com.briberia.icontrol.common.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AutoLoginDialog extends JDialog
	{

	/**
	 * Stays 0 until a button is pressed or the window is closed; closing the window sets it to CANCEL_OPTION.
	 */
	private int answer;

	private JCheckBox autoLoginEnabledCB;

	private String currentUser;


	public AutoLoginDialog(JFrame owner, String uid)
		{
		super(owner);

		setModal(true);

		// This must be set before initComponents, which builds the check box text from
		// currentUser; a null uid is shown as "No User".
		if (uid == null)
			currentUser = "No User";
		else
			currentUser = uid;

		this.initComponents();

		this.setLocationRelativeTo(owner);
		}

	public boolean getAutologinEnabled()
		{
		// Reads the live check box state, so it reports the last toggled value even after Cancel;
		// check getAnswer to learn whether OK was pressed.
		return autoLoginEnabledCB.isSelected();
		}

	public int getAnswer()
		{
		return answer;
		}

	public void setAutologinEnabled(boolean val)
		{
		autoLoginEnabledCB.setSelected(val);
		}

	private void initComponents()
		{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = 5;
		gbc.insets.bottom = 5;
		gbc.insets.left = 10;
		gbc.insets.right = 10;

		autoLoginEnabledCB = new JCheckBox("Auto log on as " + currentUser + " from now on");
		gbc.gridx = 0;
		// gridy starts at RELATIVE (-1), so the increment places the single check box in row 0.
		gbc.gridy++;

		panel.add(autoLoginEnabledCB, gbc);

		JPanel bottom = new JPanel(new FlowLayout());

		JButton yesButton = new JButton("OK");
		JButton noButton = new JButton("Cancel");

		bottom.add(yesButton);
		bottom.add(noButton);

		setTitle("Auto Login");
		addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent evt)
					{
					answer = JOptionPane.CANCEL_OPTION;
					dispose();
					}
			});
		yesButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
					{
					dispose();
					answer = JOptionPane.YES_OPTION;

					}
			});
		noButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
					{
					dispose();
					answer = JOptionPane.CANCEL_OPTION;

					}
			});


		getContentPane().add(panel, BorderLayout.CENTER);

		getContentPane().add(bottom, BorderLayout.SOUTH);
		pack();
		}

	}
