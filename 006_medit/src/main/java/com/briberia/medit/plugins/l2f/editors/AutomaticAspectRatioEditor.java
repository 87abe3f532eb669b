package com.briberia.medit.plugins.l2f.editors;

import com.briberia.icontrol.widget.video.AspectRatioModel;

/**
 * Enum editor to feed the combo box with the associated enum values and thus allowing the associated enum editor
 * to set the appropriate enum value directly.
 */
public class AutomaticAspectRatioEditor extends GenericJavaEnumEditor {

	public AutomaticAspectRatioEditor( ) {
		// Lists the constants of the nested AUTOMATIC_ASPECT_RATIO enum.
		super( AspectRatioModel.AUTOMATIC_ASPECT_RATIO.class );
	}
}
