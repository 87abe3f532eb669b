package com.briberia.medit.plugins.composite;

import com.briberia.icontrol.web.channel.ChannelResolverFactory;
import com.briberia.icontrol.web.mvcFigures.model.GenericModel;
import com.briberia.icontrol.web.region.Region;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.graph.MEditBusinessObject;
import com.briberia.medit.graph.MEditCellViewFactory;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.graph.MEditGraphBusinessObject;
import com.briberia.medit.graph.MEditGraphLayoutCache;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.plugins.layout.LayoutFile;
import com.briberia.medit.plugins.widgets.MirandaWidgetPlugin;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;
import com.briberia.medit.plugins.widgets.compositor.CompositorException;
import com.briberia.medit.plugins.widgets.compositor.grid.ZoneGrid;
import com.briberia.medit.plugins.widgets.compositor.grid.ZoneGridInfo;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BinaryHolder;
import com.briberia.monako.data.bean.widget.WidgetBean;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.SerializationUtils;
import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * CompositeBusinessObject is WidgetBusinessObject extension used to provide the Composite Object. Value of this business object is an JGraph/MEditGraph.
 */
public class CompositeBusinessObject extends WidgetBusinessObject implements ZoneGridInfo {

    /*
     * Static final members
     */
    public static Logger logger = Logger.getLogger(CompositeBusinessObject.class);

    /**
     * Name of the composite content element.
     */
    public static String COMPOSITE_CONTENT = "compositeContent";

    /**
     * Composite name attribute.
     */
    public static String COMPOSITE_NAME_ATTR = "compositeName";

    /*
     * Members
     */
    /**
     * Graph of the composite.
     */
    private transient Object value = null;
    
    /**
     * Composite generic model.
     */
    private GenericModel model = null;

    /**
     * The three flags mirror membership of EDITION, SAVE_AS and CLONE in appliedActions; change
     * them only through their setters so both stay in step.
     */
    private boolean modified = false;
    private boolean savedAs = false;
    private boolean cloned = false;

    /**
     * Passed as an array to CompositeLocationManager when saving, so the save decision depends on
     * which actions are present, not their order.
     */
    private HashSet<CompositeActions> appliedActions = new HashSet<CompositeActions>();

    /**
     * When composite is exported(do/undo/copy), we do not modify information in db for it.
     */
    private boolean doNotSaveComposite = false;


    /**
     * zone grid if any.
     */
    private transient ZoneGrid zoneGrid = null;

    /**
     * Constructor for CompositeBusinessObject.
     */
    public CompositeBusinessObject() {
        // With a null wrapper the graph value stays null until setValue is called; methods that
        // cast value to JGraph fail before that.
        this(null);
    }

    /**
     * Constructor for CompositeBusinessObject.
     * 
     * @param wrapper value
     */
    public CompositeBusinessObject(CompositeWrapper wrapper) {
        if (wrapper != null) {
            value = wrapper.getJComponent();
            setToolName(wrapper.getToolName());
        }

        // The model must exist before setGraph; with no wrapper it is given a null graph here and
        // updated later by setValue.
        model = new CompositeModel();

        // register composite bo into composite model
        ((CompositeModel) model).setGraph(value);
    }

    /**
     * Widget bounds are recomputed from their regions once the cell is known, so children follow
     * the composite's initial size.
     */
    public void initializeCell(DefaultGraphCell cell, Map map) {
        super.initializeCell(cell, map);
        updateWidgetSize();
    }

