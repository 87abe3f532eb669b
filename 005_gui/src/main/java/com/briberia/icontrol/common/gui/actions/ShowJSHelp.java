/*
 * Swing action that shows an HTML help page in a non-modal dialog owned by the given frame or
 * dialog. Both constructors store the owner, page URL and error title through init; the icon
 * argument is not stored. Each execute call builds a fresh read-only JEditorPane inside a scroll
 * pane and loads the page. The inner Hyperactive listener follows clicked links. Frame links are
 * handled by the HTML document. http links go to the JNLP BasicService when the lookup succeeds,
 * and other links load into the same pane.
 */
package com.briberia.icontrol.common.gui.actions;

import com.briberia.icontrol.common.gui.ErrorDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import org.apache.log4j.Logger;

/**
 * Displays the Javascript help
 *
 */
public class ShowJSHelp extends AbstractAction {

	/** Logger. */
    private static final Logger log = Logger.getLogger(ShowJSHelp.class);

    /** Parent window.*/
	private Window app;
	
	/**
	 * Page loaded into the editor pane on every execute call.
	 */
	private URL sourceURL;
	
	/**
	 * Title used only for the error dialog shown when building the help window fails.
	 */
	private String title;
	
	public ShowJSHelp(JFrame app, ImageIcon icon, URL sourceURL, final String title) {
		super("Script help");
		init(app, icon, sourceURL, title);
	}

	public ShowJSHelp(JDialog app, ImageIcon icon, URL sourceURL, final String title) {
		super("Script help");
		init(app, icon, sourceURL, title);
	}
	
	/**
	 * The owner is kept as a Window so execute can choose the matching JDialog constructor later.
	 */
	private  void init(Window app, ImageIcon icon, URL sourceURL, final String title) {
		this.app = app;
		this.sourceURL = sourceURL;
		this.title = title;
	}
	
	public void actionPerformed(ActionEvent e) {
        execute();
    }
	
	public void execute() {
        try {
            JEditorPane editorPane = new JEditorPane(  );
            editorPane.setEditable( false );
            editorPane.addHyperlinkListener( new Hyperactive() );
   
            try {
            	// A failed load is only logged; the dialog is still shown, with an empty pane.
            	editorPane.setPage( sourceURL );
            } catch( IOException e ) {
                log.error( "execute - Attempted to read a bad URL: " + sourceURL, e );
            }
      
            JScrollPane editorScrollPane = new JScrollPane( editorPane );
      
            // Put the editor pane in a window.
      
            editorScrollPane.setVerticalScrollBarPolicy(
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
            editorScrollPane.setHorizontalScrollBarPolicy(
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
            // 640x480 is the scroll pane's preferred size, which pack uses to size the dialog.
            editorScrollPane.setPreferredSize( new Dimension( 640, 480 ) );
            JDialog frame;
            // Only the two constructors set app, so it is always a JDialog or a JFrame and the
            // cast in the else branch holds.
            if (app instanceof JDialog) 
            {
            	frame = new JDialog((JDialog) app, "Script Help");
            }
            else
            {
            	frame = new JDialog((JFrame) app, "Script Help");
            }
            frame.getContentPane().setLayout( new BorderLayout() );
            frame.getContentPane().add( editorScrollPane, BorderLayout.CENTER );
            // Non-modal, so execute returns at once and the user can keep using the owner window.
            frame.setModal(false);
            frame.pack();
            frame.setVisible(true);
            
        } catch( Exception ex ) {
            log.error( "execute - Could not show script help", ex );
            // Any failure while building the window is reported with the title given at
            // construction.
            ErrorDialog.showErrorDialog(app,title, " Could not show script help ", ex );
      }
    }

	class Hyperactive implements HyperlinkListener
	  {
	    public void hyperlinkUpdate( HyperlinkEvent e )
	    {
	      // Only clicks are handled; hover enter and exit events are ignored.
	      if( e.getEventType()
	          == HyperlinkEvent.EventType.ACTIVATED )
	      {
	        JEditorPane pane = (JEditorPane)e.getSource();
	        if( e instanceof HTMLFrameHyperlinkEvent )
	        {
	          HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
	          HTMLDocument doc = (HTMLDocument)pane.getDocument();
	          doc.processHTMLFrameHyperlinkEvent( evt );
	        }
	        else
	        {
	            try {
				   URL url = e.getURL(); 
			   	   if (url.getProtocol().equals("http")) 
				   {
					try {
					   // Once the lookup succeeds the method returns, even if no service came
					   // back. Only a thrown exception falls through to loading the link in the
					   // pane.
					   BasicService aService = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
					   if (aService != null)
					   {
						 aService.showDocument(url);
					   }
					   return;
					}
					catch (Exception ex) 
					{
						// JNLP service not available; fall back to the editor pane
					}
				}

				// Non-http links, and http links whose service lookup threw, replace the page
				// shown in this pane.
				pane.setPage( url );
	            } catch  (Throwable t) {
				log.error("Hyperactive.hyperlinkUpdate", t);
				return;
	            }
	        }
	      }
	    }
	  }

}
