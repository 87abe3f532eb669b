package com.briberia.icontrol.web.runtime.js;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * The script "document" of a page. Each widget with scripting on is a property of it under the
 * name of its model, so scripts reach a widget as document.name: the document is its own
 * "document" property, and zones, whose prototype it is, see it too.
 */
public class Document extends ScriptableObject {

	/**
	 * Rhino's defineClass needs a public no-argument constructor.
	 */
	public Document() {
	}

	public String getClassName() {
		return "Document";
	}

	/**
	 * Rhino's defineClass turns the jsGet_ prefix into a read-only "document" property, so
	 * document.document is the document itself.
	 */
	public Scriptable jsGet_document() {
		return this;
	}
}
