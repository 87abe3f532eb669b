package com.briberia.icontrol.web.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.briberia.medit.plugins.l2f.editors.RegionEditor;
import com.briberia.medit.plugins.widgets.compositor.grid.RegionUtil;
import com.briberia.medit.plugins.widgets.compositor.grid.ZoneLevel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.SerializationUtils;
import org.junit.Test;
import org.w3c.dom.Element;

public class RegionTest {

	private static Rectangle bounds(Region r) {
		Rectangle b = new Rectangle();
		r.getBounds(b);
		return b;
	}

	private static Element xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(text.getBytes("UTF-8"))).getDocumentElement();
	}

	/** A widget in a composite, anchored as the grid compositor does, lands between its two grid points. */
	@Test
	public void widgetInCompositeIsPlacedBetweenItsGridAnchors() throws Exception {
		// 400x200 px at 20 px per inch on both axes.
		RootLayout composite = new RootLayout(400, 200);
		composite.setHorizontalPixelToInchRatio(20);
		composite.setVerticalPixelToInchRatio(20);
		ZoneLevel level = new ZoneLevel();
		level.setReference(new Point(0, 0));
		RegionPoint fixed = RegionUtil.retrieveWidgetRegionPoint(1, 1, level);
		RegionPoint opposite = RegionUtil.retrieveWidgetRegionPoint(3, 3, level);
		// 10 px right and 20 px below the first point, 40 px left of the second, in a 400x200 figure
		DefinedRegionCoordinate dx = RegionUtil.convertZoneGridBoundToRegionOffset(10, 400, composite, RegionUtil.X_AXIS);
		DefinedRegionCoordinate dy = RegionUtil.convertZoneGridBoundToRegionOffset(20, 200, composite, RegionUtil.Y_AXIS);
		DefinedRegionCoordinate ox = RegionUtil.convertZoneGridBoundToRegionOffset(-40, 400, composite, RegionUtil.X_AXIS);
		DefinedRegionCoordinate oy = RegionUtil.convertZoneGridBoundToRegionOffset(0, 200, composite, RegionUtil.Y_AXIS);
		Region r = new Region(composite, "region.w", "auto", "auto", fixed,
				RegionUtil.retrieveWidgetRegionAlign(new Point(0, 0)), opposite,
				RegionUtil.retrieveWidgetRegionAlign(new Point(1, 1)), dx, dy, ox, oy, 2);

		assertEquals("p11", fixed.getName());
		// left 110 = 100 + 10 and top 70 = 50 + 20. The right edge is 260 = 300 - 40 and the
		// bottom is 150 = 150 + 0. So the two anchors sit at (100,50) and (300,150).
		assertEquals(new Rectangle(110, 70, 150, 80), bounds(r));

		Region fixedWidth = new Region(composite, "region.f", "2in", "auto", fixed, RegionAlign.TOP_LEFT, opposite,
				RegionAlign.BOTTOM_RIGHT, dx, dy, ox, oy, 2);
		// "2in" at 20 px/in gives a width of 40, and the left edge stays at the first anchor plus
		// 10.
		assertEquals(new Rectangle(110, 70, 40, 80), bounds(fixedWidth));
	}

	@Test
	public void edgesResolveAsSmilSays() throws Exception {
		RootLayout root = new RootLayout(800, 600);
		root.setHorizontalPixelToInchRatio(100);
		// Left is 25% of 800 = 200, top is 150, width is 50% of 800 = 400, and height is 60 px.
		assertEquals(new Rectangle(200, 150, 400, 60), bounds(new Region(root, "a", "25%", "150", "50%", "60px", 0)));
		// The arguments are left, top, right, bottom, width, height. right 1in = 100 and width 2in
		// = 200, so left is 800 - 100 - 200 = 500. Height fills 600.
		assertEquals(new Rectangle(500, 0, 200, 600), bounds(new Region(root, "b", "auto", "auto", "1in", "auto", "2in", "auto", 0)));
		// Left 100 and right 100 leave a width of 800 - 200 = 600.
		assertEquals(new Rectangle(100, 0, 600, 600), bounds(new Region(root, "c", "100", "auto", "100", "auto", "auto", "auto", 0)));
		// 50.8 mm is 2 in, which is 200 px at 100 px/in. With left auto, the region starts at 0.
		assertEquals(new Rectangle(0, 0, 200, 600), bounds(new Region(root, "d", "auto", "auto", "auto", "auto", "50.8mm", "auto", 0)));
	}

	@Test
	public void unresolvableRegionsAreRefused() throws Exception {
		Region orphan = new Region(null, "o", "10%", "0", "20", "20", 0);
		try {
			orphan.calcLeft();
			fail("a percentage needs a parent");
		} catch (InvalidRegionAlignmentException expected) {
		}
		// getBounds gives an empty rectangle for the same region and does not throw.
		assertEquals(new Rectangle(), bounds(orphan));

		RootLayout root = new RootLayout(100, 100);
		Layout layout = Layout.newLayout();
		// The first anchor, center, lies right of and below the second, topLeft, so the width
		// would be negative.
		Region crossed = new Region(root, "x", "auto", "auto", layout.getRegionPoint("center"), RegionAlign.TOP_LEFT,
				layout.getRegionPoint("topLeft"), RegionAlign.BOTTOM_RIGHT, null, null, null, null, 0);
		try {
			crossed.calcWidth();
			fail("crossed anchors");
		} catch (InvalidRegionAlignmentException expected) {
		}
		try {
			// One anchor with an auto width leaves nothing to compute the width from.
			new Region(root, "y", layout.getRegionPoint("center"), RegionAlign.CENTER, "auto", "10", 0).calcWidth();
			fail("one anchor and no width");
		} catch (InvalidRegionAlignmentException expected) {
		}
		try {
			// A null second anchor is refused by the constructor itself, before any calculation.
			new Region(root, "z", "10", "10", layout.getRegionPoint("center"), RegionAlign.CENTER, null,
					RegionAlign.TOP_LEFT, null, null, null, null, 0);
			fail("two anchors are required");
		} catch (InvalidRegionAlignmentException expected) {
		}
		try {
			new DefinedRegionCoordinate("auto");
			fail("a defined coordinate is never auto");
		} catch (IllegalArgumentException expected) {
		}
		try {
			new RegionCoordinate("12pt");
			fail("unknown unit");
		} catch (IllegalArgumentException expected) {
		}
	}

	/** A region element as the editor writes it reads back with its miranda coordinates and anchors. */
	@Test
	public void layoutReadsRegionsWrittenByTheEditor() throws Exception {
		Layout layout = Layout.newLayout();
		layout.load(xml("<smil:layout xmlns:smil='s' xmlns:miranda='m'>"
				+ "<smil:root-layout width='1920' height='1080' miranda:horizontalPixelToInchRatio='40' miranda:verticalPixelToInchRatio='30'/>"
				+ "<smil:region id='region.clock' miranda:left='5in' miranda:top='10%' miranda:right='auto' miranda:bottom='auto'"
				+ " miranda:width='480px' miranda:height='2in' left='10.4%' top='10.0%' width='25.0%' height='5.5%' z-index='3'"
				+ " backgroundColor='#80FF0000'/>"
				+ "<smil:region id='region.umd' left='0' top='0' width='100%' height='100%' miranda:refPoint='center'"
				+ " miranda:refAlign='center' miranda:refXoffset='-1in' miranda:refYoffset='0in' regAlign='center' regPoint='center'/>"
				+ "</smil:layout>"));

		assertEquals(1920, layout.getRootLayout().getSize().width);
		Region clock = layout.getRegion("region.clock");
		// 5in at 40 px/in = 200, 10% of 1080 = 108, 480 px, and 2in at 30 px/in = 60.
		assertEquals(new Rectangle(200, 108, 480, 60), bounds(clock));
		assertEquals(3, clock.getZindex());
		// In #80FF0000 the first byte pair is the alpha.
		assertEquals(0x80, clock.getBackgroundColor().getAlpha());
		Region umd = layout.getRegion("region.umd");
		assertSame(RegionAlign.CENTER, umd.getRegAlign());
		// The reference offset of -1in at 40 px/in moves the full-size region 40 px to the left.
		assertEquals(new Rectangle(-40, 0, 1920, 1080), bounds(umd));
		assertEquals(2, layout.getRegionsValues().size());

		// The copy must hold the same RegionAlign instance, not just an equal one.
		Region copy = (Region) SerializationUtils.clone(umd);
		assertSame(RegionAlign.CENTER, copy.getRefAlign());
		assertEquals(bounds(umd), bounds(copy));

		try {
			Layout.newLayout().load(xml("<smil:layout xmlns:smil='s'><smil:region left='0'/></smil:layout>"));
			fail("a region needs an id");
		} catch (InvalidSMILLayoutException expected) {
		}
	}

	/** A composite's layout as the editor writes it: the root sized in pixels, region colours as rgb(...). */
	@Test
	public void layoutReadsACompositeWrittenByTheEditor() throws Exception {
		Layout layout = Layout.newLayout();
		// The root size carries a "px" suffix, and rgb(...) takes an optional fourth value for
		// alpha.
		layout.load(xml("<smil:layout xmlns:smil='s'><smil:root-layout width='480px' height='240px'/>"
				+ "<smil:region id='background' left='0' top='0' width='100%' height='100%' backgroundColor='rgb(20,20,20)'/>"
				+ "<smil:region id='region.v' left='0' top='0' width='50%' height='50%' backgroundColor='rgb(1,2,3,128)'/>"
				+ "</smil:layout>"));

		assertEquals(new Dimension(480, 240), layout.getRootLayout().getSize());
		assertEquals(new Color(20, 20, 20), layout.getRegion("background").getBackgroundColor());
		assertEquals(new Color(1, 2, 3, 128), layout.getRegion("region.v").getBackgroundColor());
		// 50% of 480x240 is 240x120.
		assertEquals(new Rectangle(0, 0, 240, 120), bounds(layout.getRegion("region.v")));
	}

	/** The region editor's unit change: an X offset goes by the parent's width, and a percentage stays itself. */
	@Test
	public void regionEditorConvertsXOffsetsOnTheWidth() {
		// The parent is 400 px wide. Its height of 300 must not be used for an X offset.
		Region region = new Region(new RootLayout(400, 300), "region.x", "0px", "0px", "100px", "100px", 1);
		// 100 px out of a 400 px width is 25.
		assertEquals(25, RegionEditor.relativeValue(region, new RegionCoordinate("100px"), RegionEditor.XOFFSET_FIELD).getCoordinate(), 1e-9);
		// A value already in percent comes back unchanged.
		assertEquals(40, RegionEditor.relativeValue(region, new RegionCoordinate("40%"), RegionEditor.XOFFSET_FIELD).getCoordinate(), 1e-9);
	}
}
