/*
 * Shows a scaled thumbnail of the first image selected in a JList, and refreshes on every
 * selection change. DAOEntityInfo elements are loaded by uuid from the IMAGES bean DAO, and
 * Strings go through ImageUtil. Anything else, or no selection, clears the thumbnail and shows the
 * no-selection text. The loaders only set the thumbnail and the label text; refreshPreview then
 * repaints, and paintComponent draws the thumbnail behind the label text.
 */
package com.briberia.medit.gui.component;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.miro.util.ImageUtil;
import com.briberia.monako.dao.DAOEntityInfo;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.image.ImageBean;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class ImagePreview extends JLabel implements ListSelectionListener {
	static Logger logger = Logger.getLogger(ImagePreview.class);

	private static final int PREVIEW_WIDTH = 180;

	private static final String NO_SELETION_TEXT = JGraphEditorResources.getString("l2f.ImagePreview.no_selection.text");

	/**
	 * Image drawn by paintComponent; null means nothing is drawn. Both loaders scale it, so it is
	 * never wider than PREVIEW_WIDTH.
	 */
	ImageIcon thumbnail = null;

	ListModel listModel;

	ListSelectionModel selectionModel;

	/**
	 * The list's model and selection model are captured once here, so a model set on the list
	 * later is not seen by the preview.
	 */
	public ImagePreview(JList list) {
		setPreferredSize(new Dimension(200, 200));
		setHorizontalAlignment(JLabel.CENTER);
		setVerticalAlignment(JLabel.CENTER);

		listModel = list.getModel();
		selectionModel = list.getSelectionModel();

		list.getSelectionModel().addListSelectionListener(this);
	}

	private void loadImage(byte[] data) {
		if (data == null) {
			thumbnail = null;
			setText(NO_SELETION_TEXT);
		} else {
			setText("");

			ImageIcon icon = new ImageIcon(data);

			if (icon != null) {
				// Scaling to width 180 with height -1 keeps the aspect ratio: a 360x240 image
				// becomes 180x120, while a 150-pixel-wide image is used as is.
				if (icon.getIconWidth() > PREVIEW_WIDTH) {
					thumbnail = new ImageIcon(icon.getImage().getScaledInstance(PREVIEW_WIDTH, -1, Image.SCALE_FAST));
				} else {
					thumbnail = icon;
				}
			}
		}
	}

	private void loadImage(BufferedImage image) {
		if (image == null) {
			thumbnail = null;
			setText(NO_SELETION_TEXT);
		} else {
			setText("");

			if (image.getWidth() > PREVIEW_WIDTH) {
				thumbnail = new ImageIcon(image.getScaledInstance(PREVIEW_WIDTH, -1, Image.SCALE_FAST));
			} else {
				thumbnail = new ImageIcon(image);
			}
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		refreshPreview();
	}

	public void refreshPreview() {
		// With several rows selected, the lowest selected index decides what is shown; -1 means no
		// selection.
		int index = selectionModel.getMinSelectionIndex();
		if (index > -1) {
			Object object = listModel.getElementAt(index);
			if (object instanceof DAOEntityInfo) {
				DAOEntityInfo imageInfo = (DAOEntityInfo) object;
				try {
					loadImage(getImage(imageInfo.getUuid()));
					repaint();
				} catch (PersisterException pe) {
					logger.warn("unable to load image= " + object);
				}
			} else if (object instanceof String) {
				loadImage(ImageUtil.getImage((String) object));
				repaint();
			} else {
				loadImage((byte[]) null);
				repaint();
			}
		} else {
			loadImage((byte[]) null);
			repaint();
		}
	}

	protected void paintComponent(Graphics g) {
		if (thumbnail != null) {
			// Centres the icon: in a 200x200 label a 180x120 thumbnail lands at (10, 40). When the
			// icon is larger than the label, offsets are clamped to at least 5 across and 0 down.
			int xPos = getWidth() / 2 - thumbnail.getIconWidth() / 2;
			int yPos = getHeight() / 2 - thumbnail.getIconHeight() / 2;

			if (yPos < 0) {
				yPos = 0;
			}

			if (xPos < 5) {
				xPos = 5;
			}

			thumbnail.paintIcon(this, g, xPos, yPos);
		}

		// Called after the thumbnail is painted, so the label's own text appears on top of it.
		super.paintComponent(g);
	}

	/**
	 * Any failure, including a missing bean or binary, is wrapped in a PersisterException that
	 * carries the uuid.
	 */
	public static byte[] getImage(String uuid) throws PersisterException {
		try {
			ImageBean imageBean = (ImageBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.IMAGES).retrieve(uuid);

			return imageBean.getBinary().getBinaryData();
		} catch (Exception e) {
			throw new PersisterException("UNABLE_TO_READ_BEAN", e, new Object[] { uuid });
		}
	}

	public static byte[] getImageFromUrl(String url) throws PersisterException {
		try {
			ImageBean imageBean = (ImageBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.IMAGES).retrieveFromUrl(url);

			return imageBean.getBinary().getBinaryData();
		} catch (Exception e) {
			throw new PersisterException("UNABLE_TO_READ_BEAN", e, new Object[] { url });
		}
	}

}
