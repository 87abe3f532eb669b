package com.briberia.rcp2.configMenu;

/*
 * ConfigMenuAction is an enum class what we use to allow the TreeNode at this
 * level to determine what explicit action to take.
 */
public enum ConfigMenuAction {
	// Action to navigate up a single menu level
	upOneLevel,
	
	// Action to navigate into the submenu of the currently displayed item
	enterNextLevel,
	
	// Action for saving the unicast IP address
	saveUnicastIP,
	
	// Action for Enabling/Disabling the unicast IP
	saveUnicastEnable,
	
	// Action for querying for all rooms
	queryRooms,
	
	// Factory reset
	factoryReset,
	
	// Action to exit the configuration menu
	exitMenu,
	
	// Action to update the text display
	updateText
}
