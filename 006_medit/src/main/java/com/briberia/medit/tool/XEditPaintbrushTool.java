package com.briberia.medit.tool;

import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.briberia.icontrol.web.region.Region;
import com.briberia.icontrol.web.region.RootLayout;
import com.briberia.icontrol.widget.BeanInfoConstants;
import com.briberia.medit.graph.LayoutResolutionInterface;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.graph.SimpleBusinessObjectInterface;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.composite.CompositeModel;
import com.briberia.medit.plugins.roomset.MEditHeadUtility;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;
import com.briberia.medit.util.XEditKeyboard;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyDescriptor;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

/**
 * <p>
 * Paintbrush tool.
 */
public class XEditPaintbrushTool extends XEditPainterTool {
	
	private static Log log = LogFactory.getLog(XEditPaintbrushTool.class);

    /**
     * @param name
     */
    public XEditPaintbrushTool(String name) {
        super(name);
    }

    /**
     * @param name
     * @param toogle
     */
    public XEditPaintbrushTool(String name, boolean toogle) {
        super(name, toogle);
    }

    /**
     * Consumes the mouse up event.
     *
     * @see com.jgraph.editor.JGraphEditorTool#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent event) {
        if (event != null) {
            event.consume();
        }
    }

    /* (non-Javadoc)
     * @see com.jgraph.editor.JGraphEditorTool#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent event) {
        JGraphpadFocusManager manager = JGraphpadFocusManager
                                            .getCurrentGraphFocusManager();
        JGraph graph = manager.getFocusedGraph();
        Object saveItem = graph.getSelectionCell();
        // The cell may be null when nothing is under the pointer; isMatchingModler returns false
        // for null, so the unchecked cast and later dereference are only reached for a real cell.
        DefaultGraphCell cell = (DefaultGraphCell)graph.getFirstCellForLocation(event.getX(), event.getY());

        // Only cells whose user object has the same class, and whose value has the same class, as
        // the modler are painted; anything else, including the modler itself, is ignored.
        if (!isMatchingModler(cell)) {
            // if the mouse is not over a cell, of not a modler, consume the event and return.
            event.consume();
            return;
        }

        WidgetBusinessObject bo = (WidgetBusinessObject)getModlerWidget();
        WidgetBusinessObject targetBO = (WidgetBusinessObject)cell.getUserObject();

        // if the modler is a composite object, then we need to copy a lot of things.
        if (bo instanceof CompositeBusinessObject) {
            CompositeModel modlerModel = (CompositeModel)bo.getModel();
            CompositeModel targetModel = (CompositeModel)targetBO.getModel();
            MEditGraph targetGraph = (MEditGraph)targetBO.getValue();
            MEditGraph modlerGraph = (MEditGraph)bo.getValue();
            GraphModel targetGraphModel = targetGraph.getModel();
            // The modler graph's background colour is applied to the target's inner graph through
            // the focused graph's model, so the change goes through the model's edit rather than a
            // direct field write.
            Map attr = GraphConstants.createAttributes(targetGraph.getUserObject(), GraphConstants.BACKGROUND, modlerGraph.getBackground());
            graph.getModel().edit(attr, null, null, null);
            Set deleteSet = new HashSet();
            Set modlerIDs = new HashSet();
            WidgetBusinessObject targetWidget;
            for (WidgetBusinessObject modlerWidget : modlerModel.getWidgets()) {
                String modlerFriendlyName = modlerWidget.getFriendlyName();
                
                // Every modler name is recorded here so the cleanup loop below can tell which
                // target widgets have no counterpart.
                modlerIDs.add(modlerFriendlyName);
                targetWidget = getWidgetBusinessObjectById(targetModel, modlerFriendlyName);

                Object modlerValue = modlerWidget.getValue();
                Class modlerClass = null;

                if (modlerValue != null) {
                	modlerClass = modlerValue.getClass();
                }

                Class targetClass = null;

                if (targetWidget != null) {
                    Object targetValue = targetWidget.getValue();

                    if (targetValue != null) {
                    	targetClass = targetValue.getClass();
                    }
                }

                // determine if class types are matching, otherwise we need to replace the target widget
                boolean classMatch = false;

                // A null value on either side counts as a mismatch, so such a target widget is
                // always replaced by a fresh clone.
                if (modlerClass != null && targetClass != null) {
                    classMatch = targetClass.equals(modlerClass);
                }

                if (!classMatch && (targetWidget != null)) {
                    // widgets are not of same class types, so we will add the existing widget to the delete set
                    deleteSet.add(targetWidget.getCell());
                    targetWidget = null;
                }

                if (targetWidget == null) {
                    // if a widget with this ID does not exist, then we have to create one on the fly. First
                    // clone the corresponding widget in the modler, and then add it to the target.
                    DefaultGraphCell clonedCell = (DefaultGraphCell)modlerWidget.getCell();
                    // The modler cell is cloned into the target graph, so the target never shares
                    // a cell with the modler's graph.
                    DefaultGraphCell insertCell = (DefaultGraphCell)targetGraph.
                                                        cloneCells(new Object[] { clonedCell })
                                                   .get(clonedCell);

                    // We will now reset the target widget's model, and then set the bounds according to the
                    // new region.
                    targetWidget = (WidgetBusinessObject)insertCell.getUserObject();
                    // The clone's model is reset before bounds and properties are copied onto it.
                    targetWidget.resetModel();
                    copyBounds(modlerWidget, targetBO, targetWidget);
                    
                    // add the widget to the graph.
                    targetGraph.getGraphLayoutCache().insert(insertCell);
                } else {
                    // if an existing widget was found, then we need to copy the modler's region to the target.
                    copyBounds(modlerWidget, targetBO, targetWidget);
                }

				// move the widget to the front so that it doesn't become an underlay.
				targetGraph.getGraphLayoutCache().toFront(new Object[]{targetWidget.getCell()});
				
				// initialize the properties of the modler, so that they correspond to the current value of the properties.
                modlerWidget.initializeProperties();
                
                // create the properties map to set user attributes on the target widget. We need to do this per
                // modler widget to ensure that the target widget's properties take on the value of the corresponding
                // modler widget.
                Map attrs = createPaintBrushEditMap(modlerWidget, targetWidget);
                
                // set the user object attributes (properties) on the cell
                targetGraphModel.edit(attrs, null, null, null);
            }

            // delete remaining widgets
            for (WidgetBusinessObject deleteObject : targetModel.getWidgets()) {
                // Widgets already queued for replacement can be added again here; deleteSet is a
                // set, so each cell is removed only once.
                if (!modlerIDs.contains(deleteObject.getFriendlyName())) {
                    deleteSet.add(deleteObject.getCell());
                }
            }

            // Removal happens after the main loop so that name lookups in targetModel still see
            // the old widgets while matching.
            if (!deleteSet.isEmpty()) {
                targetGraphModel.remove(deleteSet.toArray());
            }

			// set the preview channel URI of the composite
			targetBO.updateChannelURI();
			
            graph.repaint();

            // set the modified flag for cell redraw
            ((CompositeBusinessObject)targetBO).setModified(true);

            // Starting and then stopping an edit on the target cell makes the graph commit and
            // redraw it; the previous selection is restored afterwards.
            graph.startEditingAtCell(targetBO.getCell());
            graph.stopEditing();
            graph.setSelectionCell(saveItem);
        } else { // simple widget on canvas
            // For a simple widget a null source means the properties are taken from the modler
            // widget itself.
            Map attr = createPaintBrushEditMap(null, targetBO);
            
            // Holding Control also copies the modler's width and height; position is kept because
            // only width and height of the target region change.
            if (XEditKeyboard.getInstance().isKeyDown(KeyEvent.VK_CONTROL)) {

                // get the region from the modler widget which will be our last size measurement
                Region sizeRegion = bo.getRegion();
                Region targetRegion = targetBO.getRegion();

                targetRegion.setWidth(sizeRegion.getWidth());
                targetRegion.setHeight(sizeRegion.getHeight());

                Rectangle2D regionBounds = targetBO.getBoundsFromRegion(targetRegion, targetBO.getFirstHeadUnder());

                Map boundsMap = new Hashtable();
                boundsMap.put(GraphConstants.BOUNDS, regionBounds);
                attr.put(targetBO.getCell(), boundsMap);
            }
            
            // set the user object attributes (properties) on the cell
            graph.getModel().edit(attr, null, null, null);
        }
    }

    /**
     * Copy the bounds from the modler widget to the target widget
     * @param modlerWidget
     * @param targetBO
     * @param targetWidget
     */
    private void copyBounds(WidgetBusinessObject modlerWidget, WidgetBusinessObject targetBO, WidgetBusinessObject targetWidget) {
        // The modler region is re-parented onto a RootLayout sized to the target's graph bounds,
        // so region values map to the target's pixel space.
        LayoutResolutionInterface targetLayout = targetBO.getFirstHeadUnder();
        double horizontalPixelRatio = MEditHeadUtility.getHorizontalPixelPerInchRatio(targetLayout);
        double verticalPixelRatio = MEditHeadUtility.getVerticalPixelPerInchRatio(targetLayout);

        // clone the region from the modler widget.
        Region copyRegion = (Region)SerializationUtils.clone(modlerWidget.getRegion());
        Rectangle2D targetGraphBounds = targetBO.getGraphBounds();

        // set the graph bounds
        double totalHorizontalRes = (targetLayout.getHorizontalResolution() / targetLayout.getGraphBounds()
                                                                                          .getWidth()) * targetGraphBounds.getWidth();
        double totalVerticalRes = (targetLayout.getVerticalResolution() / targetLayout.getGraphBounds()
                                                                                        .getHeight()) * targetGraphBounds.getHeight();
        RootLayout rootLayout = new RootLayout(totalHorizontalRes, totalVerticalRes);

        // set the pixel ratios of the run time head
        rootLayout.setHorizontalPixelToInchRatio(horizontalPixelRatio);
        rootLayout.setVerticalPixelToInchRatio(verticalPixelRatio);

        // re-orient the region against the newly created RootLayout
        copyRegion.setParent(rootLayout);

        // clear properties since these will contain the original values as well.
        targetWidget.getProperties().clear();
        targetWidget.setRegion(copyRegion);
        
        // reset cloned region, since we don't need it anymore.
        targetWidget.setClonedRegion(null);
        
        // set the converted bounds on the target
        Rectangle2D newBounds = targetWidget.getBoundsFromRegion(targetWidget.getRegion(), targetLayout);
    	// Bounds are written straight into the cell's attribute map, not through a model edit; the
    	// graph model sees them when the cell is inserted or later edited.
    	GraphConstants.setBounds(targetWidget.getCell().getAttributes(), newBounds);
    }

