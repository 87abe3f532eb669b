package com.briberia.monako.data.bean.layout;

import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.bean.StringHolder;
import com.briberia.monako.data.bean.TextBean;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/** Holds headless layout without head. */
public class HeadLessLayoutBean extends AbstractBean implements TextBean
{
  /** The default head Less Layout XML Tag. */
  public static final String HEADLESSLAYOUT_TAG = "headlessLayout";

  /** The default value to use as zoneUUID (no-UUID-yet). */
  public static final String ZONEUUID_DEFAULT_VALUE = "no-UUID-yet";

  /** HeadLess Layout Settings. */
  protected static final XMLFormat<HeadLessLayoutBean> HEADLESSLAYOUT_XML_FORMAT = new XMLFormat<HeadLessLayoutBean>(
      HeadLessLayoutBean.class) {
    public void read(final InputElement element, final HeadLessLayoutBean bean) throws XMLStreamException
    {
      XML_FORMAT.read(element, bean);
      // A missing zoneUUID attribute falls back to "no-UUID-yet", the same value a new bean starts
      // with.
      bean.setZoneUUID(element.getAttribute("zoneUUID", HeadLessLayoutBean.ZONEUUID_DEFAULT_VALUE));
      // A missing "text" element sets the text to null.
      bean.setText((StringHolder) element.get("text", StringHolder.class));
    }

    public void write(final HeadLessLayoutBean bean, final OutputElement element) throws XMLStreamException
    {
      XML_FORMAT.write(bean, element);
      // The attribute is set before the text child is added; Javolution requires attributes before
      // any child element.
      element.setAttribute("zoneUUID", bean.getZoneUUID());
      // Written under the name "text" with StringHolder as its type, matching read.
      element.add(bean.getText(), "text", StringHolder.class);
    }
  };

  /** Holds the text. */
  private StringHolder headlessLayout = new StringHolder();

  /** Zone UUID. */
  private String zoneUUID = HeadLessLayoutBean.ZONEUUID_DEFAULT_VALUE;

  /**
   * {@inheritDoc}
   * 
   * @see com.briberia.monako.data.bean.TextBean#getText()
   */
  public StringHolder getText()
  {
    return this.headlessLayout;
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.briberia.monako.data.bean.TextBean#setText(com.briberia.monako.data.bean.StringHolder)
   */
  public void setText(final StringHolder headlessLayout)
  {
    // Accepts null; read passes null when the text element is missing.
    this.headlessLayout = headlessLayout;
  }

  /**
   * @return the zoneUUID
   */
  public String getZoneUUID()
  {
    return this.zoneUUID;
  }

  /**
   * @param zoneUUID
   *          the zoneUUID to set
   */
  public void setZoneUUID(String zoneUUID)
  {
    this.zoneUUID = zoneUUID;
  }
}
