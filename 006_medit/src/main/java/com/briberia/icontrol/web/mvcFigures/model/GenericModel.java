package com.briberia.icontrol.web.mvcFigures.model;

import com.briberia.icontrol.web.channel.Channelizable;
import com.briberia.icontrol.web.util.ScriptableProperty;

import java.awt.Color;
import java.awt.Font;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.enums.EnumUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The model of a figure on a page: a bean that tells its listeners about every change, is bound
 * to a channel, exports properties to scripts, and is written to and read from a SMIL body
 * element. By default the element is named "miranda:" followed by the class name without
 * "Model", such as "miranda:video" for VideoModel.
 */
public class GenericModel implements Channelizable, Serializable {

	private static final Logger log = Logger.getLogger(GenericModel.class);

	public static final String CHANNEL_URI = "channelURI";
	public static final String SCRIPTABLE_PROPERTIES = "scriptableProperties";
	static final String CHANNEL_ATTRIBUTE = "miranda:channelURI";
	static final String SCRIPTABLE_ELEMENT = "miranda:scriptableProperty";

	/**
	 * Transient, so listeners are not serialized. getChanges creates the support again after the
	 * model is read back or after clean().
	 */
	private transient PropertyChangeSupport changes;
	private URI channelURI;
	private Vector<ScriptableProperty> scriptableProperties;

	public GenericModel() {
	}

