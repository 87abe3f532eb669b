package com.briberia.miro.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Loads images named by a class path resource ("com/x/logo.gif"), a URL or a file path.
 */
public class ImageUtil {

	private static final Logger log = Logger.getLogger(ImageUtil.class);

	private ImageUtil() {
	}

	/**
	 * The image at path, looked up first on the class path, then as a URL, then as a file; null
	 * when it is none of these or cannot be read.
	 */
	public static BufferedImage getImage(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		try {
			InputStream in = ImageUtil.class.getClassLoader().getResourceAsStream(path.startsWith("/") ? path.substring(1) : path);
			if (in != null) {
				try {
					return ImageIO.read(in);
				} finally {
					in.close();
				}
			}
			try {
				return ImageIO.read(new URL(path));
			} catch (MalformedURLException e) {
				File f = new File(path);
				return f.isFile() ? ImageIO.read(f) : null;
			}
		} catch (IOException e) {
			log.debug("getImage - cannot read " + path + ": " + e);
			return null;
		}
	}
}
