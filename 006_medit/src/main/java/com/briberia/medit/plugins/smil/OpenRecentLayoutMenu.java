/*
 * Menu listing recently opened layouts, rebuilt from numbered entries in the user settings. The
 * nested factory method creates the menu, gives it the editor, fills it and registers it as a list
 * listener with the editor settings. After that, any add or remove on the recent-layouts key
 * rebuilds every item. Each item resolves its stored URL to a layout bean, wraps it in a layout
 * file and hands it to the openSmil action.
 */
package com.briberia.medit.plugins.smil;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.framework.ListEntryListener;
import com.briberia.medit.framework.MEditComponentFactoryMethod;
import com.briberia.medit.framework.MEditFactoryComponent;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.plugins.layout.FullscreenLayoutFile;
import com.briberia.medit.plugins.layout.LayoutFile;
import com.briberia.medit.plugins.layout.MultiHeadLayoutFile;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * This class implements a menu which lists the names 
 * of the recent layouts.
 * 
 */
public class OpenRecentLayoutMenu
    extends JMenu
    implements MEditFactoryComponent, ListEntryListener
{

    private static final Logger logger = Logger.getLogger( OpenRecentLayoutMenu.class );
    // the character limit to display
    public static int MAX_DISPLAYLENGTH = 30; 

    public static String KEY_MENULABEL = "openRecentMenu.label";
    
	public static final String KEY_RECENTLAYOUTS = "recentLayouts";

    /** Name used for locating this component */
    private String factoryName = null;

    private JGraphEditor editor = null;
    /**
     * Creates a new OpenRecentLayoutMenu, inside JMenu
     * @param label
     */
    public OpenRecentLayoutMenu( String label )
    {
        super(label);
    }
    
	public String getFactoryName()
	{
		return factoryName;
	}

	public void initialize( JGraphEditor editor )
	{
		this.editor = editor;
	}

	public void setFactoryName( String name )
	{
		factoryName = name;
	}
	
    public void listEntryAdded( String listName, String key, String url )
    {        
        if (KEY_RECENTLAYOUTS.equals( key ))
        {
            updateMenuItems();
        }
    }
    
    public void listEntryRemoved( String listName, String key, String url )
    {       
        if (KEY_RECENTLAYOUTS.equals( key ))
        {
            updateMenuItems();
        }
    }

    
	/**
	 * Updates the menu items 
	 */
	public void updateMenuItems()
	{
		removeAll();

		Properties properties =
			editor.getSettings().getProperties(JGraphpad.NAME_USERSETTINGS);
		int i = 0;
        if (properties != null)
        {
            // Keys are read as recentLayouts0, recentLayouts1 and so on, stopping at the first
            // missing index, so an entry after a gap is never shown.
            for(String path = properties.getProperty(KEY_RECENTLAYOUTS+i++);
                  path != null;
                  path = properties.getProperty(KEY_RECENTLAYOUTS+i++))
            {   
                LayoutFile layoutFile = null;
                // Create a menu item from the file name                
                final String path_copy = path;
                try
                {

                    // A multi-head bean becomes a multi-head file. Any other bean is cast to the
                    // headless type, and a bean that is not headless throws, so that entry is
                    // skipped with a warning.
                    Bean bean = DAOUtils.retrieveUsingUrl( path );
                    if( bean instanceof MultiHeadLayoutBean )
                    {
                        layoutFile = new MultiHeadLayoutFile( (MultiHeadLayoutBean)bean );
                    }
                    else
                    {
                        layoutFile = new FullscreenLayoutFile( (HeadLessLayoutBean)bean );
                    }
                    
                    // A final copy is kept so the anonymous listener below can capture it.
                    final LayoutFile layoutFile_copy = layoutFile;
                    
                    String description = layoutFile.getFilename();
                    
                    int len = description.length();
                    String label = description;
    
                    // Long names keep only their tail. For example, a 45-character file name
                    // becomes "..." plus its last 30 characters, 33 characters in all.
                    if( len > MAX_DISPLAYLENGTH )
                    {
                        label = "..." + description.substring( len - MAX_DISPLAYLENGTH, len );
                    }
    
                    JMenuItem menuItem = new JMenuItem( label);
                    menuItem.addActionListener( new ActionListener() {
    
                        public void actionPerformed( ActionEvent arg0 )
                        {
                            try
                            {
                                MirandaSmilAction action = (MirandaSmilAction)editor.getKit().getAction( "openSmil" );
                                action.openSmil( layoutFile_copy );
                            }
                            catch (Exception ex)
                            {
                                // Errors from opening a layout are shown in a dialog over the main
                                // window instead of being thrown out of the event handler.
                                XEditDialogs.getSharedInstance().errorDialog( (Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), ex.getLocalizedMessage() );
                            }
                        }
                    });
    
                    this.add( menuItem );                    
                }
                catch( Exception e )
                {
                    logger.warn( "Could not create a path from URL : "+path_copy );
                }
    
            }
        }
	}


    public static class FactoryMethod extends MEditComponentFactoryMethod
	{

		public static String NAME = "createOpenRecentLayoutMenu";
        
	    public FactoryMethod(  JGraphEditor  editor )
		{
			super(editor, NAME);
		}

        public Component createInstance( Node node )
        {
            OpenRecentLayoutMenu menu = new OpenRecentLayoutMenu( JGraphEditorResources.getString( KEY_MENULABEL ) );
            // initialize must come before updateMenuItems, which reads settings through the editor
            // field and would fail while it is null.
            menu.initialize( m_editor );
            menu.updateMenuItems();
            MirandaEditorSettings editorSettings = (MirandaEditorSettings)m_editor.getSettings();            
        	// Registering the menu as a listener keeps it in sync with later changes to the recent
        	// list, without rebuilding it by hand.
        	editorSettings.addListEntryListener( menu );            
            return menu;
        }
	}

}
