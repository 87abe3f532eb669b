/*
 * Declares a callback that receives SNMP response variables, plus a boolean update flag.
 */
package com.briberia.medit.util.snmp;

import com.adventnet.snmp.snmp2.SnmpVar;

public interface SnmpResponseHandlerInterface {

    public void handle(SnmpVar[] response);

    public boolean shouldUpdateValue();

}
