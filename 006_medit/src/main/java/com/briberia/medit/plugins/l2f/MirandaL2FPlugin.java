/*
 * Plugin entry point. On initialize it registers the L2F action bundle, installs factory methods
 * for the library, property sheet, bottom tab, display and composite panes, and adds the property
 * sheet XML configuration to the editor settings. The string bundles are registered once, when the
 * class loads. The editor passed to initialize is kept in a static field for getEditor. The nested
 * bottom-tab factory wraps the one registered before it and appends a properties tab.
 */
package com.briberia.medit.plugins.l2f;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorFactory;
import com.jgraph.editor.JGraphEditorPlugin;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.pad.factory.JGraphpadPane;
import com.briberia.medit.framework.MirandaEditorSettings;

import java.awt.Component;

import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

/**
 * Miranda L2F Plugin: defines L2F actions, tree factory methods and property window
 */

public class MirandaL2FPlugin implements JGraphEditorPlugin {

	/**
	 * Name of the setting to define the configuration file
	 */
	public static final String PROPERTYSHEET_CONFIG = "PROPERTYSHEET_CONFIG";

	/**
	 * Path of the propertysheet configuration file
	 */
	public static String PATH_PROPERTYSHEETCONFIG = "/com/briberia/medit/plugins/l2f/propertySheetConfig.xml"; //$NON-NLS-1$

	/**
	 * Resources: main string list and associate specific configurations strings
	 */
	static {
		JGraphEditorResources.addBundles(new String[]{
				"com.briberia.medit.plugins.l2f.strings",
				"com.briberia.medit.plugins.l2f.roompreferences"}); //$NON-NLS-1$
	}

	/**
	 * Null until initialize runs. A later initialize replaces it.
	 */
	private static JGraphEditor m_editor = null;
	
	/**
	 * The editor settings must be a MirandaEditorSettings, or the cast throws ClassCastException.
	 */
	public static void addXmlConfiguration(JGraphEditor editor, String resource) {
		((MirandaEditorSettings)editor.getSettings()).addXmlConfiguration( resource, PROPERTYSHEET_CONFIG );
	}

	public void initialize(JGraphEditor editor, Node node) {
	
		m_editor = editor;
		
		// Adds the actions
		JGraphEditorAction.Bundle bundle0 = new MirandaL2FAction.AllActions();
		editor.getKit().addBundle(bundle0);

		// Installs the properties window and overrides the
		// factory to add the properties output
		JGraphEditorFactory factory = editor.getFactory();
		
		factory.addMethod(new MirandaL2FLibraryPane(editor));
		factory.addMethod(new MirandaL2FPropertySheet.FactoryMethod());
		// The constructor captures whatever bottom-tab method is registered under that name at
		// this point, before this wrapper is added.
		factory.addMethod(new ExtendedBottomTabFactoryMethod(editor));
		factory.addMethod(new DisplayLibraryPane.FactoryMethod(editor));
		factory.addMethod(new CompositeLibraryPane.FactoryMethod(editor));
		
		// Reads the static path at call time, so any reassignment made before initialize takes
		// effect.
		addXmlConfiguration(editor, PATH_PROPERTYSHEETCONFIG );
	}
	
	public static JGraphEditor getEditor() {
		return m_editor;
	}

	/**
	 * Extended bottom tab panel
	 */
	public static class ExtendedBottomTabFactoryMethod extends JGraphEditorFactoryMethod {
		
		/**
		 * The bottom-tab method found at construction, or null if none was registered.
		 */
		protected JGraphEditorFactoryMethod previous=null;
		protected JGraphEditor editor;
	
		public ExtendedBottomTabFactoryMethod(JGraphEditor editor) {
			super(JGraphpadPane.BottomTabFactoryMethod.NAME);
			previous = editor.getFactory().getMethod(JGraphpadPane.BottomTabFactoryMethod.NAME);
			this.editor = editor;
		}
	
		public Component createInstance(Node node) {
			// With no previous method, no pane is built and null is returned.
			if (previous!=null) {
				Component c = previous.createInstance(node);
				
				// Only a tabbed pane gets the extra tab. Any other component is returned
				// unchanged.
				if (c instanceof JTabbedPane) {
					JTabbedPane tabbedPane = (JTabbedPane)c;
					Component propertySheetComponent = 
						(Component)editor.getFactory().executeMethod(MirandaL2FPropertySheet.FactoryMethod.NAME);
					if (propertySheetComponent != null) {
						// The tab title comes from the l2f.Properties resource string.
						tabbedPane.addTab(JGraphEditorResources.getString("l2f.Properties"), propertySheetComponent);
					}
					
				}
				
				return c;
			
			}
			
			return null;
		}
	}
}
