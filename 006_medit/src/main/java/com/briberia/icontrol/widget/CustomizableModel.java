package com.briberia.icontrol.widget;

import com.briberia.icontrol.web.mvcFigures.model.GenericModel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A model that also keeps free text properties set by the editor, such as the widget's unique
 * id. They are written as the attributes of a miranda:customProperties child element.
 */
public class CustomizableModel extends GenericModel {

	/**
	 * Matched against getNodeName, so the element is found only under this exact prefixed name.
	 */
	static final String CUSTOM_ELEMENT = "miranda:customProperties";

	/**
	 * Insertion order is kept, so attributes are set on the written element in the order they were
	 * read or put.
	 */
	private Map<String, String> customProperties = new LinkedHashMap<String, String>();

	public CustomizableModel() {
	}

	public CustomizableModel(Node node) {
		super(node);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Every matching child is read. When there are several, a later one's attribute
			// replaces an earlier value of the same name.
			if (child instanceof Element && CUSTOM_ELEMENT.equals(child.getNodeName())) {
				NamedNodeMap attrs = child.getAttributes();
				for (int j = 0; j < attrs.getLength(); j++) {
					customProperties.put(attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
				}
			}
		}
	}

	public void completeElement(Document doc, Element elt) {
		super.completeElement(doc, elt);
		// The parent's content is written first, even when there are no custom properties. With
		// none, no empty element is added.
		if (doc == null || elt == null || customProperties.isEmpty()) {
			return;
		}
		Element custom = doc.createElement(CUSTOM_ELEMENT);
		for (Map.Entry<String, String> e : customProperties.entrySet()) {
			custom.setAttribute(e.getKey(), e.getValue());
		}
		elt.appendChild(custom);
	}

	public String getCustomProperty(String key) {
		return customProperties.get(key);
	}

	public void putCustomProperty(String key, String value) {
		customProperties.put(key, value);
	}

	/** Replaces this model's custom properties with a copy of those of other. */
	public void copyCustomProperties(CustomizableModel other) {
		// This is a copy, so later puts on either model leave the other unchanged.
		customProperties = new LinkedHashMap<String, String>(other.customProperties);
	}
}
