/*
 * Enum property editor listing the constants of StreamingManagerConfigBean.StreamPort, handed to
 * GenericJavaEnumEditor.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.monako.data.bean.streaming.StreamingManagerConfigBean;

/**
 * MulticastPortsEditor
 *
 */
public class MulticastPortsEditor extends GenericJavaEnumEditor
{

  /**
   * Constructor
   */
  public MulticastPortsEditor()
  {
    super(StreamingManagerConfigBean.StreamPort.class);
  }
}
