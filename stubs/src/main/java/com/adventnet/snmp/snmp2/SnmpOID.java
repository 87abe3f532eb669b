/*
 * Stand-in for the AdventNet SNMP API's com.adventnet.snmp.snmp2.SnmpOID (a commercial library not
 * served by Maven Central): an object identifier in dotted form, e.g. "1.3.6.1.2.1.1.3.0".
 */
package com.adventnet.snmp.snmp2;

public class SnmpOID {

	private final String oid;

	public SnmpOID(String oid) {
		this.oid = oid.startsWith(".") ? oid.substring(1) : oid;
	}

	public String toString() {
		return oid;
	}
}
