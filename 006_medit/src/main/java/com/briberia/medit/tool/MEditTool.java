/*
 * Shared string constants: a toolbox layout key and the composite and zone tool names.
 */
package com.briberia.medit.tool;

public interface MEditTool {

	public static final String KEY_LAYOUT_TOOLBOX = "uiLayoutToolBox";
	public static final String NAME_COMPOSITETOOL = "compositeTool";
	public static final String NAME_ZONETOOL = "zoneTool_Page";
	
}
