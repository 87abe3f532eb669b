package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

/**
 * VERY simple panel to discplay a set of Informative tips for the current task.  
 */
public class MEditTipPanel extends JPanel
{
    private static final Log log = LogFactory.getLog(MEditTipPanel.class);
    
    /**
     * Resource keys; KEY_PAGE_ERROR is read through JGraphEditorResources for the warning text.
     */
    public static final String KEY_NAME = "uiTaskTip"; 
    public static final String KEY_PAGE_ERROR = "uiTaskTip.pageError";

    /**
     * THe default constructor.
     *
     */
    public MEditTipPanel()
    {
        super();
        setLayout(new BorderLayout());
        m_editorPane = new JEditorPane();
        m_editorPane.setEditable(false);
        add(new JScrollPane(m_editorPane),BorderLayout.CENTER);
        // Links in a tip page are handled here instead of by the pane: an activated link's
        // description becomes the next anchor.
        m_editorPane.addHyperlinkListener(new HyperlinkListener()
		{
            public void hyperlinkUpdate(HyperlinkEvent event)
			{
                if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED &&
                   event.getDescription() != null)
                {
                    // The description is passed as-is, so links must hold resource paths relative
                    // to this class.
                    updateTips(event.getDescription());
                }
			}
		});
    }

    // the pane to show the tips
    private JEditorPane m_editorPane = null;

    /**
     * Main method for the task manager of MEdit to call to 
     * update the page.
     * 
     * @param anchor The anchor page to display, if the page is null 
     * we should display a 'no tips found'  string.
     */
    public void updateTips(String anchor)
    {
        if(anchor == null)
        {
            displayNoTipsFound();
        }
        else
        {
            try
            {
                // A fresh document first, so setPage loads again even when the same URL is shown
                // twice.
                m_editorPane.setDocument(m_editorPane.getEditorKit().createDefaultDocument());
                // A missing resource gives a null URL; setPage then throws an IOException, which
                // leads to the no-tips message.
                m_editorPane.setPage(MEditTipPanel.class.getResource(anchor));
            }
            catch (IOException e)
            {
                 // The message is followed directly by the anchor, with no space between them.
                 log.warn(JGraphEditorResources.getString(KEY_PAGE_ERROR) + anchor);
                 displayNoTipsFound();
            }
        }
    }

	/**
	 * Shows a fixed 'no tips found' message in the pane.
	 */
	private void displayNoTipsFound() {
		// The content type must be HTML before setText, or the markup would appear as plain text.
		m_editorPane.setContentType("text/html");
		m_editorPane.setText("<html><body>" +
				"<b><i>" +
					"No tips found." +
				"</i></b>" +
				"</body></html>");
	}


    //
    // JGraphEditorFactoryMethod
    //

    /**
     * Factory method to create the tip panel.
     */
    public static class FactoryMethod extends JGraphEditorFactoryMethod
    {
        /**
         * The factory method name, see JGraphEditorFactoryMethod.
         *
         * @see com.jgraph.editor.factory.JGraphEditorFactoryMethod 
         */
        public static String NAME = "createTipPanel";
        
        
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
        * Creates an instance of the JPanel for the corresponding tag
        * within the resource description.
        */
		@Override
		public Component createInstance(Node node)
        {
            MEditTipPanel panel = new MEditTipPanel();
            return panel;
        }
    }
}
