package com.briberia.monako.data.types;

/**
 * Base of the constraint types: id, name, description and group. A subclass answers true to the
 * kind it is.
 */
public abstract class AbstractConstraintType implements ConstraintType {

	/**
	 * All fields are final; a type does not change once built.
	 */
	private final String id;
	private final String name;
	private final String description;
	private final String group;

	protected AbstractConstraintType(String id, String name, String description, String group) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.group = group;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getGroup() {
		return group;
	}

	/**
	 * Both kinds answer false here. A subclass overrides the one it is.
	 */
	public boolean isState() {
		return false;
	}

	public boolean isRange() {
		return false;
	}
}
