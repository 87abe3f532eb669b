package com.briberia.medit.framework;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;

import java.util.Iterator;
import java.util.Vector;

/**
 * Factory method for UI components. Components registered through
 * this class are stored in the editor settings under their factory name
 * and can be initialized together at startup.
 *
 */
public class MEditComponentFactoryMethod extends JGraphEditorFactoryMethod
{
	protected JGraphEditor m_editor;
	
	/**
	 * List of all registered gui components over the current jvm.
	 */
	private static Vector m_registeredGuiComponentToInit = null;

	/**
	 * 
	 * @param editor
	 * @param name
	 */
	public MEditComponentFactoryMethod(JGraphEditor editor, String name)
	{
		super(name);
		m_editor = editor;
	}

	/**
	 * Creates and returns a new instance of the component,
	 * or null if no factory class is defined for the component.
	 */
	public java.awt.Component createInstance(org.w3c.dom.Node node)
	{
		// This base factory never builds a component.
		return null;
	}
	
	/**
	 * Returns the list of components to initialize, creating it if needed
	 */
	protected static Vector getRegisteredGuiComponentToInit()
	{
		if (m_registeredGuiComponentToInit == null)
		{
			// The list is static and created lazily, so every factory method in the same JVM
			// shares one registration list.
			m_registeredGuiComponentToInit = new Vector();
		}
		return m_registeredGuiComponentToInit;
	}
	
	/**
	 * Register a component to be initialized at startup of the application
	 * @param initializable component to register
	 */
	public void registerInit(MEditFactoryComponent initializable)
	{
		Vector handle = getRegisteredGuiComponentToInit();
		if (handle != null)
		{
			// The same component can be added twice; executeInit would then initialize it twice.
			handle.add(initializable);
		}
	}

	/**
	 * Stores a component in the factory. Only method which can do it
	 * @param toReg
	 * @param editor
	 * @param fullQualifiedComponentName
	 */
	public static void factorize(MEditFactoryComponent toReg, JGraphEditor editor, String fullQualifiedComponentName)
	{
		// The factory name is set before storing so the component knows the settings key it is
		// registered under.
		toReg.setFactoryName(fullQualifiedComponentName);
		// A later call with the same name replaces the earlier component in the settings.
		editor.getSettings().putObject(fullQualifiedComponentName, toReg);
	}

	/**
	 * Except during the mapping of all old draw gui component to the new workflows with the GUI,
	 * nobody should called this methods.
	 */
	public static void executeInit(JGraphEditor editor)
	{
		Vector handle = getRegisteredGuiComponentToInit();
		if (handle != null)
		{
			Iterator it = handle.iterator();
			while (it.hasNext())
			{
				try
				{
					MEditFactoryComponent tmp = (MEditFactoryComponent) (it.next());
					// A failing component is skipped so the remaining components still get
					// initialized; the list is not cleared afterwards.
					tmp.initialize(editor);
				}
				catch (Exception e2)
				{
				}
			}
		}
	}
}
