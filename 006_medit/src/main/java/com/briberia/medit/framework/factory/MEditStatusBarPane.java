/*
 * A status bar that remembers across sessions whether it is shown. The nested factory method
 * builds the bar and passes it to registerInit. initialize reads "<factory name>.visible" from the
 * editor's user-settings properties to set visibility, then adds a shutdown hook that writes the
 * current visibility back under the same key. The key is built from the factory name, so
 * setFactoryName must run before initialize. getStatusBar fetches the bar stored in the editor
 * settings under the status bar pane key.
 */
package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorSettings;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditPane;
import com.briberia.medit.framework.MEditComponentFactoryMethod;
import com.briberia.medit.framework.MEditFactoryComponent;
import com.briberia.medit.gui.component.MEditStatusBar;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Properties;

import org.w3c.dom.Node;

public class MEditStatusBarPane extends MEditStatusBar
implements MEditFactoryComponent
{
    /**
     * Suffix added to the factory name to form the settings key; a factory name "statusBar" gives
     * the key "statusBar.visible".
     */
    private static final String KEY_VISIBLE = ".visible";
    private static final String TRUE_VALUE = "true";
    private static final String FALSE_VALUE = "false";
    
    /**
     * Storage for the factory name for this status bar.
     */
    private String factoryName = null;
    
    /**
     * Default constructor.
     */
    public MEditStatusBarPane()
    {
        super();
        // Only the 18 by 18 preferred size is set here.
        setPreferredSize(new Dimension(18,18));
    }
    
    /**
     * Utility method to fetch the status bar object.
     */
    static public MEditStatusBarPane getStatusBar()
    {
        JGraphEditorSettings settings = MEdit.editor.getSettings();
            // The cast throws ClassCastException if an object of another type is stored under the
            // status bar key.
            return (MEditStatusBarPane) settings.getObject(MEditPane.KEY_STATUSBARPANE);
    }
    
    /**
     * Specific method to store the visible settings of the status bar.
     *
     */
    private static void storeMEditStatusBarPane(String name)
    {
        // This is static and finds the bar by name instead of using an instance, so the hook works
        // only from the name captured in initialize.
        Properties settings = MEdit.editor.getSettings().getProperties(MEdit.NAME_USERSETTINGS);
        Object o = MEdit.editor.getSettings().getObject(name);
                
        // Nothing is written when the user settings are absent or the object stored under the name
        // is not a status bar pane.
        if(o instanceof MEditStatusBarPane && settings != null)
        {
            MEditStatusBarPane bar = (MEditStatusBarPane)o;
            try
            {
                String prefix = bar.getFactoryName();
                // The key prefix comes from the bar's own factory name, and visibility is stored
                // as the text "true" or "false".
                settings.put(prefix+KEY_VISIBLE,bar.isVisible()?TRUE_VALUE:FALSE_VALUE);
            }
            catch(Exception e){}
        }
    }
    
    private void restoreMEditStatusBarPane()
    {
        Properties settings = MEdit.editor.getSettings().getProperties(MEdit.NAME_USERSETTINGS);
        if(settings != null)
        {
            try
            {
                String prefix = getFactoryName();
                String visible = settings.getProperty(prefix+KEY_VISIBLE);
                // A missing, blank or "true" value leaves the bar visible, so a first run with
                // nothing stored shows it; any other text, such as "false", hides it.
                setVisible(visible == null || visible.trim().length() == 0 || visible.equals(TRUE_VALUE));
            }
            catch(Exception e){}
        }
    }
    
    
	public void initialize(JGraphEditor editor)
    {
        // String.valueOf turns a null factory name into the text "null", and the name is captured
        // once here for the hook's lookup.
        final String name = String.valueOf(getFactoryName());
        // Visibility is restored before the hook is registered, so the hook saves whatever state
        // the user leaves at shutdown.
        restoreMEditStatusBarPane();
        editor.getSettings().addShutdownHook(new JGraphEditorSettings.ShutdownHook()
   		{
			public void shutdown()
   			{
   				storeMEditStatusBarPane(name);   				
   			}            
        });        
        
    }
    
    /* (non-Javadoc)
     * @see com.briberia.medit.framework.MEditFactoryComponent#setFactoryName(java.lang.String)
     */
    public void setFactoryName(String name)
    {
        factoryName = name;
    }
    
    /* (non-Javadoc)
     * @see com.briberia.medit.framework.MEditFactoryComponent#getFactoryName()
     */
    public String getFactoryName()
    {
        return factoryName;
    }
    
    //
    // JGraphEditorFactoryMethod
    //

    /**
     * Factory method to create a status bar pane.
     */
    public static class FactoryMethod extends MEditComponentFactoryMethod
    {
        /**
         * The factory method name, see JGraphEditorFactoryMethod.
         *
         * @see com.jgraph.editor.factory.JGraphEditorFactoryMethod 
         */
        public static String NAME = "createStatusBarPane";
        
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
            super(editor,NAME);
        }
            
        /**
        * Creates an instance of the status bar pane for the corresponding tag
        * within the resource description.
        */
		@Override
		public Component createInstance(Node node)
        {
            MEditStatusBarPane statusBar = new MEditStatusBarPane();
            // Passes the new bar to registerInit before it is returned to the caller.
            registerInit(statusBar);
            return statusBar;
        }
    }
    
}
