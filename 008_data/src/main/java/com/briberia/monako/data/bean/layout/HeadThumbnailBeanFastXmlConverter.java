/*
 * Supplies the Javolution binding for head thumbnails, with HeadThumbnailBean under headThumbnail
 * and BinaryHolder under binary, the name the bean's read asks for, since its write adds the
 * holder without a name.
 */
package com.briberia.monako.data.bean.layout;

import com.briberia.monako.data.bean.BinaryHolder;
import com.briberia.monako.data.bean.DefaultJavolutionXmlConverter;

import javolution.xml.XMLBinding;

/**
 * XMLSerializable bean converter for HeadThumbnailBean.
 */
public class HeadThumbnailBeanFastXmlConverter extends DefaultJavolutionXmlConverter
{
  private static XMLBinding headThumbnailBinding = new XMLBinding();

  static
  {
    headThumbnailBinding.setAlias(HeadThumbnailBean.class, HeadThumbnailBean.HEADTHUMBNAIL_TAG);
    headThumbnailBinding.setAlias(BinaryHolder.class, "binary");
  }

  @Override
  protected XMLBinding getBinding()
  {
    return headThumbnailBinding;
  }
}
