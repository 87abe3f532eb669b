/*
 * Acts as a clickable help link: the label shows a hand cursor on hover and, when clicked, runs
 * ShowJSHelp with the stored icon, URL and title, parented on the owning frame or dialog. Both
 * constructors store these values through init, which also registers the label as its own mouse
 * listener.
 */
package com.briberia.icontrol.common.gui;

import com.briberia.icontrol.common.gui.actions.ShowJSHelp;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * HelpLink is a clickable link that shows the html documnetation <i>url</i> in
 * the frame/dialog provided in the constructor.
 * 
 * <pre>
 * HelpLink link = new HelpLink(&quot;Class Help Link&quot;, this,
 *     icon, documentationURL, &quot;Lexicon&quot;);
 * </pre>
 */
public class HelpLink extends JLabel
 implements MouseListener {

    private Window owner;

    private ImageIcon icon;

    private URL sourceURL;

    private String title;

    public HelpLink(String labelValue, JFrame owner, ImageIcon icon, URL sourceURL,
            String title) {

        init(labelValue, owner, icon, sourceURL, title);
    }

    public HelpLink(String labelValue, JDialog owner, ImageIcon icon, URL sourceURL,
            String title) {

        init(labelValue, owner, icon, sourceURL, title);
    }

    private void init(String labelValue, Window owner, ImageIcon icon, URL sourceURL,
            String title) {

        this.setText(labelValue);
        this.owner = owner;
        this.icon = icon;
        this.sourceURL = sourceURL;
        this.title = title;

        // Because the label registers itself, the mouse methods below receive only this label's
        // events.
        this.addMouseListener(this);
    }

    public void mouseExited(MouseEvent e) {
        setCursor(Cursor.getDefaultCursor());
    }

    public void mouseEntered(MouseEvent e) {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void mouseClicked(MouseEvent e) {
        // owner is a JFrame or a JDialog depending on the constructor used, so anything that is
        // not a JFrame is cast to JDialog. Each click creates and runs a new ShowJSHelp.
        if (owner instanceof JFrame) {
            new ShowJSHelp((JFrame) owner, icon, sourceURL, title).execute();
        }
        else {
            new ShowJSHelp((JDialog) owner, icon, sourceURL, title).execute();
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

}
