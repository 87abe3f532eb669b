/*
 * Base panel for an action's settings UI. It carries a localized description and notifies
 * registered DescriptionChangeListener objects whenever a subclass sets that description. The
 * description starts empty, and the panel starts with a white background.
 */
package com.briberia.medit.plugins.action;

import com.jgraph.editor.JGraphEditorResources;

import java.awt.Color;
import java.awt.LayoutManager;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class ActionUI extends JPanel {

	private String descrption = "";

	private List<DescriptionChangeListener> listeners = new Vector<DescriptionChangeListener>();

	public ActionUI() {
		super();
		setBackground(Color.WHITE);
	}

	public ActionUI(LayoutManager layout) {
		this();
		setLayout(layout);
	}
	
	public void addDescriptionChangeListener(DescriptionChangeListener listener)
	{
		listeners.add(listener);
	}
	
	public void removeDescriptionChangeListener(DescriptionChangeListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * @return the descrption
	 */
	public String getDescription() {
		return descrption;
	}

	/**
	 * Looks the key up in the editor resources and returns the key itself when no entry exists, so
	 * an unknown key still appears as readable text.
	 */
	protected static String getString(String key) {
		String str = JGraphEditorResources.getString(key);
		if (str == null) {
			str = key;
		}
		return str;
	}
	
	

	/**
	 * @param descrption
	 *            the descrption to set
	 */
	protected void setDescription(String descrption) {
		// The argument is a resource key, not final text. Listeners are called in registration
		// order, after the field has been updated.
		this.descrption = getString(descrption);
		
		// Inform all listeners
		for (int i=0; i<listeners.size(); i++)
			listeners.get(i).descriptionChanged(this);
	}

}
