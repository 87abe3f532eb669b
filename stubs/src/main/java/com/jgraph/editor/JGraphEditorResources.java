/*
 * Stand-in for the JGraphEditor framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: static lookup of strings in the added resource bundles
 * (a missing key gives null), of images and of input streams.
 */
package com.jgraph.editor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import com.jgraph.JGraphEditor;

public class JGraphEditorResources {

	/** Bundles in the order they were added; later ones are searched first. */
	protected static List<ResourceBundle> bundles = new ArrayList<ResourceBundle>();

	/** Adds the bundles with the given base names. A missing bundle throws MissingResourceException. */
	public static void addBundles(String[] baseNames) {
		for (int i = 0; i < baseNames.length; i++) {
			addBundle(baseNames[i]);
		}
	}

	public static void addBundle(String baseName) {
		ResourceBundle bundle = ResourceBundle.getBundle(baseName);
		synchronized (bundles) {
			bundles.add(bundle);
		}
	}

	/** Returns the value of the key in the most recently added bundle that has it, or null. */
	public static String getString(String key) {
		if (key == null) {
			return null;
		}
		synchronized (bundles) {
			for (int i = bundles.size() - 1; i >= 0; i--) {
				try {
					return bundles.get(i).getString(key);
				} catch (MissingResourceException e) {
					// try the next bundle
				}
			}
		}
		return null;
	}

	/** Returns the value of the key with each {n} replaced by the n-th argument, or null. */
	public static String getString(String key, Object... args) {
		String text = getString(key);
		if (text != null && args != null) {
			for (int i = 0; i < args.length; i++) {
				text = text.replace("{" + i + "}", String.valueOf(args[i]));
			}
		}
		return text;
	}

	/** Returns the image at the classpath path, file path or URL, or null if there is none. */
	public static ImageIcon getImage(String path) {
		if (path == null) {
			return null;
		}
		URL url = JGraphEditorResources.class.getResource(path);
		try {
			if (url == null && JGraphEditor.isURL(path)) {
				url = new URL(path);
			} else if (url == null && new File(path).isFile()) {
				url = new File(path).toURI().toURL();
			}
		} catch (IOException e) {
			return null;
		}
		return (url != null) ? new ImageIcon(url) : null;
	}

	/** Opens the classpath resource, URL or file with the given name. */
	public static InputStream getInputStream(String path) throws IOException {
		InputStream in = JGraphEditorResources.class.getResourceAsStream(path);
		if (in != null) {
			return in;
		}
		if (JGraphEditor.isURL(path)) {
			return new URL(path).openStream();
		}
		if (!new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		return new FileInputStream(path);
	}

	public static OutputStream getOutputStream(String filePath) throws IOException {
		return new FileOutputStream(filePath);
	}
}
