/*
 * Bean that carries one StringHolder of XML resource text, with a Javolution format that handles
 * the base bean's part first and then reads and writes the text as a child element named
 * xmlResourceContent.
 */
package com.briberia.monako.data.bean.icontrol;

import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.bean.StringHolder;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * Holds xmlResource content.
 */
public class IcontrolXmlResourceBean extends AbstractBean
{
  protected static final XMLFormat<IcontrolXmlResourceBean> ICONTROL_RESOURCE_XML_FORMAT = new XMLFormat<IcontrolXmlResourceBean>(IcontrolXmlResourceBean.class)
  {
	public void read(final InputElement element, final IcontrolXmlResourceBean bean) throws XMLStreamException
	{
	  XML_FORMAT.read(element, bean);
	  // If the next element is not xmlResourceContent, get returns null, so the default empty
	  // holder is replaced by null, which write then skips.
	  bean.setXmlResourceContent((StringHolder) element.get("xmlResourceContent", StringHolder.class));	 
	}
	
	public void write(final IcontrolXmlResourceBean bean, final OutputElement element) throws XMLStreamException
	{
	  XML_FORMAT.write(bean, element);
	  // With a null holder no child element is written, and a later read sets null again.
	  if (bean.getXmlResourceContent() != null)
	  {
		element.add(bean.getXmlResourceContent(), "xmlResourceContent", StringHolder.class);
	  }	  	  	  	   
	}
  };
  
  /** Holds the text. */
  private StringHolder xmlResourceContent = new StringHolder();
  
  public StringHolder getXmlResourceContent()
  {
    return xmlResourceContent;
  }

  public void setXmlResourceContent(StringHolder xmlResourceContent)
  {
    this.xmlResourceContent = xmlResourceContent;
  }
}
