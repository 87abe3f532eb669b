/*
 * Preview variant that loads a headless layout bean instead of a widget and builds the composite
 * from the layout's text. The overridden initialize is run by the superclass constructor, and
 * apart from the bean lookup and composite creation it follows the same steps: one read-only
 * vertex fills the preview, bound to the composite, and is inserted into the backing graph.
 */
package com.briberia.medit.plugins.zone;

import com.briberia.icontrol.web.region.Region;
import com.briberia.icontrol.web.region.RootLayout;
import com.briberia.medit.MEdit;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.graph.MEditGraphLayoutCache;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.composite.CompositeManager;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;

import java.awt.geom.Rectangle2D;
import java.net.URL;

import org.jgraph.graph.GraphConstants;

public class FullscreenLayoutPreview extends CompositePreview {

    public FullscreenLayoutPreview(int x, int y, int w, int h, String url, MEditDefaultGraphModel graphModelUnder) {
        // Passing the URL up makes the superclass constructor call the overridden initialize
        // below.
        super(x, y, w, h, url, graphModelUnder);
    }

    protected void initialize(String url) {
        if (url == null || url.equals("")) return;
        try {
            URL urlInstance = new URL(url);
            String uuid = DaoUrlEncoder.getInstance().decodeUuid(urlInstance);
            // Uses the headless layout DAO, so a URL that points to a widget is not found here.
            HeadLessLayoutBean bean = (HeadLessLayoutBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.HEADLESS_LAYOUT).retrieve(uuid);
            if (bean == null) return;
            CompositeManager compositeManager = CompositeManager.getInstance();
            // The text is turned into bytes with the platform's default charset, and the composite
            // gets its own layout cache whose fresh inner model, like the backing graph's, answers
            // resolution queries with this preview's rectangle.
            CompositeBusinessObject cbo = compositeManager.getComposite(bean.getText().getString().getBytes(), new MEditGraphLayoutCache(new ExtendedMeditGraphModel(), true));
            toPreview = MEdit.createVertex("default", 0.0, 0.0, width, height, null);

            GraphConstants.setEditable(toPreview.getAttributes(), false);
            GraphConstants.setInset(toPreview.getAttributes(), 0);
            toPreview.setUserObject(cbo);
            cbo.setCell(toPreview);
            // The composite's graph model is still the backing graph's model, not the model of the
            // cache handed to getComposite.
            cbo.setGraphModel((MEditDefaultGraphModel) backingGraph.getModel());
            String widthStr = "100 %";
            String heightStr = "100 %";
            RootLayout layout = new RootLayout(width, height);
            cbo.setRegion(new Region(layout, "TextField", "0", "0", widthStr, heightStr, 1));
            Rectangle2D r2d = cbo.getBoundsFromRegion(cbo.getRegion(), null);
            cbo.setCellBounds(toPreview, r2d);
            backingGraph.getGraphLayoutCache().insert(toPreview);
            revalidate();
            repaint();
        } catch (Exception e) {
            // Failures are only printed and leave the preview empty.
            e.printStackTrace();
        }

    }

}
