/*
 * Holds an image location as a URL string together with an integer region-fit setting, and loads
 * the image itself on demand. getImage fetches the bytes through ImagePreview and decodes them
 * with ImageIO. If that fetch raises PersisterException it falls back to ImageUtil, and any other
 * failure yields null. getUUID hands the parsed URL to DaoUrlEncoder to extract an identifier from
 * it.
 */
package com.briberia.medit.data;

import com.briberia.medit.gui.component.ImagePreview;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.miro.util.ImageUtil;
import com.briberia.monako.dao.DaoUrlEncoder;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * ImageReference.java a visual representation through an URL
 * 
 */

public class ImageReference implements Serializable {

	static Logger logger = Logger.getLogger(ImageReference.class);

	private String url = null;

	/**
	 * Default kept by the no-argument constructor; equals compares it before the url.
	 */
	private int regionFit = 2;

	public ImageReference() {

	}

	public ImageReference(String url, int regionFit) {
		super();
		this.url = url;
		this.regionFit = regionFit;
	}

	/**
	 * Two references are equal only when regionFit matches and the urls are equal, with two null
	 * urls counting as equal; any argument that is not an ImageReference, null included, gives
	 * false.
	 */
	public boolean equals(Object object) {
		if (!(object instanceof ImageReference)) {
			return false;
		}
		ImageReference objectImageReference = (ImageReference) object;

		// check regionFit for equality...
		if (objectImageReference.regionFit != regionFit) {
			return false;
		}

		// check url for equality...
		if ((objectImageReference.url == null) ^ (url == null)) { // xor
			return false;
		} else if ((objectImageReference.url == null) && (url == null)) {
			// both are the same (null), right!
			return true;
		} else {
			if (!objectImageReference.url.equals(url)) {
				return false;
			}
		}

		return true;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String toString() {
		return url;
	}

	public String getUUID() {
		try {
			// A url string that java.net.URL cannot parse ends in the catch branch below instead
			// of reaching the decoder.
			return DaoUrlEncoder.getInstance().decodeUuid(new URL(this.url));
		} catch (MalformedURLException e) {
			return "";
		}
	}

	// retrieve the image data from the url ...
	public Image getImage() {
		try {
			if (this.url == null)
				return null;

			byte[] objectData = ImagePreview.getImageFromUrl(this.url);
			// ImageIO.read gives null when no installed reader recognises the bytes, so callers
			// must handle null even when no exception is thrown.
			return ImageIO.read(new ByteArrayInputStream(objectData));

		} catch (PersisterException e) {
			logger.debug("unable to retrieve image from url e=" + e);

			// fallback: retrieve the image through ImageUtil...
			BufferedImage image = ImageUtil.getImage(url);

			if (image != null)
				return image;

			return null;

		} catch (IOException e) {
			logger.debug("unable to retrieve image from url e=" + e);

		} catch (Exception e) {
			logger.debug("unable to retrieve image from url e=" + e);
		}

		// means all failed...
		return null;
	}

	public int getRegionFit() {
		return regionFit;
	}

	public void setRegionFit(int regionFit) {
		this.regionFit = regionFit;
	}

}
