package com.briberia.common.gui;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Label that shows the image whose resource path is stored under the UIManager key "miranda.logo".
 */
public class LogoPanel extends JLabel
{
   /**
    * The image is loaded in a field initializer, so the key must be set in UIManager before the
    * label is built.
    */
   private static final Logger log = Logger.getLogger(LogoPanel.class);
   /* Parts of the object data */
   protected Image m_image = 
      Toolkit.getDefaultToolkit().getImage(
         getClass().getResource(UIManager.getString("miranda.logo")));

   protected Dimension m_defaultSize;

   
   /**
    *    LogoPanel constructor - inits the panel
    */
   public LogoPanel()
   {
      try
      {
         jbInit();
      }
      catch (Exception e)
      {
         log.error("<init>", e);
      }
   }

   
   /**
    *    Create components
    */
   private void jbInit()
      throws Exception
   {
      // Set the size afterwards to let it evaluate
      // the presented images
      Icon m_icon = new ImageIcon(m_image);

      setHorizontalAlignment(CENTER);
      setHorizontalTextPosition(CENTER);
      setIcon(m_icon);
      // The preferred size is taken from the icon itself. If the image is not loaded yet, the size
      // may read as -1.
      m_defaultSize = new Dimension(
         m_icon.getIconWidth(), m_icon.getIconHeight());
      setPreferredSize(m_defaultSize);
   }
}
