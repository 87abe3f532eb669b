/*
 * Turns an ImageReference into property-sheet text: the image's friendly name, looked up by URL
 * through the images bean DAO, then a comma and the label for its region fit. When the lookup
 * throws, the text becomes the missing-reference message in red. If ImageUtil can still load the
 * URL, the text is the last path segment in black instead. Null values and values that are not
 * ImageReferences show the no-selection label.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.medit.data.ImageReference;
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
 * Render ImageReference data
 * 
 */
public class ImageRenderer extends DefaultCellRenderer {
	/* the display text resources */
	protected static final String NO_SELECTION = JGraphEditorResources.getString("l2f.ImageEditor.noSelection.name");
	protected static final String REF_ERROR_MSG = JGraphEditorResources.getString("ReferenceMissingErrorMsg");
	/**
	 * Labels for the region-fit codes handled in convertToString: 0 is stretch, 1 is tile and 2 is
	 * center.
	 */
	protected static final String CENTER = JGraphEditorResources.getString("l2f.ImageEditor.displayMode.center.name");
	protected static final String TILE = JGraphEditorResources.getString("l2f.ImageEditor.displayMode.tile.name");
	protected static final String STRECH = JGraphEditorResources.getString("l2f.ImageEditor.displayMode.strech.name");

	private static Logger logger = Logger.getLogger(ImageRenderer.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.l2fprod.common.swing.renderer.DefaultCellRenderer#convertToString(java.lang.Object)
	 */
	public String convertToString(Object value) {
		setForeground(UIManager.getColor("Table.foreground "));

		String valueStr = NO_SELECTION;
		if (value != null && value instanceof ImageReference) {
			ImageReference ref = (ImageReference) value;
			String url = ref.getURL();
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
			}
			// Recovery step: a URL the DAO cannot resolve but ImageUtil can load still shows its
			// file name, and the red set in the catch block turns back to black. For example,
			// images/logo.png gives logo.png.
			if (valueStr.equals(REF_ERROR_MSG)) {
				if (ImageUtil.getImage(url) != null) {
					valueStr = StringUtils.substringAfterLast(url, "/");
					setForeground(Color.BLACK);
				}	  
			}
									
			// Region-fit codes outside 0 to 2 keep the missing-reference message as the label. For
			// example, fit 1 with name logo.png gives "logo.png, " followed by the tile label.
			String regionType = REF_ERROR_MSG;
			switch (ref.getRegionFit()) {
				case 0:
					regionType = STRECH;
					break;
				case 1:
					regionType = TILE;
					break;
				case 2:
					regionType = CENTER;
					break;
				default:
					break;
			}
			valueStr = valueStr.concat(", " + regionType);
		}

		return valueStr;
	}

	public static String getResourceFriendlyName(String url) {
		String friendlyName = "l2f.ImageRenderer.friendlyName." + url;
		return JGraphEditorResources.getString(friendlyName);
	}
}
