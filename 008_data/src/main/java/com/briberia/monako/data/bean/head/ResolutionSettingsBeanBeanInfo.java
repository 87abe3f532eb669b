/*
 * Describes the properties of ResolutionSettingsBean to java.beans introspection so that a
 * property sheet can show them with readable names, a category, an index and a read-only flag.
 * getPropertyDescriptors builds one descriptor per property, in a fixed order, and groups them
 * under four categories: general, porch timings, modeline and VGA modeline. getAdditionalBeanInfo
 * adds an AbstractBeanBeanInfo to the Introspector's lookup next to these descriptors. The
 * property names are plain strings, so they must match the bean's getters and setters or the whole
 * call fails.
 */
package com.briberia.monako.data.bean.head;

import com.briberia.monako.data.bean.AbstractBeanBeanInfo;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * ResolutionSettingsBean graphical view of the bean
 */
public class ResolutionSettingsBeanBeanInfo extends SimpleBeanInfo {

	/**
	 * Attribute keys stored on each descriptor with setValue. Whatever reads the descriptors has
	 * to use the same keys, which is why they are public constants. Only CATEGORY and READONLY are
	 * used in this class.
	 */
	public static final String CATEGORY = "CategoryName";
	public static final String READONLY = "readOnly";
	public static final String HIDDEN = "hidden";
	public static final String VALIDATION_HANDLER = "validationHandler";
	public static final String DEPENDANT_PROPERTY_HANDLER = "dependantPropertyHandler";

	/**
	 *
	 * @return the Bean used to get the label of the Bean and its property
	 */
	@Override
	public BeanInfo[] getAdditionalBeanInfo() {
		// A new array and a new AbstractBeanBeanInfo are made on every call, so callers never
		// share one instance.
		BeanInfo []res = {new AbstractBeanBeanInfo()};
		return res;
	}

