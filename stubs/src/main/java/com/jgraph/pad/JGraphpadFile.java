/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: a document file of the pad, holding its diagrams.
 */
package com.jgraph.pad;

import com.jgraph.editor.JGraphEditorFile;

public class JGraphpadFile extends JGraphEditorFile {

	public JGraphpadFile(String filename) {
		super(filename);
	}
}
