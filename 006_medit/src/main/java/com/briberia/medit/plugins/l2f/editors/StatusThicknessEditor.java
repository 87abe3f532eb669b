package com.briberia.medit.plugins.l2f.editors;

import java.util.Comparator;

/**
 * Property editor used to set the status thickness (0 to 20)
 *
 */
public class StatusThicknessEditor extends EditableComboBoxEditor {

  /**
   * Non-editable combo offering thickness 0 to 20, starting at 0.
   */
  public StatusThicknessEditor() {

	  super();

	  // set the component as non editable
	  setEditable(false);

	  // Fill the combo with all possible values


	  Object[] values = null;

	  // 21 entries cover 0 through 20 inclusive; keep in step with validateValue.
	  values = new Object[21];
	  for(int i = 0; i <= 20 ; i++){
		  values[i] = new Integer(i);
	  }

	  setAvailableValues(values);

	  // Set the value
	  setValue(values[0]);
  }

  /**
   * {@inheritDoc}
   */
  public Comparator getSortingComparator() {
	  return new IntComparator();
  }

  /**
   * Non-Integer or null arguments compare as equal rather than throwing.
   */
  public class IntComparator implements Comparator {

	  public int compare(Object o1, Object o2) {
		  try {
			  Integer int1 = (Integer) o1;
			  Integer int2 = (Integer) o2;

			  return int1.compareTo(int2);
		  } catch (Exception e) {
			  return 0;
		  }
	  }
  }

  /**
   * {@inheritDoc}
   */
  public void validateValue(Object value) throws InvalidPropertyValueException {
	  // check if the value is inside the range
	  int val = ((Integer) value).intValue();
	  // Bounds must match the constructor's list; a non-Integer value throws ClassCastException
	  // first.
	  if(val < 0 || val > 20)
		  throw new InvalidPropertyValueException("Status thickness value must range between 0 and 20");
  }
}