    @Override
	public PropertyDescriptor[] getPropertyDescriptors() {
	    // The list keeps insertion order, and the returned array keeps that same order.
	    List<PropertyDescriptor> arraylist = new ArrayList<PropertyDescriptor>();
    	try {
    		PropertyDescriptor d;

    		// The (name, class) constructor looks for getFrequency/isFrequency and setFrequency on
    		// the bean and throws IntrospectionException if it can't find them. setBound(true)
    		// declares that changes to the property fire PropertyChangeEvents, so editors can
    		// listen for updates.
    		d = new PropertyDescriptor("frequency", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Refresh rate");
            d.setValue(CATEGORY, "1-General");
            // The index is a String and is stored alongside the category. It is set here by hand,
            // so a new property needs its own number here.
            d.setValue("index", "1");
            arraylist.add(d);

    		d = new PropertyDescriptor("syncPolarity", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Sync polarity");
            d.setValue(CATEGORY, "1-General");
            d.setValue("index", "2");
            arraylist.add(d);

            // The index jumps from 2 to 4 at this point. Any consumer that relies on consecutive
            // indexes would see a gap here.
            d = new PropertyDescriptor("horizontalActive", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Horizontal active");
            d.setValue(CATEGORY, "4-Porch");
            d.setValue("index", "4");
            arraylist.add(d);

            d = new PropertyDescriptor("horizontalFrontPorch", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Horizontal front porch");
            d.setValue(CATEGORY, "4-Porch");
            d.setValue("index", "5");
            arraylist.add(d);

            d = new PropertyDescriptor("horizontalSync", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Horizontal sync");
            d.setValue(CATEGORY, "4-Porch");
            d.setValue("index", "6");
            arraylist.add(d);

            d = new PropertyDescriptor("horizontalBackPorch", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Horizontal back porch");
            d.setValue(CATEGORY, "4-Porch");
            d.setValue("index", "7");
            arraylist.add(d);

            d = new PropertyDescriptor("horizontalTotal", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Horizontal total");
            d.setValue(CATEGORY, "4-Porch");
            // The flag is the string "true", not a Boolean, so readers must compare it as text.
            // The totals and the pixel clock are the only read-only properties in this list.
            d.setValue(READONLY, "true");
            d.setValue("index", "8");
            arraylist.add(d);

            d = new PropertyDescriptor("verticalActive", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Vertical active");
            d.setValue(CATEGORY, "4-Porch");
            d.setValue("index", "9");
            arraylist.add(d);

            d = new PropertyDescriptor("verticalFrontPorch", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Vertical front porch");
            d.setValue(CATEGORY, "4-Porch");
            d.setValue("index", "10");
            arraylist.add(d);

            d = new PropertyDescriptor("verticalSync", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Vertical sync");
            d.setValue(CATEGORY, "4-Porch");
            d.setValue("index", "11");
            arraylist.add(d);

            d = new PropertyDescriptor("verticalBackPorch", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Vertical back porch");
            d.setValue(CATEGORY, "4-Porch");
            d.setValue("index", "12");
            arraylist.add(d);

            d = new PropertyDescriptor("verticalTotal", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Vertical total");
            d.setValue(CATEGORY, "4-Porch");
            d.setValue(READONLY, "true");
            d.setValue("index", "13");
            arraylist.add(d);

            // These descriptors are added after the "4-Porch" ones. Grouping therefore depends on
            // the category value and not on the order of the list.
            d = new PropertyDescriptor("horizontalBlankStart", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Horizontal blank start");
            d.setValue(CATEGORY, "2-Modeline");
            d.setValue("index", "14");
            arraylist.add(d);

            d = new PropertyDescriptor("horizontalSyncStart", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Horizontal sync start");
            d.setValue(CATEGORY, "2-Modeline");
            d.setValue("index", "15");
            arraylist.add(d);

            d = new PropertyDescriptor("horizontalSyncEnd", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Horizontal sync end");
            d.setValue(CATEGORY, "2-Modeline");
            d.setValue("index", "16");
            arraylist.add(d);

            d = new PropertyDescriptor("horizontalBlankEnd", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Horizontal blank end");
            d.setValue(CATEGORY, "2-Modeline");
            d.setValue("index", "17");
            arraylist.add(d);

            d = new PropertyDescriptor("verticalBlankStart", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Vertical blank start");
            d.setValue(CATEGORY, "2-Modeline");
            d.setValue("index", "18");
            arraylist.add(d);

            d = new PropertyDescriptor("verticalSyncStart", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Vertical sync start");
            d.setValue(CATEGORY, "2-Modeline");
            d.setValue("index", "19");
            arraylist.add(d);

            d = new PropertyDescriptor("verticalSyncEnd", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Vertical sync end");
            d.setValue(CATEGORY, "2-Modeline");
            d.setValue("index", "20");
            arraylist.add(d);

            d = new PropertyDescriptor("verticalBlankEnd", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Vertical blank end");
            d.setValue(CATEGORY, "2-Modeline");
            d.setValue("index", "21");
            arraylist.add(d);

            d = new PropertyDescriptor("pixelClock", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Pixel clock");
            d.setValue(CATEGORY, "2-Modeline");
            d.setValue("index", "22");
            d.setValue(READONLY, "true");
            // Worked example: a horizontal total of 800, a vertical total of 525 and a frequency
            // of 60 give 800 × 525 × 60 = 25,200,000.
            d.setShortDescription("Equivalent to Horizontal total x Vertical total x Frequency");
            arraylist.add(d);

            // These eight VGA properties mirror the eight modeline ones above, with "(VGA)" added
            // to the display name to tell them apart.
            d = new PropertyDescriptor("vgaHorizontalBlankStart", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Horizontal blank start (VGA)");
            d.setValue(CATEGORY, "3-VGA modeline");
            d.setValue("index", "23");
            arraylist.add(d);

            d = new PropertyDescriptor("vgaHorizontalSyncStart", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Horizontal sync start (VGA)");
            d.setValue(CATEGORY, "3-VGA modeline");
            d.setValue("index", "24");
            arraylist.add(d);

            d = new PropertyDescriptor("vgaHorizontalSyncEnd", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Horizontal sync end (VGA)");
            d.setValue(CATEGORY, "3-VGA modeline");
            d.setValue("index", "25");
            arraylist.add(d);

            d = new PropertyDescriptor("vgaHorizontalBlankEnd", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Horizontal blank end (VGA)");
            d.setValue(CATEGORY, "3-VGA modeline");
            d.setValue("index", "26");
            arraylist.add(d);

            d = new PropertyDescriptor("vgaVerticalBlankStart", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Vertical blank start (VGA)");
            d.setValue(CATEGORY, "3-VGA modeline");
            d.setValue("index", "27");
            arraylist.add(d);

            d = new PropertyDescriptor("vgaVerticalSyncStart", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Vertical sync start (VGA)");
            d.setValue(CATEGORY, "3-VGA modeline");
            d.setValue("index", "28");
            arraylist.add(d);

            d = new PropertyDescriptor("vgaVerticalSyncEnd", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Vertical sync end (VGA)");
            d.setValue(CATEGORY, "3-VGA modeline");
            d.setValue("index", "29");
            arraylist.add(d);

            d = new PropertyDescriptor("vgaVerticalBlankEnd", ResolutionSettingsBean.class);
            d.setBound(true);
            d.setDisplayName("Vertical blank end (VGA)");
            d.setValue(CATEGORY, "3-VGA modeline");
            d.setValue("index", "30");
            arraylist.add(d);

        } catch (IntrospectionException ex) {
            // If any one name fails, the whole method fails and returns no partial array. The
            // checked exception is turned into an Error that carries only its toString text, not
            // the original cause.
            throw new Error(ex.toString());
        }
        // A presized array is passed, so toArray fills it directly and returns it in list order.
        return (PropertyDescriptor[]) arraylist.toArray(new PropertyDescriptor[arraylist.size()]);
    }
}
