/*
 * Creates, by reflection, the data constraint named by a constraint element's class attribute.
 * When the constraint implements XMLConfiguredDataConstraint, it is also given the element to
 * configure itself.
 */
package com.briberia.monako.dao.config;

import com.briberia.monako.dao.constraints.DataConstraint;
import com.briberia.monako.dao.constraints.XMLConfiguredDataConstraint;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConstraintConfig {

	// Common Constants
	private static final String CLASS_ATTRIB = "class";

	private DataConstraint dataConstraint;

	public ConstraintConfig(Node node) throws InvalidConfigException {
		Element elem = (Element) node;

		String className = elem.getAttribute(CLASS_ATTRIB);
		// DOM getAttribute returns an empty string for a missing attribute, so the length check is
		// what catches it.
		if (className == null || className.length() == 0) {
			throw new InvalidConfigException("Attribute " + CLASS_ATTRIB
					+ " not found");
		}

		try {
			Class theClass = Class.forName(className);
			// newInstance needs an accessible no-argument constructor. Any failure, including a
			// class that is not a DataConstraint, is wrapped in InvalidConfigException.
			dataConstraint = (DataConstraint) theClass.newInstance();
			if (dataConstraint instanceof XMLConfiguredDataConstraint) {
				((XMLConfiguredDataConstraint) dataConstraint)
						.init((Element) node);
			}
		} catch (Exception e) {
			throw new InvalidConfigException(e);
		}
	}

	public DataConstraint getDataConstraint() {
		return dataConstraint;
	}

	public void setDataConstraint(DataConstraint dataConstraint) {
		this.dataConstraint = dataConstraint;
	}

}
