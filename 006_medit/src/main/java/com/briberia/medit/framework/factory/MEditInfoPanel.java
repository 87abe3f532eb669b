/*
 * Shows at most one component at a time in the center of a BorderLayout panel, swapped through
 * setComponent. The nested factory method builds an empty panel for the JGraph editor.
 */
package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class MEditInfoPanel extends JPanel{	
	public static final String KEY_NAME = "uiTaskInfo";

	/**
	 * The single child now shown; null means none, which is what isInitialized reports.
	 */
	private JComponent currentComponent;
	
	/**
	 * Default constructor 
	 */
	public MEditInfoPanel() {
		this.setLayout(new BorderLayout());
	}

	/**
	 * Function: setComponent
	 * 
	 * Replaces the currently shown component with the given one,
	 * placed in the center of the panel.
	 * */
	public void setComponent(JComponent comp) {
		// The old child is removed before the new one is added, so the panel never holds two, and
		// passing null just clears it.
		if (currentComponent != null){
			this.remove(currentComponent);
		}

		currentComponent = comp;
		if (currentComponent != null){
			add(currentComponent, BorderLayout.CENTER);
		}
	}

	public boolean isInitialized() {
		return (currentComponent != null);
	}
	
	
	public static class FactoryMethod extends JGraphEditorFactoryMethod{

		public static String NAME = "createInfoPanel";

		protected JGraphEditor m_editor;

		public FactoryMethod(JGraphEditor p_editor)
		{

			super(NAME);
			m_editor = p_editor;
		}

		/**
		 * The configuration node is ignored. The panel starts empty, so isInitialized is false
		 * until setComponent is given a non-null component.
		 */
		public Component createInstance(Node p_configuration)
		{
			MEditInfoPanel panel = new MEditInfoPanel();
			return panel;
		}
	}
}
