package com.briberia.icontrol.widget.metadata;

import com.briberia.icontrol.widget.umd.UMDJs;

/**
 * The script object of a metadata widget, a text widget whose source is a metadata level.
 */
public class MetadataJs extends UMDJs {

	public String getClassName() {
		// The zone's prototype for this script object is looked up under this name.
		return "Metadata";
	}
}
