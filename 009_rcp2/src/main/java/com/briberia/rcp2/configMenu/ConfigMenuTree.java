package com.briberia.rcp2.configMenu;

import com.briberia.rcp2.ConfigurationFile;
import com.briberia.rcp2.GuiStatusModel;
import com.briberia.rcp2.ScreenTextTimer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Keyboard-driven configuration menu: tracks the current level (menuLevel) and the highlighted
 * child (selectedNode), writes edits into the shared settings map and resets an inactivity timer
 * on every key.
 */
public class ConfigMenuTree implements ActionListener {
	
	private static Logger log = Logger.getLogger(ConfigMenuTree.class);
	private ConfigMenuNode root, menuLevel, selectedNode;
	private HashMap<String, String> settings;
	private ConfigMenuTimer cmt;
	private Thread configMenuTimerThread;
	
	/**
	 * Builds the whole tree up front; the edit nodes show the current value after the newline, so
	 * a missing settings key displays as "null".
	 */
	public ConfigMenuTree(HashMap<String, String> settings) {
		
		this.settings = settings;
		
		// Root node
		root = new ConfigMenuNode("Configuration", true, ConfigMenuAction.enterNextLevel, ConfigMenuAction.exitMenu);
		root.addActionListener(this);
				
		// Unicast IP Menu's
		ConfigMenuNode unicastIpSettings = new ConfigMenuNode("Configuration\nUNICAST IPs", true, ConfigMenuAction.enterNextLevel, ConfigMenuAction.exitMenu);
		unicastIpSettings.addActionListener(this);
		
		ConfigMenuNode enableIP1 = new ConfigMenuNode("UNICAST IPs\nENABLE IP 1", true, ConfigMenuAction.enterNextLevel, ConfigMenuAction.upOneLevel);
		enableIP1.addActionListener(this);
		// The part of the name before the newline, spaces removed, becomes the settings key on
		// save ("ENABLE IP 1" -> "ENABLEIP1"), so these labels must match the settings keys.
		UnicastIPEnableMenuNode unicastIP1Enable = new UnicastIPEnableMenuNode("ENABLE IP 1\n"+settings.get("ENABLEIP1"), false, ConfigMenuAction.saveUnicastEnable, ConfigMenuAction.upOneLevel);
		unicastIP1Enable.addActionListener(this);
		enableIP1.add(unicastIP1Enable);
		
		ConfigMenuNode unicastIP1 = new ConfigMenuNode("UNICAST IPs\nIP ADDRESS 1", true, ConfigMenuAction.enterNextLevel, ConfigMenuAction.upOneLevel);
		unicastIP1.addActionListener(this);
		UnicastIPAddressMenuNode editUnicastIP1 = new UnicastIPAddressMenuNode("IP ADDRESS 1\n"+settings.get("IPADDRESS1"), false, ConfigMenuAction.saveUnicastIP, ConfigMenuAction.upOneLevel);
		editUnicastIP1.addActionListener(this);
		unicastIP1.add(editUnicastIP1);
		
		ConfigMenuNode enableIP2 = new ConfigMenuNode("UNICAST IPs\nENABLE IP 2", true, ConfigMenuAction.enterNextLevel, ConfigMenuAction.upOneLevel);
		enableIP2.addActionListener(this);
		UnicastIPEnableMenuNode unicastIP2Enable = new UnicastIPEnableMenuNode("ENABLE IP 2\n"+settings.get("ENABLEIP2"), false, ConfigMenuAction.saveUnicastEnable, ConfigMenuAction.upOneLevel);
		unicastIP2Enable.addActionListener(this);
		enableIP2.add(unicastIP2Enable);
		
		ConfigMenuNode unicastIP2 = new ConfigMenuNode("UNICAST IPs\nIP ADDRESS 2", true, ConfigMenuAction.enterNextLevel, ConfigMenuAction.upOneLevel);
		UnicastIPAddressMenuNode editUnicastIP2 = new UnicastIPAddressMenuNode("IP ADDRESS 2\n"+settings.get("IPADDRESS2"), false, ConfigMenuAction.saveUnicastIP, ConfigMenuAction.upOneLevel);
		editUnicastIP2.addActionListener(this);
		unicastIP2.addActionListener(this);
		unicastIP2.add(editUnicastIP2);
		
		ConfigMenuNode enableIP3 = new ConfigMenuNode("UNICAST IPs\nENABLE IP 3", true, ConfigMenuAction.enterNextLevel, ConfigMenuAction.upOneLevel);
		enableIP3.addActionListener(this);
		UnicastIPEnableMenuNode unicastIP3Enable = new UnicastIPEnableMenuNode("ENABLE IP 3\n"+settings.get("ENABLEIP3"), false, ConfigMenuAction.saveUnicastEnable, ConfigMenuAction.upOneLevel);
		unicastIP3Enable.addActionListener(this);
		enableIP3.add(unicastIP3Enable);
		
		ConfigMenuNode unicastIP3 = new ConfigMenuNode("UNICAST IPs\nIP ADDRESS 3", true, ConfigMenuAction.enterNextLevel, ConfigMenuAction.upOneLevel);
		unicastIP3.addActionListener(this);
		UnicastIPAddressMenuNode editUnicastIP3 = new UnicastIPAddressMenuNode("IP ADDRESS 3\n"+settings.get("IPADDRESS3"), false, ConfigMenuAction.saveUnicastIP, ConfigMenuAction.upOneLevel);
		editUnicastIP3.addActionListener(this);
		unicastIP3.add(editUnicastIP3);
		
		// Child order here is the scroll order for up/down and decides which child enterNextLevel
		// lands on first.
		unicastIpSettings.add(enableIP1);
		unicastIpSettings.add(unicastIP1);
		unicastIpSettings.add(enableIP2);
		unicastIpSettings.add(unicastIP2);
		unicastIpSettings.add(enableIP3);
		unicastIpSettings.add(unicastIP3);
		
		root.add(unicastIpSettings);
		
		// Factory reset Menu
		ConfigMenuNode factoryReset = new ConfigMenuNode("Configuration\nFACTORY RESET", true, ConfigMenuAction.enterNextLevel, ConfigMenuAction.exitMenu);
		factoryReset.addActionListener(this);
		
		// NO simply goes back up; only YES fires factoryReset.
		ConfigMenuNode factoryResetNo = new ConfigMenuNode("FACTORY RESET\nNO", false, ConfigMenuAction.upOneLevel, ConfigMenuAction.upOneLevel);
		factoryResetNo.addActionListener(this);
		ConfigMenuNode factoryResetYes = new ConfigMenuNode("FACTORY RESET\nYES", false, ConfigMenuAction.factoryReset, ConfigMenuAction.upOneLevel);
		factoryResetYes.addActionListener(this);
		factoryReset.add(factoryResetNo);
		factoryReset.add(factoryResetYes);		
		
		root.add(factoryReset);
	}

