package com.briberia.medit.gui.component;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.persistence.dao.DAOGateway;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Implements the status bar
 */
public class MEditStatusBar extends JPanel {

	/** The logger */
	private static Logger logger = Logger.getLogger(MEditStatusBar.class);

	/** The caption label */
	private JLabel caption = null;

	/** The information label */
	private JLabel info = null;

	/**
	 * Constructor.
	 */
	public MEditStatusBar() {
		super(new BorderLayout());
		caption = new JLabel("");
		caption.setPreferredSize(new Dimension(200, 18));
		caption.setFont(caption.getFont().deriveFont(Font.BOLD));
		caption.setBorder(BorderFactory.createLoweredBevelBorder());
		add(caption, BorderLayout.WEST);

		info = new JLabel("");
		info.setFont(info.getFont().deriveFont(Font.PLAIN));
		info.setBorder(BorderFactory.createLoweredBevelBorder());
		add(info, BorderLayout.CENTER);

		updateCaption();
	}

	//===========================================================================
	/**
	 * Updates the caption to as we are online or offline
	 */
	public void updateCaption() {
		String labelText;
		// Online is shown in red with the remote address, offline in black.
		if (DAOGateway.isRemotelyConnected()) {
			labelText = JGraphEditorResources.getString("medit.title.online",
					DAOGateway.getRemoteKxIp());
			caption.setText(" " + labelText);
			caption.setForeground(Color.RED);
		} else {
			labelText = JGraphEditorResources.getString("medit.title.offline");
			caption.setText(" " + labelText);
			caption.setForeground(Color.BLACK);
		}
	}

	/**
	 * @return Caption text field
	 */
	public JLabel getCaption() {
		return caption;
	}

	/**
	 * Sets the text of the caption text field
	 * @param text Text to set in the caption field
	 */
	public void setCaptionText(String text) {
		caption.setText(text);
	}

	/**
	 * @return Information text field
	 */
	public JLabel getInfo() {
		return info;
	}

	/**
	 * Sets the text to the information text field
	 * @param text Text to set in the information field
	 */
	public void setInfoText(String text, InfoLevel infoLevel) {
		logger.info(text);
		// Each message gets the current time in the default locale's short date-time format.
		String dateFormat = new SimpleDateFormat().format(new Date());
		info.setText(" " + "Date : " + dateFormat + " - " + text);
		// A null level leaves the previous text color in place.
		if (infoLevel == InfoLevel.ERROR) {
			info.setForeground(Color.RED);
		} else if (infoLevel == InfoLevel.OK) {
			info.setForeground(Color.BLACK);
		}
	}

	/**
	 * Indicates for the level of the information
	 */
	public enum InfoLevel {
		ERROR, OK
	}
}
