package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.StringPropertyEditor;

/**
 * Edits a number as text. The value keeps the given wrapper type; a text that is no such number
 * leaves the last value.
 */
public class NumberPropertyEditor extends StringPropertyEditor {

  private final Class<?> type;
  private Object lastValue;

  public NumberPropertyEditor(final Class<?> type) {
    this.type = type;
  }

  @Override
  public Object getValue() {
    try {
      // type must have a static valueOf(String), as Integer and Double do. For Integer, " 42 "
      // gives 42, while "4.2" fails and gives the last value set.
      return type.getMethod("valueOf", String.class).invoke(null, ((String) super.getValue()).trim());
    } catch (Exception e) {
      return lastValue;
    }
  }

  @Override
  public void setValue(final Object value) {
    lastValue = value;
    super.setValue(value);
  }
}
