/*
 * Builds a split pane from XML whose divider state is read from the user settings when it is
 * initialized and written back by a shutdown hook, both times keyed by the factory name.
 * setFactoryName has to be called before initialize, otherwise the key becomes "null".
 */
package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorSettings;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.MEditComponentFactoryMethod;
import com.briberia.medit.framework.MEditFactoryComponent;

import java.awt.Component;

import javax.swing.JSplitPane;

import org.w3c.dom.Node;

/**
 * Xml-generaret JSplitPane, hvis indstillinger gemmes og genskabes.
 *
 */
public class MEditJSplitPane extends JSplitPane implements MEditFactoryComponent
{
	private String m_factoryName = null;

	public MEditJSplitPane()
	{
		super();
		this.setOneTouchExpandable(true);
		// A resize weight of 0.5 splits any extra space equally between the two sides.
		this.setResizeWeight(0.5);
	}
	
	public void initialize(final JGraphEditor p_editor)
	{
		// The key is captured once, so the shutdown hook stores under the same name that the
		// restore used.
		final String name = String.valueOf(getFactoryName());
		p_editor.getSettings().restoreSplitPane(MEdit.NAME_USERSETTINGS, name);
		
	    p_editor.getSettings().addShutdownHook(new JGraphEditorSettings.ShutdownHook()
        {
            public void shutdown()
            {
            	p_editor.getSettings().storeSplitPane(MEdit.NAME_USERSETTINGS, name);	
            }
        });
	}
	
	public void setFactoryName(String newName)
	{
		m_factoryName = newName;
	}

	public String getFactoryName()
	{
		return m_factoryName;
	}

	public static class FactoryMethod extends MEditComponentFactoryMethod
	{
		public static String NAME = "createJSplitPane";

		public FactoryMethod(JGraphEditor editor)
		{
			super(editor, MEditJSplitPane.FactoryMethod.NAME);
		}

		public Component createInstance(Node value)
		{
			MEditJSplitPane comp = new MEditJSplitPane();
			// The border is removed before the component is registered for initialization.
			comp.setBorder(null);
			this.registerInit(comp);
			return comp;
		}
	}    

}
