/*
 * Stand-in for the JGraphpad framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: the cell editor of the pad's vertices; subclasses supply
 * the real editor and its offset through the hooks of DefaultGraphCellEditor.
 */
package com.jgraph.pad.graph;

import org.jgraph.graph.DefaultGraphCellEditor;

public class JGraphpadRedirectingEditor extends DefaultGraphCellEditor {
}
