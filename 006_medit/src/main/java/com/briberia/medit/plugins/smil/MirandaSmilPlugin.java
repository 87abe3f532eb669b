/*
 * Plugin entry point that wires the layout editing features into the graph editor. The static
 * block adds the string and exception resource bundles when the class loads, so keys are available
 * before initialize runs. initialize registers the recent-layout menu factory and the action
 * bundle. It then parses ui.xml from the classpath into the editor settings under the UI
 * configuration name.
 */
package com.briberia.medit.plugins.smil;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorPlugin;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class MirandaSmilPlugin implements JGraphEditorPlugin
{

    public static String PATH_UICONFIG = "/com/briberia/medit/plugins/smil/ui.xml"; //$NON-NLS-1$
    
    static
    {
        JGraphEditorResources.addBundles(new String[]
                    {         
                     "com.briberia.medit.plugins.smil.strings",
                     "com.briberia.medit.plugins.smil.exceptions"
                     }
        );
    }
    
    public MirandaSmilPlugin()
    {
    }
    
    /* (non-Javadoc)
     * @see com.jgraph.editor.JGraphEditorPlugin#initialize(com.jgraph.JGraphEditor, org.w3c.dom.Node)
     */
    public void initialize( JGraphEditor editor, Node root ) throws ParserConfigurationException, SAXException, IOException, Exception 
    {
        try
        {
           // The factory method is registered before the UI configuration is added, and the
           // bundled actions provide the openSmil action that the recent menu looks up.
           editor.getFactory().addMethod( new OpenRecentLayoutMenu.FactoryMethod( editor ));
           editor.getKit().addBundle( new MirandaSmilAction.AllActions( editor ) );
           editor.getSettings().add( JGraphpad.NAME_UICONFIG, JGraphEditorSettings.parse( JGraphEditorResources.getInputStream(PATH_UICONFIG)));
        }
        catch(Exception ex)
        {
            // The stack trace is printed here, and the exception is still rethrown so the caller
            // sees plugin setup fail.
            ex.printStackTrace();
            throw ex;
        }
    }
}
