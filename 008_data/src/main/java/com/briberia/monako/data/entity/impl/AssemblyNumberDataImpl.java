package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.AssemblyNumber;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.AssemblyNumberData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

import org.apache.commons.lang.StringUtils;

/**
 * This class is the implementation of the assembly number description interface.
 * The this class holds the assembly number description data set and methods.
 */
public class AssemblyNumberDataImpl extends AbstractProbingData implements AssemblyNumberData {

	//////////////////////////
	/////// ATTRIBUTES ///////
	//////////////////////////

	/** The assembly number fist part */
	private short firstPart;

	/** The assembly number second part */
	private short secondPart;

	/** The assembly number third part */
	private short thirdPart;

	//////////////////////////
	////// ASSEMBLY /////////
	////////////////////////

	/**
	 * Create a new AssemblyNumberDataImpl instance
	 * @param uri The data URI
	 * @param name The name of the data
	 * @param description The data description
	 * @param writer The data writer
	 * @param registry The entity data registry
	 */
	public AssemblyNumberDataImpl(URINode uri, String name, String description, Writer writer, DataRegistry registry, String units) {
		super(uri, DataClassEnum.ASSEMBLY_NUMBER, name, description, AssemblyNumber.NORMALIZED_PROPS, writer, registry, units);
	}

	/* (non-Javadoc)
	 * @see com.briberia.monako.data.entity.AssemblyNumberData#setPart1(short)
	 */
	@Override
    public void setPart1(short part) {
		// The changed flag is raised only when the value differs, so rewriting the same part is
		// not reported as a change.
		if (this.firstPart != part) {
			this.firstPart = part;
			this.setChanged();
		}
	}

	/* (non-Javadoc)
	 * @see com.briberia.monako.data.entity.AssemblyNumberData#setPart2(short)
	 */
	@Override
    public void setPart2(short part) {
		if (this.secondPart != part) {
			this.secondPart = part;
			this.setChanged();
		}
	}

	/* (non-Javadoc)
	 * @see com.briberia.monako.data.entity.AssemblyNumberData#setPart3(short)
	 */
	@Override
    public void setPart3(short part) {
		if (this.thirdPart != part) {
			this.thirdPart = part;
			this.setChanged();
		}
	}

	/* (non-Javadoc)
	 * @see com.briberia.monako.data.entity.AssemblyNumberData#getParts()
	 */
	@Override
    public short [] getParts() {
		// A new array is built on each call, so changes a caller makes to it do not reach the
		// stored parts.
		return new short []{this.firstPart, this.secondPart, this.thirdPart};

	}

	@Override
	public String toString() {
		return this.toString("");
	}

	/**
	 * Get the data content formatted for a given console
	 * line width
	 * @param padstr The pad String used for padding output lines
	 * @return The String description
	 */
	@Override
	public String toString(String padstr) {
		// The pad is ignored, and the parts are printed unpadded, e.g. 12-3-45.
		StringBuffer sb = new StringBuffer();
		sb.append(this.firstPart);
		sb.append("-");
		sb.append(this.secondPart);
		sb.append("-");
		sb.append(this.thirdPart);
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.briberia.monako.data.entity.AssemblyNumberData#getAssemblyNumberString()
	 */
	public String getAssemblyNumberString() {
		StringBuffer sb = new StringBuffer();
		// Fixed widths are 4-4-3 digits, e.g. parts 12, 3, 45 give "0012-0003-045". A part above
		// its maximum prints as question marks, e.g. 12345 in the first part gives "????".
		sb.append(padd(this.firstPart, 9999, 4));
		sb.append("-");
		sb.append(padd(this.secondPart, 9999, 4));
		sb.append("-");
		sb.append(padd(this.thirdPart, 999, 3));
		return sb.toString();
	}

	/**
	 * Pad an assembly part
	 * @param value The value to pad
	 * @param max The max possible value for the current field
	 * @param digits The width of the padded string
	 * @return The padded string
	 */
	private static final String padd(long value, long max, int digits) {
		// A short can exceed these maxima (up to 32767), so this overflow branch is reachable.
		// Only the upper bound is checked.
		if (value > max) {
			return StringUtils.leftPad("", digits, '?');
		} else {
			// leftPad pads only; a value already as wide as digits is returned unchanged.
			return StringUtils.leftPad(Long.toString(value), digits, '0');
		}
	}
}