	/**
	 * Must be called before any key handler: selectedNode, menuLevel and cmt are unset until then,
	 * and up()/down() call cmt without a null check.
	 */
	public void activateMenu() {
		log.debug("Activating configuration menu.");
		menuLevel = root;
		// Starts on the first child of the root, so the root label itself is never shown.
		selectedNode = root.getChildAt(0);
		
		// A new timer thread is started on each activation; exitMenu nulls cmt so later keys skip
		// the timer reset.
		cmt = new ConfigMenuTimer();
		configMenuTimerThread = new Thread(cmt);
		configMenuTimerThread.setName("ConfigMenuTimerThread");
		configMenuTimerThread.start();
		
		displayText();
	}
	
	public void up() {
		selectedNode = selectedNode.upAction(menuLevel, selectedNode);
		cmt.resetTimer();
		
		displayText();
	}
	
	public void down() {
		selectedNode = selectedNode.downAction(menuLevel, selectedNode);
		cmt.resetTimer();
		
		displayText();
	}
	
	/**
	 * An UnknownHostException from an IP edit node leaves the menu at the same node and shows an
	 * error for a while before the node text comes back.
	 */
	public void enter() {
		// Perform the enterAction on the enter key press of the selected node, trigger the update text event, and reset the config menu timer.
		
		try { 
			selectedNode.enterAction();
		} catch (UnknownHostException e) {
			log.warn("Invalid UnicastIP address entered: " + e.getMessage());
			
			cmt.resetTimer();
			// Restores the node's text after 1500 ms; the error text set just below is what shows
			// in the meantime.
			new Thread(new ScreenTextTimer(selectedNode.getName(), 1500)).start();
			GuiStatusModel.getInstance().setScreenText("Invalid IP Address\nPlease try again.");
			
			return;
		}
			
		
		if (cmt != null) {
			cmt.resetTimer();
			displayText();
		}
		return;
	}
	
