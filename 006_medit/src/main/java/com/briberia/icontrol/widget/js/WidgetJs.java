package com.briberia.icontrol.widget.js;

import com.briberia.icontrol.web.mvcFigures.model.GenericModel;
import com.briberia.icontrol.web.mvcFigures.view.GenericUI;
import com.briberia.icontrol.web.runtime.js.ICWScriptable;
import com.briberia.icontrol.web.util.ScriptableProperty;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * The script object of a widget, registered in the document of its page. The channel reads its
 * aliases, the level ids of the widget's alias properties. Rhino maps only the js methods a
 * class declares itself, so each script class declares the properties scripts use.
 */
public class WidgetJs extends ScriptableObject implements ICWScriptable {

	/**
	 * The widget is transient and not serialized. After deserialization getModel returns null
	 * until setWidget is called.
	 */
	private transient GenericUI widget;
	/**
	 * This stays null without a zone scope, or when no Document was found above the zone.
	 */
	private Scriptable document;

	public WidgetJs() {
	}

	public String getClassName() {
		// Subclasses return their own name, and KaleidoWidgetUI looks up the class prototype by
		// it.
		return "Widget";
	}

	public void setWidget(GenericUI widget) {
		this.widget = widget;
	}

	public void setDocument(Scriptable document) {
		this.document = document;
	}

	protected GenericModel getModel() {
		return (widget == null) ? null : widget.getModel();
	}

	public Scriptable jsGet_document() {
		return document;
	}

	/**
	 * Names come in the model's order. The array is empty when there is no widget or no scriptable
	 * properties.
	 */
	public Object[] getAliases() {
		List<String> aliases = new ArrayList<String>();
		GenericModel model = getModel();
		if (model != null && model.getScriptableProperties() != null) {
			for (ScriptableProperty sp : model.getScriptableProperties()) {
				if (sp.isAlias()) {
					aliases.add(sp.getName());
				}
			}
		}
		return aliases.toArray();
	}
}
