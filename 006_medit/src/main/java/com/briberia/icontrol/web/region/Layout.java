package com.briberia.icontrol.web.region;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The regions of one SMIL page under their root layout, read from a smil:layout element (or any
 * element holding smil:root-layout and smil:region children). It also names the 25 reference
 * points of a 5 by 5 grid: the corners, the middles of the sides and "center" by their SMIL
 * names, the other points "p" followed by their column and row, such as "p13" at 25%, 75%.
 */
public class Layout {

	/**
	 * Shared by every layout, so these points and their coordinates must not be changed.
	 */
	private static final Map<String, RegionPoint> POINTS = new LinkedHashMap<String, RegionPoint>();

	static {
		// Each inner array is one column, left to right, listed top to bottom, so names[x][y] lies
		// at x * 25%, y * 25%. For example, names[4][2] is midRight at 100%, 50%.
		String[][] names = {
			{ "topLeft", "p01", "midLeft", "p03", "bottomLeft" },
			{ "p10", "p11", "p12", "p13", "p14" },
			{ "topMid", "p21", "center", "p23", "bottomMid" },
			{ "p30", "p31", "p32", "p33", "p34" },
			{ "topRight", "p41", "midRight", "p43", "bottomRight" } };
		for (int x = 0; x < 5; x++) {
			for (int y = 0; y < 5; y++) {
				POINTS.put(names[x][y], new RegionPoint(names[x][y], (x * 25) + "%", (y * 25) + "%"));
			}
		}
	}

	/**
	 * Used as the parent of the regions when node holds no root-layout.
	 */
	private RootLayout rootLayout = new RootLayout(1024, 768);
	private final Map<String, Region> regions = new LinkedHashMap<String, Region>();

	public static Layout newLayout() {
		return new Layout();
	}

	public RegionPoint getRegionPoint(String name) {
		return POINTS.get(name);
	}

	public RootLayout getRootLayout() {
		return rootLayout;
	}

	public Region getRegion(String id) {
		return regions.get(id);
	}

	public Collection<Region> getRegionsValues() {
		return Collections.unmodifiableCollection(regions.values());
	}

	/**
	 * Reads the root layout and the regions among the children of node. The miranda:
	 * coordinates are preferred to the plain SMIL ones, which are percentages written for
	 * players. Regions are kept by id, in document order.
	 */
	public void load(Node node) throws InvalidSMILLayoutException {
		// Two passes: the root layout must be read before any region, because each region takes as
		// its parent the root in place when it is created, wherever the root-layout element
		// stands.
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// localName drops any prefix, so smil:root-layout and root-layout both match. A later
			// root-layout replaces an earlier one.
			if (child instanceof Element && localName(child).equals("root-layout")) {
				Element e = (Element) child;
				try {
					// a composite's root layout is sized in pixels, e.g. width="480px"
					rootLayout = new RootLayout(Double.parseDouble(e.getAttribute("width").replace("px", "")),
							Double.parseDouble(e.getAttribute("height").replace("px", "")));
				} catch (NumberFormatException ex) {
					// A missing or empty width or height, or a unit other than px, fails to parse
					// and ends up here.
					throw new InvalidSMILLayoutException("root-layout without a size");
				}
				// Without these attributes the root keeps the default of 25 pixels per inch on
				// that axis.
				if (e.hasAttribute("miranda:horizontalPixelToInchRatio")) {
					rootLayout.setHorizontalPixelToInchRatio(Double.parseDouble(e.getAttribute("miranda:horizontalPixelToInchRatio")));
				}
				if (e.hasAttribute("miranda:verticalPixelToInchRatio")) {
					rootLayout.setVerticalPixelToInchRatio(Double.parseDouble(e.getAttribute("miranda:verticalPixelToInchRatio")));
				}
			}
		}
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element && localName(child).equals("region")) {
				Region r = readRegion((Element) child);
				// A repeated id replaces the earlier region but keeps its first place in the
				// order. load never clears regions, so calling it twice adds to them.
				regions.put(r.getName(), r);
			}
		}
	}

	private Region readRegion(Element e) throws InvalidSMILLayoutException {
		String id = e.getAttribute("id");
		// getAttribute gives "" for an absent attribute, so this covers both a missing and an
		// empty id.
		if (id.length() == 0) {
			throw new InvalidSMILLayoutException("region without an id");
		}
		int zindex = 0;
		if (e.hasAttribute("z-index")) {
			zindex = Integer.parseInt(e.getAttribute("z-index"));
		}
		Region r;
		try {
			// Every region read here is a direct child of the root layout.
			r = new Region(rootLayout, id, coordinate(e, "left"), coordinate(e, "top"), coordinate(e, "right"),
					coordinate(e, "bottom"), coordinate(e, "width"), coordinate(e, "height"), zindex,
					e.getAttribute("backgroundColor"));
			// Unknown or absent point and alignment names give null. A region with no refPoint is
			// then placed by its edges.
			r.setRefPoint(getRegionPoint(e.getAttribute("miranda:refPoint")));
			r.setOthRefPoint(getRegionPoint(e.getAttribute("miranda:othRefPoint")));
			r.setRefAlign(RegionAlign.getEnum(e.getAttribute("miranda:refAlign")));
			r.setOthRefAlign(RegionAlign.getEnum(e.getAttribute("miranda:othRefAlign")));
			r.setRefXOffset(offset(e, "miranda:refXoffset"));
			r.setRefYOffset(offset(e, "miranda:refYoffset"));
			r.setOthRefXOffset(offset(e, "miranda:othXoffset"));
			r.setOthRefYOffset(offset(e, "miranda:othYoffset"));
			r.setRegAlign(RegionAlign.getEnum(e.getAttribute("regAlign")));
			r.setRegPoint(getRegionPoint(e.getAttribute("regPoint")));
		} catch (IllegalArgumentException ex) {
			// Bad coordinate text from RegionCoordinate arrives here.
			throw new InvalidSMILLayoutException("region " + id + ": " + ex.getMessage());
		}
		return r;
	}

	private static String coordinate(Element e, String name) {
		String value = e.getAttribute("miranda:" + name);
		if (value.length() == 0) {
			value = e.getAttribute(name);
		}
		// When neither attribute is set, the coordinate is auto.
		return value.length() == 0 ? RegionCoordinate.AUTO : value;
	}

	private static RegionCoordinate offset(Element e, String name) {
		// An absent offset is null and an empty one is auto; neither adds anything when anchoring.
		return e.hasAttribute(name) ? new RegionCoordinate(e.getAttribute(name)) : null;
	}

	private static String localName(Node n) {
		String name = n.getNodeName();
		// With no colon, indexOf gives -1 and the whole name is kept.
		return name.substring(name.indexOf(':') + 1);
	}
}
