/*
 * Editable combo box editor for an angle, preset to 0, 90, 180 and 270 with 0 selected. Entries
 * are ordered by a Float comparator, and validateValue keeps any entered value in range.
 */
package com.briberia.medit.plugins.l2f.editors;

import java.util.Comparator;

/**
 * An editor for orientation values, which must lie between 0 and 360.
 */
public class OrientationEditor
    extends EditableComboBoxEditor {
  public OrientationEditor() {
    setEditable(true);
    final Float f0 = new Float(0);
    final Float f90 = new Float(90);
    final Float f180 = new Float(180);
    final Float f270 = new Float(270);
    final Object[] values = new Object[]{f0, f90, f180, f270};
    setAvailableValues(values);
    setValue(f0);
  }


  @Override
  public Comparator getSortingComparator() {
    return new FloatComparator();
  }

  public class FloatComparator
      implements Comparator {
    public int compare(final Object o1, final Object o2) {
      try {
        return ((Float) o1).compareTo((Float) o2);
      } catch (final Exception e) {
        // Non-Float operands, or null, compare as equal instead of failing.
        return 0;
      }
    }
  }


  @Override
  public void validateValue(final Object value)
      throws InvalidPropertyValueException {
    final float floatValue = ((Float) value).floatValue();

    // Both ends are allowed: 360 passes, while 360.5 and -0.1 throw.
    if (floatValue < 0 || floatValue > 360) {
      throw new InvalidPropertyValueException("Orientation value must range between 0 and 360.");
    }
  }
}
