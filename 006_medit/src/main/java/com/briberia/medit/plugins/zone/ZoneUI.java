/*
 * Swing widget drawn for a zone cell. It listens to its ZoneModel: name and action changes rewrite
 * its two text lines, and href changes rebuild its preview. updateContent adds a CompositePreview
 * only for the widget action with a non-empty href, using the last bounds recorded by setBounds
 * and the model given to setGraphModelUnder. paint fills a gradient behind black text when there
 * is no preview, and draws white text over the preview otherwise.
 */
package com.briberia.medit.plugins.zone;

import com.briberia.icontrol.web.mvcFigures.model.GenericModel;
import com.briberia.icontrol.widget.KaleidoWidgetUI;
import com.briberia.icontrol.widget.NamedModel;
import com.briberia.medit.graph.MEditDefaultGraphModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.RepaintManager;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Scriptable;

/** VISUAL Representation of the Zone. It derives @see JComponent. ZoneUIs are the brick
 * of the GraphEditor.
 * This class should represent a slot in the CtLayout(diplayed) of metaControl. In order to
 * represent the layout, the UI will contain fake buttons and widgets.
 */
public class ZoneUI extends KaleidoWidgetUI {
	public static Logger logger = Logger.getLogger(ZoneUI.class);

    /**
     * Cyclic gradient from white at (100, 100) to dark grey at (200, 200), repeating beyond those
     * points.
     */
    private static final GradientPaint GRADIENT = new GradientPaint(100, 100, new Color(255, 255, 255, 255),
            200, 200, new Color(30, 30, 30, 255), true);
    private static Font FONT = new Font("SansSerif", Font.BOLD, 10);

    private static String widgetName = "zone";

    /**
     * One listener instance is kept so clean removes the same object that initialize added.
     */
    private PropertyChangeListenerImpl modelEventListener;

    private String firstLine = "ZoneID : ";
    private String secondLine = "Content : ";
    private CompositePreview zonePreview;
    /**
     * Last recorded bounds, used as the preview's size and its place on the graph beneath.
     */
    private int currentWidth = 0;
    private int currentHeight = 0;
    private int currentX = 0;
    private int currentY = 0;
    private MEditDefaultGraphModel graphModelUnder = null;

    /* graphModelUnder is needed to compute list of resolutions under a zone */
    public void setGraphModelUnder(MEditDefaultGraphModel graphModelUnder) {
        this.graphModelUnder = graphModelUnder;
    }

    public ZoneUI() {
        // The model is set later in initialize, which must be called before anything reads it.
        super(null);

        modelEventListener = new PropertyChangeListenerImpl();
    }

    public void initialize(GenericModel model, Dimension d, Scriptable scope) {
        this.model = (NamedModel) model;

        // Registers the listener that carries later model changes to updateText and updateContent.
        initializeScripting(null);

        this.model.addPropertyChangeListener(modelEventListener);

        // With BorderLayout, the preview added without a constraint goes to the center and fills
        // the zone.
        setLayout(new BorderLayout());

        // update the texts
        updateText();
    }

    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        // Zero sizes or negative positions alone are not recorded: after (10, 10, 200, 150),
        // setBounds(10, 10, 0, 0) keeps 200 by 150, but once any clause matches, all four values
        // are stored.
        if ((w != 0 && w != currentWidth) ||
                (h != 0 && h != currentHeight) ||
                (x >= 0 && x != currentX) ||
                (y >= 0 && y != currentY)) {
            currentWidth = w;
            currentHeight = h;
            currentX = x;
            currentY = y;
        }
    }

    public void paint(Graphics graphics) {
        RepaintManager manager = RepaintManager.currentManager(this);
        boolean doubleBufferingEnabled = manager.isDoubleBufferingEnabled();
        // Double buffering is off only for the superclass paint and is restored to its earlier
        // state right after.
        manager.setDoubleBufferingEnabled(false);
        super.paint(graphics);
        manager.setDoubleBufferingEnabled(doubleBufferingEnabled);

        Graphics2D g2d = (Graphics2D) graphics;
        g2d.setFont(FONT);

        // Over a preview, white text is drawn with no fill; without one, the gradient fills the
        // area inside the insets and the text is black.
        if (zonePreview != null) {
            g2d.setColor(Color.WHITE);
        } else {
            g2d.setPaint(GRADIENT);

            // paint the background correctly
            Insets insets = this.getInsets();
            graphics.fillRect(insets.left, insets.top, getWidth() - (insets.left + insets.right), getHeight() - (insets.top + insets.bottom));

            g2d.setColor(Color.BLACK);
        }
        // render the widget using the graphics object
        // this purposely overwrites any fill color set in JComponent.paint()
        g2d.drawString(firstLine, 20, 20);
        // Both lines start 20 pixels from the left, at baselines 20 and 30.
        g2d.drawString(secondLine, 20, 30);
    }

    /* Getters & Setters */

    public String getWidgetName() {
        return ZoneUI.widgetName;
    }

    public void clean() {
        super.clean();
        logger.debug("clear ZoneUI...");
        // Removes the listener added in initialize so this model no longer updates a discarded UI.
        model.removePropertyChangeListener(modelEventListener);
    }

    /* Here we can update the text  from a property has change event  */
    private void updateText() {
        ZoneModel model = (ZoneModel) getModel();
        //First Line
        firstLine = "ZoneID : " + (model.getName() != null ? model.getName() : "");
        //Second Line
        String displayType = model.getAction();
        // An action without a label leaves the second line as it was, initially Content : with no
        // value.
        if (displayType != null) {
            String displayed = ZoneModel.contentTypeMap.get(displayType);
            if (displayed != null) {
                secondLine = "Content : " + displayed;
            }
        }
    }

    public void updateContent() {
        if (zonePreview != null) {
            // The old preview is removed first so at most one preview is ever a child.
            remove(zonePreview);
            zonePreview = null;
        }

        ZoneModel model = (ZoneModel) getModel();
        // Only the widget action with a non-empty href gets a preview; any other case leaves the
        // zone without one.
        if (model.getAction().equals(ZoneModel.ZONE_WIDGET_ACTION)
                && model.getActionParam() != null
                && !model.getActionParam().equals("")) {
            // Uses the last recorded bounds, so setBounds must run before this for the preview to
            // get the zone's size.
            zonePreview = new CompositePreview(currentX, currentY, currentWidth, currentHeight, (String) model.getActionParam(), graphModelUnder);
            add(zonePreview);
        }
    }

    // <-- TO PROPAGATE MODEL CHANGES TO UI
    private class PropertyChangeListenerImpl implements PropertyChangeListener, Serializable {

        public void propertyChange(PropertyChangeEvent evt) {
            String proName = evt.getPropertyName();
            if (logger.isDebugEnabled())
                logger.debug("propertyChange - " + proName + '=' + evt.getNewValue());

            // Name and action changes only change the text; href changes rebuild the preview, and
            // other properties are ignored.
            if (proName.equals("name")) {
                updateText();
            } else if (proName.equals(ZoneModel.ACTION_TAG)) {
                updateText();
            } else if (proName.equals(ZoneModel.XLINK_HREF_TAG)) {
                updateContent();
            }
        }
    }
}
