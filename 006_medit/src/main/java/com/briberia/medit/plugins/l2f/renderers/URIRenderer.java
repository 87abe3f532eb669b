package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoder;
import com.briberia.monako.data.bean.BeanURIEncoderManager;

import java.net.URI;

import org.apache.log4j.Logger;

/**
 * Shows a bean URI, such as a channel URI, as the friendly name of the bean it points to. A URI
 * that does not lead to a bean is shown as it is.
 */
public class URIRenderer extends DefaultCellRenderer {

	private static Logger logger = Logger.getLogger(URIRenderer.class);

	public String convertToString(Object value) {
		if (value == null) {
			return null;
		}
		String text = value.toString();
		if (text.length() == 0) {
			// An empty text is shown as it is, without a lookup.
			return text;
		}
		try {
			URI uri = (value instanceof URI) ? (URI) value : new URI(text);
			BeanURIEncoder encoder = BeanURIEncoderManager.getURIEncoder();
			BeanClassEnum type = encoder.getBeanType(uri);
			// The bean is read from the database each time a value is rendered.
			Bean bean = DAOUtils.readBean(encoder.getBeanUUID(uri), type);
			if (bean != null && bean.getFriendlyName() != null) {
				return bean.getFriendlyName();
			}
		} catch (Exception e) {
			// Text that is no URI, or names no bean, is only logged at debug level and shown as it
			// is.
			logger.debug("no bean for the URI " + text, e);
		}
		return text;
	}
}
