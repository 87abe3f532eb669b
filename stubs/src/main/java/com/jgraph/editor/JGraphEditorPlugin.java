/*
 * Stand-in for the JGraphEditor framework interface of the same name (not served by any
 * registry), written from its callers in 006_medit: a plug-in adds bundles, tools, factory
 * methods and UI configuration to an editor.
 */
package com.jgraph.editor;

import org.w3c.dom.Node;

import com.jgraph.JGraphEditor;

public interface JGraphEditorPlugin {

	void initialize(JGraphEditor editor, Node configuration) throws Exception;
}
