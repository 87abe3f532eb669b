/*
 * Holds the layout-wide properties (init, load and unload scripts and a background colour) as
 * bound properties that fire change events, and converts the scripts to and from XML attributes.
 * The Node constructor reads the three script attributes and strips the javascript: prefix;
 * completeElement writes them back with the prefix, and getElement builds a smil:smil element
 * through completeElement. The background colour is changed only through its setter and
 * completeElement does not write it.
 */
package com.briberia.medit.graph;

import com.briberia.common.util.XmlUtil;
import com.briberia.icontrol.widget.NamedModel;
import com.briberia.icontrol.widget.types.ScriptType;
import com.briberia.medit.plugins.roomset.script.OnInitScript;
import com.briberia.medit.plugins.roomset.script.OnLoadScript;
import com.briberia.medit.plugins.roomset.script.OnUnloadScript;

import java.awt.Color;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The model (on the graph) that correspond to the layout itself and where we
 * can store general properties of that layout
 */

public class MEditGraphModel extends NamedModel {
	// xml attributes
	private static final String JAVASCRIPT_HEADER = "javascript:";
	/**
	 * Each attribute name doubles as the bound property name fired on change and looked up by the
	 * BeanInfo.
	 */
	public static final String ON_INIT = "initScript";
	private OnInitScript initScript;
	public static final String ON_LOAD = "loadScript";
	private OnLoadScript loadScript;
	public static final String ON_UNLOAD = "unloadScript";
	private OnUnloadScript unloadScript;
	public static final String BACKGROUND_COLOR = "backgroundColor";
	private Color backgroundColor = null;

	public MEditGraphModel() {
	}

	public MEditGraphModel(Node node) {
		super(node);

		// A missing attribute yields a script built from an empty string, so after this
		// constructor none of the three scripts is null.
		NamedNodeMap nnpm = node.getAttributes();

		// parse model attributes
		setInitScript(new OnInitScript(parseScriptValue(nnpm
				.getNamedItem(ON_INIT))));
		setLoadScript(new OnLoadScript(parseScriptValue(nnpm
				.getNamedItem(ON_LOAD))));
		setUnloadScript(new OnUnloadScript(parseScriptValue(nnpm
				.getNamedItem(ON_UNLOAD))));
	}

	public void completeElement(Document doc, Element elt) {
		super.completeElement(doc, elt);

		// The superclass runs before this check, so only this class's own attributes are skipped
		// on null arguments.
		if ((doc == null) || (elt == null))
			return;

		// initScript
		Attr aii = doc.createAttribute(ON_INIT);
		// encodeScript calls getScript on each script, so all three must be non-null here, as the
		// Node constructor ensures.
		aii.setValue(encodeScript(getInitScript()));
		elt.setAttributeNode(aii);

		// loadScript
		Attr ali = doc.createAttribute(ON_LOAD);
		ali.setValue(encodeScript(getLoadScript()));
		elt.setAttributeNode(ali);

		// unloadScript
		Attr aui = doc.createAttribute(ON_UNLOAD);
		aui.setValue(encodeScript(getUnloadScript()));
		elt.setAttributeNode(aui);
	}

	public final OnInitScript getInitScript() {
		return initScript;
	}

	public final void setInitScript(OnInitScript newVal) {
		OnInitScript oldVal = this.initScript;
		this.initScript = newVal;
		// Fires under ON_INIT so listeners and the matching BeanInfo descriptor use the same name.
		firePropertyChange(ON_INIT, oldVal, this.initScript);
	}

	public final OnLoadScript getLoadScript() {
		return loadScript;
	}

	public final void setLoadScript(OnLoadScript newVal) {
		OnLoadScript oldVal = this.loadScript;
		this.loadScript = newVal;
		firePropertyChange(ON_LOAD, oldVal, this.loadScript);
	}

	public final OnUnloadScript getUnloadScript() {
		return unloadScript;
	}

	public final void setUnloadScript(OnUnloadScript newVal) {
		OnUnloadScript oldVal = this.unloadScript;
		this.unloadScript = newVal;
		firePropertyChange(ON_UNLOAD, oldVal, this.unloadScript);
	}

	public final Color getBackgroundColor() {
		return backgroundColor;
	}

	public final void setBackgroundColor(Color newVal) {
		Color oldVal = this.backgroundColor;
		this.backgroundColor = newVal;
		firePropertyChange(BACKGROUND_COLOR, oldVal, this.backgroundColor);
	}

	public Element getElement(Document document, String cellName) {
		String tag = "smil:smil";
		Element element = document.createElement(tag);
		completeElement(document, element);

		return element;
	}

	// parse script : remove javascript header
	private String parseScriptValue(Node node) {
		if (node == null)
			return "";
		// The value is XML-decoded, then as many leading characters as the header has are dropped,
		// so "javascript:go()" becomes "go()".
		String script = XmlUtil.decodeXMLAttribute(node.getNodeValue());
		// remove 'javascript:'
		script = script.substring(JAVASCRIPT_HEADER.length());
		return script;
	}

	// encode script : add javascript header
	private String encodeScript(ScriptType scriptType) {
		String script = XmlUtil.encodeXMLAttribute(scriptType.getScript());
		// defaultString turns a null encoded script into an empty string, so the result is then
		// just the header.
		return JAVASCRIPT_HEADER + StringUtils.defaultString(script);
	}
}
