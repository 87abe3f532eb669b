/*
 * Enum property editor whose choices come from KeyboardEnum, passed to GenericEnumEditor.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.monako.data.types.KeyboardEnum;

public class KeyboardEnumEditor extends GenericEnumEditor {

  /**
   * Constructor
   */
  public KeyboardEnumEditor() {
    super(KeyboardEnum.class);
  }
}
