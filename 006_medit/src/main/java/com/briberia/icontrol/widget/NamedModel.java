package com.briberia.icontrol.widget;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A model with a name, written as the "name" attribute. On a page the name is also the
 * widget's name in scripts (document.name).
 */
public class NamedModel extends CustomizableModel {

	public static final String NAME = "name";

	private String name;

	public NamedModel() {
	}

	public NamedModel(Node node) {
		super(node);
		Node n = node.getAttributes().getNamedItem(NAME);
		if (n != null) {
			name = n.getNodeValue();
		}
	}

	public void completeElement(Document doc, Element elt) {
		super.completeElement(doc, elt);
		if (doc != null && elt != null && name != null) {
			elt.setAttribute(NAME, name);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String old = this.name;
		this.name = name;
		firePropertyChange(NAME, old, name);
	}
}
