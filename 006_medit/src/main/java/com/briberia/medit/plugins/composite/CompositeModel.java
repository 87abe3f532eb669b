/*
 * Holds a composite widget's settings: a location string and an acceptParentChannel flag. The flag
 * is mirrored into the inherited scriptable property list so that it is stored and restored with
 * those properties. The XML constructor rebuilds both values from node attributes and scriptable
 * properties, and getElement writes a widget element back out. A graph object set from outside
 * supplies the child widgets. Every channel URI set on the composite is pushed down to each child
 * whose own acceptParentChannel property is absent or reads as true, and the setters fire property
 * change events with old and new values.
 */
package com.briberia.medit.plugins.composite;

import com.briberia.icontrol.web.util.ScriptableProperty;
import com.briberia.icontrol.widget.NamedModel;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;

import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.BooleanUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class CompositeModel extends NamedModel {

	private String location = "";
	
	/**
	 * Cached copy of the flag; getAcceptParentChannel overwrites it from the scriptable property
	 * whenever one exists, so the property list takes precedence over this field.
	 */
	private Boolean acceptParentChannel = new Boolean(false);

	/**
	 * The name of the location property
	 */
	public static final String LOCATION_TAG = "location";

	/**
	 * The name of the acceptParentChannel property
	 */
	public static final String ACCEPT_PARENT_CHANNEL_TAG = "acceptParentChannel";
	
	/**
	 * Excluded from default Java serialization; only an MEditGraph here yields child widgets in
	 * getWidgets.
	 */
	private transient Object graph;

	/**
	 * Create a new model
	 */
	public CompositeModel() {
		super();
	}

	/** Restore from XML definition */
	public CompositeModel(Node xmlNode) {
		super(xmlNode);
		NamedNodeMap attrs = xmlNode.getAttributes();
		final Node locationNode = attrs.getNamedItem(LOCATION_TAG);
		if (locationNode != null) {
			setLocation(locationNode.getNodeValue());
		}
		final Node nameNode = attrs.getNamedItem("name");
		if (nameNode != null) {
			setName(nameNode.getNodeValue());
		}
		
		//Set acceptParentChannel, to the one defined in the xml definition
		Vector scripProps = getScriptableProperties();
		if(scripProps != null){
			Iterator it = scripProps.iterator();
			while(it.hasNext()){
				final ScriptableProperty scriptableProperty = (ScriptableProperty)it.next();
				if(scriptableProperty.getName().equals(ACCEPT_PARENT_CHANNEL_TAG)){
					setAcceptParentChannel(Boolean.parseBoolean(scriptableProperty.getValue()));
					break;
				}
			}
		}
	}
	
	
	
	@Override
	public Element getElement(Document doc, String location) {
		// The location parameter shadows the field: the parameter becomes the region attribute,
		// while this.location becomes the location attribute.
		Element element = doc.createElement("miranda:widget");
		completeElement(doc, element);
		Attr attr = doc.createAttribute("region");
		attr.setValue(location);
		element.setAttributeNode(attr);
		Attr attrLoc = doc.createAttribute(LOCATION_TAG);
		attrLoc.setValue(this.location);
		element.setAttributeNode(attrLoc);
		
		// An empty widgetProperties child is always added.
		element.appendChild(doc.createElement("miranda:widgetProperties"));
		
		return element;
	}

	/**
	 * @return Returns the location.
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param newLocation
	 *            The location to set.
	 */
	public void setLocation(String newLocation) {
		String temp = this.location;
		this.location = newLocation;
		firePropertyChange(LOCATION_TAG, temp, this.location);
	}
	
	

	/**
	 * @return Returns the acceptParentChannel, read from the ScriptableProperties if present
	 */
	public Boolean getAcceptParentChannel() {
		// new Boolean(String) is true only for "true" ignoring case, so any other stored text
		// reads as false.
		final ScriptableProperty scriptableProperty = getScriptableFromName(ACCEPT_PARENT_CHANNEL_TAG, getScriptableProperties());
		if(scriptableProperty != null){
			acceptParentChannel = new Boolean(scriptableProperty.getValue());
		}
		return acceptParentChannel;
	}
	
	/**
	 * @param b The acceptParentChannel to set.
	 */
	public void setAcceptParentChannel(Boolean b) {
		Boolean temp = this.acceptParentChannel;
		this.acceptParentChannel = b;
		ScriptableProperty scriptableProperty = getScriptableFromName(ACCEPT_PARENT_CHANNEL_TAG, getScriptableProperties());
		// An existing entry is reused: it is removed here and re-added at the end, so the first
		// matching entry moves to the end of the vector. A null vector lands in the new-property
		// branch and is created below.
		if(scriptableProperty == null){
			scriptableProperty = new ScriptableProperty();
		} else {
			getScriptableProperties().remove(scriptableProperty);
		}
		scriptableProperty.setName(ACCEPT_PARENT_CHANNEL_TAG);
		scriptableProperty.setAlias(false);
		scriptableProperty.setType(Boolean.class.getName());
		scriptableProperty.setValue(b.toString());
		
		if(getScriptableProperties() == null){
			setScriptableProperties(new Vector());
		}
		getScriptableProperties().add(scriptableProperty);
		firePropertyChange(ACCEPT_PARENT_CHANNEL_TAG, temp, this.acceptParentChannel);
	}
	
	
	
	/**
	 * Linear search by exact name that returns the first match; a null vector or no match gives
	 * null.
	 */
	public static ScriptableProperty getScriptableFromName(String name, Vector scripProps){
		if(scripProps == null){
			return null;
		}
		final Iterator it = scripProps.iterator();
		while(it.hasNext()){
			final ScriptableProperty scriptableProperty = (ScriptableProperty)it.next();
			if(scriptableProperty.getName().equals(name)){
				return scriptableProperty;
			}
		}
		return null;
	}
	
	public void setGraph(Object graph) {
		this.graph = graph;
	}
	
	/**
	 * @return Returns a list of WidgetBusinessObject
	 */
	public List<WidgetBusinessObject> getWidgets () {
		// Stays null when no graph is set or the graph is not an MEditGraph, so callers must check
		// for null.
		List widgets = null;
		if(graph instanceof MEditGraph){
			widgets = ((MEditGraph) graph).getWidgetList();
		}
		
		return widgets;
	}
	
	
	@Override
	public void setChannelURI(URI cClientChannel) {
		// The URI is stored by super first, because updateChildChannelUri reads it back through
		// getChannelURI.
		super.setChannelURI(cClientChannel);
		updateChildChannelUri();
	}

	/**
	 * Updates the channels for all the child widgets of this composite
	 */
	public void updateChildChannelUri(){
		URI cClientChannel = getChannelURI();
		final List widgets = getWidgets();
		if(widgets == null){
			return;
		}

		final Iterator it = widgets.iterator();
		while(it.hasNext()){
			// Defaults to true, so children without the flag follow the parent's channel.
			boolean toUpdate = true;
			final WidgetBusinessObject item = (WidgetBusinessObject)it.next();
			Vector scripProps = item.getModel().getScriptableProperties();
			if(scripProps != null){
				Iterator it2 = scripProps.iterator();
				while(it2.hasNext()){
					final ScriptableProperty scriptableProperty = (ScriptableProperty)it2.next();
					if(scriptableProperty.getName().equals(ACCEPT_PARENT_CHANNEL_TAG)){
						// Checked only when assertions are enabled with -ea.
						assert !scriptableProperty.isAlias() : "The scriptableProperty " + ACCEPT_PARENT_CHANNEL_TAG + ", but is specified to be an alias. Which is not accepted.";
						// BooleanUtils.toBoolean also accepts "yes" and "on" and treats null as
						// false. For example, "yes" updates the child here, whereas parseBoolean
						// in the constructor would read it as false.
						toUpdate = BooleanUtils.toBoolean(scriptableProperty.getValue());
						break;
					}
				}
			}
			if(toUpdate){
				item.getModel().setChannelURI(cClientChannel);
			}
		}
	}


}