    /**
     * Search for the existing widget by it's friendly name
     * @param model
     * @param id
     * @return the matching widget, or null if none is found
     */
    private WidgetBusinessObject getWidgetBusinessObjectById(CompositeModel model, String id) {
        // The first widget with an equal friendly name wins; a null friendly name on a widget
        // would throw here.
        for (WidgetBusinessObject widget : model.getWidgets()) {
            if (widget.getFriendlyName().equals(id)) {
                return widget;
            }
        }

        return null;
    }

    /**
     * Return a map of properties that we will be copying between copy object and apply
     * object. Only properties with paintBrush == [BeanInfoConstants.PAINTBRUSH_COPY_VALUE_VISUAL,
     * BeanInfoConstants.PAINTBRUSH_COPY_VALUE_DATA] will be copied.
     *
     * @return Map
     */
    private Map getPropertiesMap(JGraphpadBusinessObject source) {
        // A null source falls back to the current modler widget.
        if (source == null) {
            source = (JGraphpadBusinessObject)getModlerWidget();
        }

        Map props = new Hashtable();

        // get the bean info for the properties, so as to be able to get the paintbrush property
        Object cellValue = null;

        // Only objects exposing a bean can be inspected, because the paintbrush flag is read from
        // the bean's property descriptors; otherwise the map stays empty.
        if ((source != null) && (source instanceof SimpleBusinessObjectInterface)) {
            cellValue = ((SimpleBusinessObjectInterface)source).getBean();
        }

        if (cellValue != null) {

            Map userProps = null;

            userProps = source.getProperties();

            Set userPropsKeys = userProps.keySet();
            PropertyDescriptor desc = null;

            for (Iterator iter = userPropsKeys.iterator(); iter.hasNext();) {
                String key = (String)iter.next();

                // Region is skipped because geometry is handled separately by copyBounds or the
                // Control-resize path.
                if ("region".equals(key)) {
                    // we must never copy regions
                    continue;
                }

                // A failure to look up one property is logged and only that property is skipped;
                // the loop continues.
                try {
                    desc = PropertyUtils.getPropertyDescriptor(cellValue, key);
                } catch (Exception e) {
                    log.error("getPropertiesMap - could not get the properties to copy", e);
                    desc = null;
                }

                if (desc != null) {
                    // get paintbrush property. If no paintBrush property is found,
                    // then assume there's no paintbrush value to copy.
                    Object brushVal = desc.getValue("paintBrush");

                    // The flag is compared by identity, so only the exact constant objects
                    // qualify; null values are dropped because Hashtable rejects null values.
                    if ((brushVal != null) &&
                            ((brushVal == BeanInfoConstants.PAINTBRUSH_COPY_VALUE_VISUAL) ||
                             (brushVal == BeanInfoConstants.PAINTBRUSH_COPY_VALUE_DATA)) &&
                            userProps.get(key) != null) {
                        props.put(key, userProps.get(key));
                    }
                }
            }
        }

        return props;
    }

