package com.briberia.medit.plugins.l2f.editors;

import java.util.Comparator;

/**
 * Non-editable combo offering sharpness values 0 to 7, starting at 0.
 */
public class SharpnessEditor extends EditableComboBoxEditor {

  public SharpnessEditor() {
    super();
    // set the component as non editable
    setEditable(false);
    
    // Fill the combo with all possible values
    
    
    
    Object[] values = null;
    
    // Eight entries cover 0 through 7 inclusive; keep in step with validateValue.
    values = new Object[8];
    for(int i = 0; i <= 7 ; i++){
      values[i] = new Integer(i);
    }
    
    setAvailableValues(values);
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
    // Bounds must match the 0..7 list built in the constructor; a non-Integer value throws
    // ClassCastException before this check.
    if(val < 0 || val > 7) 
      throw new InvalidPropertyValueException("Video Sharpness value must range between 0 and 7");
  }
}
