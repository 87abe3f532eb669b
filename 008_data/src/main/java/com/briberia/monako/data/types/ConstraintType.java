/*
 * Describes a constraint by id, name, description and group, flagging state or range kind.
 */
package com.briberia.monako.data.types;

public interface ConstraintType {

	public String getId();

	public String getName();

	public String getDescription();

	public String getGroup();

	public boolean isState();

	public boolean isRange();
}
