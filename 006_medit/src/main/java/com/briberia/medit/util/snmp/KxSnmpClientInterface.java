package com.briberia.medit.util.snmp;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides a simple facade to query SNMP features using uri's .
 *
 */
public interface KxSnmpClientInterface
{
    /**
     * Maps SNMP status strings such as "20000" to a status and its alarm byte. DISABLED uses "-1"
     * and -1.
     */
    enum SnmpStatus {
        NORMAL("10000", (byte) 10),
        WARNING("20000", (byte) 20),
        ERROR("30000", (byte) 30),
        UNKNOWN("40000", (byte) 40),
        DISABLED("-1", (byte) -1);

        private final String snmpErrorCode;
        private final byte alarmCode;

        private static final Map<String, SnmpStatus> lookup = new HashMap<String, SnmpStatus>();

        static { for (SnmpStatus s : EnumSet.allOf(SnmpStatus.class)) lookup.put(s.getSnmpErrorCode(), s); }

        SnmpStatus(String snmpErrorCode, byte alarmCode) {
            this.snmpErrorCode = snmpErrorCode;
            this.alarmCode = alarmCode;
        }

        public String getSnmpErrorCode() {
            return snmpErrorCode;
        }

        public byte getAlarmCode() {
            return alarmCode;
        }

        /**
         * Returns null for any code not in the table.
         */
        public static SnmpStatus get(String snmpErrorCode) {
            return lookup.get(snmpErrorCode);
        }
    }

    /**
     * Will register a get request \ event for the given uri. The srhi will be called in case the snmp query
     * went properly.
     * @param uri
     * @param srhi
     * @return true if successful
     */
    public boolean registerGetFromUri(String uri, SnmpResponseHandlerInterface srhi);

    /**
     * Will unregister a get request \ event for the given uri. The srhi will not be called anymore for the given uri.
     * @param uri
     * @param srhi
     * @return true if successful
     */
    public boolean unregisterGetFromUri(String uri, SnmpResponseHandlerInterface srhi);
}
