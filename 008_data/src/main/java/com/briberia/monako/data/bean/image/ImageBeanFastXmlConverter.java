/*
 * Supplies the Javolution binding for images, with ImageBean under the image tag and BinaryHolder
 * under binary, the name ImageBean's read asks for, since its write adds the holder without a
 * name.
 */
package com.briberia.monako.data.bean.image;

import com.briberia.monako.data.bean.BinaryHolder;
import com.briberia.monako.data.bean.DefaultJavolutionXmlConverter;

import javolution.xml.XMLBinding;

/**
 * XMLSerializable bean converter for ImageBean.
 */
public class ImageBeanFastXmlConverter extends DefaultJavolutionXmlConverter
{
  private static XMLBinding imageBinding = new XMLBinding();

  static
  {
    imageBinding.setAlias(ImageBean.class, ImageBean.IMAGE_TAG);
    imageBinding.setAlias(BinaryHolder.class, "binary");
  }

  @Override
  protected XMLBinding getBinding()
  {
    return imageBinding;
  }
}
