package com.briberia.common.util;

import java.util.regex.Pattern;

/**
 * Checks the text form of IP addresses: IPv4 dotted quads and IPv6 (with "::" and an IPv4 tail).
 */
public class InetAddressValidator {

    private static final InetAddressValidator INSTANCE = new InetAddressValidator();

    /**
     * Each octet is 0 to 255 with no leading zero, so "01" does not match.
     */
    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    private static final Pattern HEX_GROUP = Pattern.compile("[0-9a-fA-F]{1,4}");

    public static InetAddressValidator getInstance() {
        return INSTANCE;
    }

    public boolean isValid(String address) {
        return address != null && (isValidInet4Address(address) || isValidInet6Address(address));
    }

    public boolean isValidInet4Address(String address) {
        return IPV4.matcher(address).matches();
    }

    /**
     * Expects a non-null address; isValid checks for null first.
     */
    public boolean isValidInet6Address(String address) {
        int gap = address.indexOf("::");
        // More than one "::" is refused.
        if (gap >= 0 && address.indexOf("::", gap + 1) >= 0) {
            return false;
        }
        // The "::" becomes a single ':' so both sides split alike: "1::2" gives ["1","2"] and
        // "::1" gives ["","1"].
        String[] parts = gap >= 0
                ? (address.substring(0, gap) + ":" + address.substring(gap + 2)).split(":", -1)
                : address.split(":", -1);
        int groups = 0;
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() == 0) {
                // only the ends of "::" leave empty parts
                if (gap < 0 || !(i == 0 && gap == 0 || i == parts.length - 1 && gap == address.length() - 2)) {
                    return false;
                }
            } else if (i == parts.length - 1 && parts[i].indexOf('.') >= 0) {
                if (!isValidInet4Address(parts[i])) {
                    return false;
                }
                // An IPv4 tail stands for two 16-bit groups.
                groups += 2;
            } else if (HEX_GROUP.matcher(parts[i]).matches()) {
                groups++;
            } else {
                return false;
            }
        }
        // "::" leaves out at least one group, so fewer than 8 may be written; without it, exactly
        // 8 must be.
        return gap >= 0 ? groups < 8 : groups == 8;
    }
}
