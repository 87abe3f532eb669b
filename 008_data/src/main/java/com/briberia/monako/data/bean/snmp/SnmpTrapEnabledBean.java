/*
 * Says whether one data URI is sent as an SNMP trap and whether it is logged. It also maps that
 * URI to a shorter UUID and back. getUUID derives the ID from the URI, so setUUID has no effect,
 * and convertUuidToUri rebuilds a URI on the "local" node. The Javolution format stores both flags
 * as attributes and the URI as a text element.
 */
package com.briberia.monako.data.bean.snmp;

import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.monako.data.bean.AbstractBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Bean holding configuration for one URI that can be sent as
 * an SNMP Trap.
 */
public class SnmpTrapEnabledBean extends AbstractBean {

    /**
     * Longest UUID, in characters, that convertUriToUuid accepts.
     */
    private static final int DB_MAX_UUID_SIZE = 50;
    private static final Log log = LogFactory.getLog(SnmpTrapEnabledBean.class);
    private static final String STATIC_URI_PREFIX = "miranda.monako.daq://local";

    protected static final XMLFormat<SnmpTrapEnabledBean> SNMPTRAPENABLED_XML_FORMAT = new XMLFormat<SnmpTrapEnabledBean>(SnmpTrapEnabledBean.class) {
        @Override
        public void read(InputElement xml, SnmpTrapEnabledBean obj) throws XMLStreamException {
            AbstractBean.XML_FORMAT.read(xml, obj);
            obj.setEnabled(xml.getAttribute("enabled", false));
            obj.setLogEnabled(xml.getAttribute("logEnabled", false));
            String uriStr = xml.get("uri", String.class);
            // Without a "uri" element the bean keeps its current URI, which is null for a new
            // bean.
            if (uriStr != null) {
                obj.setUri(URITreeNode.create(uriStr));
            }
        }

        @Override
        public void write(SnmpTrapEnabledBean obj, OutputElement xml) throws XMLStreamException {
            AbstractBean.XML_FORMAT.write(obj, xml);
            xml.setAttribute("enabled", obj.isEnabled());
            xml.setAttribute("logEnabled", obj.isLogEnabled());
            if (obj.getUri() != null) {
                String s = obj.getUri().toString();
                xml.add(s, "uri", String.class);
            }
        }
    };

    private URINode uri = null;
    private boolean enabled = false;
    private boolean logEnabled = false;

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public URINode getUri() {
        return uri;
    }

    public void setUri(URINode uri) {
        this.uri = uri;
    }

    @Override
    public void setUUID(String id) {
        // not used
    }

    @Override
    public String getUUID() {
        // Null while no URI is set; a URI that stays too long after shortening throws
        // RuntimeException.
        return uri == null ? null : convertUriToUuid(uri.getURIString());
    }

    /**
     * @param uri - uri string starting by the protocol ("miranda.monako.daq://")
     * @return centralized uuid (without the node name)
     */
    public static String convertUriToUuid(String uri) {
        if (uri == null) {
            return null;
        }

        String uuid = uri.replaceFirst("miranda.monako.daq://[^/]+", "");
// để đảm bảo rằng URIString không vượt quá tối đa kích thước UUID
        if (uuid.length() > DB_MAX_UUID_SIZE) {
            // This runs only over the limit and removes the first "/data" and the first "/card",
            // so the example gives "/a/b/c". convertUuidToUri reverses this.
            uuid = uuid.replaceFirst("/data", "").replaceFirst("/card", "");
        }
        if (uuid.length() > DB_MAX_UUID_SIZE) {
            throw new RuntimeException("The URI is too long: " + uri);
        }

        return uuid;
    }

    /**
     * @return full uri string starting with "miranda.monako.daq://local"
     */
    public static String convertUuidToUri(String uuid) {
        if (uuid == null) {
            return null;
        }

        String result = uuid;
        // A UUID that still starts with "/data" was never shortened and only gets the prefix.
        if (!result.startsWith("/data")) {
// shortened uuid: put back "/data" in front and "card" as the fourth segment
            List<String> uuidFileds = new ArrayList<String>(Arrays.asList(uuid.split("/")));
            uuidFileds.remove(0);
            uuidFileds.add(0, "data");
            uuidFileds.add(3, "card");
            result = "";
            for (String subuuid : uuidFileds) {
                result += "/" + subuuid;
            }
        }
        // The node name removed by convertUriToUuid is not restored; "local" is used instead.
        return STATIC_URI_PREFIX + result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SnmpTrapEnabledBean)) {
            return false;
        }
        SnmpTrapEnabledBean bean = (SnmpTrapEnabledBean) obj;

        // Equality rests on the URI string alone. The enabled flags are ignored, and two beans
        // without a URI are equal.
        String otherUri = bean.getUri() == null ? null : bean.getUri().toString();
        String thisUri = getUri() == null ? null : getUri().toString();
        if (!StringUtils.equals(otherUri, thisUri)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "[trapEnabledUri=" + uri + ", enabled=" + enabled + "]";
    }
}
