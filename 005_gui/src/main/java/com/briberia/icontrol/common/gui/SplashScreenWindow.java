package com.briberia.icontrol.common.gui;

import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * SplashScreenWindow for a JWindow with custom picture and version label
 */
public class SplashScreenWindow extends javax.swing.JWindow {
    
    private ImageIcon splashScreen = null;
    private Rectangle dim = null;
    private String versionNumber = "";

    /** Creates a new form SplashScreenWindow with specified image and bounds of JLabel*/
    public SplashScreenWindow(ImageIcon splashScreen, Rectangle bounds, String versionLabel) {
        this.splashScreen = splashScreen;
        this.dim = bounds;
        this.versionNumber = versionLabel;
        initComponents();
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        versionLabel = new javax.swing.JLabel();
        imageLabel = new javax.swing.JLabel();

        // Style 0 is plain; white text is drawn over the splash image.
        versionLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        versionLabel.setForeground(new java.awt.Color(255, 255, 255));
        versionLabel.setText(versionNumber);
        // Absolute bounds position the label because the layered pane has no layout manager.
        versionLabel.setBounds(dim);

        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.X_AXIS));

        imageLabel.setIcon(splashScreen);

        // the version label sits above the image on the top layer
        javax.swing.JLayeredPane layeredPane = getLayeredPane();
        // Added to the highest layer so the version text paints above the image in the content
        // pane.
        layeredPane.add(versionLabel, layeredPane.highestLayer());

        getContentPane().add(imageLabel);

        // The window is sized to the image, as the layered label does not affect the preferred
        // size.
        pack();
    }//GEN-END:initComponents
   
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel versionLabel;
    private javax.swing.JLabel imageLabel;
    // End of variables declaration//GEN-END:variables
    
    public static void main(String[] args){
    	SplashScreenWindow win = new SplashScreenWindow(new ImageIcon(SplashScreenWindow.class.getResource("/com/briberia/icontrol/web/images/logos/splashscreen_WC.jpg")), new Rectangle(467, 150, 150, 20), "VersionNumber");
    	win.setVisible(true);
    }
}
