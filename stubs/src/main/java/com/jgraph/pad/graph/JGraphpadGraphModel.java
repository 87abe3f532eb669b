/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the graph model of the pad's diagrams. An edit may key a
 * map of properties by a business object (as the property sheet does): those properties are put
 * into the object, and their previous values make the undo of the edit. A cell whose user object
 * is a business object keeps it when edited: the editor's value becomes the object's value.
 */
package com.jgraph.pad.graph;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;

public class JGraphpadGraphModel extends DefaultGraphModel {

	/** A copy of a cell holds a copy of its business object, so that the two don't share one. */
	protected Object cloneUserObject(Object userObject) {
		if (userObject instanceof JGraphpadBusinessObject) {
			return ((JGraphpadBusinessObject) userObject).clone();
		}
		return super.cloneUserObject(userObject);
	}

	public Object valueForCellChanged(Object cell, Object newValue) {
		if (cell instanceof DefaultGraphCell && ((DefaultGraphCell) cell).getUserObject() instanceof JGraphpadBusinessObject) {
			JGraphpadBusinessObject object = (JGraphpadBusinessObject) ((DefaultGraphCell) cell).getUserObject();
			Object old = object.getValue();
			object.setValue(newValue);
			return old;
		}
		return super.valueForCellChanged(cell, newValue);
	}

	protected Map handleAttributes(Map attributes) {
		Map undo = super.handleAttributes(attributes);
		if (attributes != null) {
			for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (entry.getKey() instanceof JGraphpadBusinessObject) {
					JGraphpadBusinessObject object = (JGraphpadBusinessObject) entry.getKey();
					Map previous = new Hashtable();
					for (Iterator p = ((Map) entry.getValue()).entrySet().iterator(); p.hasNext();) {
						Map.Entry property = (Map.Entry) p.next();
						Object old = object.getProperty(property.getKey());
						object.putProperty(property.getKey(), property.getValue());
						if (old != null) {
							previous.put(property.getKey(), old);
						}
					}
					undo.put(object, previous);
				}
			}
		}
		return undo;
	}
}
