/*
 * Stand-in for the AdventNet SNMP API's com.adventnet.snmp.snmp2.SnmpVar (a commercial library not
 * served by Maven Central): a value an agent returned, known by its text.
 */
package com.adventnet.snmp.snmp2;

public class SnmpVar {

	private final String value;

	public SnmpVar(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