    /**
     * @see com.briberia.medit.graph.MEditBusinessObject#updateCellAttributes(Map, Map)
     */
    public void updateCellAttributes(Map newAttrs, Map oldAttrs) {

        super.updateCellAttributes(newAttrs, oldAttrs); 

        // get old bounds
        Rectangle2D oldBounds = GraphConstants.getBounds(oldAttrs);
        Rectangle2D newBounds = GraphConstants.getBounds(newAttrs);

        // Offset of the top-left corner only; with no old bounds there is nothing to compare so
        // both deltas are 0. Example: x moving from 40 to 25 gives deltaX = -15.
        int deltaX = (oldBounds == null) ? 0 : (int) (newBounds.getX() - oldBounds.getX());
        int deltaY = (oldBounds == null) ? 0 : (int) (newBounds.getY() - oldBounds.getY());

        Point resizeDelta = new Point(deltaX, deltaY);

        // have bounds changed?
        if (oldBounds == null 
                || newBounds.getHeight() != oldBounds.getHeight()
                || newBounds.getWidth() != oldBounds.getWidth()
                || newBounds.getX() != oldBounds.getX()
                || newBounds.getY() != oldBounds.getY()) {

            // During undo the old attributes carry the keep_bounds flag that applied to the
            // restored state.
            Map attrs = getGraphModel().isProcessingUndo() ? oldAttrs : newAttrs;

            // find out what the user wants (e.g. cancel the resize)
            boolean restrictedBounds;
            try {
                // A missing or non-Boolean flag throws here and is treated as false.
                restrictedBounds = ((Boolean) attrs.get("keep_bounds")).booleanValue();
            } catch (Exception e) {
                restrictedBounds = false;
            }

            // was the bounds completely outside of the boundaries?
            if (restrictedBounds && !newBounds.intersects(oldBounds)) {
                // cancel old resize operation
                GraphConstants.setBounds(getCell().getAttributes(), oldBounds);
                // Region must follow the cell bounds; otherwise the compositor would recompute
                // children from the rejected bounds.
                this.setRegion(getRegionFromBounds(oldBounds));

                // A cancelled move has no offset, so children are not shifted.
                resizeDelta.y = 0;
                resizeDelta.x = 0;
            }

            // notify compositor to adapt
            try {
                // The compositor must see the new bounds before the children are resized from
                // them.
                compositor.update(this);

                updateWidgetSize(restrictedBounds, resizeDelta);
            } catch (CompositorException expt) {
                logger.warn("unable to update composite widget bounds", expt);
            }

        }
    }

    /**
     * Get MEditGraph.
     * 
     * @return MEditGraph
     */
    public Object getValue() {
        return value;
    }

    /**
     * Set MEditGrah.
     * 
     * @param newValue MEditGrah
     */
    public void setValue(Object newValue) {
        // Any value is stored, but only an MEditGraph gets linked back to this object and to the
        // model.
        value = newValue;
        
        if(value instanceof MEditGraph)
        {
            ((MEditDefaultGraphModel)((MEditGraph)value).getModel()).setCompositeBo(this);
            ((CompositeModel) getModel()).setGraph(value);
        }

        //update the composite through the compositor
        try
        {
            // Runs even when the value is not a graph; failures are only logged.
            compositor.update(this);
        }
        catch (CompositorException expt) {
            logger.warn("Unable to update composite bounds",expt);
        }
    }

