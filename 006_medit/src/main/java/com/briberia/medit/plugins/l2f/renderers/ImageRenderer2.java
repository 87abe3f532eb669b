/*
 * Renders a plain image URL string with the same DAO lookup as ImageRenderer, but adds no
 * region-fit suffix. A failed lookup shows the red missing-reference message unless ImageUtil can
 * load the URL. In that case the text comes from the resource key built by
 * getResourceFriendlyName, or from the part after the last slash when that lookup yields null.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.briberia.miro.util.ImageUtil;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.image.ImageBean;

import java.awt.Color;

import javax.swing.UIManager;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Render String urls to the friendly names of the ImageBeans
 * 
 */
public class ImageRenderer2 extends ImageRenderer {
	private static Logger logger = Logger.getLogger(ImageRenderer2.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briberia.medit.plugins.l2f.renderers.ImageRenderer#convertToString(java.lang.Object)
	 */
	public String convertToString(Object value) {
		setForeground(UIManager.getColor("Table.foreground "));

		String valueStr = NO_SELECTION;
		// Null, non-String values and the empty string all keep NO_SELECTION, because no lookup is
		// made for them.
		if (value != null && value instanceof String) {
			String url = (String)value;
			if (url != null && !url.equals("")) {				
				try {
					BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.IMAGES);
					ImageBean imageBean = (ImageBean)beanDAO.retrieveFromUrl(url);
					valueStr = imageBean.getFriendlyName();
				} catch (Exception e) {
					if (logger.isDebugEnabled()) {
						logger.debug("unable to retrieve image with URL=" + url);
					}
					setForeground(Color.RED);
					valueStr = REF_ERROR_MSG;
				}
				if (valueStr.equals(REF_ERROR_MSG)) {
					if (ImageUtil.getImage(url) != null) {
						valueStr = getResourceFriendlyName(url);
						if (valueStr == null) {
							valueStr = StringUtils.substringAfterLast(url, "/");
						}	
						setForeground(Color.BLACK);
					}	  
				}
			}
		}

		return valueStr;
	}

}
