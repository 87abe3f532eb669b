package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.briberia.medit.gui.utilities.MEditConstants;
import com.briberia.medit.gui.utilities.MEditIconUtilities;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.Node;

/**
 * A Panel which acts as the birdEyeView for the JGraphpadApplication
 */
public class MEditBirdEyeViewPanel extends JPanel {

    /**
     * Key used to lookup the value for the background image of the
     * MEditBirdEyeViewPanel
     */
    public static final String m_birdEyeViewBackgroundName = "uiBirdEyeViewBackground";

    /**
     * Distance of the background image to the top border of the component
     */
    private final int          TOP                         = 7;

    /**
     * Distance of the background image to the left border of the component
     */
    private final int          LEFT                        = 7;

    /**
     * Transparence factor for the background image
     */
    private final float        TRANSPARENCE_FACTOR         = 0.7f;

    /**
     * Border size of MEditBirdEyeViewPanel
     */
    private final int          BORDER_SIZE                 = 10;

    /**
     * Internal EmptyBorder
     */
    private final Border       m_insets                    = new EmptyBorder(new Insets(BORDER_SIZE,
                                                                   BORDER_SIZE, BORDER_SIZE,
                                                                   BORDER_SIZE));

    /**
     * Internal Background images
     */
    private ImageIcon          m_imageBackgroundName       = MEditIconUtilities.getInstance().getImage(
                                                                   m_birdEyeViewBackgroundName);

    /**
     * Base Dimension used as minimum and preferred size
     */
    private Dimension          m_preferredSize             = new Dimension(100, 100);

    /**
     * Constructor
     */
    public MEditBirdEyeViewPanel() {
        super();
        // The 10-pixel empty border sets the insets for the child that the BorderLayout places.
        setBorder(m_insets);
        setLayout(new java.awt.BorderLayout());
        setPreferredSize(m_preferredSize);
        setMinimumSize(m_preferredSize);
    }

    /**
     * sets the Background
     */
    public void paintComponent(Graphics pGraphics) {

        Graphics2D g2 = (Graphics2D) pGraphics.create();

        // bounds
        Rectangle bounds = this.getBounds();

        // back ground
        g2.setColor(getBackground());
        g2.fill(bounds);

        // positions relative to bounds
        bounds.x = LEFT;
        bounds.y = TOP;
        // 7 pixels are left on each side; on a 100x100 panel the image area is 86x86 at (7,7).
        bounds.width = bounds.width - 2 * bounds.x;
        bounds.height = bounds.height - 2 * bounds.y;

        // The image is drawn at 70% opacity over the background fill.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, TRANSPARENCE_FACTOR));
        Rectangle2D texturePaintRectangle = new Rectangle2D.Double(0, 0,
                m_imageBackgroundName.getIconWidth(), m_imageBackgroundName.getIconHeight());
        // Throws IllegalArgumentException when the icon could not be loaded and has zero or
        // negative size; TYPE_INT_RGB drops any transparency in the image.
        BufferedImage bi = new BufferedImage(m_imageBackgroundName.getIconWidth(),
                m_imageBackgroundName.getIconHeight(), BufferedImage.TYPE_INT_RGB);
        (bi.getGraphics()).drawImage(m_imageBackgroundName.getImage(), 0, 0, this);
        // A texture anchored on the inset rectangle scales one copy of the image to fill it
        // instead of tiling it.
        g2.setPaint(new java.awt.TexturePaint(bi, bounds));
        // The corner arcs are twice the insets, 14 by 14 pixels.
        g2.fill(new RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height,
                (2 * bounds.x), (2 * bounds.y)));

        // draw bird eye view borders
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(new BasicStroke(2.0f));
        g2.setPaint(MEditConstants.COLOR_MIRANDA);
        // Opacity is set back to full so the 2-pixel frame is not faded.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
        g2.drawRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, (2 * bounds.x),
                (2 * bounds.y));
        // Only the copy made by create() is disposed; the graphics passed in keep their own state.
        g2.dispose();
    }

    /**
     * Factory method class for {@link MEditBirdEyeViewPanel}
     */
    public static class FactoryMethod extends JGraphEditorFactoryMethod {

        public static String       NAME = "createMEditBirdEyeViewPanel";

        /**
         * JGraphEditor Instance
         */
        protected JGraphEditor m_editor;

        /**
         * Constructor
         * 
         * @param editor
         *            JGraphEditorInstance for this Factory
         */
        public FactoryMethod(JGraphEditor editor) {
            super(NAME);
            this.m_editor = editor;
        }

        /**
         * 
         * @see com.jgraph.editor.factory.JGraphEditorFactoryMethod#createInstance(org.w3c.dom.Node)
         */
        public Component createInstance(Node pNode) {
            MEditBirdEyeViewPanel result = new MEditBirdEyeViewPanel();
            return result;
        }
    }
}
