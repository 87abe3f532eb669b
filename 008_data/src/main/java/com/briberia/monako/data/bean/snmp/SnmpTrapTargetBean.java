/*
 * Holds one trap destination: a host address and a port that defaults to 162. A Javolution format
 * stores both as attributes, and equality compares host and port.
 */
package com.briberia.monako.data.bean.snmp;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

import org.apache.commons.lang.StringUtils;

/**
 * Bean holding the host address and port of one SNMP trap target.
 */
public class SnmpTrapTargetBean {

    private String targetHostAddress = null;
    private int targetPort = 162;

    protected static final XMLFormat<SnmpTrapTargetBean> TRAPTARGET_XML_FORMAT = new XMLFormat<SnmpTrapTargetBean>(SnmpTrapTargetBean.class) {
        @Override
        public void read(InputElement xml, SnmpTrapTargetBean obj) throws XMLStreamException {
            // Missing attributes read as host "" and port 162. An empty host does not equal the
            // null host of a bean made with the no-arg constructor, because StringUtils.equals
            // treats null and "" as different.
            obj.setTargetHostAddress(xml.getAttribute("host", ""));
            obj.setTargetPort(xml.getAttribute("port", 162));
        }

        @Override
        public void write(SnmpTrapTargetBean obj, OutputElement xml) throws XMLStreamException {
            xml.setAttribute("host", obj.getTargetHostAddress());
            xml.setAttribute("port", obj.getTargetPort());
        }
    };

    public SnmpTrapTargetBean() {
    }

    public SnmpTrapTargetBean(String hostaddr, int port) {
        this.targetHostAddress = hostaddr;
        this.targetPort = port;
    }

    public String getTargetHostAddress() {
        return targetHostAddress;
    }

    public void setTargetHostAddress(String targetHostAddress) {
        this.targetHostAddress = targetHostAddress;
    }

    public int getTargetPort() {
        return targetPort;
    }

    public void setTargetPort(int targetPort) {
        this.targetPort = targetPort;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SnmpTrapTargetBean)) {
            return false;
        }
        SnmpTrapTargetBean bean = (SnmpTrapTargetBean) obj;

        // The host comparison is null-safe: two null hosts match.
        if (!StringUtils.equals(bean.getTargetHostAddress(), getTargetHostAddress())) {
            return false;
        }
        if (bean.getTargetPort() != getTargetPort()) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // A host h on port 162 renders as "[h:162]"; addTrapTarget puts this text in its duplicate
        // message.
        return "[" + getTargetHostAddress() + ":" + getTargetPort() + "]";
    }
}
