package com.briberia.medit.plugins.l2f;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheet;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.propertysheet.PropertySheetTableModel;
import com.briberia.icontrol.web.mvcFigures.model.GenericModel;
import com.briberia.icontrol.web.region.Region;
import com.briberia.icontrol.widget.audio.AudioMeterModel;
import com.briberia.icontrol.widget.audio.AudioMeterUI;
import com.briberia.icontrol.widget.umd.UMDModel;
import com.briberia.medit.ContextManager;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditActions;
import com.briberia.medit.event.ContextChangeEvent;
import com.briberia.medit.event.ContextChangeListener;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.graph.BusinessObjectInterface;
import com.briberia.medit.graph.LayoutResolutionInterface;
import com.briberia.medit.graph.MEditBusinessObject;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.graph.MEditGraphBusinessObject;
import com.briberia.medit.graph.SimpleBusinessObjectInterface;
import com.briberia.medit.js.MEditJsManager;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.l2f.handlers.ApplyToHandlerInterface;
import com.briberia.medit.plugins.layout.LayoutTaskPanel;
import com.briberia.medit.plugins.roomset.HeadBusinessObject;
import com.briberia.medit.plugins.roomset.HeadPreviewBusinessObject;
import com.briberia.medit.plugins.roomset.RoomTaskPanel;
import com.briberia.medit.plugins.roomset.zone.FsZoneBusinessObject;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;
import com.briberia.medit.plugins.widgets.compositor.grid.ZoneGrid;
import com.briberia.medit.util.RegionRectangle2D;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.PortView;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class extends the L2FPropertySheet of beans and adds new
 * functionality.  It reads the property sheet configuration from the
 * MirandaEditorSettings.  It also creates the MirandaL2FPropertySheet UI on top
 * of the L2FPropertySheet UI.
 */
