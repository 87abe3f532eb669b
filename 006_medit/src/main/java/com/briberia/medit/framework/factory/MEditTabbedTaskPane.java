package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.briberia.medit.ContextManager;
import com.briberia.medit.framework.MEditFactoryComponent;
import com.briberia.medit.framework.MEditTaskPanel;
import com.briberia.medit.gui.utilities.MEditUtilities;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;

/**
 * Tabbed pane extension to help manage MViEW context.
 */
public class MEditTabbedTaskPane extends MEditDockableAreaTabbedPanel
implements ChangeListener, MEditFactoryComponent,PropertyChangeListener
{
    /**
     * Storage for the factory name for this Document panel.
     */
    private String m_factoryName = null;
    
    /**
     * Every new instance makes itself the ContextManager master, so the last one built wins.
     */
    public MEditTabbedTaskPane()
    {
        // Listens to the inner tabbed pane, not to this panel, so tab switches and removals reach
        // updateContext.
        getTabbedPane().addChangeListener(this);
        getTabbedPane().addPropertyChangeListener(this);
        ContextManager cm = ContextManager.getInstance();
        cm.setMaster(this);
    }  
    
    /**
     * Called when someone changes tabs (in the GUI).
     * @param e
     */
    public void stateChanged(ChangeEvent e)
    {
        updateContext();
    }    
    
    /**
     * Looks below the selected tab for a task panel and makes it the current context.
     */
    protected void updateContext()
    {
        Object c = getTabbedPane().getSelectedComponent();
        
        if(c instanceof Container)
        {
            // If no task panel is found the result is null, and the context is left as it was.
            c = MEditUtilities.findChildOfClass((Container)c,MEditTaskPanel.class);
        }
        // the tabbed pane may hold non-task panes, which must not
        // change the context
        if(c != null){
            ContextManager cm = ContextManager.getInstance();
            cm.setContext(this,c);
        }
    }
    
    //
    // PropertyeChangeListener
    //
    
    /**
     * Property changed for tab rmeove.
     * @param evt
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Only a property change named "__index_to_remove__" with a null new value counts as a
        // finished tab removal; other changes are ignored.
        if(evt.getPropertyName() != null &&
           evt.getPropertyName().equals("__index_to_remove__"))
        {
            /*
             * if there is no new value assume someone removed it so
             * we update the context
             */
            if(evt.getNewValue() == null)
            {
                updateContext();
            }
        }
    }    
    
    
    //
    // MEditFactoryComponent
    //
    
	@Override
	public void initialize(JGraphEditor editor)
    {   
        
    }
    
    /* (non-Javadoc)
     * @see com.briberia.medit.framework.MEditFactoryComponent#setFactoryName(java.lang.String)
     */
    @Override
    public void setFactoryName(String name)
    {
        m_factoryName = name;
    }
    
    /* (non-Javadoc)
     * @see com.briberia.medit.framework.MEditFactoryComponent#getFactoryName()
     */
    @Override
    public String getFactoryName()
    {
        return m_factoryName;
    } 
    
    
    //
    // JGraphEditorFactoryMethod
    //

    /**
     * Factory method to create a tabbed task pane.
     */
    public static class FactoryMethod extends JGraphEditorFactoryMethod
    {
        /**
         * The factory method name, see JGraphEditorFactoryMethod.
         *
         * @see com.jgraph.editor.factory.JGraphEditorFactoryMethod 
         */
        public static String NAME = "createTabbedTaskPane";
        
        
        /**
        * Reference to the JGraphEditor.
        */
        protected JGraphEditor m_editor = null;
	
        /**
        * Constructor.
        * @param editor The JGraphEditor to use.
        */
        public FactoryMethod(JGraphEditor editor)
        {
            super(NAME);
            m_editor = editor;
        }
            
        /**
        * Creates an instance of the tabbed task pane for the corresponding tag
        * within the resource description.
        */
		@Override
		public Component createInstance(Node node)
        {
            return new MEditTabbedTaskPane();
        }
    }
    
}
