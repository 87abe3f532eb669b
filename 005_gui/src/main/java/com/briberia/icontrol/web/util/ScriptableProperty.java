package com.briberia.icontrol.web.util;

import java.io.Serializable;

/**
 * A property a widget exports to scripts. A plain one has a name, a type (a class name) and a
 * value written as text. An alias one is named by a level id and its value is the alias scripts
 * use for that level.
 */
public class ScriptableProperty implements Serializable {

	private String name;
	private String value;
	private String type;
	/**
	 * Decides how name and value are read: either a level id with its alias, or a plain name with
	 * a value of the named type.
	 */
	private boolean alias;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isAlias() {
		return alias;
	}

	public void setAlias(boolean alias) {
		this.alias = alias;
	}
}