	public void esc() {
		// Perform the escAction on the esc key press of the selected node, trigger the update text event, and reset the config menu timer.
		selectedNode.escAction();
		
		if (cmt != null) {
			cmt.resetTimer();
			displayText();
		}
		return;
	}
	
	public void space() {
		// Perform the spaceAction on the space key press of the selected node, trigger the update text event, and reset the config menu timer.
		selectedNode.spaceAction();
		
		if (cmt != null) {
			cmt.resetTimer();
			displayText();
		}
		return;
	}
	
	public void delete() {
		// Perform the deleteAction on the delete key press of the selected node, trigger the update text event, and reset the config menu timer.
		selectedNode.deleteAction();
		
		if (cmt != null) {
			cmt.resetTimer();
			displayText();
		}
		return;
	}
	
	public void one() {
		// Perform the oneAction on the 1 key press of the selected node, trigger the update text event, and reset the config menu timer.
		selectedNode.oneAction();
		
		if (cmt != null) {
			cmt.resetTimer();
			displayText();
		}
		return;
	}
	
	/**
	 * On nodes other than IP address editors, 2 acts as an up arrow.
	 */
	public void two() {
		if (selectedNode instanceof UnicastIPAddressMenuNode) {
			// Perform the twoAction on the 2 key press of the selected node, trigger the update text event, and reset the config menu timer.
			selectedNode.twoAction();
			
			if (cmt != null) {
				cmt.resetTimer();
				displayText();
			}
			return;
		} else { 
			up();
		}
	}
	
	public void three() {
		// Perform the threeAction on the 3 key press of the selected node, trigger the update text event, and reset the config menu timer.
		selectedNode.threeAction();
		
		if (cmt != null) {
			cmt.resetTimer();
			displayText();
		}
		return;
	}
	
	public void four() {
		// Perform the fourAction on the 4 key press of the selected node, trigger the update text event, and reset the config menu timer.
		selectedNode.fourAction();
		
		if (cmt != null) {
			cmt.resetTimer();
			displayText();
		}
		return;
	}
	
	public void five() {
		// Perform the fiveAction on the 5 key press of the selected node, trigger the update text event, and reset the config menu timer.
		selectedNode.fiveAction();
		
		if (cmt != null) {
			cmt.resetTimer();
			displayText();
		}
		return;
	}
	
	public void six() {
		// Perform the sixAction on the 6 key press of the selected node, trigger the update text event, and reset the config menu timer.
		selectedNode.sixAction();
		
		if (cmt != null) {
			cmt.resetTimer();
			displayText();
		}
		return;
	}
	
	public void seven() {
		// Perform the sevenAction on the 7 key press of the selected node, trigger the update text event, and reset the config menu timer.
		selectedNode.sevenAction();
		
		if (cmt != null) {
			cmt.resetTimer();
			displayText();
		}
		return;
	}
	
	/**
	 * On nodes other than IP address editors, 8 acts as a down arrow.
	 */
	public void eight() {
		if (selectedNode instanceof UnicastIPAddressMenuNode) {
			// Perform the eightAction on the 8 key press of the selected node, trigger the update text event, and reset the config menu timer.
			selectedNode.eightAction();
			
			if (cmt != null) {
				cmt.resetTimer();
				displayText();
			}
			return;
		} else { 
			down();
		}
	}
	
	public void nine() {
		// Perform the nineAction on the 9 key press of the selected node, trigger the update text event, and reset the config menu timer.
		selectedNode.nineAction();
		
		if (cmt != null) {
			cmt.resetTimer();
			displayText();
		}
		return;
	}
	
	public void zero() {
		// Perform the zeroAction on the 0 key press of the selected node, trigger the update text event, and reset the config menu timer.
		selectedNode.zeroAction();
		
		if (cmt != null) {
			cmt.resetTimer();
			displayText();
		}
		return;
	}
	
