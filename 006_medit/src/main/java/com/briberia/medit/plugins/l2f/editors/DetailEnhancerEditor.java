/*
 * Slider-based editor for Integer values, built as super(0, 15, 0, 1, false, null); newData and
 * getValue convert between slider positions and Integer objects.
 */
package com.briberia.medit.plugins.l2f.editors;

public class DetailEnhancerEditor extends AbstractSliderEditor
{
    public DetailEnhancerEditor()
    {
        super(0, 15, 0, 1, false, null); 
    }
    
    protected Object newData(int value)
    {
        return new Integer(value); 
    }
    
    protected int getValue(Object data)
    {
        return ((Integer)data).intValue();
    }
    
    /**
     * Only an Integer moves the slider; null or any other type leaves it where it is.
     */
    public void setValue(Object value)
    {
        if (value instanceof Integer)
        {
            int intValue = ((Integer)value).intValue();
            m_slider.setValue(intValue);
        }
    } 
}
