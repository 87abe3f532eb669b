package com.briberia.monako.data.bean.font;

import com.briberia.monako.data.bean.AbstractBean;

/**
 * Concrete Bean to hold the Font information for a font on a machine.
 */
public class FontBean extends AbstractBean {

	/**
	 * Check if a objec is equals to this.
	 * <p/>
	 * The equality is only base on the friendly name.
	 *
	 * @param obj
	 * @return
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof FontBean)) {
			return false;
		}

		FontBean convertedObject = (FontBean) obj;

		// Equal only by friendly name; a null friendly name on this bean throws
		// NullPointerException.
		if (!super.getFriendlyName().equals(convertedObject.getFriendlyName())) {
			return false;
		}
		return true;
	}

}
