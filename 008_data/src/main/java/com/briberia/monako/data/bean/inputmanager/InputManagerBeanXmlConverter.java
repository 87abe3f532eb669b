/*
 * Supplies the Javolution binding for input-manager data, with the bean under inputManager and
 * each AssignmentBean under assignment, the name its read loop asks for.
 */
package com.briberia.monako.data.bean.inputmanager;

import com.briberia.monako.data.bean.DefaultJavolutionXmlConverter;

import javolution.xml.XMLBinding;

/**
 * XMLSerializable bean converter for InputManagerBean.
 */
public class InputManagerBeanXmlConverter extends DefaultJavolutionXmlConverter
{
  private static XMLBinding inputManagerBinding = new XMLBinding();

  static
  {
    inputManagerBinding.setAlias(InputManagerBean.class, InputManagerBean.INPUTMANAGERBEAN_TAG);
    inputManagerBinding.setAlias(AssignmentBean.class, AssignmentBean.ASSIGNMENTBEAN_TAG);
  }

  @Override
  protected XMLBinding getBinding()
  {
    return inputManagerBinding;
  }
}
