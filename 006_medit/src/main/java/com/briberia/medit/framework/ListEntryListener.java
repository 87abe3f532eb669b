/*
 * Declares two callbacks, each given a list name plus an entry's key and value.
 */
package com.briberia.medit.framework;

public interface ListEntryListener
{
	public void listEntryAdded(String listName, String key, String value);
	public void listEntryRemoved(String listName, String key, String value);
}