	/** Restores the channel and the script properties written by completeElement. */
	public GenericModel(Node node) {
		// URI.create throws IllegalArgumentException on text that is not a URI.
		Node channel = node.getAttributes().getNamedItem(CHANNEL_ATTRIBUTE);
		if (channel != null) {
			channelURI = URI.create(channel.getNodeValue());
		}
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element && SCRIPTABLE_ELEMENT.equals(child.getNodeName())) {
				Element e = (Element) child;
				ScriptableProperty sp = new ScriptableProperty();
				sp.setName(e.getAttribute("name"));
				sp.setValue(e.getAttribute("value"));
				// A missing type attribute gives null, since completeElement leaves it out for a
				// null type. A missing alias reads as false.
				sp.setType(e.hasAttribute("type") ? e.getAttribute("type") : null);
				sp.setAlias(Boolean.valueOf(e.getAttribute("alias")).booleanValue());
				// The list stays null when the node has no script properties, matching
				// completeElement, which skips a null list.
				if (scriptableProperties == null) {
					scriptableProperties = new Vector<ScriptableProperty>();
				}
				scriptableProperties.add(sp);
			}
		}
	}

	/**
	 * The body element of this model for the region regionName.
	 */
	public Element getElement(Document doc, String regionName) {
		Element element = doc.createElement(getTagName());
		completeElement(doc, element);
		// Set after completeElement, so it wins over any region an overriding completeElement
		// writes.
		element.setAttribute("region", regionName);
		return element;
	}

	protected String getTagName() {
		// For example, VideoModel gives "video" and so "miranda:video". decapitalize leaves a name
		// that starts with two capitals as it is, so URLModel gives "miranda:URL".
		String name = getClass().getSimpleName();
		if (name.endsWith("Model")) {
			name = name.substring(0, name.length() - "Model".length());
		}
		return "miranda:" + Introspector.decapitalize(name);
	}

	/** Writes the channel and the script properties into elt. */
	public void completeElement(Document doc, Element elt) {
		if (doc == null || elt == null) {
			return;
		}
		if (channelURI != null) {
			elt.setAttribute(CHANNEL_ATTRIBUTE, channelURI.toString());
		}
		if (scriptableProperties != null) {
			for (ScriptableProperty sp : scriptableProperties) {
				Element e = doc.createElement(SCRIPTABLE_ELEMENT);
				// A null name or value is written as "", so it reads back as "" rather than null.
				e.setAttribute("name", sp.getName() != null ? sp.getName() : "");
				e.setAttribute("value", sp.getValue() != null ? sp.getValue() : "");
				if (sp.getType() != null) {
					e.setAttribute("type", sp.getType());
				}
				e.setAttribute("alias", Boolean.toString(sp.isAlias()));
				elt.appendChild(e);
			}
		}
	}

	/**
	 * Writes the named bean properties of this model as attributes of elt. Null values are left
	 * out. Colours are written "#AARRGGBB", fonts as "name-style-size", enums by name, time zones
	 * by id, and other values with their toXmlValue() method if they have one, else toString().
	 */
	protected void writeProperties(Element elt, String[] names) {
		for (String name : names) {
			try {
				// A failure on one property is logged, and the remaining properties are still
				// written.
				Object value = PropertyUtils.getProperty(this, name);
				if (value != null) {
					elt.setAttribute(name, toText(value));
				}
			} catch (Exception e) {
				log.warn("Cannot write property " + name + " of " + getClass().getName(), e);
			}
		}
	}

	/**
	 * Sets the named bean properties from the attributes of node written by writeProperties.
	 * Missing attributes leave the property as it is.
	 */
	protected void readProperties(Node node, String[] names) {
		NamedNodeMap attrs = node.getAttributes();
		for (String name : names) {
			Node attr = attrs.getNamedItem(name);
			if (attr == null) {
				continue;
			}
			try {
				PropertyDescriptor pd = PropertyUtils.getPropertyDescriptor(this, name);
				// An unknown name gives no descriptor and fails here. Text that does not parse
				// fails too. Either way the failure is logged and the property keeps its value.
				PropertyUtils.setProperty(this, name, fromText(pd.getPropertyType(), attr.getNodeValue()));
			} catch (Exception e) {
				log.warn("Cannot read property " + name + " of " + getClass().getName() + " from " + attr.getNodeValue(), e);
			}
		}
	}

	private static String toText(Object value) throws Exception {
		if (value instanceof Color) {
			// getRGB puts alpha in the top byte, and %X writes the negative int unsigned. For
			// example, opaque red is 0xFFFF0000, written "#FFFF0000".
			return String.format("#%08X", ((Color) value).getRGB());
		}
		if (value instanceof Font) {
			Font f = (Font) value;
			String style = f.isBold() ? (f.isItalic() ? "BOLDITALIC" : "BOLD") : (f.isItalic() ? "ITALIC" : "PLAIN");
			// For example "Dialog-BOLD-12", the form Font.decode reads back.
			return f.getName() + "-" + style + "-" + f.getSize();
		}
		if (value instanceof java.lang.Enum) {
			return ((java.lang.Enum) value).name();
		}
		if (value instanceof org.apache.commons.lang.enums.Enum) {
			return ((org.apache.commons.lang.enums.Enum) value).getName();
		}
		if (value instanceof TimeZone) {
			return ((TimeZone) value).getID();
		}
		// Checked after the known types, so a Color or Font never goes through toXmlValue.
		try {
			Method m = value.getClass().getMethod("toXmlValue");
			return (String) m.invoke(value);
		} catch (NoSuchMethodException e) {
			return value.toString();
		}
	}

	private static Object fromText(Class type, String text) throws Exception {
		if (type == String.class) {
			return text;
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(text);
		}
		if (type == int.class || type == Integer.class) {
			// Integer.valueOf throws NumberFormatException on bad text, and readProperties logs
			// it.
			return Integer.valueOf(text);
		}
		if (type == float.class || type == Float.class) {
			return Float.valueOf(text);
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		}
		if (type == Color.class) {
			// Parsed as a long because "FFFF0000" is beyond int range. The cast keeps the 32 bits,
			// and true keeps the alpha.
			return new Color((int) Long.parseLong(text.substring(1), 16), true);
		}
		if (type == Font.class) {
			return Font.decode(text);
		}
		if (type == URI.class) {
			return URI.create(text);
		}
		if (java.lang.Enum.class.isAssignableFrom(type)) {
			return java.lang.Enum.valueOf(type, text);
		}
		if (org.apache.commons.lang.enums.Enum.class.isAssignableFrom(type)) {
			Object value = EnumUtils.getEnum(type, text);
			if (value == null) {
				throw new IllegalArgumentException("No " + type.getName() + " named " + text);
			}
			return value;
		}
		// Last resort: a static fromXmlValue(String), else a constructor that takes a String.
		try {
			return type.getMethod("fromXmlValue", String.class).invoke(null, text);
		} catch (NoSuchMethodException e) {
			return type.getConstructor(String.class).newInstance(text);
		}
	}

	private PropertyChangeSupport getChanges() {
		if (changes == null) {
			changes = new PropertyChangeSupport(this);
		}
		return changes;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getChanges().addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		getChanges().removePropertyChangeListener(listener);
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		getChanges().firePropertyChange(propertyName, oldValue, newValue);
	}

	/** Drops every listener, so the model holds on to no view any more. */
	public void clean() {
		// The next listener added gets a new, empty support.
		changes = null;
	}

	public URI getChannelURI() {
		return channelURI;
	}

	public void setChannelURI(URI channelURI) {
		URI old = this.channelURI;
		this.channelURI = channelURI;
		// PropertyChangeSupport fires nothing when old and new are equal and not null.
		firePropertyChange(CHANNEL_URI, old, channelURI);
	}

	public Vector<ScriptableProperty> getScriptableProperties() {
		return scriptableProperties;
	}

	public void setScriptableProperties(Vector<ScriptableProperty> scriptableProperties) {
		Vector<ScriptableProperty> old = this.scriptableProperties;
		this.scriptableProperties = scriptableProperties;
		// Passing the same Vector again, even after changing its content, fires no event, since
		// old equals new.
		firePropertyChange(SCRIPTABLE_PROPERTIES, old, scriptableProperties);
	}
}
