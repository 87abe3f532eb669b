package com.briberia.icontrol.widget;

import com.briberia.icontrol.widget.types.OnClickScript;
import com.briberia.icontrol.widget.types.OnMouseOutScript;
import com.briberia.icontrol.widget.types.OnMouseOverScript;
import com.briberia.icontrol.widget.types.OnStatusChangeScript;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A model with a name, written as the "name" attribute. On a page the name is also the
 * widget's name in scripts (document.name). It also holds the widget's scripts (on click, mouse
 * over and out, status change), which a model writes where it lists them among its properties.
 */
public class NamedModel extends CustomizableModel {

	/**
	 * This is both the XML attribute and the property-change name. KaleidoWidgetUI watches for it
	 * to move the script registration.
	 */
	public static final String NAME = "name";

	private String name;
	/**
	 * Each script starts as a new instance rather than null.
	 */
	private OnClickScript onClickScript = new OnClickScript();
	private OnMouseOverScript onMouseOverScript = new OnMouseOverScript();
	private OnMouseOutScript onMouseOutScript = new OnMouseOutScript();
	private OnStatusChangeScript onStatusChangeScript = new OnStatusChangeScript();

	public NamedModel() {
	}

	public NamedModel(Node node) {
		super(node);
		// An absent attribute leaves the name null. completeElement then writes no attribute, so
		// it reads back as null again.
		Node n = node.getAttributes().getNamedItem(NAME);
		if (n != null) {
			name = n.getNodeValue();
		}
	}

	public void completeElement(Document doc, Element elt) {
		super.completeElement(doc, elt);
		// The scripts are not written here. Subclasses write them through their own property
		// lists, as AudioMeterModel does.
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
		// The old name goes with the event because KaleidoWidgetUI unregisters under it before
		// registering the new one.
		firePropertyChange(NAME, old, name);
	}

	public OnClickScript getOnClickScript() {
		return onClickScript;
	}

	public void setOnClickScript(OnClickScript script) {
		OnClickScript old = this.onClickScript;
		this.onClickScript = script;
		// These event names must match the bean property names in NamedModelBeanInfo and in the
		// subclasses' property lists.
		firePropertyChange("onClickScript", old, script);
	}

	public OnMouseOverScript getOnMouseOverScript() {
		return onMouseOverScript;
	}

	public void setOnMouseOverScript(OnMouseOverScript script) {
		OnMouseOverScript old = this.onMouseOverScript;
		this.onMouseOverScript = script;
		firePropertyChange("onMouseOverScript", old, script);
	}

	public OnMouseOutScript getOnMouseOutScript() {
		return onMouseOutScript;
	}

	public void setOnMouseOutScript(OnMouseOutScript script) {
		OnMouseOutScript old = this.onMouseOutScript;
		this.onMouseOutScript = script;
		firePropertyChange("onMouseOutScript", old, script);
	}

	public OnStatusChangeScript getOnStatusChangeScript() {
		return onStatusChangeScript;
	}

	public void setOnStatusChangeScript(OnStatusChangeScript script) {
		OnStatusChangeScript old = this.onStatusChangeScript;
		this.onStatusChangeScript = script;
		firePropertyChange("onStatusChangeScript", old, script);
	}
}
