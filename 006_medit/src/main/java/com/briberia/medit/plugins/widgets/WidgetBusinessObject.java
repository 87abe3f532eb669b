package com.briberia.medit.plugins.widgets;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.graph.JGraphpadHeavyweightRenderer;
import com.jgraph.pad.tool.JGraphpadVertexTool;
import com.briberia.commons.util.URINode;
import com.briberia.icontrol.web.mvcFigures.model.GenericModel;
import com.briberia.icontrol.web.mvcFigures.view.GenericUI;
import com.briberia.icontrol.web.mvcFigures.view.InitializableUI;
import com.briberia.icontrol.web.region.Layout;
import com.briberia.icontrol.web.region.Region;
import com.briberia.icontrol.web.region.RootLayout;
import com.briberia.icontrol.widget.CustomizableModel;
import com.briberia.icontrol.widget.MonitorWallRouterDestination;
import com.briberia.icontrol.widget.NamedModel;
import com.briberia.icontrol.widget.audio.AudioMeterModel;
import com.briberia.icontrol.widget.text.TextModel;
import com.briberia.icontrol.widget.umd.UMDJs;
import com.briberia.icontrol.widget.umd.UMDUI;
import com.briberia.medit.ContextManager;
import com.briberia.medit.MEdit;
import com.briberia.medit.XmlPersister;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.graph.InvalidNameException;
import com.briberia.medit.graph.LayoutResolutionInterface;
import com.briberia.medit.graph.MEditBusinessObject;
import com.briberia.medit.gui.utilities.MEditTransferHandler;
import com.briberia.medit.js.AccessibleJsObj;
import com.briberia.medit.js.JsManagerInterface;
import com.briberia.medit.js.MEditJsManager;
import com.briberia.medit.plugins.common.ChannelInfo;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.layout.LayoutFile;
import com.briberia.medit.plugins.layout.LayoutTaskPanel;
import com.briberia.medit.plugins.widgets.compositor.Compositor;
import com.briberia.medit.plugins.widgets.compositor.grid.GridCompositor;
import com.briberia.medit.plugins.widgets.compositor.grid.ZoneFigureInfo;
import com.briberia.medit.plugins.widgets.compositor.grid.ZoneHandles;
import com.briberia.medit.util.RegionRectangle2D;
import com.briberia.medit.util.SmilUtility;
import com.briberia.monako.data.bean.channel.LevelBean;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.beanutils.PropertyUtils;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Class defining the base behavior of the business logic of a
 * Miranda editor widget tool.
 */
