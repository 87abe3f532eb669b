package com.briberia.medit.dialog;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.plugins.common.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * LoginDialog.java A window to prompt users for their authentication info.
 * 
 */
public class LoginDialog
extends JDialog
{
	/**
	 * persistence id
	 */
	private static final long serialVersionUID = 974464553777776789L;

	/**
	 * cancel command
	 */
	private String CMD_CANCEL = "cmd.cancel";
	/**
	 * accept the user input authentication info and "login" command
	 */
	private String CMD_LOGIN = "cmd.login";

	/**
	 * text field to type the user name into
	 */
	private JTextField userNameTextField = null;
	/**
	 * password field to type the password into
	 */
	private JPasswordField passwordField = null;

	/**
	 * store the results of the user name entry
	 */
	private String userName = null;
	/**
	 * store the results of the password entry
	 */
	private String password = null;

	/**
	 * true if the user dismissed the dialog without authenticating
	 */
	private boolean canceled = false;

	/**
	 * Constructor
	 */
	public LoginDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		initComponents();

		// Fixed preferred size keeps the two-row form and buttons compact regardless of label
		// lengths.
		setPreferredSize(new Dimension(220,140));
		pack();

		setLocationRelativeTo(parent);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * creates the GUI widgets for this {@link JDialog}
	 */
	private void initComponents() {
		Container contents = getContentPane();
		contents.setLayout(new BorderLayout()); //  outermost container

		// --
		// basic setup for dialog
		this.setTitle(JGraphEditorResources.getString("LoginDialog.title"));
		this.addWindowListener( new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				// Closing the window counts as cancel, so the stored credentials are cleared and
				// canceled is set.
				windowAction(CMD_CANCEL);
			}
		});

		// --
		// create appropriate widgets (text fields and labels)
		userNameTextField = new JTextField();
		JLabel userNameLabel = new JLabel();
		// Mnemonic is the first character of the localized label text; an empty resource string
		// makes charAt throw.
		userNameLabel.setDisplayedMnemonic(JGraphEditorResources.getString("LoginDialog.usernameField").charAt(0));
		userNameLabel.setLabelFor( userNameTextField );
		userNameLabel.setText( JGraphEditorResources.getString("LoginDialog.usernameField") );

		passwordField = new JPasswordField();
		JLabel passwordLabel = new JLabel();
		passwordLabel.setDisplayedMnemonic(JGraphEditorResources.getString("LoginDialog.userPwdField").charAt(0));
		passwordLabel.setText( JGraphEditorResources.getString("LoginDialog.userPwdField") );
		passwordLabel.setLabelFor( passwordField );
		// A font that can draw the bullet echo character; style 0 is plain.
		Font echoCharFont = new Font("Lucida Sans", 0, 12);
		passwordField.setFont( echoCharFont );
		// Echo character shown in place of each typed password character.
		passwordField.setEchoChar('\u2022');    		// unicode bullet is the hidden char

		// --
		// button panel (login and cancel)
		JPanel buttonPanel = createButtonPanel();

		// --
		// now put everything together
		JPanel fieldPanel = new JPanel(new SpringLayout());
		fieldPanel.add(userNameLabel);
		fieldPanel.add(userNameTextField);
		fieldPanel.add(passwordLabel);
		fieldPanel.add(passwordField);

		//Lay out the panel
		SpringUtilities.makeCompactGrid(fieldPanel,2, 2,10,10,10,10);

		contents.add(fieldPanel,BorderLayout.NORTH);
		contents.add(buttonPanel,BorderLayout.SOUTH);
	}

	/**
	 * simply creates a JPanel with buttons on it and connects them up to their actions.
	 * @return panel
	 */
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel();

		JButton loginButton = new JButton();
		loginButton.setText( JGraphEditorResources.getString("LoginDialog.loginButton"));
		loginButton.setActionCommand(CMD_LOGIN);
		loginButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				windowAction(evt);
			}
		});
		panel.add(loginButton);
		// Pressing Enter anywhere in the dialog triggers login.
		this.getRootPane().setDefaultButton(loginButton);

		// put space between buttons
		panel.add(Box.createRigidArea(new Dimension(5,0)));

		JButton cancelButton = new JButton();
		cancelButton.setText( JGraphEditorResources.getString("LoginDialog.cancelButton"));
		cancelButton.setActionCommand(CMD_CANCEL);
		cancelButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				windowAction(evt);
			}
		});
		panel.add(cancelButton);
		return panel;
	}

	/**
	 * executes the relevant action for the given command.
	 * If "login", then capture user input for username and password.  If "cancel", set
	 * a flag to indicate that the user dismissed this dialog without authenticating.
	 * @param cmd an ActionEvent or a command string
	 */
	private void windowAction(Object cmd) {
		// Accepts either an ActionEvent from a button or a plain command string from the close
		// handler.
		String command = null;

		// determine the command sent.
		if (cmd != null) {
			if (cmd instanceof ActionEvent) {
				ActionEvent evt = (ActionEvent) cmd;
				command = evt.getActionCommand();
			} else {
				command = cmd.toString();
			}
		}

		if (command != null) {
			// take the appropriate action based on the command
			if ( command.equals(CMD_CANCEL)) {
				// Cancel discards any name, including one set by forceUserName.
				userName = null;
				password = null;
				canceled = true;
			} else if (command.equals(CMD_LOGIN)) {
				userName = userNameTextField.getText();
				// Copies the password into an immutable String, so the characters stay in memory
				// until collected.
				password = new String(passwordField.getPassword());
			}
		}

		// dismiss this dialog window in every case
		this.setVisible(false);
		this.dispose();
		return;
	}

	/**
	 * manual test
	 * @param args unused
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setTitle("Debugging frame");
		frame.setDefaultCloseOperation(JDialog.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(false);

		JDialog dialog = new LoginDialog( frame, true);
		dialog.addWindowListener( new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				System.exit(0);
			}

			public void windowClosed(WindowEvent evt) {
				System.exit(0);
			}

		});
		dialog.pack();
		dialog.setVisible(true);
	}

	/**
	 * @return the user name entered; will be null if the user canceled the dialog
	 */
	public String getUserName() {
		return this.userName;
	}

	/**
	 * @return the password entered; will be null if the user canceled the dialog
	 */
	public String getPassword() {
		return this.password;
	}

	/**
	 * @return if the user cancelled the dialog
	 */
	public boolean isCanceled() {
		return this.canceled;
	}

	/**
	 * Fixes the user name field to the given value and makes it read-only.
	 */
	public void forceUserName(String username) {
		this.userNameTextField.setText(username);
		this.userNameTextField.setEnabled(false);
		this.userNameTextField.setEditable(false);
		// Stored immediately so getUserName returns this value even if login is later pressed
		// without edits.
		this.userName = username;
	}
}
