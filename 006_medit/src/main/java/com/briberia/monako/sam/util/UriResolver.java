package com.briberia.monako.sam.util;

import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.monako.map.bundle.UriBundleUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the URIs of the system tree, which name slots by logical id ("/slot:3"), into the resolved
 * URIs the frame uses, which name them by hard id, and back.
 */
public class UriResolver {

    /**
     * Matches every "/slot:<digits>" in the URI, not only the first; in "/slot:12x" the 12 is
     * mapped and "x" kept.
     */
    private static final Pattern SLOT = Pattern.compile("/slot:(\\d+)");

    private final UriBundleUtil slots;

    /**
     * @param slots the slot mapping to use, or null for that of the equipment in use
     */
    public UriResolver(UriBundleUtil slots) {
        this.slots = slots == null ? UriBundleUtil.getInstance() : slots;
    }

    public URINode getResolvedURI(URI uri) throws URISyntaxException {
        // Logical to hard ids: "/slot:3" becomes "/slot:7" when the mapping gives hard id 7 for 3.
        return URITreeNode.create(mapSlots(uri.toString(), true));
    }

    public URINode getUnresolvedURI(URI uri) throws URISyntaxException {
        return URITreeNode.create(mapSlots(uri.toString(), false));
    }

    private String mapSlots(String uri, boolean toHard) {
        Matcher matcher = SLOT.matcher(uri);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // Digits too many for an int make parseInt throw NumberFormatException.
            int id = Integer.parseInt(matcher.group(1));
            int mapped = toHard ? slots.getHardSlotId(id) : slots.getLogicalSlotId(id);
            // The replacement is built from an int, so it holds no "$" or "\" that
            // appendReplacement would treat specially.
            matcher.appendReplacement(result, "/slot:" + mapped);
        }
        // Copies what follows the last match; a URI without slots comes back unchanged.
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * The class of device a URI belongs to: the driver of an agent URI ("agent.&lt;driver&gt;://..."),
     * else the URI's scheme.
     */
    public static String getDeviceClassFromUri(URI uri) {
        String scheme = uri.getScheme();
        // "agent.gateway" gives "gateway"; other schemes come back as they are, and a URI without
        // scheme gives null.
        return scheme != null && scheme.startsWith("agent.") ? scheme.substring("agent.".length()) : scheme;
    }
}
