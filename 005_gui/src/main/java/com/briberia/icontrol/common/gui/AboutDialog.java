/*
 * Shows a modal, non-resizable about window in which a splash image fills the content pane and
 * white version text is overlaid through the layered pane at bounds the caller gives. The
 * constructor stores its arguments before initComponents builds the labels from them. A mouse
 * release on either label disposes the dialog, and main opens one with a classpath image.
 */
package com.briberia.icontrol.common.gui;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;

public class AboutDialog extends JDialog {

	private static final long serialVersionUID = -8983955805875699469L;

	private javax.swing.JLabel versionLabel;
	private javax.swing.JLabel imageLabel;

	private ImageIcon splashScreen = null;

	private Rectangle bounds = null;

	private String versionNumber = "";

	private String title = null;

	public AboutDialog(JFrame frame, String title, ImageIcon splashscreen, Rectangle bounds, String versionNumber) {
		super(frame);

		this.splashScreen = splashscreen;
		this.bounds = bounds;
		this.versionNumber = versionNumber;
		this.title = title;

		// initComponents reads all four fields, so they must be assigned before this call.
		initComponents();
	}

	private void initComponents() {
		versionLabel = new javax.swing.JLabel();
		imageLabel = new javax.swing.JLabel();
		versionLabel.setFont(new java.awt.Font("Dialog", 0, 12));
		versionLabel.setForeground(new java.awt.Color(255, 255, 255));
		versionLabel.setText(versionNumber);
		// The version label goes in the layered pane, outside the BoxLayout, so these bounds place
		// it absolutely over the image.
		versionLabel.setBounds(bounds);

		getContentPane().setLayout(
				new javax.swing.BoxLayout(getContentPane(),
						javax.swing.BoxLayout.X_AXIS));

		setTitle(title);

		setLocationRelativeTo(this);
		setModal(true);
		setResizable(false);

		// assign image
		imageLabel.setIcon(splashScreen);

		// Both labels share this listener because the version label covers part of the image.
		MouseListener mouser = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				dispose();
			}
		};
		imageLabel.addMouseListener(mouser);
		versionLabel.addMouseListener(mouser);

		JLayeredPane layeredPane = getLayeredPane();
		// highestLayer puts the text above the content pane's layer.
		layeredPane.add(versionLabel, layeredPane.highestLayer());

		getContentPane().add(imageLabel);

		pack();
	}

	public static void main(String args[]) {
		ImageIcon splashScreenImage = new ImageIcon(AboutDialog.class
				.getResource("/com/briberia/icontrol/web/images/logos/splashscreen_WC.jpg"));
		new AboutDialog(null, "title", splashScreenImage, new Rectangle(467,
				150, 150, 20), "VersionNumber").setVisible(true);
	}

}
