/*
 * Edits an IP address in place, one character at a time, for a two-line menu entry whose second
 * line is the address. Between calls the address buffer wraps the character at carretPosition in
 * <u></u> tags, so the label shows that character underlined. Every edit strips the tags, changes
 * the plain text at the caret index, and puts the tags back. Digit actions overwrite a character
 * and advance the caret, while delete and space only move it. Enter checks the text with
 * InetAddress.getByName before committing it, and esc puts back the last committed text.
 */
package com.briberia.rcp2.configMenu;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class UnicastIPAddressMenuNode extends ConfigMenuNode
{

	private String menuName;
	private StringBuffer ipAddress;
	/**
	 * Last committed address, always without caret tags: it is captured before the first
	 * insertCarret, and in enterAction after removeCarret.
	 */
	private String oldIpAddress;
	/**
	 * Index into the untagged text, kept in 0..14 by the move methods and never resting on 3, 7 or
	 * 11.
	 */
	private int carretPosition = 0;
	/**
	 * Set by any digit action and cleared by enter (pass or fail) and by esc; enter and esc only
	 * touch the text while it is set.
	 */
	private boolean ipModified = false;

	private static final String ulTagStart = "<u>";
	private static final String ulTagEnd = "</u>";
	
	public UnicastIPAddressMenuNode(String name, boolean allowsChildren, ConfigMenuAction enterAction,
                                    ConfigMenuAction escAction)
	{
		super();
		// The name needs a non-empty second line after a line break, or things[1] throws
		// ArrayIndexOutOfBoundsException; any lines after the second are dropped.
		String[] things = name.split("\n");
		this.menuName = things[0];
		this.ipAddress = new StringBuffer(things[1]);
		this.oldIpAddress = ipAddress.toString();
		insertCarret();
		// Computed after insertCarret, so the initial node name already contains the caret tags.
		this.nodeName = getNodeName();
		super.allowsChildren = allowsChildren;
		this.enterActionName = enterAction;
		this.escActionName = escAction;
	}

	private String getNodeName()
	{
		return this.menuName + "\n" + this.ipAddress;
	}
	
	/**
	 * Callers remove existing tags first; inserting into an already tagged buffer would add a
	 * second pair inside the text.
	 */
	private void insertCarret()
	{
		// underline the character at the carret position
		this.ipAddress = this.ipAddress.insert(this.carretPosition + 1, ulTagEnd);
		this.ipAddress = this.ipAddress.insert(this.carretPosition, ulTagStart);
		
	}
	
	private void moveCarretRight()
	{
		if(this.carretPosition < 14)
		{
			removeCarret();
			// Positions 2, 6 and 10 jump by two, so indices 3, 7 and 11 are never under the caret
			// and digits never overwrite them; caret 2 moves to 4.
			switch(this.carretPosition)
			{
				case 2:
					this.carretPosition += 2;
					break;
				case 6:
					this.carretPosition += 2;
					break;
				case 10:
					this.carretPosition += 2;
					break;
				default:
					this.carretPosition ++;
					break;
			}
			insertCarret();
		}
		else if(this.carretPosition == 14)
		{
			// At the last index the caret stays, but the tags are still reinserted, which digit
			// actions rely on since they strip the tags before calling here.
			removeCarret();
			insertCarret();
		}
	}
	
	private void moveCarretLeft()
	{
		if(this.carretPosition > 0)
		{
			removeCarret();
			// Mirrors moveCarretRight: 4, 8 and 12 step back two, skipping 3, 7 and 11; at index 0
			// nothing moves.
			switch(this.carretPosition)
			{
				case 4:
					this.carretPosition -= 2;
					break;
				case 8:
					this.carretPosition -= 2;
					break;
				case 12:
					this.carretPosition -= 2;
					break;
				default:
					this.carretPosition --;
					break;
			}
			insertCarret();
		}
	}
	
	public void escAction()
	{
		if(this.ipModified)
		{
			// Replaces the whole tagged buffer with the plain committed text; resetCarretPosition
			// below then adds tags at index 0.
			this.ipAddress = this.ipAddress.replace(0, this.ipAddress.length(), oldIpAddress);
			this.ipModified = false;
		}
		super.escAction();
		// Runs on every esc, edited or not, so the caret always returns to the first character.
		resetCarretPosition();
	}
	
	public void enterAction() throws UnknownHostException
	{
		// With no pending edit, enter does nothing, not even super.enterAction.
		if(this.ipModified)
		{
			removeCarret();
			try
			{
				// getByName accepts an IP literal and otherwise attempts a host-name lookup,
				// throwing UnknownHostException when that fails.
				verifyIP();
			} catch(UnknownHostException e)
			{
				// A rejected address is rolled back to the committed text, and the same exception
				// reaches the caller.
				this.ipAddress = this.ipAddress.replace(0, this.ipAddress.length(), this.oldIpAddress);
				this.resetCarretPosition();
				this.nodeName = getNodeName();
				this.ipModified = false;
				throw e;
			}
			// Set before super.enterAction, so that call sees the new address without tags.
			this.nodeName = getNodeName();
			super.enterAction();
			this.oldIpAddress = ipAddress.toString();
			resetCarretPosition();
			this.ipModified = false;
		}
	}
	
	public void deleteAction()
	{
		moveCarretLeft();
	}
	
	public void spaceAction()
	{
		moveCarretRight();
	}
	
	public void oneAction()
	{
		// Tags go first because carretPosition indexes the untagged text; otherwise
		// replaceCharacter would overwrite part of a tag.
		removeCarret();
		replaceCharacter("1");
		this.ipModified = true;
		moveCarretRight();
	}
	
	public void twoAction()
	{
		removeCarret();
		replaceCharacter("2");
		this.ipModified = true;
		moveCarretRight();
	}
	
	public void threeAction()
	{
		removeCarret();
		replaceCharacter("3");
		this.ipModified = true;
		moveCarretRight();
	}
	
	public void fourAction()
	{
		removeCarret();
		replaceCharacter("4");
		this.ipModified = true;
		moveCarretRight();
	}
	
	public void fiveAction()
	{
		removeCarret();
		replaceCharacter("5");
		this.ipModified = true;
		moveCarretRight();
	}
	
	public void sixAction()
	{
		removeCarret();
		replaceCharacter("6");
		this.ipModified = true;
		moveCarretRight();
	}
	
	public void sevenAction()
	{
		removeCarret();
		replaceCharacter("7");
		this.ipModified = true;
		moveCarretRight();
	}
	
	public void eightAction()
	{
		removeCarret();
		replaceCharacter("8");
		this.ipModified = true;
		moveCarretRight();
	}
	
	public void nineAction()
	{
		removeCarret();
		replaceCharacter("9");
		this.ipModified = true;
		moveCarretRight();
	}

	public void zeroAction()
	{
		removeCarret();
		replaceCharacter("0");
		this.ipModified = true;
		moveCarretRight();
	}
	
	
	public String toString()
	{
		return getNodeName();
	}
	
	
	private void removeCarret()
	{
		// With no tags present both lookups find nothing and nothing is deleted, so repeated calls
		// are harmless.
		int ulTagEndIndex = this.ipAddress.indexOf(UnicastIPAddressMenuNode.ulTagEnd);
		if(ulTagEndIndex != -1)
		{
			this.ipAddress = this.ipAddress.delete(ulTagEndIndex, ulTagEndIndex + UnicastIPAddressMenuNode.ulTagEnd.length());
		}
		
		int ulTagStartIndex = this.ipAddress.indexOf(UnicastIPAddressMenuNode.ulTagStart);
		if(ulTagEndIndex != -1)
		{
			this.ipAddress = this.ipAddress.delete(ulTagStartIndex, ulTagStartIndex + UnicastIPAddressMenuNode.ulTagStart.length());
		}
	}
	
	private void replaceCharacter(String newChar)
	{
		// Overwrites exactly one character, so the address length never changes.
		this.ipAddress.replace(this.carretPosition, this.carretPosition + 1, newChar);
		
	}
	
	private void resetCarretPosition()
	{
		removeCarret();
		this.carretPosition = 0;
		insertCarret();
	}
	
	private void verifyIP() throws UnknownHostException
	{
		String ip = this.ipAddress.toString();
		// The returned address is not used; only whether the call throws matters.
		InetAddress.getByName(ip);
	}
}
