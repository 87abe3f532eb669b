/*
 * Converts a HeadLessLayoutBean to and from XML with Betwixt, writing it under the headlessLayout
 * tag and parsing such strings back with a StringHolder binding for its text. Writer and reader
 * share the same options, primitives as attributes and no ID mapping. Checked write errors surface
 * as IllegalArgumentException, and read errors as XmlParserException.
 */
package com.briberia.monako.data.bean.layout;

import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.StringHolder;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.XmlParserException;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * Converts a HeadLessLayoutBean from and to XML.
 */
public final class HeadLessLayoutBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter
{

  /** The logger. */
  private static final Log log = LogFactory.getLog(HeadLessLayoutBeanXmlConverter.class);

  /*
   * (non-Javadoc)
   * 
   * @see com.briberia.monako.data.bean.XmlBeanConverter#toXmlString(com.briberia.monako.data.bean.Bean,
   * boolean)
   */
  public String toXmlString(final Bean bean, final boolean outputDeclaration)
  {
    // The assert runs only with assertions enabled; without them any Bean is written under the
    // headlessLayout tag.
    assert bean instanceof HeadLessLayoutBean : "The bean must be a HeadLessLayoutBean";

    BeanWriter writer = null;
    StringWriter sWriter = new StringWriter();

    if (outputDeclaration)
    {
      // The declaration goes into the buffer first, so it heads the returned string.
      sWriter.write("<?xml version=\"1.0\"?>\n");
    }

    // getBeanWriter is inherited, and the two options below are set on the returned writer at each
    // call.
    writer = this.getBeanWriter(sWriter);

    writer.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
    writer.getBindingConfiguration().setMapIDs(false);

    try
    {
      // The root name comes from the constant rather than from the class name, and parse registers
      // the same name.
      writer.write(HeadLessLayoutBean.HEADLESSLAYOUT_TAG, bean);
      return sWriter.toString();
    }
    catch (IntrospectionException e)
    {
      // Each checked error is rethrown unchecked, carrying over only its message.
      throw new IllegalArgumentException(
          "toXmlString - Unable to transform the bean into XML: " + e.getMessage());
    }
    catch (IOException e)
    {
      throw new IllegalArgumentException(
          "toXmlString - Unable to transform the bean into XML: " + e.getMessage());
    }
    catch (SAXException e)
    {
      throw new IllegalArgumentException(
          "toXmlString - Unable to transform the bean into XML: " + e.getMessage());
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.briberia.monako.data.bean.XmlBeanConverter#parse(java.lang.String)
   */
  public Bean parse(final String xml) throws XmlParserException
  {
    BeanReader parser = null;
    HeadLessLayoutBean resultLayout = null;

    StringReader sReader = new StringReader(xml);

    try
    {
      // A new reader is built on each call.
      parser = new BeanReader();

      parser.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
      parser.getBindingConfiguration().setMapIDs(false);

      try
      {
        // The bean is bound to the tag toXmlString writes, and StringHolder is registered for the
        // text element.
        parser.registerBeanClass(HeadLessLayoutBean.HEADLESSLAYOUT_TAG, HeadLessLayoutBean.class);
        parser.registerBeanClass(StringHolder.class);

      }
      catch (IntrospectionException e)
      {
        // Log error and continue
        HeadLessLayoutBeanXmlConverter.log.error("Cannot create HeadLessLayoutBeanXmlConverter", e);
      }

      // A registration failure above is only logged, so parsing still runs with whatever bindings
      // were set.
      resultLayout = (HeadLessLayoutBean) parser.parse(sReader);
      parser.clear();

      // If no bean was parsed we can be sure that an error occured.
      if (resultLayout == null)
      {
        throw new XmlParserException("parse - Cannot parse the String to a Bean.");
      }

      return resultLayout;
    }
    catch (IOException ioe)
    {
      // Read errors are wrapped with their cause kept, unlike the errors in toXmlString.
      throw new XmlParserException("parse - An i/o error occured while parsing the bean.", ioe);
    }
    catch (SAXException saxe)
    {
      // If this occurs the xml was not parsable.
      throw new XmlParserException("parse - Cannot parse the bean.", saxe);
    }

  }
}
