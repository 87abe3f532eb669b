/*
 * Plain pair of an input URI and a router source, which its Javolution format writes as two
 * attributes on one element, with no child elements and no base-bean fields.
 */
package com.briberia.monako.data.bean.inputmanager;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * Holds a single assignment of an input to a router source.
 */
public class AssignmentBean
{
  /**
   * Tag the converter binds this class to, matching the name InputManagerBean's read loop asks
   * for.
   */
  public static final String ASSIGNMENTBEAN_TAG = "assignment";
  
  // Javolution Settings
  protected static final XMLFormat<AssignmentBean> ASSIGNMENTBEAN_XML_FORMAT = new XMLFormat<AssignmentBean>(AssignmentBean.class)
  {
    public void read(final InputElement element, final AssignmentBean bean) throws XMLStreamException
    {
      // A missing attribute leaves the field null.
      bean.setInputUri(element.getAttribute("inputUri", (String)null));
      bean.setRouterSource(element.getAttribute("routerSource", (String)null));
    }
    
    public void write(final AssignmentBean bean, final OutputElement element) throws XMLStreamException
    {
      element.setAttribute("inputUri", bean.getInputUri());
      element.setAttribute("routerSource", bean.getRouterSource());
    }
  };
  
  /** Holds the inputUri. */
  private String inputUri;
  
  /** Holds the routerSource. */
  private String routerSource;
  
  /**
   * Javolution creates the instance through this constructor before read fills it.
   */
  public AssignmentBean()
  {
    // Needed by the XML format
  }
  
  /**
   * InputManagerBean's format builds one of these per map entry when writing.
   */
  public AssignmentBean(String inputUri, String routerSource)
  {
    this.inputUri = inputUri;
    this.routerSource = routerSource;
  }
  
  public String getInputUri()
  {
    return inputUri;
  }

  public void setInputUri(String inputUri)
  {
    this.inputUri = inputUri;
  }

  public String getRouterSource()
  {
    return routerSource;
  }

  public void setRouterSource(String routerSource)
  {
    this.routerSource = routerSource;
  }
}
