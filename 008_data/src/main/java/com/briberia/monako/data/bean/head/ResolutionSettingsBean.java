/*
 * Holds one display timing as horizontal and vertical blank and sync positions, a frame rate
 * stored in hundredths, a sync polarity and an interlace flag, plus an optional second set of vga
 * positions. Active size and total size are not stored. Active reads the blank start, total reads
 * the blank end, and porch and sync widths are differences between neighbouring positions. Each
 * vga getter falls back to the matching main position whenever its own field is zero. An XML
 * format reads and writes every stored field as attributes after the inherited format has run, and
 * also writes derived totals and the pixel clock.
 */
package com.briberia.monako.data.bean.head;

import com.briberia.monako.data.bean.AbstractBean;

import javolution.xml.XMLFormat;
import javolution.xml.XMLSerializable;
import javolution.xml.stream.XMLStreamException;

/**
 * Class to describe a video display resolution.
 */
public final class ResolutionSettingsBean extends AbstractBean implements
		XMLSerializable {

	/**
	 * Horizontal positions count pixels from the start of the line. The porch and sync getters
	 * subtract neighbours, so they give positive widths only while the four fields ascend in the
	 * order blank start, sync start, sync end, blank end.
	 */
	private short horizontalBlankStart;
	private short horizontalSyncStart;
	private short horizontalSyncEnd;
	private short horizontalBlankEnd;
	/**
	 * Vertical positions count lines and follow the same ascending order as the horizontal ones:
	 * blank start, sync start, sync end, blank end.
	 */
	private short verticalBlankStart;
	private short verticalSyncStart;
	private short verticalSyncEnd;
	private short verticalBlankEnd;
	/**
	 * Zero means unset, and each vga getter then returns the matching main field instead. The raw
	 * value, zero included, is what gets written to XML, cloned and compared.
	 */
	private short vgaHorizontalBlankStart;
	private short vgaHorizontalSyncStart;
	private short vgaHorizontalSyncEnd;
	private short vgaHorizontalBlankEnd;
	private short vgaVerticalBlankStart;
	private short vgaVerticalSyncStart;
	private short vgaVerticalSyncEnd;
	private short vgaVerticalBlankEnd;
	/**
	 * Frame rate times 100, so 6000 is 60 Hz; getPixelClock treats 5994 as a special case.
	 */
	private short frequency;
	private short syncPolarity;
	private boolean interlace = Boolean.FALSE;

	/**
	 * Binds this bean to XML attributes; read and write each delegate to the inherited XML_FORMAT
	 * first, so base bean data is handled before the timing attributes.
	 */
	protected static final XMLFormat<ResolutionSettingsBean> RESOLUTION_SETTTNGS_XML_FORMAT = new XMLFormat<ResolutionSettingsBean>(
			ResolutionSettingsBean.class) {

		@Override
		public void read(javolution.xml.XMLFormat.InputElement xml,
				ResolutionSettingsBean bean) throws XMLStreamException {
			// Lets the inherited format fill the base bean fields before any timing attribute is
			// read.
			ResolutionSettingsBean.XML_FORMAT.read(xml, bean);
			// Any attribute missing from the element reads as 0 (interlace as false), which for a
			// vga field means falling back to the main timing. Values are narrowed to short, so a
			// number above 32767 wraps; for example 40000 becomes -25536.
			int defaultValue = 0;
			bean.setFrequency((short) xml.getAttribute("frequency", defaultValue));
			bean.setSyncPolarity((short) xml.getAttribute("syncPolarity", defaultValue));
			bean.setInterlace(xml.getAttribute("interlace", false));
			bean.setHorizontalBlankStart((short) xml.getAttribute("horizontalBlankStart", defaultValue));
			bean.setHorizontalBlankEnd((short) xml.getAttribute("horizontalBlankEnd", defaultValue));
			bean.setHorizontalSyncStart((short) xml.getAttribute("horizontalSyncStart", defaultValue));
			bean.setHorizontalSyncEnd((short) xml.getAttribute("horizontalSyncEnd", defaultValue));
			bean.setVerticalBlankStart((short) xml.getAttribute("verticalBlankStart", defaultValue));
			bean.setVerticalBlankEnd((short) xml.getAttribute("verticalBlankEnd", defaultValue));
			bean.setVerticalSyncStart((short) xml.getAttribute("verticalSyncStart", defaultValue));
			bean.setVerticalSyncEnd((short) xml.getAttribute("verticalSyncEnd", defaultValue));
			bean.setVgaHorizontalBlankStart((short) xml.getAttribute("vgaHorizontalBlankStart", defaultValue));
			bean.setVgaHorizontalBlankEnd((short) xml.getAttribute("vgaHorizontalBlankEnd", defaultValue));
			bean.setVgaHorizontalSyncStart((short) xml.getAttribute("vgaHorizontalSyncStart", defaultValue));
			bean.setVgaHorizontalSyncEnd((short) xml.getAttribute("vgaHorizontalSyncEnd", defaultValue));
			bean.setVgaVerticalBlankStart((short) xml.getAttribute("vgaVerticalBlankStart", defaultValue));
			bean.setVgaVerticalBlankEnd((short) xml.getAttribute("vgaVerticalBlankEnd", defaultValue));
			bean.setVgaVerticalSyncStart((short) xml.getAttribute("vgaVerticalSyncStart", defaultValue));
			bean.setVgaVerticalSyncEnd((short) xml.getAttribute("vgaVerticalSyncEnd", defaultValue));
		}

		@Override
		public void write(ResolutionSettingsBean bean,
				javolution.xml.XMLFormat.OutputElement xml)
				throws XMLStreamException {
			// Base bean data is written before the timing attributes, mirroring the order used in
			// read.
			ResolutionSettingsBean.XML_FORMAT.write(bean, xml);
			xml.setAttribute("frequency", bean.getFrequency());
			xml.setAttribute("syncPolarity", bean.getSyncPolarity());
			xml.setAttribute("interlace", bean.isInterlace());
			xml.setAttribute("horizontalBlankStart",
					bean.getHorizontalBlankStart());
			xml.setAttribute("horizontalBlankEnd", bean.getHorizontalBlankEnd());
			xml.setAttribute("horizontalSyncStart", bean.getHorizontalSyncStart());
			xml.setAttribute("horizontalSyncEnd", bean.getHorizontalSyncEnd());
			xml.setAttribute("verticalBlankStart", bean.getVerticalBlankStart());
			xml.setAttribute("verticalBlankEnd", bean.getVerticalBlankEnd());
			xml.setAttribute("verticalSyncStart", bean.getVerticalSyncStart());
			xml.setAttribute("verticalSyncEnd", bean.getVerticalSyncEnd());
			// The vga fields are written raw rather than through their getters, so an unset vga
			// value stays 0 in XML and keeps its fallback after a later read.
			xml.setAttribute("vgaHorizontalBlankStart", bean.vgaHorizontalBlankStart);
			xml.setAttribute("vgaHorizontalBlankEnd", bean.vgaHorizontalBlankEnd);
			xml.setAttribute("vgaHorizontalSyncStart", bean.vgaHorizontalSyncStart);
			xml.setAttribute("vgaHorizontalSyncEnd", bean.vgaHorizontalSyncEnd);
			xml.setAttribute("vgaVerticalBlankStart", bean.vgaVerticalBlankStart);
			xml.setAttribute("vgaVerticalBlankEnd", bean.vgaVerticalBlankEnd);
			xml.setAttribute("vgaVerticalSyncStart", bean.vgaVerticalSyncStart);
			xml.setAttribute("vgaVerticalSyncEnd", bean.vgaVerticalSyncEnd);

			// These derived values are output only and read never looks at them. Active and total
			// come back through the blank positions, and the pixel clock is recomputed.
			xml.setAttribute("horizontalActive", bean.getHorizontalActive());
			xml.setAttribute("horizontalTotal", bean.getHorizontalTotal());
			xml.setAttribute("verticalActive", bean.getVerticalActive());
			xml.setAttribute("verticalTotal", bean.getVerticalTotal());
			xml.setAttribute("pixelClock", bean.getPixelClock());

		}

	};

	/**
	 * Returns the frame height (vertical active resolution)
	 */
	public int getHeight() {
		// Same value as getVerticalActive, widened to int.
		return verticalBlankStart;
	}

	/**
	 * Returns the frame width (horizontal active resolution)
	 */
	public int getWidth() {
		// Same value as getHorizontalActive, widened to int.
		return horizontalBlankStart;
	}

	/**
	 * Returns the video frame rate multiplied by 100.
	 */
	public short getFrequency() {
		return frequency;
	}

	/**
	 * @param frequency
	 *            the frequency to set
	 */
	public void setFrequency(short frequency) {
		this.frequency = frequency;
	}

	/**
	 * @return the horizontalActive
	 */
	public short getHorizontalActive() {
		// Active width is the blank start, the pixel at which blanking begins; for example 1920
		// when horizontal blanking starts at 1920.
		return horizontalBlankStart;
	}

	/**
	 * @param horizontalActive
	 *            the horizontalActive to set
	 */
	public void setHorizontalActive(short horizontalActive) {
		// Moves only the blank start, while sync start, sync end and blank end stay where they
		// were, so the front porch shrinks or grows by the same amount.
		setHorizontalBlankStart(horizontalActive);
	}

	/**
	 * @return the horizontalBlankEnd
	 */
	public short getHorizontalBlankEnd() {
		return horizontalBlankEnd;
	}

	/**
	 * @param horizontalBlankEnd
	 *            the horizontalBlankEnd to set
	 */
	public void setHorizontalBlankEnd(short horizontalBlankEnd) {
		this.horizontalBlankEnd = horizontalBlankEnd;
	}

	/**
	 * @return the horizontalSyncPeriod
	 */
	public short getHorizontalSync() {
		// Sync width is the distance from sync start to sync end, for example 2052 - 2008 = 44.
		return (short) (horizontalSyncEnd - horizontalSyncStart);
	}

	/**
	 * @param horizontalSync
	 *            the horizontalSyncPeriod to set
	 */
	public void setHorizontalSync(short horizontalSync) {
		// Anchors on the current sync start and moves only the sync end, so set the front porch
		// first. A later front porch change shifts the sync start but leaves the sync end, which
		// alters this width.
		this.horizontalSyncEnd = (short) (horizontalSync + horizontalSyncStart);
	}

	/**
	 * @return the horizontalFrontPorch
	 */
	public short getHorizontalFrontPorch() {
		// Front porch runs from the blank start to the sync start, for example 2008 - 1920 = 88.
		return (short) (horizontalSyncStart - horizontalBlankStart);
	}

	/**
	 * @param horizontalFrontPorch
	 *            the horizontalFrontPorch to set
	 */
	public void setHorizontalFrontPorch(short horizontalFrontPorch) {
		// Moves only the sync start, anchored on the current blank start; the sync end does not
		// follow.
		this.horizontalSyncStart = (short) (horizontalFrontPorch + horizontalBlankStart);
	}

	/**
	 * @return the horizontalBackPorch
	 */
	public short getHorizontalBackPorch() {
		// Back porch runs from the sync end to the blank end, for example 2200 - 2052 = 148.
		return (short) (horizontalBlankEnd - horizontalSyncEnd);
	}

	/**
	 * @param horizontalBackPorch
	 *            the horizontalBackPorch to set
	 */
	public void setHorizontalBackPorch(short horizontalBackPorch) {
		// Anchored on the current sync end, so call this after setHorizontalSync. Because the
		// blank end is also the total, this changes getHorizontalTotal and the pixel clock.
		this.horizontalBlankEnd = (short) (horizontalBackPorch + horizontalSyncEnd);
	}

	/**
	 * @return the horizontalBlankStart
	 */
	public short getHorizontalBlankStart() {
		return horizontalBlankStart;
	}

	/**
	 * @param horizontalBlankStart
	 *            the horizontalBlankStart to set
	 */
	public void setHorizontalBlankStart(short horizontalBlankStart) {
		this.horizontalBlankStart = horizontalBlankStart;
	}

	/**
	 * @return the horizontalSyncEnd
	 */
	public short getHorizontalSyncEnd() {
		return horizontalSyncEnd;
	}

	/**
	 * @param horizontalSyncEnd
	 *            the horizontalSyncEnd to set
	 */
	public void setHorizontalSyncEnd(short horizontalSyncEnd) {
		this.horizontalSyncEnd = horizontalSyncEnd;
	}

	/**
	 * @return the syncPolarity
	 */
	public short getSyncPolarity() {
		return syncPolarity;
	}

	/**
	 * @param syncPolarity
	 *            the syncPolarity to set
	 */
	public void setSyncPolarity(short syncPolarity) {
		this.syncPolarity = syncPolarity;
	}

	/**
	 * @return the horizontalSyncStart
	 */
	public short getHorizontalSyncStart() {
		return horizontalSyncStart;
	}

	/**
	 * @param horizontalSyncStart
	 *            the horizontalSyncStart to set
	 */
	public void setHorizontalSyncStart(short horizontalSyncStart) {
		this.horizontalSyncStart = horizontalSyncStart;
	}

	/**
	 * @return the horizontalTotal
	 */
	public short getHorizontalTotal() {
		// The total is the blank end, so 1920 active, 88 front porch, 44 sync and 148 back porch
		// give 2200.
		return horizontalBlankEnd;
	}

	/**
	 * Does nothing; the horizontal total is derived from horizontalBlankEnd.
	 */
	public void setHorizontalTotal(short horizontalTotal) {
	}

	/**
	 * @return the pixel clock
	 */
	public int getPixelClock() {

		// Frequency is in hundredths of a hertz. The value 5994 is replaced by 59.94006 rather
		// than 59.94, and every other value is divided by 100; for example 6000 gives 60.0.
		float freq = getFrequency() == 5994 ? 59.94006f : getFrequency()/100f;

		// The short totals multiply as int, which cannot overflow for shorts, and the float result
		// is truncated toward zero. With totals 2200 and 1125 at 6000, this gives 2200 * 1125 * 60
		// = 148,500,000.
		int pixClock = (int) (getHorizontalTotal() * getVerticalTotal() * freq);
		return pixClock;
	}

	/**
	 * Does nothing; the pixel clock is computed from totals and frequency.
	 */
	public void setPixelClock(int pixClock) {
	}

	/**
	 * @return the verticalActive
	 */
	public short getVerticalActive() {
		// Active height is the vertical blank start, counted in lines.
		return verticalBlankStart;
	}

	/**
	 * @param verticalActive
	 *            the verticalActive to set
	 */
	public void setVerticalActive(short verticalActive) {
		// Moves only the vertical blank start, so the vertical front porch changes by the opposite
		// amount.
		setVerticalBlankStart(verticalActive);
	}

	/**
	 * @return the verticalBlankEnd
	 */
	public short getVerticalBlankEnd() {
		return verticalBlankEnd;
	}

	/**
	 * @param verticalBlankEnd
	 *            the verticalBlankEnd to set
	 */
	public void setVerticalBlankEnd(short verticalBlankEnd) {
		this.verticalBlankEnd = verticalBlankEnd;
	}

	/**
	 * @return the verticalBlankStart
	 */
	public short getVerticalBlankStart() {
		return verticalBlankStart;
	}

	/**
	 * @param verticalBlankStart
	 *            the verticalBlankStart to set
	 */
	public void setVerticalBlankStart(short verticalBlankStart) {
		this.verticalBlankStart = verticalBlankStart;
	}

	/**
	 * @return the verticalSyncEnd
	 */
	public short getVerticalSyncEnd() {
		return verticalSyncEnd;
	}

	/**
	 * @param verticalSyncEnd
	 *            the verticalSyncEnd to set
	 */
	public void setVerticalSyncEnd(short verticalSyncEnd) {
		this.verticalSyncEnd = verticalSyncEnd;
	}

	/**
	 * @return the verticalSyncPeriod
	 */
	public short getVerticalSync() {
		return (short) (verticalSyncEnd - verticalSyncStart);
	}

	/**
	 * @param verticalSync
	 *            the verticalSyncPeriod to set
	 */
	public void setVerticalSync(short verticalSync) {
		// Anchored on the current vertical sync start, like the horizontal setter: set the front
		// porch before this and the back porch after it.
		this.verticalSyncEnd = (short) (verticalSync + verticalSyncStart);
	}

	/**
	 * @return the verticalFrontPorch
	 */
	public short getVerticalFrontPorch() {
		// Lines between the end of the active picture and the start of vertical sync; for example
		// 1084 - 1080 = 4.
		return (short) (verticalSyncStart - verticalBlankStart);
	}

	/**
	 * @param verticalFrontPorch
	 *            the verticalFrontPorch to set
	 */
	public void setVerticalFrontPorch(short verticalFrontPorch) {
		this.verticalSyncStart = (short) (verticalFrontPorch + verticalBlankStart);
	}

	/**
	 * @return the verticalBackPorch
	 */
	public short getVerticalBackPorch() {
		return (short) (verticalBlankEnd - verticalSyncEnd);
	}

	/**
	 * @param verticalBackPorch
	 *            the verticalBackPorch to set
	 */
	public void setVerticalBackPorch(short verticalBackPorch) {
		// Moves the vertical blank end, and with it getVerticalTotal and the pixel clock.
		this.verticalBlankEnd = (short) (verticalBackPorch + verticalSyncEnd);
	}

	/**
	 * @return the verticalSyncStart
	 */
	public short getVerticalSyncStart() {
		return verticalSyncStart;
	}

	/**
	 * @param verticalSyncStart
	 *            the verticalSyncStart to set
	 */
	public void setVerticalSyncStart(short verticalSyncStart) {
		this.verticalSyncStart = verticalSyncStart;
	}

	/**
	 * @return the verticalTotal
	 */
	public short getVerticalTotal() {
		// Total lines per frame is the blank end, for example 1125 when 1080 lines are active.
		return verticalBlankEnd;
	}

	/**
	 * Does nothing; the vertical total is derived from verticalBlankEnd.
	 */
	public void setVerticalTotal(short verticalTotal) {
	}

	/**
	 * @return the interlace
	 */
	public boolean isInterlace() {
		return interlace;
	}

	/**
	 * @param interlace
	 *            the interlace to set
	 */
	public void setInterlace(boolean interlace) {
		this.interlace = interlace;
	}

	/**
	 * @return the vgaHorizontalBlankEnd
	 */
	public short getVgaHorizontalBlankEnd() {
		// A vga field of zero selects the main horizontal blank end; any other value, even a
		// negative one, is returned as it is.
		return vgaHorizontalBlankEnd != 0 ? vgaHorizontalBlankEnd
				: horizontalBlankEnd;
	}

	/**
	 * @param vgaHorizontalBlankEnd
	 *            the vgaHorizontalBlankEnd to set
	 */
	public void setVgaHorizontalBlankEnd(short vgaHorizontalBlankEnd) {
		this.vgaHorizontalBlankEnd = vgaHorizontalBlankEnd;
	}

	/**
	 * @return the vgaHorizontalBlankStart
	 */
	public short getVgaHorizontalBlankStart() {
		return vgaHorizontalBlankStart != 0 ? vgaHorizontalBlankStart
				: horizontalBlankStart;
	}

	/**
	 * @param vgaHorizontalBlankStart
	 *            the vgaHorizontalBlankStart to set
	 */
	public void setVgaHorizontalBlankStart(short vgaHorizontalBlankStart) {
		this.vgaHorizontalBlankStart = vgaHorizontalBlankStart;
	}

	/**
	 * @return the vgaHorizontalSyncEnd
	 */
	public short getVgaHorizontalSyncEnd() {
		return vgaHorizontalSyncEnd != 0 ? vgaHorizontalSyncEnd
				: horizontalSyncEnd;
	}

	/**
	 * @param vgaHorizontalSyncEnd
	 *            the vgaHorizontalSyncEnd to set
	 */
	public void setVgaHorizontalSyncEnd(short vgaHorizontalSyncEnd) {
		this.vgaHorizontalSyncEnd = vgaHorizontalSyncEnd;
	}

	/**
	 * @return the vgaHorizontalSyncStart
	 */
	public short getVgaHorizontalSyncStart() {
		return vgaHorizontalSyncStart != 0 ? vgaHorizontalSyncStart
				: horizontalSyncStart;
	}

	/**
	 * @param vgaHorizontalSyncStart
	 *            the vgaHorizontalSyncStart to set
	 */
	public void setVgaHorizontalSyncStart(short vgaHorizontalSyncStart) {
		this.vgaHorizontalSyncStart = vgaHorizontalSyncStart;
	}

	/**
	 * @return the vgaVerticalBlankEnd
	 */
	public short getVgaVerticalBlankEnd() {
		// Same fallback rule as the horizontal vga getters, here applied to the vertical blank
		// end.
		return vgaVerticalBlankEnd != 0 ? vgaVerticalBlankEnd : verticalBlankEnd;
	}

	/**
	 * @param vgaVerticalBlankEnd
	 *            the vgaVerticalBlankEnd to set
	 */
	public void setVgaVerticalBlankEnd(short vgaVerticalBlankEnd) {
		this.vgaVerticalBlankEnd = vgaVerticalBlankEnd;
	}

	/**
	 * @return the vgaVerticalBlankStart
	 */
	public short getVgaVerticalBlankStart() {
		return vgaVerticalBlankStart != 0 ? vgaVerticalBlankStart
				: verticalBlankStart;
	}

	/**
	 * @param vgaVerticalBlankStart
	 *            the vgaVerticalBlankStart to set
	 */
	public void setVgaVerticalBlankStart(short vgaVerticalBlankStart) {
		this.vgaVerticalBlankStart = vgaVerticalBlankStart;
	}

	/**
	 * @return the vgaVerticalSyncEnd
	 */
	public short getVgaVerticalSyncEnd() {
		return vgaVerticalSyncEnd != 0 ? vgaVerticalSyncEnd : verticalSyncEnd;
	}

	/**
	 * @param vgaVerticalSyncEnd
	 *            the vgaVerticalSyncEnd to set
	 */
	public void setVgaVerticalSyncEnd(short vgaVerticalSyncEnd) {
		this.vgaVerticalSyncEnd = vgaVerticalSyncEnd;
	}

	/**
	 * @return the vgaVerticalSyncStart
	 */
	public short getVgaVerticalSyncStart() {
		return vgaVerticalSyncStart != 0 ? vgaVerticalSyncStart
				: verticalSyncStart;
	}

	/**
	 * @param vgaVerticalSyncStart
	 *            the vgaVerticalSyncStart to set
	 */
	public void setVgaVerticalSyncStart(short vgaVerticalSyncStart) {
		this.vgaVerticalSyncStart = vgaVerticalSyncStart;
	}

	@Override
	public Object clone() {
		// Builds a new bean field by field instead of calling super.clone, copying the raw vga
		// values so that unset ones keep their fallback.
		ResolutionSettingsBean current = new ResolutionSettingsBean();
		current.horizontalBlankStart = horizontalBlankStart;
		current.horizontalSyncStart = horizontalSyncStart;
		current.horizontalSyncEnd = horizontalSyncEnd;
		current.horizontalBlankEnd = horizontalBlankEnd;
		current.verticalBlankStart = verticalBlankStart;
		current.verticalSyncStart = verticalSyncStart;
		current.verticalSyncEnd = verticalSyncEnd;
		current.verticalBlankEnd = verticalBlankEnd;
		current.vgaHorizontalBlankStart = vgaHorizontalBlankStart;
		current.vgaHorizontalSyncStart = vgaHorizontalSyncStart;
		current.vgaHorizontalSyncEnd = vgaHorizontalSyncEnd;
		current.vgaHorizontalBlankEnd = vgaHorizontalBlankEnd;
		current.vgaVerticalBlankStart = vgaVerticalBlankStart;
		current.vgaVerticalSyncStart = vgaVerticalSyncStart;
		current.vgaVerticalSyncEnd = vgaVerticalSyncEnd;
		current.vgaVerticalBlankEnd = vgaVerticalBlankEnd;
		current.frequency = frequency;
		current.syncPolarity = syncPolarity;
		current.interlace = interlace;

		// Base bean metadata, including UUID and path, is copied as well, so the clone carries the
		// same identity data as the original.
		current.setXmlVersion(getXmlVersion());
		current.setLastModifiedTime(getLastModifiedTime());
		current.setCreatedTime(getCreatedTime());
		current.setVersion(getVersion());
		current.setUUID(getUUID());
		current.setFriendlyName(getFriendlyName());
		current.setPath(getPath());
		current.setDescription(getDescription());
		current.setBeanType(getBeanType());
		current.setReadOnly(isReadOnly());

		return current;
	}

	@Override
	public boolean equals(Object anObject) {
		if (anObject == null) {
			return false;
		}

		if (!(anObject instanceof ResolutionSettingsBean)) {
			return false;
		}

		ResolutionSettingsBean o = (ResolutionSettingsBean) anObject;

		// Compares raw stored fields, so a bean whose vga field is 0 and one whose vga field holds
		// the main value are unequal, even though their getters return the same. Base bean state
		// is checked last, through super.equals.
		return o.horizontalBlankStart == horizontalBlankStart
				&& o.horizontalSyncStart == horizontalSyncStart
				&& o.horizontalSyncEnd == horizontalSyncEnd
				&& o.horizontalBlankEnd == horizontalBlankEnd
				&& o.verticalBlankStart == verticalBlankStart
				&& o.verticalSyncStart == verticalSyncStart
				&& o.verticalSyncEnd == verticalSyncEnd
				&& o.verticalBlankEnd == verticalBlankEnd
				&& o.vgaHorizontalBlankStart == vgaHorizontalBlankStart
				&& o.vgaHorizontalSyncStart == vgaHorizontalSyncStart
				&& o.vgaHorizontalSyncEnd == vgaHorizontalSyncEnd
				&& o.vgaHorizontalBlankEnd == vgaHorizontalBlankEnd
				&& o.vgaVerticalBlankStart == vgaVerticalBlankStart
				&& o.vgaVerticalSyncStart == vgaVerticalSyncStart
				&& o.vgaVerticalSyncEnd == vgaVerticalSyncEnd
				&& o.vgaVerticalBlankEnd == vgaVerticalBlankEnd
				&& o.frequency == frequency && o.syncPolarity == syncPolarity
				&& o.interlace == interlace && super.equals(anObject);
	}
}
