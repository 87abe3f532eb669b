/*
 * Builds SMIL region elements in a DOM document from Region objects, and converts fit modes
 * between SMIL names and the integers 0 to 5. getElementFromRegionObj writes each coordinate
 * twice: as its own text in prefixed attributes, and as plain left, top, width and height values.
 * getSmilPercentageValue converts those plain values to percentages of the parent when they are in
 * inches, millimetres or auto. The five-argument overload and getBackgroundRegionElement both
 * build on it; the latter creates a full-size region whose layout depends on the fit mode. One
 * lazily created instance is shared.
 */
package com.briberia.medit.util;

import com.briberia.icontrol.web.region.LayoutCalc;
import com.briberia.icontrol.web.region.Region;
import com.briberia.icontrol.web.region.RegionAlign;
import com.briberia.icontrol.web.region.RegionCoordinate;
import com.briberia.icontrol.web.region.RegionPoint;
import com.briberia.icontrol.web.util.Utils;

import java.awt.Color;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SmilUtility {

	private static final Logger log = Logger.getLogger(SmilUtility.class);
	/**
	 * Reference point used by hidden-fit background regions, at 50% horizontally and 50%
	 * vertically.
	 */
	private static final RegionPoint CENTER = new RegionPoint( "center", "50%", "50%");
	private static SmilUtility smilUtility = null;

	private SmilUtility(){
	}

	public static SmilUtility getInstance(){
		if (smilUtility == null){
			smilUtility = new SmilUtility();
		}
		return smilUtility;
	}

	/**
	 * Creates a smil region element
	 * 
	 * @param doc
	 *            the document to associate this element to
	 * @param region
	 *            the region object
	 * @param id the id of the region to add
	 * @param zindex the z-index of the region
	 */
	public Element getElementFromRegionObj(Document doc, Region region, String id, int zindex) {
		// A null region yields null.
		if (region == null)
			return null;
		// The smil prefix is part of the tag name itself; createElement binds no namespace.
		Element regionElement = doc.createElement("smil:region");
		Attr regiontid = doc.createAttribute("id");

		regiontid.setValue(id);
		regionElement.setAttributeNode(regiontid);

		// Background colour is written only when set, as text from Utils.colorToText.
		if(region.getBackgroundColor()!=null){
			Attr backgroundColor = doc.createAttribute( "backgroundColor" );
			backgroundColor.setValue(Utils.colorToText(region.getBackgroundColor()));
			regionElement.setAttributeNode(backgroundColor);
		}

		// The prefixed attributes keep each coordinate's own text, units included. The plain SMIL
		// attributes further down get converted values instead.
		Attr mleft = doc.createAttribute("miranda:left");
		mleft.setValue(region.getLeft().toString());
		regionElement.setAttributeNode(mleft);

		Attr mtop = doc.createAttribute("miranda:top");
		mtop.setValue(region.getTop().toString());
		regionElement.setAttributeNode(mtop);

		Attr mright = doc.createAttribute("miranda:right");
		mright.setValue(region.getRight().toString());
		regionElement.setAttributeNode(mright);

		Attr mbottom = doc.createAttribute("miranda:bottom");
		mbottom.setValue(region.getBottom().toString());
		regionElement.setAttributeNode(mbottom);

		Attr mwidth = doc.createAttribute("miranda:width");
		mwidth.setValue(region.getWidth().toString());
		regionElement.setAttributeNode(mwidth);

		Attr mheight = doc.createAttribute("miranda:height");
		mheight.setValue(region.getHeight().toString());
		regionElement.setAttributeNode(mheight);

		// Only left, top, width and height get plain SMIL attributes; right and bottom exist only
		// in prefixed form.
		Attr left = doc.createAttribute("left");
		left.setValue( getSmilPercentageValue(region,"left") );
		regionElement.setAttributeNode(left);

		Attr top = doc.createAttribute("top");
		top.setValue( getSmilPercentageValue(region,"top") );
		regionElement.setAttributeNode(top);

		Attr width = doc.createAttribute("width");
		width.setValue( getSmilPercentageValue(region,"width") );
		regionElement.setAttributeNode(width);

		Attr height = doc.createAttribute("height");
		height.setValue( getSmilPercentageValue(region,"height") );
		regionElement.setAttributeNode(height);

		// Alignments, reference points and offsets are each written only when set, so an absent
		// value leaves no attribute.
		if(region.getRefAlign()!=null){
			Attr mrefalign = doc.createAttribute("miranda:refAlign");
			mrefalign.setValue(region.getRefAlign().toString());
			regionElement.setAttributeNode(mrefalign);
		}

		if(region.getRefPoint()!=null){
			Attr mrefpoint = doc.createAttribute("miranda:refPoint");
			mrefpoint.setValue(region.getRefPoint().toString());
			regionElement.setAttributeNode(mrefpoint);
		}

		if(region.getOthRefAlign()!=null){
			Attr mothrefalign = doc.createAttribute("miranda:othRefAlign");
			mothrefalign.setValue(region.getOthRefAlign().toString());
			regionElement.setAttributeNode(mothrefalign);
		}

		if(region.getOthRefPoint()!=null){
			Attr mothrefpoint = doc.createAttribute("miranda:othRefPoint");
			mothrefpoint.setValue(region.getOthRefPoint().toString());
			regionElement.setAttributeNode(mothrefpoint);
		}

		if(region.getRefXOffset()!=null){
			Attr mrefXoffset = doc.createAttribute("miranda:refXoffset");
			mrefXoffset.setValue(region.getRefXOffset().toString());
			regionElement.setAttributeNode(mrefXoffset);
		}

		if(region.getRefYOffset()!=null){
			Attr mrefYoffset = doc.createAttribute("miranda:refYoffset");
			mrefYoffset.setValue(region.getRefYOffset().toString());
			regionElement.setAttributeNode(mrefYoffset);
		}

		if(region.getOthRefXOffset()!=null){
			Attr mothXoffset = doc.createAttribute("miranda:othXoffset");
			mothXoffset.setValue(region.getOthRefXOffset().toString());
			regionElement.setAttributeNode(mothXoffset);
		}

		if(region.getOthRefYOffset()!=null){
			Attr mothYoffset = doc.createAttribute("miranda:othYoffset");
			mothYoffset.setValue(region.getOthRefYOffset().toString());
			regionElement.setAttributeNode(mothYoffset);
		}

		if(region.getRegAlign()!=null){
			Attr align = doc.createAttribute("regAlign");
			align.setValue(region.getRegAlign().toString());
			regionElement.setAttributeNode(align);
		}

		if(region.getRegPoint()!=null){
			Attr regPoint = doc.createAttribute("regPoint");
			regPoint.setValue(region.getRegPoint().toString());
			regionElement.setAttributeNode(regPoint);
		}

		// Always written as fill here. The five-argument overload replaces it, because
		// setAttributeNode with the same name swaps out the existing attribute.
		Attr afit = doc.createAttribute("fit");
		afit.setValue("fill");
		regionElement.setAttributeNode(afit);

		// The z-index comes from the caller; background regions pass 0.
		Attr zindex_ = doc.createAttribute("z-index");
		zindex_.setValue(Integer.toString(zindex));
		regionElement.setAttributeNode(zindex_);

		return regionElement;
	}

	/**
	 * Returns the coordinate's text unless it is in inches, millimetres or auto and the region has
	 * a parent. In that case it returns the calculated size over the parent size, times 100,
	 * followed by "%". For example, calcLeft 50 with parent calcWidth 200 gives "25.0%".
	 */
	private String getSmilPercentageValue(Region region,String type) 
	{
		String percentStr = null;
		LayoutCalc parent = region.getParent();
		double element = 0;
		// Both extents start at 1, and each branch sets only the parent extent on its own axis,
		// which is the one used for that type.
		double parentWidth = 1; 
		double parentHeight = 1;
		RegionCoordinate regionCoordinate = null;

		if(type.equals("left"))
			regionCoordinate = region.getLeft();
		else if(type.equals("top"))
			regionCoordinate = region.getTop();
		else if(type.equals("width"))
			regionCoordinate = region.getWidth();
		else if(type.equals("height"))
			regionCoordinate = region.getHeight();

		// Default result, returned when no conversion applies.
		percentStr = regionCoordinate.toString();

		// Without a parent, the raw text is returned.
		if(parent != null ) {
			try {
				// Only these three kinds are converted; any other coordinate is returned as
				// written.
				if(regionCoordinate.isInches() || regionCoordinate.isMillimeters() || regionCoordinate.isAuto()) {
					if(type.equals("left")){
						element = region.calcLeft();
						parentWidth = parent.calcWidth();
					}else if(type.equals("top")){
						element = region.calcTop();
						parentHeight = parent.calcHeight();
					}
					else if(type.equals("width")){
						element = region.calcWidth();
						parentWidth = parent.calcWidth();
					}
					else if(type.equals("height")){
						element = region.calcHeight();
						parentHeight = parent.calcHeight();
					}

					if(type.equals("left"))
						percentStr = new Double(element / parentWidth) * 100 + "%";
					else if(type.equals("top"))
						percentStr = new Double(element / parentHeight) * 100 + "%";
					else if(type.equals("width"))
						percentStr = new Double(element / parentWidth) * 100 + "%";
					else if(type.equals("height"))
						percentStr = new Double(element / parentHeight) * 100 + "%";
				}
			}catch(Exception e){
				// The conversion failure is logged and the unconverted text is returned.
				log.error("unable to convert " + type + " to percentage");
			}
		}
		return percentStr;
	}

	/**
	 * SMIL fit names shared by getRegionFit and getSmilFit.
	 */
	private static final String FILL = "fill";
	private static final String MEET = "meet";
	private static final String HIDDEN = "hidden";
	private static final String SCROLL = "scroll";
	private static final String SLICE = "slice";
	private static final String TILE = "tile";

	/**
	 * Builds the same element with fit set from the integer code through getSmilFit, replacing the
	 * default fill.
	 */
	public Element getElementFromRegionObj(Document doc, Region bRegion,
			String regionName, int zindex, int fit) {
		Element elem = getElementFromRegionObj( doc,  bRegion, regionName,  zindex);

		Attr attrFit = doc.createAttribute("fit");
		attrFit.setValue(  getSmilFit(fit)  );
		elem.setAttributeNode(attrFit);

		return elem;
	}

	/**
	 * Esegue la trasformazione del parametro FIT
	 * 
	 * @param fit
	 *            SMIL fit string value
	 * @return The miranda fit int value <br>
	 *         0,1,2,3,4,5
	 */
	public static int getRegionFit(String fit) {
		// Any unknown name gives 2 (hidden). A null fit throws NullPointerException at equals.
		int iFit = 2;

		if (fit.equals(FILL))
			iFit = 0;
		else if (fit.equals(MEET))
			iFit = 3;
		else if(fit.equals(HIDDEN))
			iFit = 2;
		else if(fit.equals(SCROLL))
			iFit = 4;
		else if(fit.equals(SLICE))
			iFit = 5;
		else if(fit.equals(TILE))
			iFit = 1;
		else
			iFit =2;

		return iFit;
	}

	/**
	 * Esegue la trasformazione del parametro FIT
	 * 
	 * @param fit
	 *            la fit Int value
	 * @return the SMIL value of miranda's FIT int value.<br>
	 *         Returns "hidden" if fit is out of bounds.
	 */
	public static String getSmilFit(int fit) {
		// Inverse of getRegionFit for 0 to 5, so getRegionFit(getSmilFit(n)) == n in that range.
		// Any other value maps to hidden, which converts back to 2.
		String sFit = "";
		switch (fit) {
		// Fill
		case 0:
			sFit = FILL;
			break;
			// tile
		case 1:
			sFit = TILE;
			break;
			// hidden
		case 2:
			sFit = HIDDEN;
			break;
			// meet
		case 3:
			sFit = MEET;
			break;
			// scroll
		case 4:
			sFit = SCROLL;
			break;
			// slice
		case 5:
			sFit = SLICE;
			break;
		default:
			sFit = HIDDEN;
		}

		return sFit;
	}

	/**
	 * Builds a full-size background region with z-index 0. The colour becomes "transparent"
	 * whenever alpha is below 255.
	 */
	public Element getBackgroundRegionElement(Document doc,String regName,Color backgroundColor,int fit){
		String bgColor = Utils.colorToText(backgroundColor);
		if(backgroundColor.getAlpha()!=255)
			bgColor="transparent";

		Region reg = null;
		// Meet and the default case pass "0" where hidden passes "auto" for the first two
		// coordinates. Hidden also centres the region through regAlign and the CENTER point.
		switch(fit){
		// meet
		case 3:
			reg = new Region(null, regName, "0", "0", "auto", "auto", "100%", "100%", 0, bgColor);
			break;
			// hidden
		case 2:	
			reg = new Region(null, regName, "auto", "auto", "auto", "auto", "100%", "100%", 0, bgColor);
			reg.setRegAlign(RegionAlign.CENTER);
			reg.setRegPoint(CENTER);
			break;
		default:
			reg = new Region(null, regName, "0", "0", "auto", "auto", "100%", "100%", 0, bgColor);
			break;
		}

		// The region name doubles as the element id. The fit code both chooses the layout above
		// and becomes the fit attribute.
		Element elem = getElementFromRegionObj(doc, reg,reg.getName(), 0,fit);
		return elem;
	}

}
