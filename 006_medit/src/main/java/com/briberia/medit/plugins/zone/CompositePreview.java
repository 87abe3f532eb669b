/*
 * Renders a read-only thumbnail of a stored widget inside a label. The constructor records the
 * preview's size and its position on the graph beneath, builds a private graph whose model answers
 * resolution queries from that outer model, then calls initialize with a URL. initialize turns the
 * URL into a UUID, loads the widget bean, builds a composite from its binary data, binds it to one
 * vertex that fills the preview and inserts that vertex into the private graph. paint then draws
 * every view of that graph depth-first through a CellRendererPane on top of the label.
 */
package com.briberia.medit.plugins.zone;

import com.briberia.icontrol.web.region.Region;
import com.briberia.icontrol.web.region.RootLayout;
import com.briberia.medit.MEdit;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.graph.MEditGraphLayoutCache;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.composite.CompositeManager;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.widget.WidgetBean;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

public class CompositePreview extends JLabel {
    /**
     * Lets cell renderers be painted into this label without being laid out as real children; it
     * is added to the label in the full constructor.
     */
    protected CellRendererPane rendererPane = new CellRendererPane();
    protected MEditGraph backingGraph;
    protected DefaultGraphCell toPreview = null;
    /**
     * Defaults to a 200 by 150 size; x and y are the preview's place on the graph beneath and are
     * used only for resolution queries in ExtendedMeditGraphModel.
     */
    protected int width = 200;
    protected int height = 150;
    protected int x = 0;
    protected int y = 0;
    protected MEditDefaultGraphModel graphModelUnder;

    /**
     * Builds no backing graph and loads nothing, so the size fields keep their defaults.
     */
    public CompositePreview() {

    }

    public CompositePreview(int x, int y, int w, int h, String url, MEditDefaultGraphModel graphModelUnder) {
        super();
        width = w;
        height = h;
        this.x = x;
        this.y = y;
        setPreferredSize(new Dimension(w, h));
        add(rendererPane);
        // Must be assigned before the backing graph is built, because the inner model reads
        // graphModelUnder whenever resolutions are requested.
        this.graphModelUnder = graphModelUnder;
        // The backing graph must exist before initialize runs, since initialize binds the
        // composite to its model and inserts the vertex into its layout cache.
        backingGraph = new MEditGraph(new MEditGraphLayoutCache(new ExtendedMeditGraphModel(), true));
        // initialize can be overridden, so a subclass's version runs here, from inside this
        // constructor.
        initialize(url);
    }

    protected void initialize(String url) {
        // With no URL, toPreview stays null, the graph stays empty and paint draws only the label.
        if (url == null || url.equals("")) return;
        try {
            URL urlInstance = new URL(url);
            String uuid = DaoUrlEncoder.getInstance().decodeUuid(urlInstance);
            WidgetBean bean = (WidgetBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.WIDGETS).retrieve(uuid);
            // An unknown UUID leaves the preview empty without raising anything.
            if (bean == null) return;
            CompositeManager compositeManager = CompositeManager.getInstance();
            CompositeBusinessObject cbo = compositeManager.getComposite(bean.getBinary().getBinaryData(), bean.getUUID(), bean.getFriendlyName());
            // The vertex sits at the origin with the preview's own size, so it covers the whole
            // label.
            toPreview = MEdit.createVertex("default", 0.0, 0.0, width, height, null);

            GraphConstants.setEditable(toPreview.getAttributes(), false);
            GraphConstants.setInset(toPreview.getAttributes(), 0);
            toPreview.setUserObject(cbo);
            cbo.setCell(toPreview);
            cbo.setGraphModel((MEditDefaultGraphModel) backingGraph.getModel());
            String widthStr = "100 %";
            String heightStr = "100 %";
            RootLayout layout = new RootLayout(width, height);
            // A region of 100 % by 100 % on a root layout sized to the preview makes the composite
            // span the full preview, for example 200 by 150.
            cbo.setRegion(new Region(layout, "TextField", "0", "0", widthStr, heightStr, 1));
            Rectangle2D r2d = cbo.getBoundsFromRegion(cbo.getRegion(), null);
            // Bounds are applied before insertion so the inserted view is created with them.
            cbo.setCellBounds(toPreview, r2d);
            backingGraph.getGraphLayoutCache().insert(toPreview);
            revalidate();
            repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void paint(Graphics g) {
        // The label paints first so the graph views are drawn over it.
        super.paint(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        CellView[] roots = backingGraph.getGraphLayoutCache().getRoots();
        for (int i = 0; i < roots.length; i++) {
            paintView(g, roots[i]);
        }
    }

    protected void paintView(Graphics g, CellView view) {
        Component renderer = view.getRendererComponent(backingGraph, false, false, false);
        Rectangle2D r2d = view.getBounds();
        renderer.setBounds(0, 0, (int) r2d.getWidth(), (int) r2d.getHeight());
        // Each renderer is sized to its view, placed at the view's x and y in this label, and
        // validated before it paints.
        rendererPane.paintComponent(g, renderer, this, (int) r2d.getX(), (int) r2d.getY(), (int) r2d.getWidth(), (int) r2d.getHeight(), true);
        // Child views are painted after their parent, so they appear on top of it.
        CellView[] children = view.getChildViews();
        for (int i = 0; i < children.length; i++)
            paintView(g, children[i]);
    }

    /**
     * An inner class, so it reads the enclosing preview's fields; it ignores the rectangle passed
     * in, queries the outer model with the preview's own x, y, width and height, and returns an
     * empty Vector when no outer model was given.
     */
    public class ExtendedMeditGraphModel extends MEditDefaultGraphModel {
        public List getLayoutResolutionsUnder(Rectangle2D rectangle2d) {
            if (graphModelUnder != null) {
                AttributeMap.SerializableRectangle2D r = new AttributeMap.SerializableRectangle2D(x, y, width, height);
                return graphModelUnder.getLayoutResolutionsUnder(r);
            } else {
                return new Vector();
            }
        }
    }
}