	/**
	 * Moves both pointers one level up together so selectedNode stays a child of menuLevel.
	 */
	private void upOneLevel() {
		menuLevel = menuLevel.getParent();
		selectedNode = selectedNode.getParent();
		
		if (cmt != null) {
			cmt.resetTimer();
			displayText();
		}
		return;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String s = e.getActionCommand();
		ConfigMenuAction action = ConfigMenuAction.valueOf(s);
		switch(action) {
			case enterNextLevel:
				// Entering makes the selected node the new level and selects its first child; a
				// node without children would fail here.
				menuLevel = selectedNode;
				selectedNode = selectedNode.getChildAt(0);
				if (selectedNode instanceof UnicastIPAddressMenuNode) GuiStatusModel.getInstance().setIpMenuActive(true);
				break;
			case upOneLevel:
				// The IP-entry flag is cleared only when leaving from an address editor, matching
				// where enterNextLevel set it.
				if (selectedNode instanceof UnicastIPAddressMenuNode) GuiStatusModel.getInstance().setIpMenuActive(false);
				menuLevel = menuLevel.getParent();
				selectedNode = selectedNode.getParent();
				
				break;
			case exitMenu:
				// exitMenu has no break and falls through into saveUnicastEnable; that branch does
				// nothing unless the source is an enable node.
				cmt.stopTimer();
				configMenuTimerThread = null;
				cmt = null;
				GuiStatusModel.getInstance().clearScreenText();
				GuiStatusModel.getInstance().setConfigMenuActive(false);
			case saveUnicastEnable: {
				Object object = e.getSource();
				if (object instanceof UnicastIPEnableMenuNode) {
					UnicastIPEnableMenuNode node = (UnicastIPEnableMenuNode) object;
					// Name format is "LABEL\nVALUE"; a name without a newline would throw
					// ArrayIndexOutOfBoundsException at name[1].
					String [] name = node.getName().split("\n");
					String key = name[0].replaceAll(" ", "");
					String value = name[1];
					log.info("Changing: " + key + " to: " + value);
					settings.put(key, value);
					upOneLevel();
				}
				object = null;
				break;
			}
			case saveUnicastIP: {
				Object object1 = e.getSource();
				if (object1 instanceof UnicastIPAddressMenuNode) {
					UnicastIPAddressMenuNode node = (UnicastIPAddressMenuNode) object1;
					String [] name = node.getName().split("\n");
					String key = name[0].replaceAll(" ", "");
					String value = name[1];
					log.info("Changing: " + key + " to: " + value);
					settings.put(key, value);
					// Clears the IP-entry flag before going up, since upOneLevel itself does not.
					GuiStatusModel.getInstance().setIpMenuActive(false);
					upOneLevel();
				}
				object1 = null;
				break;
			}
			// Sent by nodes that change their own text asynchronously, such as the room query
			// thread.
			case updateText:
				displayText();
				if (cmt != null) cmt.resetTimer();
				break;
			case factoryReset:
				ConfigurationFile.restoreDefaultSettings();
				upOneLevel();
				break;
			default:
				break;
			
		}
		
	}
	
	private void displayText() {
		GuiStatusModel.getInstance().setScreenText(selectedNode.toString());
	}
	
	/**
	 * Keys not listed here are ignored.
	 */
	public void handleEvent(int keyEvent) {
		switch (keyEvent) {
		
		case (KeyEvent.VK_SPACE):
			space();
			return;
		case (KeyEvent.VK_0):
			zero();
			return;
		case (KeyEvent.VK_1):
			one();
			return;
		case (KeyEvent.VK_2):
			two();
			return;
		case (KeyEvent.VK_3):
			three();
			return;
		case (KeyEvent.VK_4):
			four();
			return;
		case (KeyEvent.VK_5):
			five();
			return;
		case (KeyEvent.VK_6):
			six();
			return;
		case (KeyEvent.VK_7):
			seven();
			return;
		case (KeyEvent.VK_8):
			eight();
			return;
		case (KeyEvent.VK_9):
			nine();
			return;
		case (KeyEvent.VK_ENTER):
			enter();
			return;
		case (KeyEvent.VK_ESCAPE):
			esc();
			return;
		case (KeyEvent.VK_DELETE):
			delete();
			return;
		
		}
	}

}
