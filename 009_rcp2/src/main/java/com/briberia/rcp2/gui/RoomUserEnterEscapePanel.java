package com.briberia.rcp2.gui;

import com.briberia.rcp2.GuiStatusModel;
import com.briberia.rcp2.RoomUserQueryMenu;
import com.briberia.rcp2.configMenu.ConfigMenuAction;
import com.briberia.rcp2.configMenu.ConfigMenuTree;
import com.briberia.rcp2.configMenu.RoomQueryMenuNode;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The keypad. ROOM opens the room selection and USER the user and PIN menu; holding ENTER for two
 * seconds opens the configuration menu. The digits, DEL, SPACE, ESC and ENTER go to the active menu,
 * the same way RCPKeyListener hands the PC keys on. getButton: 0 ROOM, 1 USER, 2 ESC, 3 ENTER.
 */
public class RoomUserEnterEscapePanel extends JPanel implements ActionListener {
	/**
	 * Negative, so ROOM and USER can never equal a KeyEvent key code that is passed on to a menu.
	 */
	private static final int ROOM = -1;
	private static final int USER = -2;
	private static final long CONFIG_MENU_HOLD_TIME = 2000;
	private final HashMap<String, String> settings;
	private final GuiStatusModel guiStatusModel = GuiStatusModel.getInstance();
	private final JButton[] buttonsArray = new JButton[4];
	private final RoomQueryMenuNode roomQueryMenu;
	private ConfigMenuTree configMenuTree;
	private RoomUserQueryMenu userQueryMenu;
	private long enterPressedTime;
	/** Set by the window while RCPKeyListener handles a PC key. */
	boolean pcKeyHandling;

	public RoomUserEnterEscapePanel(HashMap<String, String> settings) {
		this.settings = settings;
		roomQueryMenu = new RoomQueryMenuNode("Configuration\nROOM SELECTION", false, ConfigMenuAction.queryRooms,
				ConfigMenuAction.exitMenu, settings);
		roomQueryMenu.addActionListener(this);

		setBorder(BorderFactory.createTitledBorder("Keypad"));
		setLayout(new GridLayout(4, 4, 4, 4));
		String[] labels = { "1", "2", "3", "ROOM", "4", "5", "6", "USER", "7", "8", "9", "ESC", "DEL", "0", "SPACE",
				"ENTER" };
		int[] keys = { KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, ROOM, KeyEvent.VK_4, KeyEvent.VK_5, KeyEvent.VK_6,
				USER, KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9, KeyEvent.VK_ESCAPE, KeyEvent.VK_DELETE, KeyEvent.VK_0,
				KeyEvent.VK_SPACE, KeyEvent.VK_ENTER };
		for (int i = 0; i < labels.length; i++) {
			JButton button = new JButton(labels[i]);
			button.setActionCommand(String.valueOf(keys[i]));
			button.addActionListener(this);
			add(button);
		}
		// The grid fills row by row, so the last button of each row (indexes 3, 7, 11, 15) is
		// ROOM, USER, ESC or ENTER; changing the label order breaks getButton.
		buttonsArray[0] = (JButton) getComponent(3);
		buttonsArray[1] = (JButton) getComponent(7);
		buttonsArray[2] = (JButton) getComponent(11);
		buttonsArray[3] = (JButton) getComponent(15);
		// The hold time is measured from mouse press to mouse release, and the menu opens only
		// when no other menu is active.
		buttonsArray[3].addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				enterPressedTime = System.currentTimeMillis();
			}

			public void mouseReleased(MouseEvent e) {
				// A new tree each time, as its entries show the settings of the moment it is built.
				if (System.currentTimeMillis() - enterPressedTime >= CONFIG_MENU_HOLD_TIME
						&& !guiStatusModel.isConfigMenuActive() && !guiStatusModel.isLoginMenuActive()
						&& !guiStatusModel.isRoomMenuActive()) {
					configMenuTree = new ConfigMenuTree(settings);
					guiStatusModel.setConfigMenuActive(true);
					configMenuTree.activateMenu();
				}
			}
		});
	}

	public void actionPerformed(ActionEvent e) {
		// Events from the room menu: exit clears the flag and the screen, and any other event
		// redraws the screen only while the room menu is active.
		if (e.getSource() == roomQueryMenu) {
			if (ConfigMenuAction.exitMenu.toString().equals(e.getActionCommand())) {
				guiStatusModel.setRoomMenuActive(false);
				guiStatusModel.clearScreenText();
			} else if (guiStatusModel.isRoomMenuActive()) {
				guiStatusModel.setScreenText(roomQueryMenu.toString());
			}
			return;
		}
		// Every action command is a key code written as a string, including the negative ROOM and
		// USER.
		int key = Integer.parseInt(e.getActionCommand());
		// The PC Enter key presses this button and already reaches the menu through RCPKeyListener.
		if (key == KeyEvent.VK_ENTER && pcKeyHandling) {
			return;
		}
		// An active menu gets every key, ROOM and USER included, so those two start a menu only
		// when none is active.
		if (guiStatusModel.isConfigMenuActive()) {
			configMenuTree.handleEvent(key);
		} else if (guiStatusModel.isLoginMenuActive()) {
			userQueryMenu.handleEvent(key);
		} else if (guiStatusModel.isRoomMenuActive()) {
			roomQueryMenu.handleEvent(key);
		} else if (key == ROOM) {
			guiStatusModel.setRoomMenuActive(true);
			guiStatusModel.setScreenText(roomQueryMenu.toString());
		} else if (key == USER) {
			// A new menu each time, as it takes the room from the settings when it is built.
			userQueryMenu = new RoomUserQueryMenu(settings);
			guiStatusModel.setLoginMenuActive(true);
			guiStatusModel.setScreenText("Select User\nQuerying...");
			// The query runs on its own thread, so the button's action returns at once.
			Thread userQueryThread = new Thread(userQueryMenu);
			userQueryThread.setName("UserQueryThread");
			userQueryThread.start();
		}
	}

	/**
	 * Index 0 to 3 only.
	 */
	public JButton getButton(int index) {
		return buttonsArray[index];
	}

	public ConfigMenuTree getConfigMenuTree() {
		return configMenuTree;
	}

	public RoomUserQueryMenu getUserQueryMenu() {
		return userQueryMenu;
	}

	public RoomQueryMenuNode getRoomQueryMenu() {
		return roomQueryMenu;
	}
}
