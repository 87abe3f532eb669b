/*
 * Converts an ImageBean to and from XML with Betwixt: toXmlString writes the bean under the image
 * tag into a string, and parse reads such a string back into a new bean. Both sides set the same
 * two options, primitives as attributes and no ID mapping, so output of one fits the other.
 * Checked write errors surface as IllegalArgumentException, and read errors as XmlParserException.
 */
package com.briberia.monako.data.bean.image;

import com.briberia.monako.data.bean.AbstractBeanXmlConverter;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BinaryHolder;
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
 * Converts an ImageBean from and to XML.
 */
public final class ImageBeanXmlConverter extends AbstractBeanXmlConverter implements XmlBeanConverter
{

  /** The logger. */
  private static final Log log = LogFactory.getLog(ImageBeanXmlConverter.class);

  /**
   * @see XmlBeanConverter#toXmlString(Bean , boolean)
   */
  public String toXmlString(final Bean bean, final boolean outputDeclaration)
  {
    // The assert runs only with assertions enabled; without them any Bean is written under the
    // image tag.
    assert bean instanceof ImageBean : "The bean must be a ImageBean";

    BeanWriter writer = null;
    StringWriter sWriter = new StringWriter();

    if (outputDeclaration)
    {
      // The declaration goes into the buffer before the bean, so it heads the returned string.
      sWriter.write("<?xml version=\"1.0\"?>\n");
    }

    writer = this.getBeanWriter(sWriter);

    // Primitive properties become attributes and ID references are off; parse sets the same two
    // options to read this output.
    writer.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
    writer.getBindingConfiguration().setMapIDs(false);

    try
    {
      writer.write(ImageBean.IMAGE_TAG, bean);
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

  /**
   * @see XmlBeanConverter#parse(String)
   */
  public Bean parse(final String xml) throws XmlParserException
  {
    BeanReader parser = null;
    ImageBean resultImage = null;

    StringReader sReader = new StringReader(xml);

    try
    {
      parser = new BeanReader();
      // External general and parameter entities and external DTD loading are turned off, so only
      // the given string is read.
      parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      parser.getXMLReader().setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

      parser.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
      parser.getBindingConfiguration().setMapIDs(false);

      try
      {
        // ImageBean is bound to the same tag that toXmlString writes, and BinaryHolder is
        // registered for the nested binary data.
        parser.registerBeanClass(ImageBean.IMAGE_TAG, ImageBean.class);
        parser.registerBeanClass(BinaryHolder.class);
      }
      catch (IntrospectionException e)
      {
        // Log error and continue
        ImageBeanXmlConverter.log.error("Cannot create ImageBeanXmlConverter", e);
      }

      // A registration failure above is only logged, so parsing still runs with whatever bindings
      // were set.
      resultImage = (ImageBean) parser.parse(sReader);
      parser.clear();

      // If no bean was parsed we can be sure that an error occured.
      if (resultImage == null)
      {
        throw new XmlParserException("parse - Cannot parse the String to a Bean.");
      }

      return resultImage;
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
