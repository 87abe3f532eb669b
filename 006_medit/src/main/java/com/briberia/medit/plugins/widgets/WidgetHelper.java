package com.briberia.medit.plugins.widgets;

import com.briberia.icontrol.web.region.RootLayoutHelper;
import com.briberia.medit.graph.LayoutResolutionInterface;
import com.briberia.medit.plugins.roomset.MEditHeadUtility;
import com.briberia.miro.text.TextHelperInterface;

import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;

public class WidgetHelper implements RootLayoutHelper,TextHelperInterface{
	WidgetBusinessObject wbo;
	public WidgetHelper(WidgetBusinessObject wbo){
		this.wbo = wbo;
	}
	
	
	/** If the token is a widget of scale Type Inches, get the scalingRation
	 * for the window it resides within	 
	 */
	public double getScalingRatio() {
		double ret = 1;
		// Without a head layout the ratio stays 1.
		LayoutResolutionInterface lri = wbo.getFirstHeadUnder();
		if (lri !=null){
			double realBuildingHeight = lri.getGraphBounds().getHeight();
			double realWindowHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
			double buildingHeight = lri.getVerticalResolution();
			// The ratio is the graph height divided by the declared vertical resolution. For
			// example, 540 over 1080 gives 0.5.
			ret = realBuildingHeight/buildingHeight;
		}
		return ret;
	}

	/**
	 * Pixels per inch for the first head layout, scaled by how far the graph is stretched
	 * horizontally. It falls back to 25 only when a NullPointerException is thrown.
	 */
	public double getHorizontalPixelToInchesRatio() {
		double ret = 25.0;
		try{
			LayoutResolutionInterface lri = wbo.getFirstHeadUnder();
			ret = MEditHeadUtility.getHorizontalPixelPerInchRatio(lri);
			//if the building is stretched, we need to account for that.
			double graphRes = 1.0;
			graphRes = getGraphToPixelRatio(HORIZONTAL_RATIO, lri);
			ret =  ret * graphRes;
		}
		catch(NullPointerException e){
			//just return the default
		}
		return ret;
	}
	
	/**
	 * 
	 * @param axis - (1 for horizontal, 2 for vertical)
	 * @param lri the layout whose graph bounds are compared to its resolution
	 * @return the graph to pixel ratio along the axis, or 1 if unknown
	 */
	protected static double getGraphToPixelRatio(int axis, LayoutResolutionInterface lri){
		double ret = 1;
		if (lri!=null){
			Rectangle2D graphBounds = lri.getGraphBounds();
			double prefW = lri.getHorizontalResolution();
			double prefH = lri.getVerticalResolution();
			if (axis ==1)
				ret = graphBounds.getWidth()/prefW;
			else if (axis ==2)
				ret = graphBounds.getHeight()/prefH;
		}
		return ret;
	}

	/**
	 * The vertical counterpart of getHorizontalPixelToInchesRatio, with the same fallback of 25.
	 */
	public double getVerticalPixelToInchesRatio() {
		double ret = 25.0;
		try{
			LayoutResolutionInterface lri = wbo.getFirstHeadUnder();
			ret = MEditHeadUtility.getVerticalPixelPerInchRatio(lri);
			//if the building is stretched, we need to account for that.
			double graphRes = 1.0;
			graphRes= getGraphToPixelRatio(VERTICAL_RATIO, lri);
			ret = ret * graphRes;
		}
		catch(NullPointerException e){
			//just return the default
		}
		return ret;
	}
	public static final int HORIZONTAL_RATIO = 1;
	public static final int VERTICAL_RATIO = 2;
	
	/**
	 * Two helpers are equal when their business objects are equal. hashCode is overridden to
	 * match.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean ret = false;
		if (obj instanceof WidgetHelper){
			WidgetHelper that = (WidgetHelper)obj;
			if (this.wbo.equals(that.wbo))
				ret = true;
		}
		return ret;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(wbo);
	}
}
