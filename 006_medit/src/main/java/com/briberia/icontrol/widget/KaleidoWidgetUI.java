package com.briberia.icontrol.widget;

import com.briberia.icontrol.web.mvcFigures.model.GenericModel;
import com.briberia.icontrol.web.mvcFigures.view.InitializableUI;
import com.briberia.icontrol.web.runtime.js.Document;
import com.briberia.icontrol.widget.js.WidgetJs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.JComponent;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * The base of the widget views. A view shows a named model and repaints on each of its
 * changes. Given a zone scope, it also has scripting: its script object lives in that zone
 * and is a property of the page's document (the zone's "parent") under the model's name,
 * renamed with the model.
 */
public class KaleidoWidgetUI extends JComponent implements InitializableUI {

	private static final Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, 10);

	/**
	 * Subclasses cast this to their own model type. It is null until initialize when the
	 * constructor got null, as AudioMeterUI passes.
	 */
	protected NamedModel model;
	private WidgetJs jsScope;
	private boolean scriptingEnabled;
	private final PropertyChangeListener modelListener = new ModelListener();

	protected KaleidoWidgetUI(NamedModel model) {
		this.model = model;
	}

	public void initialize(GenericModel model, Dimension size, Scriptable zoneScope) {
		// A model that is not a NamedModel throws ClassCastException here.
		this.model = (NamedModel) model;
		if (size != null) {
			setSize(size);
		}
		// clean removes this same listener instance, which is why it is kept in a final field.
		this.model.addPropertyChangeListener(modelListener);
		initializeScripting(zoneScope);
	}

	/**
	 * Makes the script object. With a zone scope, it is put in that zone with the prototype of
	 * its script class, and registered in the document the zone belongs to.
	 */
	protected void initializeScripting(Scriptable zoneScope) {
		jsScope = createJsObject();
		jsScope.setWidget(this);
		// Without a zone scope the script object still exists, but it gets no parent, document or
		// registration, and renames are not followed.
		scriptingEnabled = (zoneScope != null);
		if (scriptingEnabled) {
			jsScope.setParentScope(zoneScope);
			// When the zone defines no class of this name, this is null and the object keeps its
			// default prototype.
			Scriptable prototype = ScriptableObject.getClassPrototype(zoneScope, jsScope.getClassName());
			if (prototype != null) {
				jsScope.setPrototype(prototype);
			}
			jsScope.setDocument(findDocument(zoneScope));
			register(model.getName());
		}
	}

	/** The script object of this kind of widget. */
	protected WidgetJs createJsObject() {
		return new WidgetJs();
	}

	/** The document of a zone: the zone's "parent" property, followed until a Document. */
	private static Scriptable findDocument(Scriptable scope) {
		Scriptable s = scope;
		// The walk stops at the first Document, at a missing or non-scriptable parent, or at a
		// scope whose parent is itself. If none is found it returns null.
		while (s != null && !(s instanceof Document)) {
			Object parent = ScriptableObject.getProperty(s, "parent");
			s = (parent instanceof Scriptable && parent != s) ? (Scriptable) parent : null;
		}
		return s;
	}

	/** Puts the script object in the document under name, unless another widget holds it. */
	private void register(String name) {
		Scriptable document = jsScope.jsGet_document();
		// Blank names and names already in the document are skipped. The first widget keeps a
		// shared name and later ones stay unregistered.
		if (document != null && name != null && name.trim().length() > 0 && !document.has(name, document)) {
			document.put(name, document, jsScope);
		}
	}

	private void unregister(String name) {
		Scriptable document = jsScope.jsGet_document();
		// The entry is deleted only when it is this widget's object, so removing a widget never
		// drops another widget's entry of that name.
		if (document != null && name != null && document.get(name, document) == jsScope) {
			document.delete(name);
		}
	}

	public boolean isScriptingEnabled() {
		return scriptingEnabled;
	}

	public GenericModel getModel() {
		return model;
	}

	public Scriptable getJsScope() {
		return jsScope;
	}

	public void clean() {
		if (model != null) {
			model.removePropertyChangeListener(modelListener);
			if (scriptingEnabled) {
				unregister(model.getName());
			}
		}
	}

	/**
	 * Fills the widget with background (none when null), draws a grey frame and writes the
	 * model's name at the bottom left.
	 */
	protected void paintFrame(Graphics2D g, Color background) {
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		g.setColor(Color.GRAY);
		// The -1 keeps the right and bottom lines inside the component, because drawRect covers
		// width + 1 pixels.
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		if (model != null && model.getName() != null) {
			g.setFont(LABEL_FONT);
			g.setColor(Color.LIGHT_GRAY);
			// The baseline is 3 pixels above the bottom edge, so descenders may be cut.
			g.drawString(model.getName(), 3, getHeight() - 3);
		}
	}

	/** Repaints on every change of the model, and follows a renamed model in the document. */
	private class ModelListener implements PropertyChangeListener, Serializable {

		public void propertyChange(PropertyChangeEvent evt) {
			// The old name is released before the new one is taken. If another widget already
			// holds the new name, this widget ends up unregistered.
			if (scriptingEnabled && NamedModel.NAME.equals(evt.getPropertyName())) {
				unregister((String) evt.getOldValue());
				register((String) evt.getNewValue());
			}
			repaint();
		}
	}
}
