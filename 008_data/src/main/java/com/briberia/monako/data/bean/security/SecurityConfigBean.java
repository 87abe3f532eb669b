package com.briberia.monako.data.bean.security;

import com.briberia.monako.data.bean.AbstractBean;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * Singleton bean telling whether the users must sign in.
 */
public class SecurityConfigBean extends AbstractBean {

    public static final String UUID = "SecurityConfigurationBeanSingleton";

    private boolean securityEnabled;

    protected static final XMLFormat<SecurityConfigBean> SECURITY_CONFIG_XML_FORMAT = new XMLFormat<SecurityConfigBean>(SecurityConfigBean.class) {
        @Override
        public void read(InputElement xml, SecurityConfigBean obj) throws XMLStreamException {
            // The common bean attributes come first on both read and write.
            AbstractBean.XML_FORMAT.read(xml, obj);
            // A missing attribute reads as false, so sign-in stays off.
            obj.setSecurityEnabled(xml.getAttribute("securityEnabled", false));
        }

        @Override
        public void write(SecurityConfigBean obj, OutputElement xml) throws XMLStreamException {
            AbstractBean.XML_FORMAT.write(obj, xml);
            xml.setAttribute("securityEnabled", obj.isSecurityEnabled());
        }
    };

    public SecurityConfigBean() {
        // Every instance carries the same UUID, which is what makes the bean a singleton.
        setUUID(UUID);
        setFriendlyName("SecurityConfig");
    }

    public boolean isSecurityEnabled() {
        return securityEnabled;
    }

    public void setSecurityEnabled(boolean securityEnabled) {
        this.securityEnabled = securityEnabled;
    }
}
