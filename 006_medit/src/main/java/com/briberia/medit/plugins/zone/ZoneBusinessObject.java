/*
 * Business object for a zone cell whose value is a ZoneUI built over a ZoneModel from the given
 * action and chain column. Changes to cell bounds, to the graph model and to the first friendly
 * name are pushed into the UI or the graph so the zone's text and preview stay current. Every
 * method casts the value to ZoneUI, so the value set in the constructor must not be replaced by
 * another type.
 */
package com.briberia.medit.plugins.zone;

import com.briberia.icontrol.web.mvcFigures.model.GenericModel;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.graph.InvalidNameException;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;

import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Document;

/**
 * Business Object represents a Zone on the Graph. It is in direct relationship with
 * a ZoneUI and a ZoneModel which compound the visual aspect and the model part.
 */

public class ZoneBusinessObject extends WidgetBusinessObject {

    public ZoneBusinessObject() {
        // With no arguments the zone has no tool name, the page action and no action parameter.
        this(null, ZoneModel.ZONE_PAGE_ACTION, null);
    }

    /**
     * @param toolName vertex creation tool used for the zone.
     */
    public ZoneBusinessObject(String toolName, String action, String chainColumn) {
        super();

        if (toolName != null)
            setToolName(toolName);

        ZoneModel model = new ZoneModel(action);
        // The chain column becomes the model's href parameter; the UI listener is only added later
        // in initialize, so this change does not rebuild any preview yet.
        model.setActionParam(chainColumn);

        setValue(new ZoneUI());
        ((ZoneUI) getValue()).initialize(model, null, null);
    }

    public void initializeCell(DefaultGraphCell cell, Map attributes) {
        // The superclass sets up the cell first, so getGraphBounds returns the cell's bounds.
        super.initializeCell(cell, attributes);

        // update the UI bounds
        Rectangle2D bounds = getGraphBounds();
        ((ZoneUI) getValue()).setBounds((int) bounds.getX(), (int) bounds.getY(),
                (int) bounds.getWidth(), (int) bounds.getHeight());

        ((ZoneUI) getValue()).updateContent();
    }

    public GenericModel getModel() {
        return ((ZoneUI) getValue()).getModel();
    }

    public Document getXmlConfigDoc() {
        // Reads the zone configuration that ZonePlugin.initialize loaded, so the plugin must have
        // been initialized first.
        return ((MirandaEditorSettings) ZonePlugin.getEditor().getSettings()).getDocument(ZonePlugin.ZONE_CONFIG);
    }

    public Object clone() {
        ZoneModel model = (ZoneModel) getModel();
        // The copy carries the tool name, action and action parameter only; name and bounds are
        // not copied.
        return new ZoneBusinessObject(
                getToolName(),
                model.getAction(),
                model.getActionParam()
        );
    }

    /** Overloaded to propagate graph model */
    public void setGraphModel(MEditDefaultGraphModel graphModel) {
        // The UI keeps this model as the one beneath its preview, used to find layout resolutions
        // under the zone.
        super.setGraphModel(graphModel);
        ((ZoneUI) getValue()).setGraphModelUnder(graphModel);
    }

    public void updateFriendlyName(Object newName) throws InvalidNameException {
        //Update friendly Name triggers cellChanged() only if previous name was null
        String origFriendlyName = getFriendlyName();
        super.updateFriendlyName(newName);
        if (origFriendlyName == null) {
            getGraphModel().cellsChanged(new Object[]{getCell()});
        }
    }

    /** Overloaded to propagate user attributes to the UI */
    public void updateCellAttributes(Map attributes, Map oldAttributes) {
        super.updateCellAttributes(attributes, oldAttributes);
        Rectangle2D rectAtt = GraphConstants.getBounds(attributes);
        Rectangle2D rectOldAtt = GraphConstants.getBounds(oldAttributes);

        // Stays null when there are no old bounds; the test below stops at the null check in that
        // case, so equals is never called on null.
        List oldLayouts = null;
        if (rectOldAtt != null) {
            oldLayouts = getGraphModel().getLayoutResolutionsUnder(rectOldAtt);
        }
        List currentLayouts = getGraphModel().getLayoutResolutionsUnder(rectAtt);

        // The UI is refreshed on first bounds, on a size change or when the resolutions beneath
        // change; a pure move, say 10 pixels, over the same resolutions leaves the UI bounds and
        // preview as they were.
        if (rectOldAtt == null || rectOldAtt.getWidth() != rectAtt.getWidth()
                || rectOldAtt.getHeight() != rectAtt.getHeight() || !oldLayouts.equals(currentLayouts)) {
            // update the UI bounds
            ((ZoneUI) getValue()).setBounds((int) rectAtt.getX(), (int) rectAtt.getY(),
                    (int) rectAtt.getWidth(), (int) rectAtt.getHeight());
            ((ZoneUI) getValue()).updateContent();
        }
    }
}
