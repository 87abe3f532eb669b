/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a file chooser filter for one file name extension.
 */
package com.jgraph.pad.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class JGraphpadFileFilter extends FileFilter {

	protected String extension, description;

	public JGraphpadFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(extension.toLowerCase());
	}

	public String getDescription() {
		return description;
	}

	public String getExtension() {
		return extension;
	}
}
