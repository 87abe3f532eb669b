/*
 * Stand-in for the JGraphEditor framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the editor holds the settings, kit, document model and
 * factory of one application.
 */
package com.jgraph;

import java.net.MalformedURLException;
import java.net.URL;

import com.jgraph.editor.JGraphEditorFactory;
import com.jgraph.editor.JGraphEditorKit;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorSettings;

public class JGraphEditor {

	protected JGraphEditorSettings settings;

	protected JGraphEditorKit kit;

	protected JGraphEditorModel model;

	protected JGraphEditorFactory factory;

	/** Returns true if the string is an URL with a known protocol. */
	public static boolean isURL(String s) {
		try {
			new URL(s);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	public JGraphEditorSettings getSettings() {
		return settings;
	}

	public void setSettings(JGraphEditorSettings settings) {
		this.settings = settings;
	}

	public JGraphEditorKit getKit() {
		return kit;
	}

	public void setKit(JGraphEditorKit kit) {
		this.kit = kit;
	}

	public JGraphEditorModel getModel() {
		return model;
	}

	public void setModel(JGraphEditorModel model) {
		this.model = model;
	}

	public JGraphEditorFactory getFactory() {
		return factory;
	}

	public void setFactory(JGraphEditorFactory factory) {
		this.factory = factory;
	}
}
