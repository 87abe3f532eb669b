/*
 * Toggles the second line of a menu entry's name between ENABLED and DISABLED on up and down. It
 * keeps the name from before the first unconfirmed change, so esc can restore that name and enter
 * can accept the current one.
 */
package com.briberia.rcp2.configMenu;

import java.net.UnknownHostException;
import java.util.Vector;

public class UnicastIPEnableMenuNode extends ConfigMenuNode
{

	/**
	 * True from the first setName until enter or esc; while it is true, oldName is not
	 * overwritten.
	 */
	boolean nameModified = false;
	String oldName;
	
	public UnicastIPEnableMenuNode(String name, boolean allowsChildren, ConfigMenuAction enterAction,
                                   ConfigMenuAction escAction)
	{
		super();
		this.nodeName = name;
		super.allowsChildren = allowsChildren;
		this.enterActionName = enterAction;
		this.escActionName = escAction;
		this.children = new Vector<>();
	}
	
	public ConfigMenuNode upAction(ConfigMenuNode menuLevel, ConfigMenuNode selectedNode)
	{
		String currentName = selectedNode.getName();
		// The pattern runs from the first line break to the end of that line, since . does not
		// match a break; "Unicast\nDISABLED" becomes "Unicast\nENABLED", and a name without a
		// break stays unchanged.
		selectedNode.setName(currentName.replaceFirst("\\n.*","\nENABLED"));
		return selectedNode;
	}
	
	public ConfigMenuNode downAction(ConfigMenuNode menuLevel, ConfigMenuNode selectedNode)
	{
		String currentName = selectedNode.getName();
		selectedNode.setName(currentName.replaceFirst("\\n.*", "\nDISABLED"));
		return selectedNode;
	}
	
	/**
	 * A null name is ignored. Any other value saves the name held before the first unconfirmed change so escAction can put it back.
	 */
	public void setName(String s)
	{
		if(s != null)
		{
			if(!this.nameModified) this.oldName = this.nodeName;
			this.nodeName = s;
			this.nameModified = true;
		}
	}
	
	public void enterAction() throws UnknownHostException
	{
		// Cleared first, so the current name becomes the one a later esc falls back to.
		nameModified = false;
		super.enterAction();
	}
	
	public void escAction()
	{
		if(this.nameModified)
		{
			this.nodeName = this.oldName;
			this.nameModified = false;
		}
		super.escAction();
	}
}
