package com.briberia.common.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

import org.apache.log4j.Logger;

/**
 * Description:  Shows splash screen while loading prolonged applications
 */

public class SplashScreen
    extends JWindow
{
    // Class logger
	private static final Logger log = Logger
			.getLogger(SplashScreen.class);

	protected JLabel m_picture = new JLabel();
    protected JLabel m_status = new JLabel();

    public SplashScreen()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            log.error("<init>",
				e);
        }
    }

    /**
     * Set message usually describing loading stage
     * @param status text message
     */
    public void setStatusMessage(String status)
    {
        try
        {
            m_status.setText(status);
        }
        catch (NullPointerException e)
        {
            // Only reached if setText throws a NullPointerException. A null status is replaced by
            // a single space so the label keeps its line height.
            m_status.setText(" ");
        }
    }

    /**
     * Set top upper image for splash screen.
     * Window size will be adjusted to fit to the image.
     * Make sure this loads after all images, icons are loaded: they may show wrong sizes
     * @param url image URL in UIManager standard form
     */
    public void setSplashImage(URL url)
    {
        try
        {
            // A URL that cannot be loaded gives an icon of size -1, and the window is sized from
            // that without any error being raised.
            m_picture.setIcon(new ImageIcon(url));

            int w = m_picture.getIcon().getIconWidth();
            // The window height adds one text line under the picture so the status label has room.
            int h = m_picture.getIcon().getIconHeight() +
                m_status.getFontMetrics((m_status.getFont())).getHeight();
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            this.setSize(w,h);
            // Centers the window on the primary screen using the computed size. Integer division
            // of w and h can shift it by one pixel.
            this.setLocation((int)(dim.getWidth()/2 - w/2),(int)(dim.getHeight()/2 - h/2));
        }
        catch(Exception e)
        {
			log.error("setSplashImage",
				e);
        }
    }

    private void jbInit() throws Exception
    {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(m_picture, BorderLayout.CENTER);
        getContentPane().add(m_status,BorderLayout.SOUTH);
    }

    /**
     * To test the splash screen.
     * @param args arguments
     */
    public static void main(String[] args)
    {
        SplashScreen splash = new SplashScreen();
        splash.setStatusMessage("Initializing ...");
        splash.setSplashImage(splash.getClass().getResource("icons/splash.jpg"));
        splash.setVisible(true);
    }
}
