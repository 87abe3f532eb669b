/*
 * Property editor for VideoModel.CCMode values; GenericJavaEnumEditor receives the CCMode class.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.briberia.icontrol.widget.video.VideoModel;

public class CCModeTypeEditor extends GenericJavaEnumEditor {
	
	public CCModeTypeEditor( ) {
		super( VideoModel.CCMode.class );
	}
	
}
