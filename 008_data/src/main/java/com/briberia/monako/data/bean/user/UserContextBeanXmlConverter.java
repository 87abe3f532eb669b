/*
 * Converts a UserContextBean to XML text with a Betwixt BeanWriter, and parses XML text back
 * through UserContextParser. Writing can start with an XML declaration, puts primitive properties
 * in attributes, turns off ID mapping, and uses "UserContext" as the root element. Checked write
 * failures come out as IllegalArgumentException.
 */
package com.briberia.monako.data.bean.user;

import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.XmlParserException;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.StringWriter;

import org.apache.commons.betwixt.BindingConfiguration;
import org.apache.commons.betwixt.XMLIntrospector;
import org.apache.commons.betwixt.io.BeanWriter;
import org.xml.sax.SAXException;

public class UserContextBeanXmlConverter
    extends AbstractBeanXmlConverter implements XmlBeanConverter {

    public UserContextBeanXmlConverter() {

    }

    /**
     * The assert runs only when assertions are enabled; otherwise any Bean is written as it is.
     */
    public String toXmlString(Bean bean, boolean isStandalone) {
    	assert (bean instanceof UserContextBean) : "The bean must be an UserContextBean";

        String xmlStringDocument = null;

        StringWriter stringWriter = new StringWriter();

        // Written before the bean, so the declaration starts the text returned from stringWriter.
        if (isStandalone) {
            stringWriter.write("<?xml version=\"1.0\"?>\n");
        }
        /*
         * Get StringWriter and BeanWriter objects
         */
        BeanWriter beanWriter = this.getBeanWriter(stringWriter);
        XMLIntrospector introspector = beanWriter.getXMLIntrospector();

        /*
         * Write primitives as attributes and don't map IDs.
         */
        BindingConfiguration bindingConfig = beanWriter.getBindingConfiguration();
        // Set again on every call, so each write uses these settings whatever the base writer held
        // before.
        introspector.getConfiguration().setAttributesForPrimitives(true);
        bindingConfig.setMapIDs(false);

        String rootTagName = "UserContext";

        /*
         * Write document.
         */
        try {
            // The first parameter is the name of the root element
            beanWriter.write(rootTagName, bean);
            // The result holds the optional declaration followed by the serialized bean, so it is
            // read only after the write finishes.
            xmlStringDocument = stringWriter.toString();

        }
        catch (IntrospectionException ex) {
            // Each of the three checked exceptions is wrapped the same way, keeping only its
            // message.
            throw new IllegalArgumentException(
                "toXmlString - Unable to transform the bean into XML: " +
                ex.getMessage());
        }
        catch (IOException ex) {
            throw new IllegalArgumentException(
                "toXmlString - Unable to transform the bean into XML: " +
                ex.getMessage());
        }
        catch (SAXException ex) {
            throw new IllegalArgumentException(
                "toXmlString - Unable to transform the bean into XML: " +
                ex.getMessage());
        }

        return xmlStringDocument;
    }

    /**
     * Creates a new parser on each call, and the parser's XmlParserException passes through
     * unchanged.
     */
    public Bean parse(String xmlFile) throws XmlParserException {
    	UserContextParser parser = new UserContextParser();
        return parser.processConfiguration(xmlFile);
    }

}