public class MirandaL2FPropertySheet extends PropertySheetPanel implements
		ContextChangeListener {	
	
	static Logger logger = Logger.getLogger(MirandaL2FPropertySheet.class);
	
	public static final String DEFAULT_EDITOR_STRING = "defaultEditors";
	
	
	public static final String DEFAULT_RENDERER_STRING = "defaultRenderers";
	public static final String EDITOR_STRING = "editor";
	
	public static final String RENDERER_STRING = "renderer";
	
	public static final String TOOL_STRING = "tool";
	public static final String TOOL_NAME_STRING = "name";
    public static final String PROPERTIES_STRING = "properties";
    public static final String DEFAULTCAT_STRING = "defaultCategory";	
	
	public static final String CAT_NAME = "CategoryName";
    public static final String HIDDEN_STRING = "hidden"; 
    public static final String APPLY_TO_PROPERTY = "applyToProperty";
    public static final String APPLY_TO_HANDLER = "applyToHandler";
    public static final String READONLY_STRING = "readOnly";
    public static final String SHORTDESC_STRING = "shortDesc";
    public static final String DISPLAYNAME_STRING = "displayName";
    public static final String PARENTPROP_STRING = "ParentProperty";
    public static final String PROPEDITOR_STRING = "editorClass";
    public static final String PROPRENDERER_STRING = "rendererClass";
    public static final String PROPEXPERT_STRING = "expert";
    public static final String PROPINDEX_STRING = "index";
    
    public static final String CLASS_STRING = "class";
	public static final String PROPERTY_NAME_STRING = "propertyname";
    
    private static final String EXPERTMODE_DESC_STRING = "l2f.expertMode.desc";
    private static final String EXPERTMODE_LABEL = "l2f.expertMode.label";
    private static final String HIERARCHICAL_DESC_STRING = "l2f.hierarchical.desc";
    private static final String HIERARCHICAL_LABEL = "l2f.hierarchical.label";
    private static final String VIEWS_LABEL = "l2f.views.label";
    
    //We want this to be shared amongst all MirandaPropertySheet instances.  
    private static MEditPropertyEditorRegistry m_editorRegistry = new MEditPropertyEditorRegistry();
    private static MEditPropertyRendererRegistry m_rendererRegistry = new MEditPropertyRendererRegistry();
    
    /**
     * The document that holds the property sheet configuration.
     */
    private Document m_document = null;
    
    /**
     * The MirandaEditorSettings.
     */
    private MirandaEditorSettings m_settings = null;
    
    /**
     * Keeps track of the properties shown so far, by property name, so
     * nested objects can be attached to their parents.
     */
    private Map m_currentProperties = null;
    
    private Object m_bean = null;
  
    /**
     * Map of child property name to parent property name, used to build the
     * hierarchical view.
     */
    private Map m_parentProperties = null;
    
    /**
     * Reference to this sheet, used by the toggle state methods.
     */
    private MirandaL2FPropertySheet m_currentSheet = null;
    
    /**
     * Map whose keys are the names of the toggled items.
     */
    private Map m_toggleStateMap = new Hashtable();
    
    /**
     * Map from technical to user friendly name (as defined in the property 
     * description)
     */
    private Map m_displayNameMap = new Hashtable();
	
    private JMenu viewsMenu;
    private JCheckBoxMenuItem expertButton;
    private JCheckBoxMenuItem hierarchicalButton;
	
	// Indicates whether Experts properties should be displayed.
    private boolean expertMode = false;
    private boolean hierarchicalView = false;
    private JSplitPane splitPane;
    private JEditorPane descriptionPane;
    
    // As a global kill switch for editability of all property sheets
    private boolean editable = true;
	
	/**
	 * Create a new property sheet.
	 */
	public MirandaL2FPropertySheet(boolean addDefaultEditorsAndRenderers) {
		super(new MirandaL2FPropertySheetTable());
        m_currentSheet = this;
		setSortingProperties(true);
		setBorder(null);

		//Set the factories; the registries are shared by all sheets.
		setEditorFactory(m_editorRegistry);
		setRendererFactory(m_rendererRegistry);
		
		//Turn the descriptions on.
		setDescriptionVisible(true);
        
        // Display the properties by category
        setMode(PropertySheet.VIEW_AS_CATEGORIES);
		
		//Use the same settings object as the rest of the editor.
		m_settings = (MirandaEditorSettings) MirandaL2FPlugin.getEditor().getSettings();
		// A null document is allowed; the default editor and renderer loaders then only log a
		// warning.
		this.m_document = m_settings.getDocument("PROPERTYSHEET_CONFIG");
		
		//Subclasses may choose not to add the defaults to the property sheet.
		if (addDefaultEditorsAndRenderers) {
			//add the custom editors specified by the user.
			this.addDefaultEditors();
			//add the custom renderers specified by the user.
			this.addDefaultRenderers();
		}	
				
		//Keeps track of arrays and nested objects
		m_currentProperties = new Hashtable();
		//Used to keep track of parent property mappings of nested objects
		m_parentProperties = new Hashtable();
		
		//Use the MirandaPropertySortingComparator by default.
		setPropertySortingComparator(new MirandaPropertySortingComparator());

    this.buildCustomUI();
  }
	
	public MirandaL2FPropertySheet() {
		this(true);
	}
  
  @Override
  public void setDescriptionVisible (boolean flag)
  {
    super.setDescriptionVisible(flag);
    updateSplitPaneUI();
  }
  
  public JEditorPane getDescriptionPane() {
    return descriptionPane;
  }
  
  private void updateSplitPaneUI() {
	// splitPane is only known once buildCustomUI has run
    if (splitPane != null) {		
      Component c = splitPane.getBottomComponent();
      
      if (c instanceof JScrollPane) {
		
        Component c1 = ((JScrollPane)c).getViewport().getView();
        
        if (c1 instanceof JEditorPane) {
          descriptionPane = (JEditorPane) c1;
        }
      }
    }
  }

    /**
     * Add the additional UI for Expert mode, etc. 
     */
    private void buildCustomUI() {
        /* Two components of the property sheet UI are accessible.
         * The first is a JPanel at the bottom containing the sheet's buttons.
         * The second is a JSplitPane at top level. It contains a PropertySheetTable
         * accessibles via getTable() method and a JEditorPane accessible by getDescriptionPane.
         */ 
        // Get the JPanel for the property sheet.
		JPanel actionPanel = null; 
		
        Component[] comps = this.getComponents();	
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JPanel) {
                actionPanel = (JPanel) comps[i];
                break;
            }
            else if (comps[i] instanceof JSplitPane) {
              splitPane = (JSplitPane)comps[i];
            }
        }
		
        // Without the bottom panel the menus are never built and no context listener is
        // registered, so contextChanged never runs against the null buttons.
        if (actionPanel == null) {
            logger.error("Could not get action panel. Expert button will not be added.");
            return;
        }
		
        // Hide the "sort" button of the bottom panel.
        try {
            // The toggle button for category mode is the first button of the bottom JPanel.
            JToggleButton altView = (JToggleButton) actionPanel.getComponent(0);
            altView.setVisible(false);
        } catch (Exception e) {
            logger.error("Could not hide the sort button.", e);
        }
		
        // Creation of a Menu entry and its button to handle Expert mode.
        expertButton = new JCheckBoxMenuItem();
		expertButton.setAction(new ToggleExpertAction());
		expertButton.setText(JGraphEditorResources.getString(EXPERTMODE_LABEL));
        
        // Creation of a Menu entry and its button to handle Hierarchical mode.
        hierarchicalButton = new JCheckBoxMenuItem();
        hierarchicalButton.setAction(new MirandaL2FPropertySheet.ToggleHierarchicalAction());
        hierarchicalButton.setText(JGraphEditorResources.getString(HIERARCHICAL_LABEL));

		// Creation of a Menu entry to contain the view mode button.
		JMenuBar viewsMenuBar = new JMenuBar();
		viewsMenuBar.setBorder(BorderFactory.createEtchedBorder());
		viewsMenu = new JMenu(JGraphEditorResources.getString(VIEWS_LABEL));
		viewsMenu.add(expertButton);
        viewsMenu.add(hierarchicalButton);
		viewsMenuBar.add(viewsMenu);
		actionPanel.add(viewsMenuBar);

		// Start in normal, flat mode.
		setExpertMode(false);
        setHierarchicalView(false);
		
		ContextManager.getInstance().addContextChangeListener(this);
    }
	
	/********************************************************************
	 * ContextChangeListener events.
	 */
	public void contextChanged(ContextChangeEvent cce){
		// Setting expert mode only applies to Media Layout or Remote Layout widget. 
		if (cce.getSource() instanceof LayoutTaskPanel || cce.getSource() instanceof RoomTaskPanel) {
			// The views menu is only usable for layout and room panels; elsewhere it is disabled
			// but kept visible.
			expertButton.setEnabled(true);
			expertButton.setVisible(true);

			viewsMenu.setEnabled(true);

            hierarchicalButton.setEnabled(true);
            hierarchicalButton.setVisible(true);
		} else {
			expertButton.setEnabled(false);
			viewsMenu.setEnabled(false);
			hierarchicalButton.setEnabled(false);
		}
	}
	
	public void contextAboutToChange(ContextChangeEvent cce){
	}

	
	/**
	 * Read the property sheet configuration and pull info about the 
	 * editors specified.  Use that information to create editor objects
	 * for each class specified and use them as editors for those classes. 
	 */
	private void addDefaultEditors() {
		//Read the editors from our serialized data and add them to the editor registry.
		if (m_document != null) {
			List editorList = MirandaEditorSettings.getSubNodesByName(
					MirandaEditorSettings.getNodeByName(m_document.getDocumentElement().getChildNodes(), 
					DEFAULT_EDITOR_STRING),EDITOR_STRING);
			
			for(int i = 0; i < editorList.size(); i++){
				Node editorPairNode = (Node) editorList.get(i);
				
				String targetClassString = MirandaEditorSettings.getNodeElementValue(editorPairNode, CLASS_STRING);
				String editorClassString = MirandaEditorSettings.getNodeElementValue(editorPairNode, PROPEDITOR_STRING);
				String propertyNameString = MirandaEditorSettings.getNodeElementValue(editorPairNode, PROPERTY_NAME_STRING);
				logger.debug("Adding editor : [" + editorClassString + "] for class [" + targetClassString+"]");
				
				try {
					Class targetClass = Class.forName(targetClassString);
					Class editorClass = Class.forName(editorClassString);
					// Entries with a property name register an editor for that property of the
					// class alone; entries without one register an editor for every property of
					// the class. A failure only skips the entry.
					if (propertyNameString != null) {
						MirandaDefaultProperty defaultProperty = new MirandaDefaultProperty(targetClass, propertyNameString);
						m_editorRegistry.registerSpecificPropertyEditor(defaultProperty, editorClass);
					}
					else {
						m_editorRegistry.registerEditor(targetClass, (PropertyEditor)editorClass.newInstance());
					}
					
				} catch (Exception e) {
					logger.warn("ERROR adding defaultEditor "+targetClassString+" : ",e);
				}
			}
		}
		else {
			logger.warn("Could not add default editors because PROPERTYSHEET_CONFIG document is null.");
		}
	}
	
    /**
	 * Read the property sheet configuration and pull info about the 
	 * renderers specified.  Use that information to create renderer objects
	 * for each class specified and use them as renderers for those classes. 
	 */
	private void addDefaultRenderers() {		
		//Read the renderers from our serialized data and add them to the renderer registry.
		if (m_document != null) {
			List rendererList = MirandaEditorSettings.getSubNodesByName(
					MirandaEditorSettings.getNodeByName(m_document.getDocumentElement().getChildNodes(), 
					DEFAULT_RENDERER_STRING),RENDERER_STRING);
			
			for(int i = 0; i < rendererList.size(); i++){
				Node rendererPairNode = (Node) rendererList.get(i);
				
				String targetClassString = MirandaEditorSettings.getNodeElementValue(rendererPairNode, CLASS_STRING);
				String rendererClassString = MirandaEditorSettings.getNodeElementValue(rendererPairNode, PROPRENDERER_STRING);
				String propertyNameString = MirandaEditorSettings.getNodeElementValue(rendererPairNode, PROPERTY_NAME_STRING);
				logger.debug("Adding renderer : [" + rendererClassString + "] for class [" + targetClassString+"]");
				
				try {
					Class targetClass = Class.forName(targetClassString);
					Class rendererClass = Class.forName(rendererClassString);
					
					if (propertyNameString != null) {
						MirandaDefaultProperty defaultProperty = new MirandaDefaultProperty(targetClass, propertyNameString);
						m_rendererRegistry.registerSpecificPropertyRenderer(defaultProperty, rendererClass);
					}
					else {
						m_rendererRegistry.registerRenderer(targetClass, (TableCellRenderer)rendererClass.newInstance());
					}

				} catch (Exception e) {
					logger.warn("ERROR adding defaultRenderer "+targetClassString+" : ",e);
				}
			}
		}
		else {
			logger.warn("Could not add default renderers because PROPERTYSHEET_CONFIG document is null.");
		}
	}

	/**
	 * Shows the properties of the selected cell of the graph, or an empty
	 * sheet if there is no graph or no selection.
	 */
	public void update(final JGraph graph) {
		if (graph != null && !graph.isSelectionEmpty()) {
			Object cell = graph.getSelectionCell();
			update(graph, graph.getModel().getValue(cell));
		} else {
			update(graph, null);
		}
	}

	/**
	 * @return the bean on which  this property sheet is based
	 */
	public Object getBean() {
		return m_bean;
	}

	/**
	 * updates the {@link PropertyChangeListener} with the properties of bean
	 * i.e. all properties where then placed into the category
	 * <code>Business</code>
	 * 
	 * @param l
	 *            the <code>PropertyChangeListener</code> which is notified of
	 *            all changes
	 * @param bean
	 *            the bean which it shows
	 */
	public void update(PropertyChangeListener l, Object bean) {
		update(l, bean, JGraphEditorResources.getString("l2f.Business"));
	}

	/**
	 * updates the {@link PropertyChangeListener} with the properties of bean
	 * bean i.e. the properties are placed into their specific categories which
	 * where specified in the corresponding {@link PropertyDescriptor}
	 * 
	 * @param l
	 *            the <code>PropertyChangeListener</code> which is notified
	 * @param bean
	 *            the bean which it shows
	 * @param defaultCategory
	 *            the category which should be used if everything fails
	 */
	public void update(PropertyChangeListener l, Object bean,
			String defaultCategory) {
		if (bean == null) {
			setProperties(new Property[0]);
			this.m_bean = null;
			return;
		}
		
		this.m_bean = bean;
		
		//If we have a new bean, we must clear our tree properties.		
		m_currentProperties.clear();
		m_parentProperties.clear();
			
		// Save the current toggle states.
		saveToggleState();
			
		setProperties(this.getProperties(l, defaultCategory, bean));
		// Restore the current toggle states.
		restoreToggleState();
	}
	
	/**
	 * Updates the listener with the properties of the specified list of beans.
	 * The properties of all beans are shown, in the order of the beans.
	 * 
	 * @param l
	 * @param beans An array of beans
	 * @param defaultCategories
	 */
	public void update(PropertyChangeListener l, Object[] beans, String[] defaultCategories){
		if (beans == null || beans.length == 0) {
			setProperties(new Property[0]);
			this.m_bean = null;
			return;
		}
		
		// Only the first bean is reported by getBean; all beans share one set of path maps, so
		// equal keys from different beans overwrite each other.
		this.m_bean = beans[0];

		//If we have a new bean, we must clear our tree properties.		
		this.m_currentProperties.clear();
		this.m_parentProperties.clear();
			
		// Save the current toggle states.
		saveToggleState();
		
		// Prepare composited properties [composite/zone]
		Property[] properties = new Property[0];

		for (int i = 0; i < beans.length; i++) {
			// Static properties
			Object bean = beans[i];
			// The categories array must be at least as long as the beans array; a null entry falls
			// back to the Business category.
			String category = defaultCategories[i];
			if(category == null){
				category = JGraphEditorResources.getString("l2f.Business");
			}
			// Fetch the associated properties
			Property[] newProps = new Property[properties.length];
			System.arraycopy(properties, 0, newProps, 0, newProps.length);
			Property[] beanProps = this.getProperties(l, category, bean);
			properties = new Property[newProps.length + beanProps.length];
			System.arraycopy(newProps, 0, properties, 0, newProps.length);
			System.arraycopy(beanProps, 0, properties, newProps.length, beanProps.length);
		}
		
		this.setProperties(properties);
		// Restore the current toggle states.
		restoreToggleState();
	}

    private Property[] getProperties(PropertyChangeListener l,
			String defaultCategory, Object bean) {
		JGraphpadBusinessObject boi = null;
		// Retrieve static properties
		Map map = null;
		if (bean == null) {
			return new Property[0];
		}
		else if (!(bean instanceof JGraphpadBusinessObject)) {
			// Wrap the bean into a specific JGraphpadBusinessObject for properties extraction
			boi = new JGraphpadBusinessObjectWrapper(bean);
		}
		else{
			// Object is already a business object
			boi = (JGraphpadBusinessObject)bean;
		}
		
		// Flush the introspection caches so the properties of a previous
		// object class are not reused.
		Introspector.flushCaches();
		if (boi instanceof MEditBusinessObject){
			((MEditBusinessObject)boi).initializeProperties(((MEditBusinessObject)boi).getBean(), false);
		}
		map = boi.getProperties();
		return createProperties(defaultCategory, map, l,
			boi);
	}
    
    public void update(JGraph graph, Object bean){
        if (bean == null) {
            setProperties(new Property[0]);
            return;
        }

        PropertyChangeListener l = null;

        if (bean instanceof JGraphpadBusinessObject) {
            l = createPropertyChangeListener(graph, bean);
        }

        update(l, bean);
    }

    /**
	 * This method actually creates the products out of the map of properties. It
	 * is called by {@link #update(PropertyChangeListener,Object)} and can be
	 * overloaded to customize the products or handle non Map-based data
	 * structures.
	 * 
	 * @param defaultCategory the default category of the property sheet
	 * @param map the properties map
	 * @param l the PropertyChangeListener to attach to the properties
	 * @param boi the business object whose properties are shown
	 * @return array with the top-level properties
	 */
	protected Property[] createProperties(String defaultCategory, Map map,
			PropertyChangeListener l, JGraphpadBusinessObject boi) {
		// Process the map values depending on the bean info and XML configuration
		Iterator it = new TreeMap(map).entrySet().iterator();
		List flatProperties = new Vector();
		List parentProps = new Vector();

		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			Object key = entry.getKey();
			Object value = entry.getValue();

			Property property = createProperty(defaultCategory,
					String.valueOf(key), value, l, boi);
			if (property != null) {
				if(StringUtils.isNotBlank(this.getDisplayNameForFlatView(property.getName()))){
					// only care about non-blank property names
					if(hierarchicalView){
						// Hierarchical view - place parent properties at the 'top'
						if(this.m_parentProperties.get(property.getName()) == null){
							// this property is in the proper category
							flatProperties.add(property);
						}
						// else wait for parent properties to be processed, which will in turn
						// include this property
					}
					else{
						// In flat mode the GenericModel container itself is skipped; its dotted
						// sub-keys already appear as separate rows.
						if (property.getValue() instanceof GenericModel)
							// Sub-properties of the model are visible within the flat structure
							continue;
						else{
							flatProperties.add(property);
						}
					}
				}
			}
		}
		
		// Now fill in the parent properties if we're in hierarchical mode
		it = this.m_parentProperties.entrySet().iterator();
		// Each link is applied only when both child and parent were created and kept, so hidden or
		// expert-filtered parents leave their children out.
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry) it.next();
			String subPropertyPath = entry.getKey().toString();
			String parentPropertyPath  = entry.getValue().toString();
			DefaultProperty subProperty = (DefaultProperty) this.m_currentProperties.get(subPropertyPath);
			DefaultProperty parentProperty = (DefaultProperty) this.m_currentProperties.get(parentPropertyPath);
			if (subProperty != null && parentProperty != null) {
				parentProperty.addSubProperty(subProperty);
				parentProps.add(subProperty);
			}
		}
		// All properties: the sub-properties followed by the top-level ones
		parentProps.addAll(flatProperties);
		
		//Go through all the properties and update the applyToProperty objects.
		//This needs to done now since we're done adding the new properties to
		//the list.
		this.updateApplyToProperties(parentProps, flatProperties);
		
		return (Property[]) flatProperties.toArray(new Property[0]);
	}

	/**
	 * Updates the properties targeted by applyToProperty through their handlers.
	 * @param visibleProps All properties, including the sub-properties.
	 * @param flatProperties The top-level properties; hidden targets without a
	 * parent property are removed from it.
	 */
	private void updateApplyToProperties(List visibleProps, List flatProperties) {
		for (int i = 0; i < visibleProps.size(); i++) {
			Object currentVisibleProp = visibleProps.get(i);
			if (currentVisibleProp instanceof MirandaDefaultProperty) {
				MirandaDefaultProperty mep = (MirandaDefaultProperty) currentVisibleProp;
				Property[] applyTos = mep.getApplyTo();
				if (applyTos == null || applyTos.length < 1) {
					continue;
				}
				for (int j = 0; j < applyTos.length; j++) {
					Property applyToProperty = applyTos[j];
					//Get the corresponding mvcp in this property
					Object mvcp = this.m_currentProperties.get(applyToProperty.getName());
					if(mvcp != null){
						MirandaDefaultProperty applyToMvcp = (MirandaDefaultProperty) mvcp; 
						ApplyToHandlerInterface ath = ((MirandaDefaultProperty)currentVisibleProp).getApplyToHandler();
						if(ath != null){
							ath.updateApplyToProperty(mep, applyToMvcp);
							MirandaDefaultProperty parentProperty = (MirandaDefaultProperty) applyToMvcp.getParentProperty();
							// Only hidden top-level targets are removed; hidden sub-properties
							// stay inside their parent.
							if(applyToMvcp.isHidden() && parentProperty == null){
								flatProperties.remove(applyToMvcp);
							}
						}
					}
				}
			}
		}
	}

	protected Property createProperty(String defaultCategory, final String key, Object value, PropertyChangeListener l, JGraphpadBusinessObject boi) {
		Object bean = null;
		if (boi instanceof SimpleBusinessObjectInterface){
			bean = ((SimpleBusinessObjectInterface)boi).getBean();
		}
		else{
			bean = boi;
		}
		
		MirandaDefaultProperty mep = new MirandaDefaultProperty(key, bean);
		
		// manage configType id existing
		if (boi instanceof WidgetBusinessObject){
			mep.setConfigType(((MEditJsManager)((WidgetBusinessObject)boi).getJsManager()).getType(key));
		}
		
		// The marker string stands for a null value; the declared bean type is used instead so the
		// right editor is picked, and the value itself becomes null. If no descriptor exists the
		// type stays unset.
		if(value instanceof String && ((String)value).equals("-MEditNull-") && boi != null && boi instanceof SimpleBusinessObjectInterface){
			try {
				PropertyDescriptor propDesc = PropertyUtils.getPropertyDescriptor(((SimpleBusinessObjectInterface)boi).getBean(), key);
				if(propDesc != null){ // Maybe an inner property - can be handled
					mep.setType(propDesc.getPropertyType());
				}
				value = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			// Default on real type
			mep.setType(value.getClass());
		}
		
		// Setting type will set a default value, so it must be set prior to setting the value, otherwise
		// the value will be over-written
		try {
			mep.setValue(this.convertValue(value));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without a listener there is nowhere to send edits, so the property starts read-only;
		// later BeanInfo or XML settings can still change editability.
		mep.setEditable(l != null);
		mep.setCategory(defaultCategory);
		
		if (l != null) {
			mep.addPropertyChangeListener(l);
		}

		mep = this.initializePropertyWithBeanInfo(mep, boi, key);
		if(mep != null){
			// Properties are stored by their full dotted key only when they or an ancestor have a
			// display name, so applyTo lookups and parent attachment ignore unnamed ones.
			if(StringUtils.isNotBlank(this.getDisplayNameForFlatView(key))){
				// only store non-blank property names
				this.m_currentProperties.put(key, mep);
			}
			if(hierarchicalView){
               // The property is attached to the closest ancestor path that has a display name,
               // skipping unnamed intermediate levels; a property with no named ancestor gets no
               // parent entry and stays top-level.
               String parentKey  = key;
				// Attach the property to its nearest parent that has a display name
				while ((parentKey = getParentPropertyName(parentKey)) != null){
					if(StringUtils.isNotBlank(this.getDisplayNameForFlatView(parentKey))){
						this.m_parentProperties.put(key, parentKey);
						break;
					}
				}
			}

        	// The sheet-wide switch is applied last so no per-property readOnly setting can
        	// re-enable editing.
        	if (!isEditable())
	    		mep.setEditable(false);
		}

		return mep;
	}
	
    /**
     * This method allows to initialize the MirandaDefaultProperty object in regards
     * to the definition specified in the bean by a BeanInfo object (default configuration).
     * The XML definition is then used to override the default configuration of the bean. 
     * 
     * @return the initialized property, or null if the property must not be shown
     */
    private MirandaDefaultProperty initializePropertyWithBeanInfo(MirandaDefaultProperty mep, Object boi, String propertyName) {
        Object bean = null;
        if (boi != null && boi instanceof SimpleBusinessObjectInterface)
            bean = ((SimpleBusinessObjectInterface)boi).getBean();
         
        if (bean != null) {
            try {
				// Get the last part of the name - useful when an inner field property is visited.
            	String mainPropertyName = this.getPropertyName(propertyName);
            	String innerPropertyStr = this.getParentPropertyName(propertyName);
            	if(innerPropertyStr != null){
            		bean = PropertyUtils.getProperty(bean, innerPropertyStr);
            	}
            	
                final BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Introspector.USE_ALL_BEANINFO);
                final PropertyDescriptor desc = getPropertyDescByName(info, mainPropertyName);
                
                if(desc != null){
                	// A hidden descriptor removes the property entirely; returning null here also
                	// skips the XML configuration.
                	if(desc.isHidden())
                		return null;
                    
                    mep.setShortDescription(desc.getShortDescription());

					Class editorClass = desc.getPropertyEditorClass();                
	                if (editorClass != null) {
	                    try {
	                        // Editors built from a descriptor are cached per editor class in the
	                        // shared registry, so all sheets and properties using that class reuse
	                        // one instance.
	                        PropertyEditor pe = m_editorRegistry.getEditor(editorClass);
	                    	
	        				// Put the newly created property editor in the registry.
		        			if(pe == null){
		        				pe = (PropertyEditor) editorClass.newInstance();
		        				if(pe != null) // Register editor only if necessary.
		        					m_editorRegistry.registerEditor(editorClass, pe);
		        			}
	                        mep.setPropertyEditor(pe);
	                    }
	                    catch (Exception e) {
	                        logger.warn("ERROR adding editor class [" + editorClass.getName() + "] for property : "+ propertyName, e);
	                    }
	                }
                                  
                    // Add custom handler if necessary
                    Object h = desc.getValue(APPLY_TO_HANDLER);
                    if (h != null) {
                    	mep.setApplyToHandler((String)h);
                    }
	                Object o = desc.getValue(APPLY_TO_PROPERTY);
	                if (o != null) {
	                	// The applyTo value is a comma-separated list of property names. Each
	                	// target gets a copy holding the bean's current value, so handlers can
	                	// compare against it later.
	                	String[] appliesTo = ((String)o).split(",");
	            		Map propertiesMap = null;
	            		if(boi instanceof JGraphpadBusinessObject){
	            			propertiesMap = ((JGraphpadBusinessObject)boi).getProperties();
	            		}
	                	for (int i = 0; i < appliesTo.length; i++) {
	                    	MirandaDefaultProperty cpy = new MirandaDefaultProperty(appliesTo[i], bean);
	
	                		// manage configType id existing
	                		if (boi instanceof WidgetBusinessObject){
	                			cpy.setConfigType(((MEditJsManager)((WidgetBusinessObject)boi).getJsManager()).getType(cpy.getName()));
	                		}
	                		
	                		if(propertiesMap != null){
	                			cpy.setValue(this.convertValue(propertiesMap.get(cpy.getName())));
	                		}                        
	                		mep.addApplyTo(cpy);
	                    }
	                }
	                
	                // Retrieve short description
	                String shortDescription = desc.getShortDescription();
	
	                if (shortDescription != null) {
	                    mep.setShortDescription(shortDescription);
	                }
	                // Retrieve Property category
	                Object categoryName = desc.getValue(CAT_NAME);
	                if (categoryName != null) {
	                    mep.setCategory((String)categoryName);
	                }
	                
	                // Set Display name
	                String displayName = desc.getDisplayName();
	                // The short display name is cached before the flat label is built, because
	                // getDisplayNameForFlatView reads this map.
	                if(displayName != null && !displayName.equals("")){
	                	// cache the display name for property name
	                	this.m_displayNameMap.put(mep.getName(), displayName);
	                	if(!hierarchicalView){
	                    	// Get the full prop name
	                		mep.setDisplayName(getDisplayNameForFlatView(mep.getName())); 
	                    }
	                	else{
		                	// Get the short prop name
		                	mep.setDisplayName(displayName); 
	                    }
	                }
	                
	                
	                Object classType = desc.getValue("ClassTypeName");
	                if (classType != null) {
	                }

	                // Test read-only property - default is : not readonly
	               	Object readOnly = desc.getValue(READONLY_STRING);
	                if (readOnly != null) {
	                	// A readOnly value of "true" makes the property non-editable; any other
	                	// string, such as "yes", parses to false and leaves it editable.
	                	mep.setEditable(!Boolean.valueOf((String)readOnly));
	                }
	                
	                // Retrieve Parent property
	                Object parentProperty = desc.getValue(PARENTPROP_STRING);
	                // Parent links from BeanInfo are only recorded in hierarchical mode; flat mode
	                // ignores them.
	                if (parentProperty != null && hierarchicalView){
	                	String parentPropertyName = ((PropertyDescriptor)parentProperty).getName();
	                	this.m_parentProperties.put(propertyName, parentPropertyName);
	                }
	                                
	                // Set the order parameter if mentioned in the Bean description.
	                Object indexObj = desc.getValue(MirandaL2FPropertySheet.PROPINDEX_STRING);
	                if (indexObj != null) {
	                	String indexStr = (String) indexObj; 
	                	try{
	                		mep.setIndex(Integer.valueOf(indexStr));
	                	}
	                	catch(Exception e){
	                		logger.error("Could not parse index : " + indexStr, e);
	                	}
	                }
	                
	                // Expert properties are only shown in expert mode
	                if (desc.isExpert() && !this.expertMode) {
	                	return null;
	                }
                }
                // The XML configuration has priority over the BeanInfo
                if(boi instanceof SimpleBusinessObjectInterface){
	                mep = this.initializePropertyWithXML(mep, (SimpleBusinessObjectInterface) boi, propertyName);
                }
                                
            }
            catch (Exception e) {
			  e.printStackTrace();
			
            }
        }      
		
        return mep;
    }
    
    /**
     * Retrieve BeanInfo PropertyDescriptor of the required property by its name. 
     * @param info
     * @param propertyName
     * @return the descriptor, or null if there is none
     */
    private PropertyDescriptor getPropertyDescByName(BeanInfo info, String propertyName){
       	PropertyDescriptor desc = null;
       	// Check if the BeanInfo property descriptors have been defined for this Bean. 
       	if (info != null && propertyName != null && !propertyName.equals("")) {
       		PropertyDescriptor[] pds = info.getPropertyDescriptors();
       		for(int i = 0; i < pds.length; i++){
       			desc = pds[i];
       			if(desc.getName().equals(propertyName)){
       				return desc;
       			}
       		}
       	}
       	return null;
    }

    /**
     * This method allows to initialize the MirandaDefaultProperty object in regards
     * to the definition specified in the Tool XML file.
     * 
     * @param mep
     * @param sboi
     * @param propertyName
     * @return the initialized property, or null if the property must not be shown
     */
    private MirandaDefaultProperty initializePropertyWithXML(MirandaDefaultProperty mep, SimpleBusinessObjectInterface sboi, String propertyName) {
        Document doc = sboi.getXmlConfigDoc();
        
        if (doc == null)
            return mep;
        
        final String toolName = sboi.getToolName();
        Node toolNode = MirandaEditorSettings.getSubNodeWithValue(
			doc.getDocumentElement(),
			TOOL_STRING,
			TOOL_NAME_STRING,
			toolName);
		
        // The tool node is looked up by the business object's tool name; without a match the
        // BeanInfo configuration stands unchanged.
        if (toolNode != null) {
           	// Retrieve Properties Node
            Node propertiesNode = MirandaEditorSettings.getFirstSubNodeByName(toolNode, PROPERTIES_STRING);
           	
           	if (propertiesNode != null) {
           		// Retrieve default category -> for all properties without particular category
 	            String catDefaultName = MirandaEditorSettings.getNodeElementValue(propertiesNode, DEFAULTCAT_STRING);
 	            // The default category applies to every property of the tool, even one that has no
 	            // node of its own.
 	            if(catDefaultName != null)
 	            	mep.setCategory(catDefaultName);
           		
           		propertiesNode = MirandaEditorSettings.getFirstSubNodeByName(propertiesNode, propertyName);
           		
	           	if (propertiesNode != null) {
	           		// The property exists - check if it has to be displayed on the PropertySheet
		            Node node = MirandaEditorSettings.getFirstSubNodeByName(propertiesNode, HIDDEN_STRING);
		            
		            // The presence of a hidden element is enough to hide the property; its content
		            // is not read.
		            if (node != null) {
		                // The property must be hidden - so returns null
	           			return null;
		            }
		            else{
		            	// Retrieve Property category - Might override
		            	String catName = MirandaEditorSettings.getNodeElementValue(propertiesNode, CAT_NAME);
		            	if(catName != null)
		            		mep.setCategory(catName);
		            	
		            	// Set the target and name for the property handler. 
		            	mep.setApplyToHandler(MirandaEditorSettings.getNodeElementValue(propertiesNode, APPLY_TO_HANDLER));


		            	List applies = MirandaEditorSettings.getSubNodesByName(propertiesNode, APPLY_TO_PROPERTY);
		            
                        if (applies != null && applies.size() > 0) {
                        	Map m = null;
                       		if(sboi instanceof JGraphpadBusinessObject){
                    			m = ((JGraphpadBusinessObject)sboi).getProperties();
                    		}
                            for (int i = 0; i < applies.size(); i++) {
                                org.w3c.dom.Node n = (org.w3c.dom.Node) applies.get(i);
                                // Each applyTo element's first child text is the target property
                                // name; an empty element makes getFirstChild return null and
                                // throws.
                                MirandaDefaultProperty mirandaDefaultProperty = new MirandaDefaultProperty(
                                        n.getFirstChild().getNodeValue(), sboi.getBean());
                                
                        		// manage configType id existing
                        		if (sboi instanceof WidgetBusinessObject){
                        			mirandaDefaultProperty.setConfigType(((MEditJsManager)((WidgetBusinessObject)sboi).getJsManager()).getType(mirandaDefaultProperty.getName()));
                        		}
                        		
                        		if(m != null){
                        			mirandaDefaultProperty.setValue(this.convertValue(m.get(mirandaDefaultProperty.getName())));
                        		}                        
                                
		                		mep.addApplyTo(mirandaDefaultProperty);
                            }
		            	}

		            	// Read-only flag
		            	catName = MirandaEditorSettings.getNodeElementValue(propertiesNode, READONLY_STRING);
		            	if(catName != null)
		            		mep.setEditable(!Boolean.valueOf(catName));
		            	
		            	// Short Description property
		                String shortDescription = MirandaEditorSettings.getNodeElementValue(propertiesNode, SHORTDESC_STRING);
		                if(shortDescription != null)
                            mep.setShortDescription(shortDescription);	
        
                            // Set Display name
		                String displayName = MirandaEditorSettings.getNodeElementValue(propertiesNode, DISPLAYNAME_STRING);
		                if(displayName != null){
                            mep.setDisplayName(displayName);
                            this.m_displayNameMap.put(mep.getName(), displayName);
		                }
                        
                        // Parent property check.
                        String parentProperty = MirandaEditorSettings.getNodeElementValue(propertiesNode, PARENTPROP_STRING);
                        if(parentProperty != null && hierarchicalView){
                        	// An empty parent name removes a parent link set earlier, for instance
                        	// from BeanInfo, so the property becomes top-level.
                        	if(parentProperty.equals(""))
                        		// erase property from Hierarchical view
                        		m_parentProperties.remove(propertyName);
                        	else
                        		// cache this property name
                        		this.m_parentProperties.put(propertyName, parentProperty);
                        }
                        
                        // Editor check
		            	catName = MirandaEditorSettings.getNodeElementValue(propertiesNode, PROPEDITOR_STRING);
		            	if(catName != null){

							try {
								Class editorClass = Class.forName(catName);
								if (editorClass != null) {
									PropertyEditor pe = m_editorRegistry.getEditor(editorClass);
				            		
									// Put the newly created property editor in the registry.
									if(pe == null){
										pe = (PropertyEditor)editorClass.newInstance();
										if(pe != null) // Register editor only if necessary.
											m_editorRegistry.registerEditor(editorClass, pe);
									}
									mep.setPropertyEditor(pe);
								}
							} catch (Exception e) {
								logger.warn("ERROR adding editor class [" + catName + "] for property : "+ propertyName, e);
							}
		            	}
		                                  
						// Renderer check
		            	catName = MirandaEditorSettings.getNodeElementValue(propertiesNode, PROPRENDERER_STRING);
		            	if(catName != null){
		            		try {
		            			Class rendererClass = Class.forName(catName);
		            			if (rendererClass != null) {
		            				// Unlike editors, renderers are instantiated per property and
		            				// never cached in the registry.
		            				TableCellRenderer tcr = (TableCellRenderer)rendererClass.newInstance();
		            				mep.setPropertyRenderer(tcr);
		            			}  
							} catch (Exception e) {
								logger.warn("ERROR adding renderer class [" + catName + "] for property : "+ propertyName, e);
							}
	            		}	                                
 	            
		            	// Check if the property is expert only
		                node = MirandaEditorSettings.getFirstSubNodeByName(propertiesNode, PROPEXPERT_STRING);
		                
		                if (node != null) {
		                	if(!this.expertMode)
		                		// The property is not visible .. so returns null
		                		return null;
		                }
		                
                        // Set the order parameter if mentioned in the XML configuration.
		                String propIdx = MirandaEditorSettings.getNodeElementValue(propertiesNode, PROPINDEX_STRING);
		                if (propIdx != null) {
		                	try{
		                		mep.setIndex(Integer.valueOf(propIdx));
		                	}
		                	catch(Exception e){
		                		logger.error("Could not parse index : " + propIdx, e);
		                	}
		                }
		            }
	           	}
           	}
       	}
        
        return mep;
    }

	 public Object convertValue(Object value) {
		//Port views are shown as a string holding their location.
		if (value instanceof PortView) {
			String nullValue = "port[null]";
			Point2D pt = ((PortView) value).getLocation();
			if (pt != null) {
				nullValue = "port[x=" + pt.getX() + ", y=" + pt.getY() + "]";
			}
			return nullValue;
		}
		return value;
	}
	 
     /**
      * Return the name of a property.
      * 
      * @param key The name of property including all its children path.
      * @return the last part of the path.
      */
    private String getPropertyName(String key){
    	// Splitting on a literal dot keeps only the last segment, so "a.b.c" gives "c" and a name
    	// without dots is returned unchanged.
    	String result = "", pathBits[] = key.split("\\.");
    	
    	if(pathBits != null && pathBits.length > 1)
    		result = pathBits[pathBits.length - 1];
    	else
    		result = key;
    	
    	return result;
    }

    /**
     * Return the parent property of a given property (String representation)
     * @param propertyName
     * @return the parent path, or null if there is none
     */
    private String getParentPropertyName(String propertyName){
    	// Parent properties ensure the correct display of property inside
    	// the property sheet
    	final int little = propertyName.lastIndexOf(".");
    	return (little != -1) ? propertyName.substring(0, little) : null;
    }
    
	/**
	 * @param propertyName
	 * @return The pretty display name of this property name, or null if it has
	 *         no defined display name in the data map - in which case any
	 *         associated property should not be shown
	 */
	private String getDisplayNameForFlatView(String propertyName) {
		// Builds a label from every ancestor path that has a display name, outermost first. With
		// "a" shown as "Audio" and "a.b" shown as "Level", the result for "a.b" is "Audio -
		// Level". If the property itself has no display name the result ends in " - null", and if
		// neither it nor any ancestor has one the result is null; callers use a blank result to
		// hide the property.
		String retVal = ((String) m_displayNameMap.get(propertyName));
		String preFixStr = propertyName;
		while((preFixStr = this.getParentPropertyName(preFixStr)) != null){
			if(StringUtils.isNotBlank((String) m_displayNameMap.get(preFixStr)))
				retVal = ((String) m_displayNameMap.get(preFixStr)) + " - " + retVal;
			
		}
		return retVal;
	}
    
    /**
	 * Creates a basic <code>PropertyChangeListener</code> to apply the new
	 * property value to the user object of the selected graph.
	 * 
	 * Generates edit map.  If selected object of same type, generates an edit 
	 * map for each.
	 * Also updates the apply to properties.
	 * 
	 * @param graph
	 *            which should be edited.
	 * @param keyCell 
	 * @return a basic <code>PropertyChangeListener</code> to apply the new
	 *         property value to the user object of the selected graph
	 */
	protected PropertyChangeListener createPropertyChangeListener(final JGraph graph, final Object keyCell) {
		// The set of cells to edit is captured when the listener is created. A later selection
		// change gives a new listener through update, so edits go to the selection at that time.
		final Object[] allCells = getAllSelectedUserObjOfSameType(keyCell, graph);
		
		return new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				String[] newKeys = null;
				Object[] newValues = null;
				Property p = ((Property) e.getSource());
				Property[] applyTos = null;
				if (p instanceof MirandaDefaultProperty) {
					applyTos = ((MirandaDefaultProperty)p).getApplyTo();
				}
				// One edit carries the changed property and every applyTo target. A target gets
				// the new value unchanged unless the source has a handler, which computes a value
				// for each target.
				if (applyTos != null && applyTos.length > 0) {
					newKeys = new String[applyTos.length+1];
					newValues = new Object[applyTos.length+1];
					newKeys[0] = p.getName();
					newValues[0] = e.getNewValue();
					for (int j = 0; j < applyTos.length; j++) {
						newKeys[j+1] = applyTos[j].getName();
						newValues[j+1] = e.getNewValue();
						if (applyTos[j] instanceof MirandaDefaultProperty) {
							//Update the property
							ApplyToHandlerInterface ath = ((MirandaDefaultProperty)p).getApplyToHandler();
							if (ath != null) {
								newValues[j+1] = ath.getApplyToValue((MirandaDefaultProperty)p, (MirandaDefaultProperty)applyTos[j], allCells);
							}
						}
					}
				} else {
					newKeys = new String[] { p.getName() };
					newValues = new Object[] { e.getNewValue() };
				}
				Map nested = MirandaL2FPropertySheet.this.generateEditMap(newKeys, newValues, allCells);
				
				// Cells not in the model are edited directly in the model; cells in the model are
				// edited through the layout cache, so the view updates as well.
				if(!graph.getModel().contains(keyCell)) {
				  graph.getModel().edit(nested, null, null, null);
				} else {
				  graph.getGraphLayoutCache().edit(nested, null, null, null);
				}

					
			}

		};
	}

	private Map generateEditMap(String[] newKeys, Object[] newValues, Object[] allCells) {
		// A region change is turned into a bounds edit for the first selected widget only, so
		// other selected widgets keep their bounds.
		if ("region".equals(newKeys[0]) && allCells.length > 0) {
			WidgetBusinessObject w = ((WidgetBusinessObject)allCells[0]);
			newKeys[0] = GraphConstants.BOUNDS;
			newValues[0] = w.getBoundsFromRegion((Region)newValues[0], w.getFirstHeadUnder());
			allCells = new Object[] {((MEditBusinessObject) allCells[0]).getCell()};
		}		
		// Turning tallies on narrows the UMD to "76%" and turning them off restores "100%", in the
		// same edit as the flag.
		if (newKeys[0].equals("withTallies") && allCells[0] instanceof WidgetBusinessObject && ((WidgetBusinessObject)allCells[0]).getModel() instanceof UMDModel) {
			String newKey = "width";
			Object newWidth = null;
			if((Boolean)newValues[0]){
				newWidth = "76%";
			} else {
				newWidth = "100%";
			}
			//Add the width key (save the old keys)
			String[] tempKeys = newKeys;
			//Create new array for keys, include old values and add newKey
			newKeys = new String[tempKeys.length+1];
			for(int i = 0; i < newKeys.length-1; i++){
				newKeys[i] = tempKeys[i];
			}
			newKeys[newKeys.length-1] = newKey;
			
			//Set the values (these match the old keys so they must go first)			
			Object[] tempValues = newValues;
			newValues = new Object[newKeys.length];
			for(int i = 0; i < newValues.length-1; i++){
				newValues[i] = tempValues[0];
			}
			
			newValues[newValues.length-1] = newWidth;
		
		}

		Map mm = GraphConstants.createAttributes(allCells, newKeys, newValues);
		if (newKeys[0].equals("orientation") && newValues[0] instanceof Float) {
			for (Object selected : allCells) {
				if (selected instanceof WidgetBusinessObject) {
					WidgetBusinessObject bo = (WidgetBusinessObject)selected;
					if (bo.getValue() instanceof AudioMeterUI) {
						AudioMeterModel model = (AudioMeterModel)((AudioMeterUI)bo.getValue()).getModel();
						float oldOrientation = model.getOrientation();
						float newOrientation = (Float)newValues[0];
						model.setOrientation(newOrientation);
						// Swap width and height when the meter is turned by a quarter
						if (Math.abs(oldOrientation - newOrientation) % 180 != 90) continue;
						Rectangle2D oldBounds = GraphConstants.getBounds(bo.getCell().getAttributes());
						double w = oldBounds.getHeight();
						double h = oldBounds.getWidth();
						double x = oldBounds.getX();
						double y = oldBounds.getY();

						CompositeBusinessObject cbo = bo.getParentCompositeBo();
						if (cbo != null) {
							ZoneGrid zoneCells = cbo.getZoneGrid();
							// Inside a composite the swapped box is clamped to the zone grid and
							// then moved back inside it; for example a grid 100 wide and a box at
							// x 80 and 40 wide end up at x 60.
							if (w > zoneCells.width) {
								w = zoneCells.width;
							}
							if (h > zoneCells.height) {
								h = zoneCells.height;
							}
							if (x + w > zoneCells.width) {
								x = zoneCells.width - w;
							}
							if (y + h > zoneCells.height) {
								y = zoneCells.height - h;
							}
						}
						Rectangle2D newBounds = new Rectangle2D.Double(x, y, w, h); 
						Region region = bo.getRegionFromBounds(newBounds);
						RegionRectangle2D rectBounds = new RegionRectangle2D(region);
						rectBounds.setFrame(newBounds);
						Map boundsMap = new Hashtable();
						boundsMap.put("bounds", rectBounds);
						mm.put(bo.getCell(), boundsMap);
					}
				}
			}
		}
		
		return mm;
	}


	/**
	 * Gets all the selected cells on the graph of the same class, i.e. of the same tool
	 * @param keyCell The reference cell, from which we derive the class
	 * @param graph The graph object
	 * @return An array containing all selected objects of same class
	 */
	@SuppressWarnings("boxing")
	private Object[] getAllSelectedUserObjOfSameType(Object keyCell, JGraph graph){
		List returnList = new Vector();
		returnList.add(keyCell);
		
		BusinessObjectInterface keyCellUserObject = null;
		if (keyCell instanceof BusinessObjectInterface) {
			keyCellUserObject = (BusinessObjectInterface) keyCell;
		}

		if (graph instanceof MEditGraph && keyCellUserObject != null) {
			Object[] selectedObjects = ((MEditGraph)graph).getSelectionCells();
			for (Object selectedObject : selectedObjects) {
				Object newCellUserObject = null;
				if (selectedObject instanceof DefaultGraphCell && ((DefaultGraphCell) selectedObject).getUserObject() != null) {
					newCellUserObject = ((DefaultGraphCell) selectedObject).getUserObject();
					// The key object itself is not added twice. Other selections are added only
					// when they have the same tool name.
					if (newCellUserObject instanceof BusinessObjectInterface && !(keyCell == newCellUserObject)) {
						BusinessObjectInterface newBusinessObjectInterface = (BusinessObjectInterface) newCellUserObject;
						// Check if the name tool are the same
						if (keyCellUserObject.getToolName().equals(newBusinessObjectInterface.getToolName())) {
							returnList.add((BusinessObjectInterface) newCellUserObject);
						}
					}
				}
			}
		}
		return returnList.toArray();
	}
	
	/**********************************************************************************************************************************
	 * Toggle state methods.
	 *********************************************************************************************************************************/
	/**
	 * Saves the current state of the toggle button.
	 */
 	private void saveToggleState(){
 		try{
			m_toggleStateMap.clear(); 
			PropertySheetTableModel pstm = m_currentSheet.getTable().getSheetModel();
			int s = pstm.getRowCount();
			for (int i=0; i<s; i++) {
				PropertySheetTableModel.Item item = pstm.getPropertySheetElement(i);
				// An item is recorded when its toggle shows a state other than the default: a
				// category that is not visible, or a property whose sub-properties are visible.
				// Only the name is kept, with an empty string as a marker value, so two items with
				// the same name share one entry.
				if ((item.hasToggle()) && 
					((!item.isProperty() && !item.isVisible()) || (item.isProperty() && item.isVisible())) ) { // Update
					m_toggleStateMap.put(item.getName(),""); // Transfer the item name to the m_toggleStateMap.
				}
			}
		}
  		catch(Exception e){e.printStackTrace();}
  	}
	
	/**
	 * This method sets the state of the toggle (collapsed/deployed)
	 * according to its previous state
	 */
	private void restoreToggleState(){
		try{
			PropertySheetTableModel pstm = m_currentSheet.getTable().getSheetModel();
			int s = pstm.getRowCount();
			for (int i=0; i<s; i++) {
				PropertySheetTableModel.Item item = pstm.getPropertySheetElement(i);
				String name = item.getName();
				
				// Only names present in the saved map are toggled, so an item is flipped back to
				// the state it had before the rebuild. The row count is re-read after each toggle
				// because expanding or collapsing changes how many rows follow.
				if (m_toggleStateMap.get(name) != null) {
					item.toggle();
                    // toggle may change the number of rows
					s = pstm.getRowCount();
				}
			}
	 	}
	  	catch(Exception e){e.printStackTrace();}
	}

    /**
     * Action and button to handle the Expert mode.
     */ 
    class ToggleExpertAction extends AbstractAction {
        
        public ToggleExpertAction() {
            super("toggleExpert");
            this.putValue(Action.SHORT_DESCRIPTION,
            		JGraphEditorResources.getString(EXPERTMODE_DESC_STRING));
            	
        }
        
        public void actionPerformed(ActionEvent e) {
            setExpertMode(expertButton.isSelected());
        }
    }
    
    /**
     * Action and button to handle the hierarchical mode.
     */
	class ToggleHierarchicalAction extends AbstractAction {

		public ToggleHierarchicalAction() {
			super("toggleHierarchical");
			this.putValue(Action.SHORT_DESCRIPTION,
					JGraphEditorResources.getString(HIERARCHICAL_DESC_STRING));

		}

		public void actionPerformed(ActionEvent e) {
			setHierarchicalView(hierarchicalButton.isSelected());
		}
	}
	
	/**
	 * Indicates whether the Expert property should be displayed.
	 * 
	 * @return
	 */
	public boolean isExpertMode() {
		return expertMode;
	}

	/**
	 * Switch between normal and expert mode (rebuild the property list).
	 * 
	 * @param newValue
	 */
	public void setExpertMode(boolean newValue) {
		this.expertMode = newValue;
		final JGraph graph = JGraphpadFocusManager.getCurrentGraphFocusManager().getFocusedGraph();
		// Rebuild the property list.
		update(graph);
		expertButton.setSelected(newValue);
	}

    /**
     * Checks if this property sheet should display properties in heriarchic mode
     * 
     * @return
     */
    public boolean isHierarchicalView() {
        return hierarchicalView;
    }

    /**
     * Sets the property sheet to display properties in heriarchic mode
     * 
     */
    public void setHierarchicalView(boolean newValue) {
        this.hierarchicalView = newValue;
        final JGraph graph = JGraphpadFocusManager.getCurrentGraphFocusManager().getFocusedGraph();
        // Rebuild the property list.
        update(graph);
        hierarchicalButton.setSelected(newValue);
    }
	
	/** 
	 * Resets the properties on the property sheet with the properties 
	 * specified in the bean info.
     * 
	 * @param newInfo
	 */
	@Override
	public void setBeanInfo(BeanInfo newInfo) {
        if (newInfo.getBeanDescriptor() != null) {
            setProperties(newInfo.getBeanDescriptor().getBeanClass(), newInfo
                .getPropertyDescriptors());
        } else {
            setProperties(newInfo.getPropertyDescriptors());
        }
    }
	
    /**
     * @param beanClass
     * @param pds
     */
    public void setProperties(final Class beanClass, PropertyDescriptor[] pds) {
        Property[] props = new Property[pds.length];
        for (int i = 0, c = pds.length; i < c; i++) {
            props[i] = new MEditPropertyDescriptorAdapter(beanClass, pds[i]);
        }
        setProperties(props);
    }

    /**
     * Sets the properties on the property sheet with the properties specified
     * in the bean info.
     * 
     * @param pd
     */
    @Override
    public void setProperties(PropertyDescriptor[] pd) {
        Property[] props = new Property[pd.length];
        for (int i = 0, c = pd.length; i < c; i++) {
            props[i] = new MEditPropertyDescriptorAdapter(pd[i]);
        }
        setProperties(props);
    }

    @Override
    public void setProperties(final Property[] properties)
    {
      // All table changes are funnelled through the event dispatch thread; from any other thread
      // the update is queued and this method returns before the sheet shows the new properties.
      Runnable runnable = new Runnable() {
        public void run()
        {
          MirandaL2FPropertySheet.super.setProperties(properties);
        }};
      // Update the property sheet in the event dispatch thread.
      if (!SwingUtilities.isEventDispatchThread())
        SwingUtilities.invokeLater(runnable);
      else
        runnable.run();
      
      // Clean property mappings if no property is visible
      if(properties == null || properties.length == 0){
  		  this.m_currentProperties.clear();	
  		  this.m_parentProperties.clear();
      }
    }
    
    @Override
    public void addProperty(final Property prop)
    {
      Runnable runnable = new Runnable() {
        public void run()
        {
          MirandaL2FPropertySheet.super.addProperty(prop);
        }};
      // Update the property sheet in the event dispatch thread.
      if (!SwingUtilities.isEventDispatchThread())
        SwingUtilities.invokeLater(runnable);
      else
        runnable.run();
    }
    
    /********************************************************************
     * Class FactoryMethod.
     */
  /**
   * Factory responsible for the creation of MirandaPropertySheet.
   * This method also adds listeners to handle all graph events that may
   * affect the MirandaPropertySheet UI.
   */
  public static class FactoryMethod extends JGraphEditorFactoryMethod
  {
    public static String NAME = "createPropertySheet";

    public FactoryMethod()
    {
      super(NAME);
    }

    @Override
    public Component createInstance(Node node)
    {
      // Instantiate the MirandaPropertySheet
      final MirandaL2FPropertySheet  propertySheet = new MirandaL2FPropertySheet();
      propertySheet.setSortingCategories(true);
      propertySheet.setFocusable(false);
      propertySheet.setSortingProperties(true);
      propertySheet.setMinimumSize(new Dimension(10, 50));

      // Get the graph focus manager.
      final JGraphpadFocusManager focusedGraphManager = JGraphpadFocusManager.getCurrentGraphFocusManager();
      focusedGraphManager.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt)
        {
          // Update the property sheet for selection, model or focus change
          String pn = evt.getPropertyName();
          final JGraph g = focusedGraphManager.getFocusedGraph();
          // Only selection, model and focus changes refresh the sheet, and the refresh is deferred
          // to the event dispatch thread after the current event ends.
          if ("selectionChange".equals(pn) || "modelChange".equals(pn) || "focusedGraph".equals(pn))
          {
            SwingUtilities.invokeLater(new Runnable(){
              public void run()
              {
                propertySheet.update(g);
              }});
          }
        }});
      
      // A click on the graph with an empty selection shows the properties
      // of the object under the mouse.
      focusedGraphManager.addMouseListener(new MouseListener() {
        public void mouseClicked(MouseEvent e)
        {          
          if (!(focusedGraphManager.getFocusedGraph() instanceof MEditGraph)) 
            return;
          MEditGraph g = (MEditGraph) focusedGraphManager.getFocusedGraph();
          if (g != null && g.isSelectionEmpty())
          {
            Object cell = g.getFirstCellForLocation(e.getX(), e.getY());
            Object selectedObject = null;
           
            if (cell != null && cell instanceof DefaultGraphCell) {
              Object userObject = ((DefaultGraphCell)cell).getUserObject();
              if (userObject != null && userObject instanceof HeadBusinessObject) {
                selectedObject = userObject;
              } else if (userObject != null && userObject instanceof FsZoneBusinessObject) {
                FsZoneBusinessObject bo = ((FsZoneBusinessObject)userObject);
                double scale = g.getScale();
                
                // A zero scale would divide by zero when mapping the mouse position into graph
                // coordinates.
                if (scale == 0)
                  return;

                List heads = bo.getHeadsUnder();
                Iterator iterator = heads.iterator();
                
                while (iterator.hasNext())
                {
                  LayoutResolutionInterface head = (LayoutResolutionInterface)iterator.next();
                  
                  // The graph bounds are unscaled, so the mouse position is divided by the scale
                  if(head.getGraphBounds().contains(e.getX()/scale, e.getY()/scale)) {
                    selectedObject = head;
                    break;
                  }
                }
                List values = bo.getHeadPreviewUnder();
                Iterator iterator1 = values.iterator();

                if (e.getClickCount() == 2) {
                  while (iterator1.hasNext())
                  {
                  
                    LayoutResolutionInterface head = (LayoutResolutionInterface)iterator1.next();
                    if(head.getGraphBounds().contains(e.getX()/scale, e.getY()/scale)) {
                      new MEditActions(MEdit.editor, "editRemoteLayout").doEditRemoteLayout(g, (HeadPreviewBusinessObject) head);
                    }
                  }
                }
                
              } else if (userObject != null && userObject instanceof MEditGraphBusinessObject) {
                selectedObject = userObject;
              } else if (userObject != null && userObject instanceof HeadPreviewBusinessObject) {
                selectedObject = userObject;
                if (e.getClickCount() == 2)
                  new MEditActions(MEdit.editor, "editRemoteLayout").doEditRemoteLayout(g, (HeadPreviewBusinessObject) selectedObject);
              }
            } else {              
              MEditGraph graph = g;
              // A click on empty space shows the graph's own properties only when the graph is
              // headless; otherwise the sheet is cleared.
              if (graph.isHeadless())
                selectedObject = graph.getUserObject();
            }
            propertySheet.update(g, selectedObject);
          }
        }
        public void mousePressed(MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
        public void mouseEntered(MouseEvent e) {} 
        public void mouseExited(MouseEvent e) {}
        });
      
      return propertySheet;
    }
  }
  public boolean isEditable() {
	return editable;
  }
  public void setEditable(boolean editable) {
	this.editable = editable;
	// Existing rows keep the editability they were built with, so the sheet is emptied and the new
	// flag takes effect at the next update.
	setProperties(new Property[0]);
  }
}