	/**
     * Creates an edit map for a particular target in order to edit the target's properties.
	 * 
	 * @param source
	 * @param target
	 * @return Map
	 */
    private Map createPaintBrushEditMap(JGraphpadBusinessObject source, WidgetBusinessObject target) {
        Map modlerPropsMap = new Hashtable();

        // get the properties map table for copying the correct properties against the modler and target.
        Map newProps = getPropertiesMap(source);

        // check and make sure that the properties have been added to the user properties map.
        if ((newProps != null) && (newProps.size() > 0)) {            
            Object[] propsKeys = new Object[newProps.size()];
            Object[] propsValues = new Object[newProps.size()];
            int index = 0;

            // copy all the properties which have PAINTBRUSH_COPY_VALUE_VISUAL or PAINTBRUSH_COPY_VALUE_DATA
            // as paintbrush value to the user object of the target.
            for (Iterator propsIter = newProps.entrySet().iterator(); propsIter.hasNext();) {
                Map.Entry entry = (Map.Entry)propsIter.next();
                propsKeys[index] = entry.getKey();
                propsValues[index] = entry.getValue();
                index++;
            }

            // All the keys and values are applied as attributes of the single target object.
            modlerPropsMap = GraphConstants.createAttributes(new Object[] { target }, propsKeys, propsValues);
        }
        
		return modlerPropsMap;
    }
}