public class WidgetBusinessObject extends MEditBusinessObject 
implements MEditTransferHandler, XmlPersister, ZoneFigureInfo{


    /** property name attached for the source URI  */
    private static final String SRC =  "src";
    
    public static final String CUSTOM_WIDGET_UUID =  "widgetUID";
    
    /**Indicates the number of heads the widget is overlapping. The attribute is
     * only put in the model when this number is more than one. */
    public static final String CUSTOM_HEADS_COUNT =  "headsCount";
    /** channel uri */
    private static final String CHANNEL_URI = "channelURI";  
    
    /** ticker/clock source text */ 
    private static final String TEXT = "textValue";
    

    /**  region property */
    public static final String REGION_PROPERTY = "region";
    
    /** document builder factory */
    private static DocumentBuilderFactory builderFactory;
    
    /** document builder */
    protected static DocumentBuilder builder;
   
    /** transformer factory */
    private static TransformerFactory tFactory;
    
    /** transformer */
    private static Transformer transformer;
    
    // Region defines the grid coordinates of the figure
    private Region region = null;
    
    /** map of all properties that ahve a rendering impact on the widget 
     * (ie. property keys ends with key values of this map)
     */
    private transient static Map<String,Integer> renderingImpactMap;
    
    /** The MEditJsManager associated with this business object. */
    private transient MEditJsManager jsManager = null;
    
    // Initializes the document builder and the transformer
    static {
        // If creating the XML builder or transformer fails, the error is only printed and the
        // static fields stay null, so later XML work fails with NullPointerException.
        try {
            builderFactory = DocumentBuilderFactory.newInstance();
            builder = builderFactory.newDocumentBuilder();
            tFactory = TransformerFactory.newInstance();
            transformer = tFactory.newTransformer();
            transformer.setOutputProperty(
                    "{http://xml.apache.org/xslt}indent-amount", "3");
            transformer.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(javax.xml.transform.OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // The compositor is a shared singleton that all widgets use to convert between regions and
        // bounds.
        compositor = GridCompositor.getInstance();
    }
    
    /**
     * Constructs a <code>BusinessObject</code> that contains a name. 
     */
    public WidgetBusinessObject() {
        this("");
    }
    
    /**
     * Constructs a <code>BusinessObject</code> that contains a user
     * object specified by o. 
     *
     * @param o the Object that the cell contains
     * @see #setValue(Object)
     */
    public WidgetBusinessObject(Object o) {
        try {
            if (o instanceof WidgetWrapper) {
                WidgetWrapper wrapper = (WidgetWrapper) o;
                setToolName(wrapper.getToolName());
                setValue(wrapper. getJComponent());                            
                setBusinessObjectEditorClass(wrapper.getEditorClass());
            } else {
                setValue(o);
            }                        
        } catch (Exception ex) {
            ex.printStackTrace();
        } 
    }
    
    /**
     * returns the user friendly name of this object
     * @return the user friendly name of this object
     */
    public String getFriendlyName() {
       return ((NamedModel)getModel()).getName();
    }
    
    /**
     * returns the Miranda tag of this model
     * @return the Miranda tag of this model
     */
    public String getMirandaTagName () {
        GenericModel model = getModel();
        if (model !=null) {
            // The tag is read from the model's DOM: an "action" attribute that is not blank takes
            // precedence over the element name. Returns null when there is no model.
            Document doc = builder.newDocument();
            Element e =
                model.getElement(doc, "");
            NamedNodeMap attrs = e.getAttributes();                
            String tagName = null;
            
            if (attrs != null) {
                Node action = attrs.getNamedItem("action");
                if (action != null) {
                    tagName = action.getNodeValue();
                }
            }
            if (tagName == null || tagName.trim().equals("")) {
                tagName = e.getNodeName();                
            }
            return tagName;
        }
        return null;
    }

    /**
     * Sets the specified property or attribute, with defined value.
     *
     * @param key name of property or attribute to set
     * @param value a value to set
     * @return the value just set
     */
    @Override
    public Object putProperty(Object key, Object value) {
        return putProperty(key,value, true);
    }

    /**
     * Sets the specified property or attribute, with defined value.
     *
     * @param key name of property or attribute to set
     * @param value a value to set
     * @return the value just set
     */
    @Override
    public Object putProperty(Object key, Object value, boolean updateModel){
        Object previousVal = null;

        // Calls with a null key or a null value are ignored and return null. Internally, the
        // string "-MEditNull-" marks a value as absent.
        if ((key != null) && (value != null)) {
            try {
                // A rename goes through updateFriendlyName, which may replace an invalid or
                // duplicate name with a generated one. The name actually stored is then read back
                // from the model, not taken from the value passed in.
                if (key.equals("name")) {
                    // handles a renaming
                    updateFriendlyName(value);
                    String friendlyName= getFriendlyName();
                    if (friendlyName != null) {
                        updateJsProperties(friendlyName);
                        previousVal = getProperties().put("name", friendlyName);
                    }
                } else if (getJsManager().isJsProperty(key)) {
                    // handles a js property
                    getJsManager().updateJsProperty(key, value);
                    previousVal = getProperties().put(key, value);
                    
                    // A text widget whose UMD text level is set to "text_-1" has its text source
                    // cleared. getValue() is then assumed to be a GenericUI whose js scope is a
                    // UMDJs; otherwise the cast fails and is caught below.
                    if (getModel() instanceof TextModel 
                            && (value instanceof LevelBean) 
                            && ((LevelBean)value).retrieveLevelId().equals("text_-1")) {
                        
                        UMDJs umdJs = (UMDJs)((GenericUI)getValue()).getJsScope();
                        
                        if (key.toString().equals("js_umd_text_level")) {
                            umdJs.jsSet_textSrc("");
                        }                    
                    }
                    
                    // The channel URI change is fired with an old value of null, so listeners are
                    // notified even when the URI is unchanged.
                    getModel().firePropertyChange(CHANNEL_URI, null, getModel().getChannelURI());                    
                    
                    final Object bean = getBean();
                    // Properties are reinitialized from the bean later on the event dispatch
                    // thread, after this update has finished. The bean is captured now.
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            WidgetBusinessObject.super.initializeProperties(bean);
                        }
                    });            
                } else if ((getModel() != null) 
                            && (!(value instanceof String) || !value.equals("-MEditNull-"))) {
                    // handles a model property
                    GenericModel model = getModel();

                    // avoids the crash of the editor when trying to put non-common properties
                    // e.g: when switching between widgets of different types

                    if (PropertyUtils.isWriteable(model, (String)key) && updateModel) {
                        PropertyUtils.setProperty(model, (String) key, (Object) value);
                    }
                    previousVal = getProperties().put(key, value);
                } else {
                    // handles internal MEdit properties
                    previousVal = getProperties().put(key, value);
                }

                // Properties flagged renderingImpact in the widget config change the figure, so
                // the region is recalculated from the current bounds. A channel URI change made
                // with updateModel reloads the properties without a nested update.
                if (key!=null && hasRenderingImpact(key.toString())) {
                    updateRegionFromBounds(getFigureBounds());
                } else if (key!=null && key.equals(CHANNEL_URI) && updateModel) {
                    super.initializeProperties(getBean(), false);
                }
                
            } catch (Exception e) {
                // All failures while setting a property are only logged. The caller then gets null
                // or a partial previous value, and no exception is thrown.
                logger.warn("Unable to set widget property "
                        + "\""+key+"\" and value="+value
                        +" - e="+e,e);
            }
        }
        return previousVal;
    }
    
    /**
     * Creates and returns a copy of this object.  The precise meaning
     * of "copy" may depend on the class of the object. <code>The object
     * returned bears no relation to the object being cloned, and it is
     * perfectly safe for a program to modify any such fields without
     * affecting this object.  In general, for any object<code>
     *
     * @return a copy of this object with change the node element of the widget
     */
    public Object clone(Node widgetElt) {
    	
        WidgetBusinessObject wbo;
        
        try {
            wbo = (WidgetBusinessObject)super.clone();            
        } catch (Exception ex) {
            wbo = new WidgetBusinessObject();
        }
        
        // Unlike clone(), this variant also drops the graph model and region, and builds the model
        // from the given DOM node instead of this widget's own model. This is used when loading
        // from XML.
        wbo.setJsManager(null);
        wbo.setCell(null);
        wbo.setGraphModel(null);
        wbo.setRegion(null);
        
        // For a UI, cloneGenericModel returns null when the model class has no public constructor
        // taking a Node; the new UI is then initialized with a null model.
        if (isComponent()) {    
            Object v = getValue();
            
             // TODO do a better clone on the widget, instead (ui, model)
            if (v instanceof JGraphpadHeavyweightRenderer) {            
                wbo.setValue(((JGraphpadHeavyweightRenderer) v).clone());
            } else if (v instanceof InitializableUI) {
                try {
                	com.briberia.icontrol.widget.CustomizableModel genericModel = 
                		cloneGenericModel(getModel(), widgetElt);
                    InitializableUI newUI = (InitializableUI)v.getClass().newInstance();

                    if (SwingUtilities.isEventDispatchThread()) {
                        newUI.initialize(genericModel, new Dimension(100, 100), MEdit.getNewZoneScope());
                        if(newUI instanceof UMDUI) {
                            ((UMDUI)newUI).setTextHelperInterface(new WidgetHelper(wbo));
                        }
                    } else {
                        newUI = new WidgetWrapper(newUI, genericModel, "", getBusinessObjectEditorClass()).getUI();
                    }
                    wbo.setValue(newUI);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return wbo;
    }
    
    /**
     * Creates and returns a copy of this object.  The precise meaning
     * of "copy" may depend on the class of the object. <code>The object
     * returned bears no relation to the object being cloned, and it is
     * perfectly safe for a program to modify any such fields without
     * affecting this object.  In general, for any object<code>
     *
     * @return a copy of this object
     */
    @Override
    public Object clone() {
        WidgetBusinessObject wbo;
        
        try {
            wbo = (WidgetBusinessObject)super.clone();            
        } catch (Exception ex) {
            wbo = new WidgetBusinessObject();
        }
        
        // The js manager and the cell are per instance; they are cleared so the copy builds its
        // own and does not act on the source's graph cell.
        wbo.setJsManager(null);
        wbo.setCell(null);
        
        // The region is deep copied by serialization so the copy does not share a Region with the
        // source. Only top level widgets keep it; widgets inside a composite get their region from
        // their new position.
        Region r = getRegion();
        if ( r!= null && getParentCompositeBo() == null) {
            wbo.clonedRegion = (Region)org.apache.commons.lang.SerializationUtils.clone(r);
        }
        // The copy starts without a live region; initializeCell later computes one and applies
        // clonedRegion to it.
        wbo.setRegion(null);
        
        wbo.setToolName(getToolName());
        
        Object v = getValue();
        // No value means a palette prototype, so the model and UI are built from the tool's
        // prototype.
        if (v == null) {
            
            //case of a widget in the palette
            
            initializeModelFromTool(wbo, wbo.getToolName());
            
        } else if (v instanceof JGraphpadHeavyweightRenderer) {
            
            // TODO do a better clone on the widget, instead (ui, model)
            wbo.setValue(((JGraphpadHeavyweightRenderer) v).clone());
            
        } else if (v instanceof InitializableUI) {
            
            //case of copy from another gcanvas
            
            try {
                // The model is serialized to DOM and rebuilt through the model class's Node
                // constructor, giving the copy its own model. The copy is then stamped with this
                // object's UID under CUSTOM_WIDGET_UUID.
                Document doc = builder.newDocument();
                Element began =
                        getModel().getElement(doc, "region0");
                com.briberia.icontrol.widget.CustomizableModel genericModel = cloneGenericModel(getModel(), began);
                genericModel.putCustomProperty(CUSTOM_WIDGET_UUID,
                        java.lang.Long.toString(getUID()));
                InitializableUI newUI = (InitializableUI)v.getClass().newInstance();
                
                if (newUI instanceof UMDUI) {
                    ((UMDUI)newUI).setTextHelperInterface(new WidgetHelper(wbo));
                }
                
                // The UI is initialized directly only on the event dispatch thread; otherwise a
                // WidgetWrapper builds it, which is assumed to handle the Swing threading.
                if (SwingUtilities.isEventDispatchThread()) {
                    newUI.initialize(genericModel, new Dimension(100, 100), MEdit.getNewZoneScope());
                } else {
                    newUI = new WidgetWrapper(newUI, genericModel, "", getBusinessObjectEditorClass()).getUI();
                }

                wbo.setValue(newUI);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        return wbo;
    }
    
    /**
     * Creates a new model of the same class as <code>model</code>, built from the given DOM node.
     */
    public com.briberia.icontrol.widget.CustomizableModel cloneGenericModel(com.briberia.icontrol.web.mvcFigures.model.GenericModel model,
    		org.w3c.dom.Node node) {
        com.briberia.icontrol.widget.CustomizableModel widgetModel = null;
        
        try {
            // The model class must declare a public constructor taking a single org.w3c.dom.Node.
            // On any failure the stack trace is printed and null is returned.
            Constructor c = model.getClass().getConstructor(new Class[]{Node.class});
            widgetModel = (com.briberia.icontrol.widget.CustomizableModel) c.newInstance(new Object[]{node});
        } catch (Exception xpe) {
            xpe.printStackTrace();
        }
        return widgetModel;
    }
    
    /**
     * Update the attributes of the graph cell related to this object. This method adjusts
     * the attributes anytime a graph cell is moved or sized. It is used in conjunction with
     * the updateControl method which is called during generic BusinesObject property changes.
     *
     * @param attrs the Attribute Map associated with the Cell
     */
    @Override
    public void updateCellAttributes(Map attrs,Map changeSet) {
        Rectangle2D r = GraphConstants.getBounds(attrs);
        if (r instanceof RegionRectangle2D) {
            setRegion(((RegionRectangle2D)r).getRegion() );
        }
        // Format > Font sets the cell's font; the model's font (a text widget's) is what is drawn
        // and stored in the layout.
        if (attrs.get(GraphConstants.FONT) != null) {
            putProperty(GraphConstants.FONT, attrs.get(GraphConstants.FONT));
        }
    }

    /** 
     * Calculates the bounds of a widget with the specified <code>region</code> and
     * the given <code>LayoutResolutionInterface</code>.
     * @param region
     * @param lri
     * @return
     */
    public Rectangle2D getBoundsFromRegion(Region region, LayoutResolutionInterface lri) {
        Rectangle2D bounds = compositor.calculateBounds(region, this, lri);
        Rectangle2D bounds2D = new RegionRectangle2D(region);
        bounds2D.setFrame(bounds);
        return bounds2D;
    }

    /** 
     * Calculates the widget region from the <code>bounds</code>
     * @param bounds
     * @return
     */
    public Region getRegionFromBounds(Rectangle2D bounds) {
        return compositor.calculateRegion(this, bounds, getFirstHeadUnder());
    }
    
    /** 
     * Calculates the widget region from the <code>bounds</code> and sets it.
     * @param bounds
     */
    private void updateRegionFromBounds(Rectangle2D bounds) {
        setRegion(compositor.calculateRegion(this, bounds, getFirstHeadUnder()));
    }
    
    /**
    * Takes the attributes that were stored as part of the nodes user 
    * object, i.e. this object, and applies them to the GraphCell used
    * to render the node on-screen.
    * 
    * @param graphCell the graphCell associated with the node. May be null
    * @param attrs the Attribute Map associated with the graphCell
    */
    @Override
    public void initializeCell(DefaultGraphCell graphCell, Map attrs) {
    	super.initializeCell(graphCell, attrs);
    	
        Rectangle2D bounds = new Rectangle(0,0,100,100);
        
        // With no region yet, the region is derived from the cell bounds, or from a default 100 by
        // 100 rectangle at the origin when the cell is null or has no bounds.
        if ( getRegion() == null ) {
            if ( graphCell !=null &&  GraphConstants.getBounds(graphCell.getAttributes()) != null) {
                bounds = GraphConstants.getBounds(graphCell.getAttributes());
            }
            updateRegionFromBounds(bounds);    
        }
        
        // clonedRegion is set only by clone() for a widget outside a composite, and holds the size
        // the source had. It is applied once, after the region has been computed from the cell
        // bounds, and is then cleared so a later initialization does not apply it again.
        if (clonedRegion != null && region != null)
        {
	        region.setWidth(clonedRegion.getWidth());
	        region.setHeight(clonedRegion.getHeight());
	        
	        clonedRegion = null;
        
	        LayoutResolutionInterface lri = getFirstHeadUnder();
	           
	        // Bounds are recomputed from the restored width and height under the first head; if
	        // they differ from the bounds used above, the region is recomputed from the new bounds
	        // so the region and cell agree.
	        Rectangle2D newBounds = getBoundsFromRegion(region,lri);
	        setCellBounds(graphCell, newBounds);
	        
	        if (!newBounds.equals(bounds))
	        {
	        	updateRegionFromBounds(newBounds);
	        }
        }    
        
        if (getModel() instanceof NamedModel) {            
            // Going through putProperty("name") validates the name against the graph and refreshes
            // the js properties. Without a graph model, updateFriendlyName does nothing.
            putProperty("name", ((NamedModel)getModel()).getName());
        }
        
    }
    
    /** 
     * returns the region bean element representation of this object. regionID
     * is an optional name of the region
     * @param regionID name of the region that is being populated
     * @return the region element of this object
     **/
    public Element getSmilRegionElement(Document doc, String regionID, LayoutResolutionInterface head, int count) {
        Region r = null;
        
        // A null head, or the widget's first head, uses the stored region. Any other head gets a
        // region recomputed from the graph bounds against that head.
        if (head == null || head.equals(getFirstHeadUnder())) {
            r = getRegion();
        } else {
            r = compositor.calculateRegion(this, getGraphBounds(), head);
        }
        
        return SmilUtility.getInstance().getElementFromRegionObj(doc, r, regionID, count);
    }
    
    /**
     * @return true if the bounds of this object are inside the bounds of <code>headBo</code>
     */
    public boolean isInsideGraphHead(MEditBusinessObject headBo) {
        final Rectangle2D bounds = getGraphBounds();
        final Rectangle2D headBounds = headBo.getGraphBounds();
        return headBounds.contains(bounds);
    }
    
    
    /** 
     * returns the DOM element of this object
     * @param regionName name of the region this object sits on
     **/
    public Element getSmilBodyElement(Document doc,String regionName,
            LayoutFile layoutFile) {
        
        if (getModel() != null) {
            if (getModel() instanceof CustomizableModel) {
                CustomizableModel m = (CustomizableModel) getModel();
                
                //adds custom property if not already present
                if (m.getCustomProperty(CUSTOM_WIDGET_UUID) == null) {
                    m.putCustomProperty(CUSTOM_WIDGET_UUID,
                            java.lang.Long.toString(getUID()));
                    
                }
                // The heads count is written only when more than one head lies under the widget. A
                // count written earlier is not removed when the widget later sits on one head.
                int n = getHeadsUnder().size();
                if (n > 1) {
                    m.putCustomProperty(CUSTOM_HEADS_COUNT, 
                            java.lang.Integer.toString(n));                
                }
                
            }
            
            Element e = 
                getModel().getElement(doc,regionName);
            
            return e;
        } else {
            return null;
        }
    }
    
    public java.awt.datatransfer.Transferable createTransferable(Point2D p) {
        return null;
    }
    
    public boolean importData(java.awt.datatransfer.Transferable t, Point2D point) {
        // The flavors are checked in this order: channel, then monitor wall destination, then
        // entity, and only the first one supported is applied. IO or flavor errors make the import
        // report false.
        boolean importAccepted = canImport (t.getTransferDataFlavors (), point);

        if (importAccepted) {
            try {
                if (t.isDataFlavorSupported (Flavors.ChannelFlavor)) {

                    ChannelInfo obj = (ChannelInfo) t.getTransferData(Flavors.ChannelFlavor);
                    
                    URI uri = obj.getUri();
                    
                    if (uri != null) {
                        setChannelURI(uri);
                    }
                    
                } else if (t.isDataFlavorSupported(Flavors.MonitorWallDestinationFlavor)) {
                    MonitorWallRouterDestination dest = (MonitorWallRouterDestination)t.getTransferData(Flavors.MonitorWallDestinationFlavor);
                    
                    setMonitorWallDestination(dest);
                } else if (t.isDataFlavorSupported(Flavors.EntityFlavor)) {
                    EntityInfo entityInfo = (EntityInfo)t.getTransferData(Flavors.EntityFlavor);
                    URINode uri = entityInfo.getUri();
                    
                    if (uri != null) {
                    	
                    	String uriString = uri.toString();
                    	
                    	// define which property of the widget will be updated
                    	// if "src" is defined, the property that will get the uri is "src"
                    	// else if "textValue" is defined, it is set as the property of the uri
                    	if(getProperty(SRC)!=null) {
                    		editProperty(SRC, uriString);
                    	} else if (getProperty(TEXT)!=null){
                    		editProperty(TEXT, uriString);
                    	}
                    	
                    }
                }
                //TODO check message impact: possible to get file list
                // (copy paste /mouse drop event)
            } catch (java.io.IOException ioe) {
                ioe.printStackTrace();
                importAccepted = false;
            } catch (java.awt.datatransfer.UnsupportedFlavorException ufe) {
                ufe.printStackTrace();
                importAccepted = false;
            } 
        }
        return importAccepted;
    }
    
    /**
     * sets the channel source URI
     * @param channelURI channel source URI
     */
    public void setChannelURI(URI channelURI) {
          editProperties(CHANNEL_URI, channelURI);      
    }

    /**
     * Sets the monitor wall router destination
     * @param dest monitor wall router destination
     */
    public void setMonitorWallDestination(MonitorWallRouterDestination dest) {
          editProperties("monitorWallRouterDestination", dest);
    }

    /**
     * Forces the restoration of the URI for the source
     */
    public void updateChannelURI() {  
        // re-initializes properties from model if any
        initializeProperties();

        try {

            Object channelURI = getProperty(CHANNEL_URI);
            
            // The "-MEditNull-" placeholder marks an unset channel and is skipped; any other value
            // must be a URI or the cast fails and is only printed.
            if (!"-MEditNull-"
                    .equals(channelURI)) {
                URI uri = (URI) channelURI;
                
                if (uri != null) {
                    setChannelURI(uri);
                }
            }

        } catch (Exception mue) {
            mue.printStackTrace();
        }
    }
    
    /**
     * called before import data to check to see if the data import is supported
     */
    public boolean canImport(DataFlavor[] transferFlavors, Point2D point){
        boolean canProcess = false;
        // Checking stops at the first flavor among entity, channel or monitor wall destination; an
        // empty array gives false.
        for(int i =0; i<transferFlavors.length; i++){
            if(transferFlavors[i].equals(Flavors.EntityFlavor)
                    || transferFlavors[i].equals(Flavors.ChannelFlavor)
                    || transferFlavors[i].equals(Flavors.MonitorWallDestinationFlavor)){
                canProcess = true;
                break;
            }
        }
        return canProcess;
    }

    @Override
    public boolean canInsert(JGraph graph) {
        if(isLayoutMode()) {
            return true;
        }
        
        return false;        
    }
    
    private boolean isLayoutMode() {
        // get the current context manager, then the current context
        if(ContextManager.getInstance().getCurrentContext() instanceof LayoutTaskPanel) {
            return true;
        }
        
        return false;
    }
    
    public Document getXmlConfigDoc() {
        return ((MirandaEditorSettings)MirandaWidgetPlugin.getEditor().getSettings()).getDocument("WIDGETS_CONFIG");
    }
    
    private boolean hasRenderingImpact(String property) {
        // The rendering impact map is static, so it is built once from the config document and
        // shared by every widget; later config changes are not picked up.
        if (renderingImpactMap == null) {
            initializeRenderingImpact();
        }
        
        // Keys have the form "toolName.propertyName", for example "clock.font". The Integer value
        // is unused; only whether a key is present matters.
        String propName = getToolName()+ '.' + property;
        return renderingImpactMap.get(propName) != null;
    }
    
    @SuppressWarnings("unchecked")
    private void initializeRenderingImpact() {
        Document doc = getXmlConfigDoc();
        renderingImpactMap = new HashMap<String,Integer>();
        // all properties with a rendering impact tag.
        // rendering impact tag is added when a property that changes MUST require the widget
        // to be re-initialized. By re-initialized it is meant that the MEdit widget will reset
        // the underlying UI model of the widget and set its new properties. The widget should react
        // accordingly to its new properties.
        
        List toolElts = MirandaEditorSettings.getSubNodesByName(doc.getDocumentElement(), "tool");
        for(int i=0; i<toolElts.size(); i++) {
            Node toolElt = (Node)toolElts.get(i);
            String toolName = MirandaEditorSettings.getNodeElementValue(toolElt, "name");
            if (toolName!=null) {
                Node propEl = MirandaEditorSettings.getFirstSubNodeByName(toolElt, "properties");
                if (propEl!=null) {
                    List propList = MirandaEditorSettings.getAllElementSubNodes(propEl);
                    for(Node prop: (List<Node>)propList) {
                        Node renderingNod = MirandaEditorSettings.getFirstSubNodeByName(prop, "renderingImpact");
                        if (renderingNod!=null) {                            
                            renderingImpactMap.put(toolName+"."+prop.getNodeName(), 0);
                        }
                    }
                }
            }
        }
    }
    
    public void setRegion(Region region) {
        this.region = region;
        // A null region clears the field but leaves the last region in the properties map.
        if (region!=null) {
            java.util.Map<Object, Object> p = getProperties();
            p.put(REGION_PROPERTY, region);
        }
    }
    
    public Region getRegion() {
        return region;
    }

    public String toXmlString() {
        String result = null;
        // "region1" is the region name when no named region exists. The region element is appended
        // inside the body element, so the XML holds both; when the model is null, the body element
        // is null and this fails.
        String regionName = "region1";
        if (getRegion()!=null && getRegion().getName()!=null) {
            regionName = getRegion().getName();
        }
        
        
        Document doc = builder.newDocument();
        
        Element node = getSmilBodyElement(doc, regionName,null);

        Element head = getSmilRegionElement(doc,regionName, getFirstHeadUnder(), 1);
        
        node.appendChild(head);
        
        StringWriter writer = new StringWriter();
        StreamResult result2 = new StreamResult(writer);
        DOMSource source = new DOMSource(node);                
        
        try {
            // The shared static transformer writes indented XML, three spaces per level, without
            // an XML declaration. Transform errors print a stack trace and null is returned.
            transformer.transform(source, result2);
            StringBuffer buffer=writer.getBuffer();
            result = buffer.toString();        
           
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
        
       
    }
    
    public Object getInstance(org.w3c.dom.Node n) {
       try {
           Layout l = Layout.newLayout();           
           
           l.load(n);
           
           Collection c = l.getRegionsValues();

           Region r = null;
           
           if (c!=null && c.size() >0) {
               // Only the first region of the loaded layout is kept, and it is given a fixed 1024
               // by 768 root layout with 25 pixels per inch both ways.
               r = (Region)c.toArray()[0];

               RootLayout rootLayout = new RootLayout ( 1024.0,768.0);
               rootLayout.setHorizontalPixelToInchRatio(
                        25.0);
               rootLayout.setVerticalPixelToInchRatio(
                        25.0);
               
               r.setParent (rootLayout);
           }

           WidgetBusinessObject wbo = (WidgetBusinessObject) clone(n);
           if (wbo == null) {
               return null;
           }
           wbo.setRegion(r);
           
           return wbo;
       } catch (Exception ex) {
           ex.printStackTrace();
       }
       return null;

    }
    
    public WidgetBusinessObject getUserObjectProptotype(String toolName) {
        WidgetBusinessObject wbo = null;
        if (toolName!=null) {
            // Assumes the tool exists and its prototype is a DefaultGraphCell holding a
            // WidgetBusinessObject. An unknown tool name fails on the null tool.
            JGraphpadVertexTool wbtool = (JGraphpadVertexTool) MEdit.editor.getKit().getTools().get(toolName);
            Object proto = wbtool.getPrototype();
            DefaultGraphCell root = (DefaultGraphCell) proto;
            wbo = (WidgetBusinessObject) root.getUserObject();
        }
        
        return wbo;
    }

    protected void initializeModelFromTool(WidgetBusinessObject wbo, String toolName) {
        try {
        	logger.info("Initializing WidgetBusinessObject from tool : " + toolName);

            
            WidgetBusinessObject obj = getUserObjectProptotype(toolName);
            Document doc = builder.newDocument();
            Element began = obj.getModel().getElement(doc, "region0");
            CustomizableModel model = cloneGenericModel(obj.getModel(), began);
            // The UI is initialized with a null zone scope here, unlike clone, which passes a new
            // zone scope.
            InitializableUI ui = (InitializableUI)obj.getValue().getClass().newInstance();
            if (SwingUtilities.isEventDispatchThread()) {
                ui.initialize(model, new Dimension(100,100), null);
            } else {
                ui = new WidgetWrapper(ui, model, "", getBusinessObjectEditorClass()).getUI();
            }

            wbo.setValue(ui);
         
            Map<Object,Object> properties = wbo.getProperties();
            
            // The copy's existing properties are written back into the fresh model when the model
            // has a writable property of that name. The keys must be Strings or the cast fails and
            // the whole step is only logged.
            for (Map.Entry<Object,Object> prop : properties.entrySet()) {
                String key = (String)prop.getKey();
                Object value = prop.getValue();
                if (PropertyUtils.isWriteable(model, key)) {    
                    // avoids the crash of the editor when trying to put non-common properties
                    // e.g switching between widgets of different types                                    
                    PropertyUtils.setProperty(model, key, value);
                }
            }            
        } catch (Exception exception) {
            logger.error("An error occured while intitializing WidgetBusinessObject from tool : "+ toolName, exception);            
        }

    }    

    @Override
    public String getTransferableString() {        
        String result =  super.toString();
        try {
            result =  toXmlString();
        } catch (Exception exception) {
            logger.error("Could not get transferableString.", exception);
        }
        return result;
    }

    
    protected void updateFriendlyName(Object value) throws InvalidNameException {
        if ((getGraphModel() != null) && 
                ((getModel() != null) &&
                        (getModel() instanceof NamedModel)) &&
                        (value instanceof String)) {            
            
            NamedModel model = ((NamedModel)getModel());
            
            String defaultName = JGraphEditorResources.getString(
                    getToolName() + ".shortname");
            
            // Avoids creation of names that are empty 
            if (defaultName == null || defaultName.equals("")) {
                defaultName = "defaultName";
            }
            
            try {
                // The value will overriden in the try if no exception occured 
                // by the approved new name.
	            getGraphModel().getCellNameManager().validateName(this,
	                    defaultName,(String)value,WidgetBusinessObject.class);	    	
            } 
            catch (InvalidNameException ine) {
                // Automatically generates a new name
                logger.warn(ine.getMessage() + " Generating a new name.");
            	value = getGraphModel().getCellNameManager().getNextValidName(defaultName,WidgetBusinessObject.class);
            } 
            model.setName((String)value);
        }
    }

    @Override
    public JsManagerInterface getJsManager() {
        if (jsManager == null) {
            jsManager = new MEditJsManager(this);
        }        
        return jsManager;
    }
    
    public void setJsManager(MEditJsManager jsManager) {
        this.jsManager = jsManager;
    }
    
    protected void updateJsProperties(String friendlyName) {
        if ((getGraphModel() != null) && 
                ((getModel() != null) &&
                        (getModel() instanceof NamedModel)) &&
                        (friendlyName instanceof String)) {            
            
            if (jsManager == null) {
                jsManager = new MEditJsManager(this);
            }                          
            
            jsManager.initializeAccessibleJs(friendlyName);            
            List<AccessibleJsObj> aSet = jsManager.getAccessibleJs();
            
            for (AccessibleJsObj js: aSet) {
                Object value = js.getValue();
                
                // js values that are null are stored as "-MEditNull-", because putProperty ignores
                // null values and treats this marker as unset.
                if (value == null) {
                    value = "-MEditNull-";
                }
                
                getProperties().put(js.getPropertyName(), value);            
            }            
        }
    }
    
    /** The ZoneHandles which might be associated with the business object. */
    private transient ZoneHandles zoneHandles;
    
    /** The compositor defines an API which allow this object
     * to be side of a composite.
     */
    protected transient static Compositor compositor;
    
    public ZoneHandles getZoneHandles() { return zoneHandles; }
    public void setZoneHandles(ZoneHandles handles) {
        zoneHandles = handles;
    }

    /**
     * @see com.briberia.medit.plugins.widgets.compositor.grid.ZoneFigureInfo#getFigureBounds()
     * @return
     */
    public Rectangle2D getFigureBounds() {
        return getGraphBounds();
    }

    /**
     * @see com.briberia.medit.plugins.widgets.compositor.grid.ZoneFigureInfo#getOrientation()
     * @return
     */
    public int getOrientation() {
        // Orientation codes passed to the compositor: 100 for anything that is not an audio meter
        // or whose angle is not a right angle, 300 for horizontal angles 0 or 180, 200 for
        // vertical angles 90 or 270. The float angle is compared exactly, so 89.9 stays 100.
        int orientation = 100;
        GenericModel model = getModel();
        
        if (model instanceof AudioMeterModel) {
            float angle = ((AudioMeterModel)model).getOrientation();
            if (angle==0 || angle==180) {
                orientation = 300;
            } else if (angle==90 || angle ==270) {
                orientation = 200;
            }
        }
        
        return orientation;
    }
    
    /**
     * @see com.briberia.medit.plugins.widgets.compositor.grid.ZoneFigureInfo#getType()
     * @return
     */
    public int getType() {
        return 0;
    }

    /**
     * Returns the head overlapping warning when the given point is in the top right
     * corner of the widget, or null.
     */
    public String getTooltip(double figXcord, double figYcord) {
        
        String htmlToolTip = null;
        
        if (mustDisplayHeadOverlappingWarning()) {        
            Rectangle2D bounds = getGraphBounds();
            // define the area at which the tooltip will take effect
            // define the x position available
            
            double maxXPosToolTip = (bounds.getX() + bounds.getWidth() - 32) >= 0 ? 
                    bounds.getX() + bounds.getWidth() - 32 :
                    0;
            double maxYPosToolTip = bounds.getY() + 32;
            
            if (figXcord >= maxXPosToolTip && figYcord <= maxYPosToolTip) {
                StringBuffer tooltip = new StringBuffer();
                tooltip.append("<html>");
                
                String warningTitle = "Widget position warning";
                tooltip.append("<strong>")
                .append(warningTitle)
                .append("</strong><br>");
                
                String name= getFriendlyName();
                
                // getFriendlyName() casts the model to NamedModel and can return null, in which
                // case this length test throws; an empty name falls back to the word "widget".
                if ( name.length()>0) {
                    tooltip.append("<u>")
                    .append(chopString(name,30))
                    .append("</u>");
                } else {
                    tooltip.append("widget");                 
                }
                
                String warningMessage = " is above multiple displays<br>"+
                "or is not completely inside a display";
                
                tooltip.append(warningMessage);
                tooltip.append("</html>");
                
                htmlToolTip = tooltip.toString();
            }
        }
        return htmlToolTip;
    }
    
    /** A temporary region which defines the original region of a cloned ZoneWidget which was 
     * defined outside of the range of a layout. It will be applied to the region after 
     * the widget has been inserted into the instance and its associated layout.
     */
    private transient Region clonedRegion = null;
    
    public void setClonedRegion(Region clonedRegion) {
        this.clonedRegion = clonedRegion;
    }
    
    /**
     * @see com.briberia.medit.plugins.widgets.compositor.grid.ZoneFigureInfo#mustDisplayHeadOverlappingWarning()
     * @return
     */
    public boolean mustDisplayHeadOverlappingWarning() {
        boolean mustDisplay = false;           
        List heads = getHeadsUnder();
        CompositeBusinessObject composite = getParentCompositeBo();
        Rectangle2D bounds = getGraphBounds();
        
        if (composite != null) {
            Rectangle2D compositeBounds = composite.getGraphBounds();
            // getGraphBounds() is assumed to return a rectangle this method may change in place;
            // the offset is added so the bounds can be compared with head bounds in graph
            // coordinates.
            bounds.setFrame(bounds.getX() + compositeBounds.getX()
                    , bounds.getY() + compositeBounds.getY()
                    , bounds.getWidth()
                    , bounds.getHeight()
            );
            
            // For a widget inside a composite, its bounds are relative to the composite, so the
            // heads are looked up again with absolute bounds: a child at (10,20) in a composite at
            // (300,100) is tested at (310,120). This replaces the head list found with relative
            // bounds.
            heads = composite.getGraphModel().getLayoutResolutionsUnder(bounds);        
        }
        
        if (heads != null) {
            boolean widgetWithinHead = true;
            // Containment is only tested when exactly one head is under the widget; more than one
            // head always means a warning, and an empty list means no warning.
            if (heads.size() == 1) {
                MEditBusinessObject head =  (MEditBusinessObject) heads.get(0);
                Rectangle2D headBounds = head.getGraphBounds();
                widgetWithinHead = headBounds.contains(bounds);
            }             
            
            if (heads.size() > 1 || !widgetWithinHead) {
                mustDisplay = true;                
            }
        }
        
        return mustDisplay;
    }

	/**
	 * Resets the GenericModel of the widget (used when importing a layout)
	 */
	public void resetModel() {
		try {
			GenericModel newModel = getModel().getClass().newInstance();
			if (newModel instanceof NamedModel) {
				((NamedModel)newModel).setName(((NamedModel)getModel()).getName());
			}
			if (newModel instanceof CustomizableModel) {
				((CustomizableModel)newModel).copyCustomProperties((CustomizableModel)getModel());
			}
			
			InitializableUI ui = (InitializableUI)((InitializableUI)getValue()).getClass().newInstance();
			ui.initialize(newModel, new Dimension(100,100), MEdit.getNewZoneScope());
			
			setValue(ui);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public boolean existsInDb() {
		return true;
	}
    
}