    /**
     * putProperty.
     * 
     * @param key Object
     * @param value Object
     * @param opt boolean
     * @return Object
     */
    public Object putProperty(Object key, Object value, boolean opt) {
        Object obj = super.putProperty(key, value, opt); 

        try {
            if ((key != null) && (value != null)) {
                if (key.equals("acceptParentChannel")) {
                    // Only switching the flag on clears it on sibling composites; setting false
                    // has no side effect. A non-Boolean value throws a ClassCastException, which
                    // is caught and printed.
                    if ((value != null) && (((Boolean) value).equals(Boolean.TRUE))) {
                        updateAllAcceptParentChannel(); 
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * @see com.briberia.medit.graph.MEditBusinessObject#clone()
     */
    public Object clone() {

        CompositeBusinessObject compositeBo;

        try {
            // A failed super.clone falls back to an empty composite, which still receives the
            // cloned graph below.
            compositeBo = (CompositeBusinessObject) super.clone();
        } catch (Exception e) {
            compositeBo = new CompositeBusinessObject();
        }

        // clone the graph
        MEditGraph graph = (MEditGraph) value;

        Dimension graphSize = graph.getPreferredSize();
        DefaultGraphModel originalGraphModel = (DefaultGraphModel) ((GraphLayoutCache) graph.getGraphLayoutCache()).getModel();

        // Only root cells are cloned; children come with their roots through cloneCell.
        Object[] originalClonedElements = DefaultGraphModel.getRoots(originalGraphModel);
        Object[] newClonedElements = new Object[originalClonedElements.length];

        MEditDefaultGraphModel compositeGraphModel = new MEditDefaultGraphModel();
        DefaultGraphCell currentCell = null;
        for (int i = 0; i < originalClonedElements.length; i++) {
            currentCell = (DefaultGraphCell) originalClonedElements[i];
            currentCell = (DefaultGraphCell) DefaultGraphModel.cloneCell(originalGraphModel, currentCell);

            // regions must be cloned separately, otherwise they will be shared
            // between original composite and cloned one
            WidgetBusinessObject wbo = (WidgetBusinessObject) ((DefaultGraphCell) originalClonedElements[i]).getUserObject();
            WidgetBusinessObject clonedWbo = (WidgetBusinessObject) currentCell.getUserObject();
            // Each cloned widget is pointed at the new model so edits on the copy do not touch the
            // original graph.
            clonedWbo.setRegion((Region) SerializationUtils.clone(wbo.getRegion()));

            clonedWbo.setGraphModel(compositeGraphModel);
            newClonedElements[i] = currentCell;
        }

        GraphLayoutCache graphLayoutCache = new MEditGraphLayoutCache(compositeGraphModel, true);
        graphLayoutCache.setFactory(new MEditCellViewFactory());
        graph = (MEditGraph) MEdit.createGraph(graphLayoutCache);

        graph.setSize(graphSize);
        graph.setHeadless(true);

        // Set before the cells are inserted so the new model already knows its owning composite.
        compositeGraphModel.setCompositeBo(compositeBo);

        // clone userObject from original graph
        MEditGraphBusinessObject graphBo = (MEditGraphBusinessObject) SerializationUtils.clone((Serializable) ((MEditGraph) value).getUserObject());
        graphBo.setGraph(graph);
        graph.setUserObject(graphBo);
        graphBo.setProperties(new Hashtable<>()); // initialize properties
        graphBo.initializeProperties();

        // Selection on insert is turned off only for this bulk insert and turned back on
        // afterwards.
        graphLayoutCache.setSelectsAllInsertedCells(false);
        graphLayoutCache.setSelectsLocalInsertedCells(false);

        graphLayoutCache.insert(newClonedElements);

        // restore select behaviour
        graphLayoutCache.setSelectsAllInsertedCells(true);
        graphLayoutCache.setSelectsLocalInsertedCells(true);

        graph.setMoveable(false);


        //clone genericModel
        try {
            // The model is copied through an XML element; on failure the copy keeps whatever model
            // super.clone gave it.
            Document document = builder.newDocument();
            Element element = getModel().getElement(document, "region0");
            CompositeModel model = (CompositeModel) cloneGenericModel(getModel(), element);
            // compositeBo.value is still the one copied by super.clone here; setValue below
            // replaces it with the new graph and the model's graph.
            model.setGraph(compositeBo.value);

            // The copy gets a fresh UID so it is not confused with the original widget.
            model.putCustomProperty("widgetUID", Long.toString(MEditBusinessObject.getUID()));
            compositeBo.model = model;

        } catch (Exception e) {
            e.printStackTrace();
        }

        compositeBo.setValue(graph);
        // The action set is copied so later flag changes on either object do not leak into the
        // other. Marking the copy as cloned is what tells the next save it needs a new location.
        compositeBo.setAppliedActions((HashSet<CompositeActions>) this.appliedActions.clone());
        compositeBo.setCloned(true);
        
        // Building the copy must not be undoable in the new graph.
        compositeGraphModel.getGraphUndoManager().discardAllEdits();

        // Channel Manager attach
        // we will give him the clone composite and the ScopeID associated with.
        ChannelResolverFactory.getChannelResolver().attach(compositeBo.model, MEdit.getNewZoneScope());

        return compositeBo;
    }

    /**
     * clone with parameters.
     * 
     * @see com.briberia.medit.graph.MEditBusinessObject#clone(Node)
     * @param previousSibling Node
     * @return Object
     */
    public Object clone(Node previousSibling) {
        Object result = null;
        CompositeBusinessObject compositeBo = null;

        try {
            compositeBo = (CompositeBusinessObject) super.clone();
        } catch (Exception e) {
            compositeBo = new CompositeBusinessObject();
        }

        try {

            // Unlike clone(), the graph is not copied: the clone shares the graph of the composite
            // CompositeManager finds for the model.
            CompositeModel compositeModel = (CompositeModel) cloneGenericModel(getModel(), previousSibling);


            // Retrieve the composite matching the cloned model
            CompositeBusinessObject bo = CompositeManager.getInstance().getComposite(compositeModel, previousSibling);
            
            // If none is found the clone keeps the model but no graph of its own, and the failure
            // is only logged.
            if (bo == null) {
                logger.warn("Failed to retrieve composite from model: "
                        + compositeModel.getName() + " - "
                        + compositeModel.getLocation());
            } else {

                compositeBo.setValue(bo.getValue());
                compositeBo.setAppliedActions((HashSet<CompositeActions>) this.appliedActions.clone());
                compositeModel.setGraph(compositeBo.value);
                compositeModel.updateChildChannelUri();
            }

            // Reached only when cloneGenericModel succeeded; on an exception the model from
            // super.clone is kept.
            compositeBo.model = compositeModel;

        } catch (Exception exc) {
            logger.error("An error occured while cloning Composiste", exc);
        }

        // Channel Manager attach
        // we will give him the clone composite and the ScopeID associated with.
        ChannelResolverFactory.getChannelResolver().attach(compositeBo.model, MEdit.getNewZoneScope());

        return compositeBo;
    }

    /**
     * getModel
     *
     * @return GenericModel
     */
    public GenericModel getModel() {
        return model;
    }

    /**
     * Get XML Configuration document.
     *
     * @return Document
     */
    public Document getXmlConfigDoc() {
        return ((MirandaEditorSettings) MirandaWidgetPlugin.getEditor().getSettings()).getDocument("COMPOSITE_CONFIG");
    }

    /**
     * Return SMIL body Element for this Composite. Save the content to the database (if a save is required) then set the location property of the composite.
     * <br/>
     * If layout file is null to be included in SMIL, produce a compositeContent Node with Attribute compositeName. Node's
     * content is the composite content encoded in Base64.
     *
     * @param document Document
     * @param name String
     * @param layoutFile LayoutFile
     * @return Element
     */
    public Element getSmilBodyElement(Document document, String name, LayoutFile layoutFile) {

        Document compositeDocument = null;
        Element compositeContentElement = null;
        byte[] compositeAsBytes = null;

        Node compositeBodyTextNode = null;
        Attr compositeNameNodeAttr = null;

        // save composite
        CompositeManager compositeManager = CompositeManager.getInstance();
        CompositeLocationManager compositeLocationManager = CompositeLocationManager.getManager(getGraphModel());

        // CompositeSaveInfo will tell us if we need or not to save the whole composite
        CompositeLocationManager.CompositeSaveInfo saveInfo = compositeLocationManager.getCompositeSaveInfo(this, layoutFile, appliedActions.toArray(new CompositeActions[] {}));

        String compositeName = getFriendlyName();

        // Set only during getTransferableString, so copy and undo exports never write the database
        // or reset the flags.
        if (!doNotSaveComposite) {
            // Location in use before this save, put back if the save fails.
            String previousLocation = ((CompositeModel) getModel()).getLocation();
            Object previousLocationProperty = getProperties().get("location");
            // Save the composite
            try {
                // The location is stored on the model and in the properties before the save, so
                // the body element below carries it even when no write occurs.
                PropertyUtils.setProperty(model, "location", saveInfo.getLocation());
                getProperties().put("location", saveInfo.getLocation());

                CompositeModel compositeModel = (CompositeModel) getModel();

                // Retrieve size of JGraph of the composite and add the size to
                // the client properties of the JGraph
                setLayoutSize((JGraph) getValue());

                if (saveInfo.isSaveRequired()) {
                    WidgetBean selectedWidget = saveInfo.getComposite();
                    String compositeUuid = saveInfo.getUuid();

                    // Only export widgets if we have something to do with them
                    compositeAsBytes = compositeManager.getCompositeFile((JGraph) getValue(), compositeName, compositeUuid, layoutFile);

                    BinaryHolder bh = new BinaryHolder();
                    bh.setBinaryData(compositeAsBytes);

                    // Define bean fields and save in database
                    selectedWidget.setUUID(compositeUuid);
                    selectedWidget.setBinary(bh);
                    selectedWidget.setFriendlyName(compositeName);

                    // The binary, UUID and name must all be set before this write.
                    DAOUtils.writeBean(selectedWidget, BeanClassEnum.WIDGETS);

                    // Heads under this composite are reported to the location manager after the
                    // write succeeds.
                    compositeLocationManager.addModifiedHeads(getHeadsIdUnder());

                    String newLocation = saveInfo.getLocation();
                    PropertyUtils.setProperty(compositeModel, "location", newLocation);
                    getProperties().put("location", newLocation);

                    logger.info("Saved composite : " + compositeName + " under " + newLocation);
                }

                // Reset only once the save succeeded, so a failed save is retried from these flags.
                resetAppliedActions();
            } catch (Exception e) {
                logger.error("Could not save composite " + "named : \"" + compositeName + "\" into database.", e);
                try {
                    PropertyUtils.setProperty(model, "location", previousLocation);
                    if (previousLocationProperty == null) {
                        getProperties().remove("location");
                    } else {
                        getProperties().put("location", previousLocationProperty);
                    }
                } catch (Exception restoreException) {
                    logger.error("Could not restore location of composite named : \"" + compositeName + "\".", restoreException);
                }
            }
        }

        Element element = super.getSmilBodyElement(document, name, layoutFile);


        // Without a layout file the composite has no stored location to point to, so its content
        // is embedded inline.
        if (layoutFile == null) {
            // Get document
            compositeDocument = element.getOwnerDocument();

            // Add compositeContent Node
            compositeContentElement = compositeDocument.createElement(COMPOSITE_CONTENT);
            // Filled only when no save produced the bytes in this call.
            if (compositeAsBytes == null) {
                try {
                    String compositeUuid = saveInfo.getUuid();
                    // Only export widgets if we have something to do with them
                    compositeAsBytes = compositeManager.getCompositeFile((JGraph) getValue(), compositeName, compositeUuid, layoutFile);
                } catch (Exception e) {
                    logger.error("Could not add compositeContent Node.", e);
                }
            }

            // If getCompositeFile failed, compositeAsBytes is still null here and no node is added.
            if (compositeAsBytes != null) {
                String compositeAsString = new String(Base64.encodeBase64(compositeAsBytes));
                compositeBodyTextNode = compositeDocument.createCDATASection(compositeAsString);
                compositeContentElement.appendChild(compositeBodyTextNode);
                // Add compositeName Attribute
                compositeNameNodeAttr = compositeDocument.createAttribute(COMPOSITE_NAME_ATTR);
                compositeNameNodeAttr.setValue(compositeName);
                compositeContentElement.setAttributeNode(compositeNameNodeAttr);
                // Set the children of the composite
                element.appendChild(compositeContentElement);
            }
        }

        CompositeModel cModel = (CompositeModel) getModel();
        // A null location always drops the element; an empty one drops it only during a normal
        // save, not in transfer mode.
        if (cModel.getLocation() == null || (cModel.getLocation().equals("") && (doNotSaveComposite == false))) {
            element = null;
        }

        return element;
    }

    /**
     * Clearing the three flags also empties their entries from appliedActions.
     */
    private void resetAppliedActions() {
        setModified(false);
        setSavedAs(false);
        setCloned(false);
    }

    /**
     * Set the client properties (smilLayoutWidth, smilLayoutHeight) of graph.
     * @param graph The composite that will receive the new smilLayoutWidth and smilLayoutHeight attributes.
     */
    private void setLayoutSize(JGraph graph) {
        Region compositeRegion = getRegion();
        String layoutWidth = "";
        String layoutHeight = "";
        Rectangle linkRegionRect = new Rectangle();
        // Assumes the region has a parent; a top-level region gives a null here.
        Region parentRegion = compositeRegion.getParent();
        parentRegion.getBounds(linkRegionRect);
        double parentRootLayoutWidth = linkRegionRect.getWidth();
        double parentRootLayoutHeight = linkRegionRect.getHeight();

        if (compositeRegion.getWidth().isAbsolute()) {
            layoutWidth = Math.round(compositeRegion.getWidth().getCoordinate()) + "px";
        } else {
            // Relative sizes are percentages of the parent. Example: parent width 1920 at 25 gives
            // 480px.
            layoutWidth = Math.round((parentRootLayoutWidth * compositeRegion.getWidth().getCoordinate()) / 100) + "px";
        }

        if (compositeRegion.getHeight().isAbsolute()) {
            layoutHeight = Math.round(compositeRegion.getHeight().getCoordinate()) + "px";
        } else {
            layoutHeight = Math.round((parentRootLayoutHeight * compositeRegion.getHeight().getCoordinate()) / 100) + "px";
        }

        graph.putClientProperty("smilLayoutWidth", layoutWidth);
        graph.putClientProperty("smilLayoutHeight", layoutHeight);
    }

    /**
     * Update the bounds of the widgets of the composite from their regions.
     */
    private void updateWidgetSize() {
        updateWidgetSize(false, new Point(0, 0));
    }

    /**
     * @param originalResizeDelta unalterated delta used for the resize
     */
    private void restoreCompositeBoundsToFitContent(Point originalResizeDelta) {
        // Grows the composite so every child fits after a move. A non-zero delta means that side
        // moved, so the minimum moves; a zero delta means only the far edge may grow.
        List boList = ((MEditDefaultGraphModel) ((JGraph) value).getModel()).getBusinessObjectList(WidgetBusinessObject.class);

        initializeProperties();
        Rectangle2D compositeBounds = GraphConstants.getBounds(getCell().getAttributes());

        int xmin = (int) compositeBounds.getX();
        int ymin = (int) compositeBounds.getY();
        // These hold width and height, not right and bottom edges, and the final Rectangle takes
        // them as width and height.
        int xmax = (int) compositeBounds.getWidth();
        int ymax = (int) compositeBounds.getHeight();

        int prev_xmin = xmin;
        int prev_ymin = ymin;
        int prev_xmax = xmax;
        int prev_ymax = ymax;

        for (Iterator it = boList.iterator(); it.hasNext();) {
            WidgetBusinessObject bo = (WidgetBusinessObject) it.next();
            Rectangle2D bounds = GraphConstants.getBounds(bo.getCell().getAttributes());

            int x = (int) bounds.getX() - originalResizeDelta.x;
            int y = (int) bounds.getY() - originalResizeDelta.y;
            int w = (int) bounds.getWidth();
            int h = (int) bounds.getHeight();

            // west/east side
            if (originalResizeDelta.x == 0) {
                xmax = Math.max(xmax, x + w);
            } else {
                xmin = Math.min(xmin, prev_xmin + x);
            }

            // north/south side
            if (originalResizeDelta.y == 0) {
                ymax = Math.max(ymax, y + h);
            } else {
                ymin = Math.min(ymin, prev_ymin + y);
            }
        }

        // When the top-left moves out, width and height grow by the same amount so the far edge
        // stays in place.
        xmax = Math.max(xmax, prev_xmax + (prev_xmin - xmin));
        ymax = Math.max(ymax, prev_ymax + (prev_ymin - ymin));

        // The delta is reduced by the outward growth so children are shifted only by the part of
        // the move the composite did not absorb. The caller sees the change because the Point is
        // mutated.
        originalResizeDelta.x -= (prev_xmin - xmin);
        originalResizeDelta.y -= (prev_ymin - ymin);

        for (Iterator it = boList.iterator(); it.hasNext();) {
            WidgetBusinessObject bo = (WidgetBusinessObject) it.next();
            Rectangle2D bounds = GraphConstants.getBounds(bo.getCell().getAttributes());
			
            int x = (int) bounds.getX() - originalResizeDelta.x;
            int y = (int) bounds.getY() - originalResizeDelta.y;
            int w = (int) bounds.getWidth();
            int h = (int) bounds.getHeight();

            xmax = Math.max(xmax, x + w);
            ymax = Math.max(ymax, y + h);
        }

        Rectangle2D newBounds = new Rectangle(xmin, ymin, xmax, ymax);
        // Bounds only grow here; a composite already large enough is left unchanged.
        if (!compositeBounds.contains(newBounds)) {
            GraphConstants.setBounds(getCell().getAttributes(), newBounds);
            this.setRegion(getRegionFromBounds(newBounds));
        }
    }

    /**
     * Compute the bounds of the rectangle which exactly
     * surrounds all the elements of the composite.
     */
    private Rectangle2D computeMinimalBounds() {
        List boList = ((MEditDefaultGraphModel) ((JGraph) value).getModel()).getBusinessObjectList(WidgetBusinessObject.class);

        initializeProperties();
        Rectangle2D compositeBounds = GraphConstants.getBounds(getCell().getAttributes());

        // With no children the current bounds are the minimum.
        if (boList.isEmpty()) {
            return compositeBounds;
        }

        int xmin = (int) compositeBounds.getX();
        int ymin = (int) compositeBounds.getY();
        int xmax = (int) compositeBounds.getWidth();
        int ymax = (int) compositeBounds.getHeight();

        int prev_xmin = xmin;
        int prev_ymin = ymin;

        // The min and max restart from the children alone; the composite's own size is ignored.
        // Child coordinates are relative to the composite, so the result is shifted back by its
        // old origin. Example: origin (100,50), children spanning 10..60 by 5..45 give
        // (110,55,50,40).
        xmin = Integer.MAX_VALUE;
        ymin = Integer.MAX_VALUE;
        xmax = 0;
        ymax = 0;

        for (Iterator it = boList.iterator(); it.hasNext();) {
            WidgetBusinessObject bo = (WidgetBusinessObject) it.next();
            Rectangle2D bounds = GraphConstants.getBounds(bo.getCell().getAttributes());

            int x = (int) bounds.getX();
            int y = (int) bounds.getY();
            int w = (int) bounds.getWidth();
            int h = (int) bounds.getHeight();

            xmin = Math.min(xmin, x);
            ymin = Math.min(ymin, y);
            xmax = Math.max(xmax, x + w);
            ymax = Math.max(ymax, y + h);
        }

        return new Rectangle(prev_xmin + xmin, prev_ymin + ymin, xmax - xmin, ymax - ymin);
    }

    /**
     * Resize the composite to fit precisely with its content.
     */
    private void shrinkToFit() {
        initializeProperties();
        Rectangle2D prevBounds = GraphConstants.getBounds(getCell().getAttributes());
        Rectangle2D minBounds = computeMinimalBounds();
        int deltaX = (int) (minBounds.getX() - prevBounds.getX());
        int deltaY = (int) (minBounds.getY() - prevBounds.getY());
        GraphConstants.setBounds(getCell().getAttributes(), minBounds);
        this.setRegion(getRegionFromBounds(minBounds));
        // Children are shifted by the origin change so they keep their place on screen.
        updateWidgetSize(true, new Point(deltaX, deltaY));
    }

    /**
     * Synchronized because a resize both reads and writes child bounds and regions. When true,
     * child bounds are authoritative and regions are rebuilt from them; otherwise regions are
     * authoritative and bounds rebuilt.
     */
    private synchronized void updateWidgetSize(boolean restoreCompositeSizeToFit, Point resizeDelta) {
        JGraph graph = (JGraph) value;

        List boList = ((MEditDefaultGraphModel) graph.getModel()).getBusinessObjectList(WidgetBusinessObject.class);

        if (restoreCompositeSizeToFit) {
            restoreCompositeBoundsToFitContent(resizeDelta);
        }

        // compute the corrections that will have to be made
        for (Iterator it = boList.iterator(); it.hasNext();) {
            Rectangle2D prevBounds;
            WidgetBusinessObject bo = (WidgetBusinessObject) it.next();

            if (restoreCompositeSizeToFit) {
                prevBounds = GraphConstants.getBounds(bo.getCell().getAttributes());
				
                if (resizeDelta.x != 0 || resizeDelta.y != 0) {
                    bo.initializeProperties();
                    prevBounds = GraphConstants.getBounds(bo.getCell().getAttributes());
                    prevBounds.setRect(
                            java.lang.Math.max(0, (int) prevBounds.getX() - resizeDelta.x),
                            java.lang.Math.max(0, (int) prevBounds.getY() - resizeDelta.y),
                            (int) prevBounds.getWidth(),
                            (int) prevBounds.getHeight());
                    GraphConstants.setBounds(bo.getCell().getAttributes(), prevBounds);
                }
                // Regions are recomputed against the first head under the composite.
                bo.setRegion(compositor.calculateRegion(bo, prevBounds, getFirstHeadUnder()));
            } else if (bo.getRegion() != null) {

                // compute the new bounds of the widget from its region
                Rectangle2D newBounds = compositor.calculateBounds(this, bo);
                if (newBounds != null) {
                    prevBounds = GraphConstants.getBounds(bo.getCell().getAttributes());
                    setCellBounds(bo.getCell(), newBounds);

                    // repaint only the area where the widget changed.
                    Rectangle2D dirtyRegion = new Rectangle();
                    dirtyRegion.add(prevBounds);
                    dirtyRegion.add(newBounds);
                    int x, y, width, height;
                    // The repaint area is the union of old and new bounds, padded by 8 on each
                    // side and clamped at 0.
                    x = ((int) dirtyRegion.getX() - 8) >= 0 ? ((int) dirtyRegion.getX() - 8) : 0;
                    y = ((int) dirtyRegion.getY() - 8) >= 0 ? ((int) dirtyRegion.getY() - 8) : 0;
                    width = (int) dirtyRegion.getWidth() + 16;
                    height = (int) dirtyRegion.getHeight() + 16;
                    graph.repaint(new Rectangle(x, y, width, height));
                } else {
                    logger.warn("can not calculate new bounds for bo=" + bo);
                }
            }
        }
        CellView[] arrViews = ((GraphLayoutCache) graph.getGraphLayoutCache()).getAllViews();
        // Views are refreshed after every child has been updated so the whole graph draws at once.
        graph.getGraphLayoutCache().refresh(arrViews, false);
    }

    /**
     * getTransferableString.
     * 
     * @return String
     */
    public String getTransferableString() {
        String tempString = "";
        // Disables saving during export; the flag is reset to false afterwards even if
        // serialization throws, and an empty string is returned on failure.
        doNotSaveComposite = true;
        try {
            tempString = toXmlString();
        } catch (Exception e) {
        }
        doNotSaveComposite = false;

        return tempString;
    }

    /**
     * setModified.
     * 
     * @param modified boolean
     */
    public void setModified(boolean modified) {
        this.modified = modified;

        if (modified) {
            appliedActions.add(CompositeActions.EDITION_ENUM);
        } else {
            appliedActions.remove(CompositeActions.EDITION_ENUM);
        }
    }
    

    public List<WidgetBusinessObject> getWidgets()
    {
      return getModel() == null ? null : ((CompositeModel) getModel()).getWidgets();
    }

    /**
     * isModified.
     * 
     * @return boolean
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * updateAllAcceptParentChannel.
     */
    private void updateAllAcceptParentChannel() {

        if (getGraphModel() != null) {
            if (getGraphModel().isHeadless()) {
                Iterator itr = getGraphModel().getBusinessObjectList(
                        WidgetBusinessObject.class).iterator();

                while (itr.hasNext()) {
                    Object object = itr.next();

                    if (object instanceof CompositeBusinessObject) {
                        // Only the composite that was just switched on keeps acceptParentChannel;
                        // every other composite in a headless graph is set to false.
                        if (!object.equals(this)) {
                            ((CompositeBusinessObject) object).putProperty(
                                    "acceptParentChannel", new Boolean(false));
                        }
                    }
                }
            }
        }
    }
    /**
     * Overriding this method to accept drop.
     * 
     * @param graph JGraph
     * @return boolean
     */
    public boolean canInsert( JGraph graph) {
        boolean accept = false;

        if ( super.canInsert(graph)) {
            // A composite cannot be dropped into another composite's graph.
            if (!(( MEditGraph) graph).isCompositeGraph()) {
                accept = true;
            }
        }

        return accept;
    }

    /**
     * getZoneGrid.
     * 
     * @return ZoneGrid
     */
    public ZoneGrid getZoneGrid() {
        return zoneGrid;
    }

    /**
     * setZoneGrid.
     * 
     * @param zoneGrid ZoneGrid
     */
    public void setZoneGrid(ZoneGrid zoneGrid) {
        this.zoneGrid = zoneGrid;
    }

    /**
     * getFigureBounds.
     * 
     * @return Rectangle2D
     */
    public Rectangle2D getFigureBounds() {

        Rectangle2D bounds = getGraphBounds();
        // The origin is moved to 0,0 while width and height are kept.
        bounds.setRect(0, 0, bounds.getWidth(), bounds.getHeight());
        return bounds;
    }

    /**
     * Returns whether or not the composite was saved under a new location.
     *
     * @return a <code>boolean</code> indicating whether the composite was
     *         saved as a new one.
     */
    public boolean isSavedAs()
    {
      return savedAs;
    }

    /**
     * Allows to specify that the composite was saved under a new location.
     *
     * @param savedAs a <code>boolean</code> indicating whether the composite
     *                was saved under a new one.
     */
    public void setSavedAs(boolean savedAs)
    {
      this.savedAs = savedAs;
      if (savedAs)
      {
        appliedActions.add(CompositeActions.SAVE_AS_ENUM);
      }
      else
      {
        appliedActions.remove(CompositeActions.SAVE_AS_ENUM);
      }
    }

    /**
     * Sets the HashSet of CompositeActions applied to this composite
     */
    protected void setAppliedActions(HashSet<CompositeActions> appliedActions)
    {
      this.appliedActions = appliedActions;
    }

    /**
     * Returns whether or not the composite was cloned (not the same as modifying it).
     *
     * @return a <code>boolean</code> indicating whether the composite was
     *         cloned.
     */
    public boolean isCloned()
    {
      return cloned;
    }

    /**
     * Allows to specify that the composite was cloned (not the same as modifying it).
     *
     * @param cloned a <code>boolean</code> indicating whether the composite
     *                was cloned.
     */
    public void setCloned(boolean cloned)
    {
      this.cloned = cloned;
      if (cloned)
      {
        appliedActions.add(CompositeActions.CLONE_ENUM);
      }
      else
      {
        appliedActions.remove(CompositeActions.CLONE_ENUM);
      }
    }

    /**
     * Verifies if the location associated to the composite, in composite's model, refers to a composite in database.
     * @return Return true if it exists otherwise, or when error occured, return false.
     */
    public boolean existsInDb() {

        String location = ((CompositeModel) getModel()).getLocation();

        try {
            // Errors such as a null or malformed location are logged and reported as false.
            return DAOManager.getFactory().getBeanDAO(BeanClassEnum.WIDGETS).exists(DaoUrlEncoder.getInstance().decodeUuid(new URL(location)));
        } catch (Exception e) {
            logger.error("Could not validate if composite at location : " + location + " exist in DB.", e);
            return false;
        }
    }
}
