package com.briberia.rcp2.gui;

import com.briberia.rcp2.CommandToSend;
import com.briberia.rcp2.GuiStatusModel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A grid of frame buttons. Like the audio buttons, each press sends opcode 8198 with the button's
 * code, and only while connected; the frame's button states for the same codes light them.
 */
class FrameButtonPanel extends JPanel {
	private final JButton[] buttonsArray;
	private final int firstCode;

	FrameButtonPanel(String title, String[] labels, int firstCode, int columns,
			final LinkedBlockingQueue<CommandToSend> sendingQueue) {
		this.firstCode = firstCode;
		setBorder(BorderFactory.createTitledBorder(title));
		setLayout(new GridLayout(0, columns, 4, 4));
		buttonsArray = new JButton[labels.length];
		for (int i = 0; i < labels.length; i++) {
			final int code = firstCode + i;
			buttonsArray[i] = new JButton("<html>" + labels[i] + "</html>");
			buttonsArray[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					if (GuiStatusModel.getInstance().isConnectedToKX()) {
						sendingQueue.add(new CommandToSend(8198, code));
					}
				}
			});
			add(buttonsArray[i]);
		}
	}

	public JButton getButton(int index) {
		return buttonsArray[index];
	}

	void putButtons(Map<Integer, JButton> buttonsByCode) {
		for (int i = 0; i < buttonsArray.length; i++) {
			buttonsByCode.put(firstCode + i, buttonsArray[i]);
		}
	}
}
