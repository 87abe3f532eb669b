package com.briberia.monako.data.bean.layout;

import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.bean.BinaryBean;
import com.briberia.monako.data.bean.BinaryHolder;

import javolution.xml.XMLFormat;
import javolution.xml.XMLSerializable;
import javolution.xml.stream.XMLStreamException;

/** Holds small thumbnail of head. */
public class HeadThumbnailBean extends AbstractBean implements BinaryBean, XMLSerializable
{
  /** The head thumbnail XML Tag. */
  public static final String HEADTHUMBNAIL_TAG = "headThumbnail";
  
  /** HeadThumbnail Settings. */
  protected static final XMLFormat<HeadThumbnailBean> HEADTHUMBNAIL_XML_FORMAT = new XMLFormat<HeadThumbnailBean>(
      HeadThumbnailBean.class) {
    public void read(final InputElement element, final HeadThumbnailBean bean) throws XMLStreamException
    {
      XML_FORMAT.read(element, bean);
      // A missing headId attribute gives -1, whereas a newly constructed bean starts at 0.
      bean.setHeadId(element.getAttribute("headId", -1));
      // A missing "binary" element sets the holder to null.
      bean.setBinary((BinaryHolder) element.get("binary", BinaryHolder.class));
    }

    public void write(final HeadThumbnailBean bean, final OutputElement element) throws XMLStreamException
    {
      XML_FORMAT.write(bean, element);
      // Set before the binary child is added, because Javolution requires attributes before child
      // elements.
      element.setAttribute("headId", bean.getHeadId());
      if (bean.getBinary() != null)
      {
        // Added without a name, so the tag comes from the BinaryHolder alias "binary" set in
        // HeadThumbnailBeanFastXmlConverter, which read expects.
        element.add(bean.getBinary());
      }
    }
  };
  
  /** Holds the head id. */
  private int headId;

  /** Holds the thumbnail image. */
  private BinaryHolder imageBinary = new BinaryHolder();
  
  public int getHeadId()
  {
    return headId;
  }

  public void setHeadId(int headId)
  {
    this.headId = headId;
  }

  /**
   * Gets the image holding object containing the binary data.
   * @return the image holding the binary data.
   */
  public BinaryHolder getBinary()
  {
    return this.imageBinary;
  }

  /**
   * Sets the image holding object containing the binary data.
   * @param image the image holding the binary data.
   */
  public void setBinary(final BinaryHolder image)
  {
    this.imageBinary = image;
  }
}
