/*
 * Bundles a tool's UI, model, name and optional cell editor class, and serves as the factory that
 * creates a new WidgetBusinessObject for this wrapper on each createInstance call. The constructor
 * initializes the UI with the model at 100x100 on the event dispatch thread before returning.
 */
package com.briberia.medit.plugins.widgets;

import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.briberia.icontrol.web.mvcFigures.model.GenericModel;
import com.briberia.icontrol.web.mvcFigures.view.InitializableUI;
import com.briberia.medit.MEdit;
import com.briberia.medit.graph.JGraphPadBusinessObjectFactory;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class WidgetWrapper implements JGraphPadBusinessObjectFactory
{

	private InitializableUI m_UI;
	private GenericModel m_model;
	private String m_toolName;
	private String m_editorClass;
	
	public WidgetWrapper(InitializableUI ui, GenericModel model, String toolName, String editorClass )
	{
		m_UI = ui;
		m_model = model;
		m_toolName = toolName;
		m_editorClass = editorClass;
		// Off the event dispatch thread the UI is initialized through invokeAndWait with a new
		// zone scope from MEdit; on it, initialization runs directly with a null zone scope.
		// Errors from initialize and exceptions from invokeAndWait are printed, not rethrown.
		if (!SwingUtilities.isEventDispatchThread()){
			Runnable run = new Runnable() {
				public void run() {
					try {
						m_UI.initialize(m_model, new Dimension(100,100), MEdit.getNewZoneScope());//add a zoneScope for multizones
					} catch (Error e){
						e.printStackTrace();
					}
				}
			};
			try {
				SwingUtilities.invokeAndWait(run);
			} catch (Exception e){
				e.printStackTrace();
			}
		} else {
			this.m_UI.initialize(m_model, new Dimension(100,100), null);
		}
	}
	public InitializableUI getUI()
	{
		return m_UI;
	}
	
	public JComponent getJComponent()
	{
		// Returns null when the UI is not a Swing component.
		if (m_UI instanceof JComponent)
			return (JComponent)m_UI;
		else 
			return null;
	}
	
	public String getToolName(){
		return m_toolName;
	}
	
	public String getEditorClass()
	{
		return m_editorClass;
	}
	/**
	 * True only for a non-null, non-empty editor class name.
	 */
	public boolean isEditable(){
		return  (m_editorClass!=null)&&(!m_editorClass.equals(""));
	}

	public JGraphpadBusinessObject createInstance() {
		return new WidgetBusinessObject(this);
	}
	
}
