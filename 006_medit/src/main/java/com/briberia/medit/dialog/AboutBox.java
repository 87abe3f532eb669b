/*
 * Builds the about dialog: a bordered panel with the splash image and, below it, a strip holding
 * the version text on the right and a shared loading label on the left. The static methods drive
 * that label while loading. setLoadingText sets the message, startLoading runs a background thread
 * that appends a dot every second, and stopLoading ends that thread, which then blanks the label.
 */
package com.briberia.medit.dialog;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.utilities.MEditConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

public class AboutBox extends JDialog {
	public static String PATH_SPLASHIMAGE = "/com/briberia/medit/images/MEditSplashScreen.jpg";

	private static final String KEY_VERSION = "version";

	public static final String KEY_ABOUTBOXTITLE = "showAboutBox.title";

	/**
	 * One label is shared by every panel createOfficialPanel builds; a Swing component has a
	 * single parent, so adding it to a new panel takes it out of the previous one.
	 */
	private static JLabel loadingLabel = new JLabel("", JLabel.LEFT);

	private static boolean loading = false;

	private static int progress = 0;

	/**
	 * Constructor for AboutBox.
	 * 
	 * @throws HeadlessException
	 */
	public AboutBox() throws HeadlessException {
		super();
		getContentPane().add(createOfficialPanel(), BorderLayout.CENTER);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(JGraphEditorResources.getString(KEY_ABOUTBOXTITLE));
		setResizable(false);
		pack();
		// Centres the dialog over the main window stored in the editor settings, after pack has
		// fixed its size.
		setLocationRelativeTo((Frame) MEdit.editor.getSettings().getObject(
				JGraphpad.KEY_MAINWINDOW));
	} // constructor AboutBox

	public static JPanel createOfficialPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new MatteBorder(2, 2, 2, 2, MEditConstants.COLOR_MIRANDA));
		JLabel aboutImageLabel = new JLabel(JGraphEditorResources
				.getImage(PATH_SPLASHIMAGE));
		panel.add(aboutImageLabel, BorderLayout.CENTER);

		JPanel versionPanel = new JPanel();
		versionPanel.setLayout(new BorderLayout());

		JLabel versionLabel = new JLabel(JGraphEditorResources
				.getString(KEY_VERSION), JLabel.RIGHT);
		versionLabel.setFont(versionLabel.getFont().deriveFont(Font.BOLD));
		versionLabel.setOpaque(true);
		versionLabel.setBackground(Color.WHITE);
		versionLabel.setForeground(MEditConstants.COLOR_MIRANDA);
		versionLabel.setBorder(MEditConstants.STANDARD_EMPTY_BORDER);

		versionPanel.add(versionLabel, BorderLayout.CENTER);

		loadingLabel.setOpaque(true);
		loadingLabel.setBackground(Color.WHITE);
		loadingLabel.setForeground(MEditConstants.COLOR_MIRANDA);
		loadingLabel.setBorder(MEditConstants.STANDARD_EMPTY_BORDER);
		versionPanel.add(loadingLabel, BorderLayout.WEST);

		panel.add(versionPanel, BorderLayout.SOUTH);
		return panel;
	}

	public static void setLoadingText(String loading) {
		loadingLabel.setText(loading);
		// Resetting the counter restarts the dot cycle for the new message.
		progress = 0;
	}

	public static void startLoading() {
		loading = true;
		// Each call starts its own thread; all of them read the same loading flag and write the
		// same label, and a stopped thread exits only after its current one-second sleep.
		new Thread(new Runnable() {
			public void run() {
				while (loading) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					// After 26 dots have been appended, the text is cut back to everything before
					// its first dot plus one dot. For example "Loading" grows to "Loading" with 26
					// dots, then returns to "Loading." and the cycle repeats.
					if (progress > 25) {
						loadingLabel.setText(loadingLabel.getText().substring(
								0,
								loadingLabel.getText().indexOf('.'))
								+ ".");
						progress = 0;
					} else {
						loadingLabel.setText(loadingLabel.getText() + ".");
					}
					progress++;
				}
				loadingLabel.setText("");
			}
		}).start();
	}

	public static void stopLoading() {
		loading = false;
	}

} // class AboutBox
