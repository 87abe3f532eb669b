/*
 * Base class for graph cell business objects. It ties a graph cell and an MEdit graph model to a
 * bean, which is the model of a GenericUI held in value. It keeps a flat property map that is
 * mirrored into that bean, and it answers queries about the heads lying under the cell's bounds.
 * initializeProperties walks the bean with PropertyUtils.describe, recursing into nested
 * GenericModel values under dotted keys, and stores each entry through putProperty.
 * editProperties, editProperty and the head queries call the graph model, so setGraphModel (and,
 * for the head queries, setCell) must come first.
 */
package com.briberia.medit.graph;

import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.briberia.icontrol.web.mvcFigures.model.GenericModel;
import com.briberia.icontrol.web.mvcFigures.view.GenericUI;
import com.briberia.icontrol.widget.NamedModel;
import com.briberia.medit.js.JsManagerInterface;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.roomset.HeadBusinessObject;
import com.briberia.medit.plugins.roomset.MEditHead;

import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphCellEditor;
import org.jgraph.graph.GraphConstants;

public abstract class MEditBusinessObject extends JGraphpadBusinessObject 
	implements BusinessObjectInterface, BusinessObjectZorderInterface, CellIdentifierInterface {

	public static Logger logger = Logger.getLogger(MEditBusinessObject.class);
	private transient DefaultGraphCell m_cell = null;
	private transient MEditDefaultGraphModel m_model = null;
	private String toolName = null;
	/**
	 * A Hashtable rejects null keys and values, which is why putProperty ignores them. Keys are
	 * bean property names, or dotted paths such as "size.width" for nested models.
	 */
	protected transient Map meditProperties = new Hashtable();
	
	private DefaultGraphCellEditor businessObjectEditor = null;
	private String businessObjectEditorClass = null;
	
	/**
	 * Seeded from the start-up time in milliseconds; getUID hands out consecutive values from it
	 * under the class lock, so ids are unique within one run.
	 */
	static long currentId = System.currentTimeMillis();
	/**
	 * Returns the bean associated to the GraphCell
	 * @return Object
	 */
	public Object getBean(){
		return getModel();
	}

	public void initializeCell(DefaultGraphCell cell, Map attrMap) {
		m_cell = cell;
	}
	
	public DefaultGraphCell getCell() {
		return m_cell;
	}

	public void setCell(DefaultGraphCell cell) {
		this.m_cell = cell;
	}

	public MEditDefaultGraphModel getGraphModel() {
		return m_model;
	}

	public void setGraphModel(MEditDefaultGraphModel t_model) {
		this.m_model = t_model;
	}

	/**
	 * Updates the cell's attributes using the Map
	 *@param Map attrMap
	 *@param Map to update
	 */
	public abstract void updateCellAttributes(Map attrMap, Map toUpdate);

	/**
	 * Returns true if the graph cells can be inserted in the specified graph
	 * This method can be used to verify a selection on a graph and then
	 * return true or false.
	 * @param JGraph graph
	 * @return boolean
	 */
	public boolean canInsert(JGraph graph) {
		return true;
	}

	/**
	 * Returns true if the graph cells can be moved on a different coordinate
	 * @return boolean
	 */
	public boolean canMove() {
		return true;
	}
	/**
	 * Returns true if the graph cells can be deleted
	 * @return boolean
	 */
	public boolean canDelete() {
		return true;
	}
	/**
	 * Returns true if the graph cells can be aligned
	 * @return boolean
	 */
	public boolean canAlign() {
		return true;
	}
	/**
	 * Returns true if the graph cells can be reordered
	 * @return boolean
	 */
	public boolean canChangeOrder() {
		return true;
	}
	/**
	 * Returns the graph layer level on which the cell is
	 * positionnated
	 * @return int
	 */
	public int getLevel() {
		return 2;
	}
	
	public boolean canGroup(){
		return true;
	}
	
	public static synchronized long getUID(){
		return currentId++;
	}

	public void setToolName(String t_toolName) {
		this.toolName = t_toolName;
	}

	public String getToolName() {
		return toolName;
	}

	public String getTransferableString() {
		return this.toString();
	}

	public Object putProperty(Object key, Object value) {
		return putProperty(key, value, true); 
	}
	
	/**
	 * Stores the value in the map first, then writes it to the bean only if updateBean is true and
	 * the bean has a writable property with that name. Reflection failures are swallowed, so the
	 * map can hold a value the bean never received. The key must be a String whenever a bean
	 * exists and updateBean is true, or the cast throws. Returns the previous map value, or null.
	 */
	public Object putProperty(Object key, Object value, boolean updateBean) {
		Object ret = null;
		if(key != null && value != null){
			ret = meditProperties.put(key, value);
			try {
				if(getBean()!=null && updateBean && PropertyUtils.isWriteable(getBean(), (String)key))
					PropertyUtils.setProperty(getBean(), (String)key, value);
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			} catch (NoSuchMethodException e) {
			}
		}
		return ret;
	}
	
	/**
	 * Refreshes the map from the bean, then gives the same value to every String key that ends
	 * with the property. For example, "width" matches both "width" and "size.width". All matches
	 * go to the model in a single edit.
	 */
	public void editProperties(String property, Object value){
		initializeProperties();
		Iterator jgraphedit = getProperties().keySet().iterator();
		List keys = new Vector();
		List values = new Vector();
		List objects = new Vector();
		while (jgraphedit.hasNext()) {
			Object key = (Object) jgraphedit.next();
			if (key instanceof String && ((String)key).endsWith(property)){
				objects.add(this);
				keys.add(key);
				values.add(value);
			}
		}
		// Skips the model edit entirely when no key matched.
		if (objects.size() > 0) {
			Map jgrapheditKeyAttributes = GraphConstants.createAttributes(objects.toArray(), keys.toArray(), values.toArray());
			getGraphModel().edit(jgrapheditKeyAttributes, null, null, null);
		}		
	}
	
	public void editProperty(String jgrapheditKey,Object value){		
		// Sets exactly one attribute key, with no suffix matching and no refresh from the bean.
		Map jgrapheditKeyAttributes = GraphConstants.createAttributes(this, jgrapheditKey,value);				
		getGraphModel().edit(jgrapheditKeyAttributes, null, null, null);
	}
	
	public Map getProperties() {
		return meditProperties;
	}

	public void setProperties(Map properties) {
		this.meditProperties = properties;
	}

	public Object getProperty(Object key) {
		Object ret = null;
		if(key != null){
			ret = meditProperties.get(key);
		}
		return ret;
	}

	public JsManagerInterface getJsManager() {
		return null;
	}
	
	public static boolean boundsIntersects(Rectangle2D[] bounds){
		return boundsIntersects(bounds, 0);
	}
	
	/**
	 * Compares bounds[start] with every later rectangle, then recurses with start+1 until start
	 * reaches the length. With three rectangles it checks 0-1, then 0-2, then 1-2, and stops at
	 * the first overlap. An empty or null array gives false.
	 */
	public static boolean boundsIntersects(Rectangle2D[] bounds, int start){
		boolean ret = false;
	
		if(bounds!=null && bounds.length!=start){
			Rectangle2D src = bounds[start];
			for (int i = start+1; i < bounds.length; i++) {
				if(src.intersects(bounds[i])){
					ret = true;
					break;
				}
			}
			if(!ret)
				ret =  boundsIntersects(bounds, start+1);
		}
		return ret;
	}
	
	public DefaultGraphCellEditor getBusinessObjectEditor() {
		// The editor is built once, by reflection, from the class name using a no-argument
		// constructor. On any failure both fields are cleared and a warning is logged, so
		// isEditable then turns false and later calls return null without retrying.
		if(this.businessObjectEditor == null){
			try{
				if(businessObjectEditorClass != null && !businessObjectEditorClass.equals("") ){
					businessObjectEditor = (DefaultGraphCellEditor)Class.forName(businessObjectEditorClass).newInstance();
				}
			}catch(Exception e){
				businessObjectEditorClass = null;
				businessObjectEditor = null;
				logger.warn("Could not initialize editor for widget : " + getToolName(), e);
			}
		}
		return businessObjectEditor;
	}

	public void setBusinessObjectEditor(DefaultGraphCellEditor bo) {
		this.businessObjectEditor = bo;
	}
	
	/**
	 * Goes only by whether a class name is set, not by whether the editor could be built.
	 */
	public boolean isEditable(){
		return businessObjectEditorClass != null && !businessObjectEditorClass.equals("");
	}

	public void setBusinessObjectEditorClass(String businessObjectEditorClass) {
		this.businessObjectEditorClass = businessObjectEditorClass;
	}

	public String getBusinessObjectEditorClass() {
		return businessObjectEditorClass;
	}
	
	/**
	 * When the graph model reports a composite business object, the heads under that composite are
	 * used instead of those under this cell. Returns the first one, or null if there are none.
	 */
	public LayoutResolutionInterface getFirstHeadUnder(){
		List retour = new Vector(); 
		if(getParentCompositeBo()!=null){
			retour = getParentCompositeBo().getHeadsUnder();
		}else{
			retour = getHeadsUnder();
		}
		LayoutResolutionInterface firstHead = null;
		if(retour.size() > 0){
			firstHead = (LayoutResolutionInterface)retour.get(0);
		}
		return firstHead;
	}
	
	/**
	 * Returns an empty list when there is no cell; otherwise it asks the graph model with the
	 * cell's bounds attribute.
	 */
	public List getHeadsUnder(){
		Map attrs;
		if(getCell()==null){
			return new Vector();
		}
		attrs = getCell().getAttributes();
		Rectangle2D bounds = GraphConstants.getBounds(attrs);
		return getGraphModel().getLayoutResolutionsUnder(bounds);
	}
	
	public List getHeadPreviewUnder(){
		Map attrs;
		if(getCell()==null){
			return new Vector();
		}
		attrs = getCell().getAttributes();
		Rectangle2D bounds = GraphConstants.getBounds(attrs);
		return getGraphModel().getHeadPreviewsUnder(bounds);
	}
	
	/**
	 * Keeps only HeadBusinessObject entries, unwraps each bean as an MEditHead and collects its
	 * head id; all other entries are skipped.
	 */
	public List<Integer> getHeadsIdUnder(){
		MEditHead head = null;
		List<Integer> retour = new ArrayList<Integer>();
		for (Object object : getHeadsUnder()) {
			if(object instanceof HeadBusinessObject){
				head = (MEditHead)( (HeadBusinessObject) object).getBean();
				retour.add(head.getHeadId());
			}
		}
		
		return retour;
	}
	
	/**
	 * Returns a new Rectangle2D.Double copy, so callers can change it without touching the cell's
	 * attributes. Gives a zero rectangle when the cell or its bounds are missing.
	 */
	public Rectangle2D getGraphBounds(){
		Rectangle2D.Double cellBounds = new Rectangle2D.Double(0,0,0,0);
		if(getCell()!=null){
			Rectangle2D oldBounds = GraphConstants.getBounds(getCell().getAttributes());
			if(oldBounds!=null)
				cellBounds = new Rectangle2D.Double(
						oldBounds.getX(),
						oldBounds.getY(),
						oldBounds.getWidth(),
						oldBounds.getHeight());
		}
		return cellBounds;
	}
	
	private transient Object value = null;
		
	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
	
	/**
	 * A model exists only when value is a GenericUI; getBean, and through it the property sync,
	 * return null otherwise.
	 */
	public GenericModel getModel() {
		if(getValue()!=null && getValue() instanceof GenericUI){
			return ((GenericUI)getValue()).getModel();
		}else{
			return null;
		}
	}
	
	/**
	 * si reprend la classe de l'objet de la value (model), ne prend par les attributs !!!
	 */
	public void initializeProperties() {
		initializeProperties(getBean());
	}
	
	/**
	 * retourne uniquement le nom du model si ce dernier est un NamedModel
	 */
	public String getId() {
		// Null unless the model is a NamedModel.
		String cId = null;
		if(getModel() instanceof NamedModel){
			cId = ((NamedModel)getModel()).getName();
		}
		return cId;
	}
	
	protected void initializeProperties(Object theBean) {
		initializeProperties(theBean, true);
	}
	
	/**
	 * Any error or exception is printed, not rethrown. A failure in describe leaves the map
	 * unchanged; a later failure leaves in place whatever was already added.
	 */
	public void initializeProperties(Object theBean, boolean updateBean) {
		try{
			Map description = PropertyUtils.describe(theBean);
			addAllProperties(description, "", updateBean);
		}catch(java.lang.Error e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void addAllProperties(Map description, String prefix, boolean updateBean) {
		
		for (Iterator iterator = description.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String)entry.getKey();;
			// Nested keys get the parent's dotted path: prefix "size" with key "width" becomes
			// "size.width".
			if(prefix!=null && !prefix.equals("")){
				key = prefix + "." + key;
			}
			Object value = entry.getValue();
			// A null value is replaced by a new instance of the property's declared type, looked
			// up by key on the root bean. If that fails, the marker string "-MEditNull-" is stored
			// in the map instead.
			if(value == null){
				try{
					value = PropertyUtils.getPropertyDescriptor(getBean(), key).getPropertyType().newInstance();
				}catch(Exception e){
					value = "-MEditNull-";
				}
				logger.debug(getBean().getClass().getName() + "." + key + " property is null. The property value will be set to " + value);
			}
			
			// The marker is kept in the map but never written back to the bean.
			putProperty(key, value, updateBean && !"-MEditNull-".equals(value));
			// Nested GenericModel values are expanded recursively under their own key; if
			// describing one fails, it is printed and skipped.
			if(value!=null && value instanceof GenericModel){
				try {
					addAllProperties(PropertyUtils.describe(value), key, updateBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Null when no graph model is set.
	 */
	public CompositeBusinessObject getParentCompositeBo(){
		CompositeBusinessObject retour = null;
		MEditDefaultGraphModel model = getGraphModel();
		if(model!=null){
			retour = model.getCompositeBo();
		}
		return retour;
	}
	
	/**
	 * Writes straight into the cell's attribute map rather than through the graph model's edit
	 * call.
	 */
	public void setCellBounds(DefaultGraphCell cell, Rectangle2D rect){
		GraphConstants.setBounds(cell.getAttributes(), rect);
	}
}
