package com.briberia.medit.util;

import com.briberia.icontrol.web.region.Region;

import org.jgraph.graph.AttributeMap;

/**
 * Cell bounds that also carry the widget region they were computed from, so that the bounds and
 * the region travel together through the graph's attribute maps and its undo edits.
 */
public class RegionRectangle2D extends AttributeMap.SerializableRectangle2D {

	private static final long serialVersionUID = 1L;

	private Region region;

	/**
	 * Only the region is set here; the bounds are set later through the rectangle setters.
	 */
	public RegionRectangle2D(Region region) {
		super();
		this.region = region;
	}

	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}
}
