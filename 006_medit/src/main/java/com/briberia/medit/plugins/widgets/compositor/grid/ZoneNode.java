package com.briberia.medit.plugins.widgets.compositor.grid;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ZoneNode extends Rectangle
{
	private static final long		serialVersionUID	= 1L;
	private static final Logger log = Logger.getLogger(ZoneNode.class);

	private ArrayList				mZoneLevels			= null;
	private int xIndex;
	private int yIndex;
	
	
	public ZoneNode(	int x, int y, 
						int w, int h,
						int xIndex,
						int yIndex)
	{
		super(x,y,w,h);

		mZoneLevels = new ArrayList();
		
		this.xIndex = xIndex;
		this.yIndex = yIndex;
	}

	
	/**
	 * Copies the bounds and deep-copies each zone level, so the copy's levels can change without
	 * touching the source node; xIndex and yIndex are not copied and stay 0.
	 */
	public ZoneNode(ZoneNode node)
	{
		super(node);
		mZoneLevels = copyZoneLevels(node.mZoneLevels);
	}
	
	
	public boolean contains(Rectangle r)	
	{
		boolean res= false;
		
		// A zero width or height makes Rectangle.contains(Rectangle) return false, so a degenerate
		// rectangle is tested by its two end points instead.
		if( ( r.width == 0) || (r.height == 0))
		{
			if( super.contains(new Point(r.x, r.y)) && super.contains(new Point(r.x+r.width, r.y+r.height)))
			{
				res = true;
			}
		}
		else
		{
			
			res = super.contains(r);
		}
		
		return res;
	}

	/**
	 * Like {@link Rectangle#contains(int, int)}, but the right and bottom
	 * edges are considered inside the zone.
	 */
	public boolean containsPoint(int X, int Y) 
	{
		final int W = this.width;
        final int H = this.height;
        final int x = this.x;
        final int y = this.y;
        if ((W | H) < 0) // At least one of the dimensions is negative...
        {
            return false;
        }
        if (X < x || Y < y)
        {
            return false;
        }
        
        // Far edge of the zone; it wraps negative when x + width overflows, and the "w < x" test
        // then treats the whole range past X as inside.
        int w = x + W;
        int h = y + H;
        //    overflow || inside
        return ((w < x || w >= X) &&
                (h < y || h >= Y));
	}

	
	/**
	 * Each ZoneLevel is copied through its copy constructor, so the returned list shares no level
	 * objects with the source.
	 */
	private ArrayList copyZoneLevels(ArrayList z)
	{
		ArrayList l_zoneLevels = new ArrayList(z.size());
		
		for (int i_i = 0; i_i < z.size(); i_i++)
		{
			l_zoneLevels.add(new ZoneLevel((ZoneLevel) z.get(i_i)));
		}
		
		return l_zoneLevels;
	}

	
	
	/**
	 * Reference corner indices are scaled by the zone size, e.g. reference (1,0) in a 40x30 zone
	 * gives (40,0), relative to the zone origin.
	 */
	public Point getReferencePosition(int iZoneLevel)
	{
		ZoneLevel l_ZL = getZoneLevel(iZoneLevel);
		
		return getCornerPosition(l_ZL.getReference().x, l_ZL.getReference().y);
	}
	

	/**
	 * Return the requested zone level for this zone node
	 * 
	 * @param iZoneLevel the requested zone level
	 * @return the corresponding zone level; a default one is created
	 * and stored if it does not exist yet
	 * 
	 */
	public ZoneLevel getZoneLevel(int iZoneLevel)
	{
		ZoneLevel l_ZL = null;
		
		// A missing level is created on read, so getters also change the node. add(index, ...)
		// needs iZoneLevel equal to the current size, so lower missing levels are filled with
		// defaults first.
		if (iZoneLevel >= mZoneLevels.size())
		{
			while (mZoneLevels.size() < iZoneLevel)
			{
				mZoneLevels.add(new ZoneLevel());
			}
			l_ZL = new ZoneLevel();			// set default value if not created
			mZoneLevels.add(iZoneLevel,l_ZL);
		}
		else
		{
			l_ZL = (ZoneLevel) mZoneLevels.get(iZoneLevel);
		}
		
		return l_ZL;
	}
	

	private Point getCornerPosition(int xCorner, int yCorner)
	{
		return new Point(	xCorner * this.width, 
							yCorner * this.height);
	}
	
	public void setReference(int iZoneL, Point iZoneRef) throws ZoneGridException
	{
		getZoneLevel(iZoneL).setReference(iZoneRef);
	}

	
	public Point getReference(int iZoneL)
	{
		return getZoneLevel(iZoneL).getReference();
	}


	public void setWeight(int iZoneL, int iWeight)
	{
		getZoneLevel(iZoneL).setWeight(iWeight);
	}
	

	public int getWeight(int iZoneL)
	{
		return getZoneLevel(iZoneL).getWeight();
	}


	/**
	 * Both nodes are compared at the same level, and either one may get a default level created by
	 * the lookup.
	 */
	public boolean isHeavier(int iZoneL, ZoneNode iZN)
	{
		return getZoneLevel(iZoneL).isHeavier(
				iZN.getZoneLevel(iZoneL));
	}

	public String toString()
	{
		return "x=" + this.x + ",y="+this.y+",w="+this.width+",h="+this.height;
	}


	/**
	 * Subtracts this zone's origin, e.g. figure (50,20) in a zone at (40,10) gives (10,10).
	 */
	public Point convertToZoneCoordinates(Point figurePosition)
	{
		return new Point(figurePosition.x - this.x, figurePosition.y - this.y);
	}


	public int getXindex()
	{
		return xIndex;
	}


	public int getYindex()
	{
		return yIndex;
	}
}
