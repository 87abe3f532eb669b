package com.briberia.icontrol.gsm.common;

import java.io.Serializable;
import java.security.Principal;

/**
 * A user known by name.
 */
public class PrincipalImpl implements Principal, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	public PrincipalImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object obj) {
		// Matches any Principal of the same name; a null name matches nothing.
		return obj instanceof Principal && name != null && name.equals(((Principal) obj).getName());
	}

	public int hashCode() {
		// Consistent with equals, which looks at the name alone.
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return name;
	}
}
