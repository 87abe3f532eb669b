package com.briberia.monako.data.bean.image;

import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.bean.BinaryBean;
import com.briberia.monako.data.bean.BinaryHolder;

import javolution.xml.XMLFormat;
import javolution.xml.XMLSerializable;
import javolution.xml.stream.XMLStreamException;

/**
 * Holds an image.
 */
public class ImageBean extends AbstractBean implements BinaryBean, XMLSerializable
{
  /** The Image XML Tag. */
  public static final String IMAGE_TAG = "image";
  
  // Javolution Settings
  protected static final XMLFormat<ImageBean> IMAGE_XML_FORMAT = new XMLFormat<ImageBean>(ImageBean.class)
  {
    // Inherited fields come first, then the binary child. Write emits them in the same order.
    public void read(final InputElement element, final ImageBean bean) throws XMLStreamException
    {
      XML_FORMAT.read(element, bean);
      // Without a "binary" element the holder becomes null, not the empty default.
      bean.setBinary((BinaryHolder) element.get("binary", BinaryHolder.class));
    }
    
    public void write(final ImageBean bean, final OutputElement element) throws XMLStreamException
    {
      XML_FORMAT.write(bean, element);
      if (bean.getBinary() != null)
      {
        // Added without a name, so the tag comes from the BinaryHolder alias in the binding.
        // ImageBeanFastXmlConverter sets that alias to "binary", which read looks for.
        element.add(bean.getBinary());
      }
    }
  };
  
  /** Holds the binary. */
  private BinaryHolder imageBinary = new BinaryHolder();
  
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
