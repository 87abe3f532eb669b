/*
 * Rebuilds a figure's rectangle from the zones of a zone grid that its corners fall in, so the
 * figure follows those zones when the grid changes. createZoneHandles finds the zone under each of
 * the figure's four corners and stores copies of them in a ZoneHandles. It also chooses the corner
 * with the heaviest zone level as the fixed corner. The two calculateFigureBounds variants read
 * those handles back: they place the fixed corner and its opposite corner at each zone's reference
 * point plus a stored offset, clamped to the zone, and derive position and size from the two
 * points. Results are in absolute coordinates, and they become null when they do not fit inside
 * the grid.
 */
package com.briberia.medit.plugins.widgets.compositor.grid;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

public class ZoneUtils
{
	private static final Logger log = Logger.getLogger(ZoneUtils.class);
	/**
	 * A second logger under a "test." prefix carries the step-by-step tracing of the calculations,
	 * so it can be enabled apart from the normal warnings and errors.
	 */
	private static final Logger testLog = Logger.getLogger("test."+ZoneUtils.class.getName());
	
	
	/**
	 * Generate a zone grid based on the bounds of the given
	 * figure, or update the bounds of the given grid
	 * 
	 * @param iGrid the existing zone grid, or <code>null</code> to create a new one
	 * @param iFigure the figure whose bounds are used for the zone grid
	 * @return a zone grid corresponding to the bounds of the given figure,
	 * <code>null</code> if it could not be created
	 */
	public static ZoneGrid regenerateZoneGrid(ZoneGrid iGrid, Rectangle2D iFigure)
	{
		// Stays null when grid construction throws, which is how the caller learns of the failure.
		ZoneGrid l_grid = null;
		if (iGrid == null)
		{
			try
			{
				// The figure's double bounds are truncated toward zero by the int casts, so a
				// figure at x=10.9 with width 50.7 gives a grid at x=10 with width 50.
				l_grid = new ZoneGrid((int)iFigure.getX(),(int)iFigure.getY(),(int)iFigure.getWidth(),(int)iFigure.getHeight());
			}
			catch (ZoneGridException e)
			{
				if (iFigure != null)
				{
					log.error("regenerateZoneGrid - unable to create zone grid " + 
							"w= " + iFigure.getWidth() + " h= " + iFigure.getHeight() + " x= " + iFigure.getX() + " y= " + iFigure.getY());
				}
				else
				{
					log.error("regenerateZoneGrid - unable to create zone grid");
				}
			}
		}
		else
		{
			l_grid = iGrid;
			// An existing grid keeps its identity and is only re-bounded in place, so anything
			// holding a reference to it sees the new bounds.
			iGrid.setBounds((int)iFigure.getX(),(int)iFigure.getY(),(int) iFigure.getWidth(), (int) iFigure.getHeight());
		}
		
		return l_grid;
	}
	
	/**
	 * 
	 * Note: the figure shape has to be valid against the referenced zone grid;
	 * 		 the caller has to revalidate it against the zone grid
	 * 
	 */
	public static Rectangle calculateFigureBounds(
											int iZoneLevel, 
											boolean iSetWidthFromFigure,
											boolean iSetHeightFromFigure,
											Rectangle2D iFigure, 
											ZoneHandles iZoneHandles,
											ZoneGrid iZG)
	{
		testLog.debug("calculateFigureBounds " +
				"figure= " + iFigure +
				" iZoneHandles=" + iZoneHandles);
		
		// Without handles there are no corner zones to place the figure in, so no bounds can be
		// derived.
		if (iZoneHandles == null)
		{
			return null;
		}
		
		ZoneNode l_fixedCornerZN = iZoneHandles.getZoneReferenceOfFixCorner();
		Point l_p1 = l_fixedCornerZN.getLocation();
		
		testLog.debug("calculateFigureBounds iZG= " + iZG);
		testLog.debug("calculateFigureBounds lD1= " + l_p1 + " iZoneLevel= " + iZoneLevel);
		
		// The reference position is the zone's reference corner scaled by the zone size: reference
		// (1,0) in a 100x50 zone gives (100,0), the zone's top-right.
		Point l_p2 = l_fixedCornerZN.getReferencePosition(iZoneLevel);
				
		testLog.debug("calculateFigureBounds lD2= " + l_p2);

		// The handles' offset from the zone reference to the fixed corner is used as-is unless it
		// would leave the zone.
		Point l_p3 = iZoneHandles.getDistanceFromZoneReferenceToFixedCorner(iZoneLevel);
		
		testLog.debug("calculateFigureBounds lD3= " + l_p3);
		
		// These four checks keep reference plus offset inside [0,width] x [0,height] of the zone.
		// With p2.x=100 in a zone 100 wide and an offset of 20, the offset becomes 0; with an
		// offset of -130 it becomes -100.
		if ((l_p2.x + l_p3.x) > l_fixedCornerZN.width)
		{
			l_p3.x = l_fixedCornerZN.width - l_p2.x;
		}
		if ((l_p2.x + l_p3.x) < 0)
		{
			l_p3.x = -l_p2.x;
		}
		if ((l_p2.y + l_p3.y) > l_fixedCornerZN.height)
		{
			l_p3.y = l_fixedCornerZN.height - l_p2.y;
		}
		if ((l_p2.y + l_p3.y) < 0)
		{
			l_p3.y = -l_p2.y;
		}
		
		testLog.debug("calculateFigureBounds new lD3= " + l_p3);
		
		ZoneNode l_zoneNodeOppositeCorner = iZoneHandles.getZoneCopyOfFixCornerOpposite();
		l_zoneNodeOppositeCorner = iZoneHandles.getZoneReferenceOfFixCornerOpposite();
		
		// The opposite corner is located the same way as the fixed one: zone origin, then
		// reference position, then clamped offset.
		Point l_pOP1 = l_zoneNodeOppositeCorner.getLocation();

		testLog.debug("calculateFigureBounds " +
				"lD4= " + l_pOP1 + " " +
				"w= " + l_zoneNodeOppositeCorner.width + " " +
				"h= " + l_zoneNodeOppositeCorner.height);
		
		Point l_pOP2 = l_zoneNodeOppositeCorner.getReferencePosition(iZoneLevel);
		
		testLog.debug("calculateFigureBounds lD5= " + l_pOP2);
		
		Point l_pOP3 = iZoneHandles.getDistanceFromZoneReferenceToOppositeFixedCorner(iZoneLevel);
		
		testLog.debug("calculateFigureBounds lD6= " + l_pOP3);
		
		if ((l_pOP2.x + l_pOP3.x) > l_zoneNodeOppositeCorner.width)
		{
			l_pOP3.x = l_zoneNodeOppositeCorner.width - l_pOP2.x;
		}
		if ((l_pOP2.x + l_pOP3.x) < 0)
		{
			l_pOP3.x = -l_pOP2.x;
		}
		if ((l_pOP2.y + l_pOP3.y) > l_zoneNodeOppositeCorner.height)
		{
			l_pOP3.y = l_zoneNodeOppositeCorner.height - l_pOP2.y;
		}
		if ((l_pOP2.y + l_pOP3.y) < 0)
		{
			l_pOP3.y = -l_pOP2.y;
		}
		
		testLog.debug("calculateFigureBounds new lD6= " + l_pOP3);
		
		int l_figureWidth = 0;
		int l_figureHeight = 0;
		 
		// When the size is taken from the figure, only its sign comes from the corners: negative
		// means the opposite corner lies left of (or above) the fixed one.
		if (iSetWidthFromFigure)
		{
			l_figureWidth = (int) iFigure.getWidth();
			if ( (l_pOP1.x + l_pOP2.x + l_pOP3.x) - (l_p1.x + l_p2.x + l_p3.x) < 0)
			{
				l_figureWidth = -l_figureWidth;
			}
		}
		else
		{
			// Otherwise the size is the signed distance between the two corner points. For
			// example, a fixed corner at 0+100-30=70 and an opposite one at 200+0+40=240 give a
			// width of 170.
			l_figureWidth = (	(l_pOP1.x + l_pOP2.x + l_pOP3.x) - 
										(l_p1.x + l_p2.x + l_p3.x));
		}
		
		if (iSetHeightFromFigure)
		{
			l_figureHeight = (int) iFigure.getHeight();
			if ( (l_pOP1.y + l_pOP2.y + l_pOP3.y) - (l_p1.y + l_p2.y + l_p3.y) < 0)
			{
				l_figureHeight = -l_figureHeight;
			}
		}
		else
		{
			l_figureHeight = (	(l_pOP1.y + l_pOP2.y + l_pOP3.y) - 
										(l_p1.y + l_p2.y + l_p3.y));
		}
		
		testLog.debug("calculateFigureBounds lFigureWidth= " + l_figureWidth +
									" lFigureHeight= " + l_figureHeight);
		
		// The handles turn the signed size into the offset from the figure origin to the fixed
		// corner, so the origin lands correctly whichever corner is fixed.
		Point l_p4 = iZoneHandles.getDistanceFromFigureOriginToFixedCorner(l_figureWidth, l_figureHeight);
		
		testLog.debug("calculateFigureBounds lD7= " + l_p4);
		
		// Position is zone origin + reference position + clamped offset + origin offset, still
		// relative to the grid.
		int x = l_p1.x + l_p2.x + l_p3.x + l_p4.x; 
		int y = l_p1.y + l_p2.y + l_p3.y + l_p4.y; 
		// A negative size only encodes direction; the rectangle gets its magnitude.
		int w = l_figureWidth < 0 ? -(l_figureWidth) : l_figureWidth;
		int h = l_figureHeight < 0 ? -(l_figureHeight) : l_figureHeight;
		
		Rectangle l_bounds  = new Rectangle(	x, y,
											 w,
											 h);

		// offset by the zone grid origin
		if (l_bounds != null)
		{
			l_bounds.translate(iZG.x, iZG.y);
		}
		
		// Bounds that leave the grid are rejected rather than clipped, so the caller must keep the
		// old shape on a null result.
		if (l_bounds != null && iZG != null && !iZG.contains(l_bounds))
		{
			log.warn("zone grid does not contains complete figure - ZG= " + iZG + "  new bounds= "+ l_bounds + " old figure= " + iFigure);
			l_bounds = null;
		}

		testLog.debug("calculateFigureBounds(OUT) lBounds= " + l_bounds);
		
		return l_bounds;
	}
	
	public static boolean validateFigureBounds(Rectangle2D iFigure, ZoneGrid iZG)
	{
		// The figure's integer bounds are checked, so fractional edges are rounded out by
		// getBounds before the containment test.
		Rectangle l_bounds  = iFigure.getBounds();
		boolean res = false;

		// A null grid always yields false.
		if (l_bounds != null && iZG != null && iZG.contains(l_bounds))
		{
			res = true;
		}

		
		
		return res;
	}
	
	/**
	 * Convert a given int to unsigned int (remove negative value)
	 */
	private static int convertToUnsigned(int val)
	{
		// Returns the absolute value; Integer.MIN_VALUE negates to itself and stays negative.
		return val<0?-val:val;
	}
	
	/**
	 * 
	 * Calculate figure bounds with fix aspect ratio
	 * 
	 * @param iZoneLevel
	 * @param iZoneHandles
	 * @param iZG
	 * @param aspectRatio
	 * @return the new figure bounds, or <code>null</code> if they do not fit the zone grid
	 */
	public static Rectangle calculateFigureBoundsFixedAspectRatio(
											int iZoneLevel, 
											ZoneHandles iZoneHandles,
											ZoneGrid iZG,
											Dimension aspectRatio)
	{
		testLog.debug("calculateFigureBoundsFixedAspectRatio iZoneHandles=" + iZoneHandles);
		
		// Unlike calculateFigureBounds, a missing handle set is logged as an error here.
		if (iZoneHandles == null)
		{
			log.error("invalid zone handles");
			return null;
		}
		
		ZoneNode l_fixedCornerZN = iZoneHandles.getZoneReferenceOfFixCorner();
		Point l_p1 = l_fixedCornerZN.getLocation();
		
		testLog.debug("calculateFigureBoundsFixedAspectRatio iZG= " + iZG);
		testLog.debug("calculateFigureBoundsFixedAspectRatio lD1= " + l_p1 + " iZoneLevel= " + iZoneLevel);
		
		Point l_p2 = l_fixedCornerZN.getReferencePosition(iZoneLevel);
				
		testLog.debug("calculateFigureBoundsFixedAspectRatio lD2= " + l_p2);

		Point l_p3 = iZoneHandles.getDistanceFromZoneReferenceToFixedCorner(iZoneLevel);
		
		testLog.debug("calculateFigureBoundsFixedAspectRatio lD3= " + l_p3);
		
		// Same clamping as in calculateFigureBounds: the fixed corner's offset is held inside its
		// zone.
		if ((l_p2.x + l_p3.x) > l_fixedCornerZN.width)
		{
			l_p3.x = l_fixedCornerZN.width - l_p2.x;
		}
		if ((l_p2.x + l_p3.x) < 0)
		{
			l_p3.x = -l_p2.x;
		}
		if ((l_p2.y + l_p3.y) > l_fixedCornerZN.height)
		{
			l_p3.y = l_fixedCornerZN.height - l_p2.y;
		}
		if ((l_p2.y + l_p3.y) < 0)
		{
			l_p3.y = -l_p2.y;
		}
		
		testLog.debug("calculateFigureBoundsFixedAspectRatio new lD3= " + l_p3);
		
		ZoneNode l_zoneNodeOppositeCorner = iZoneHandles.getZoneCopyOfFixCornerOpposite();
		l_zoneNodeOppositeCorner = iZoneHandles.getZoneReferenceOfFixCornerOpposite();
		
		Point l_pOP1 = l_zoneNodeOppositeCorner.getLocation();

		testLog.debug("calculateFigureBoundsFixedAspectRatio lD4= " + l_pOP1);
		
		Point l_pOP2 = l_zoneNodeOppositeCorner.getReferencePosition(iZoneLevel);
		
		testLog.debug("calculateFigureBoundsFixedAspectRatio lD5= " + l_pOP2);
		
		Point l_pOP3 = iZoneHandles.getDistanceFromZoneReferenceToOppositeFixedCorner(iZoneLevel);
		
		testLog.debug("calculateFigureBoundsFixedAspectRatio lD6= " + l_pOP3);
		
		if ((l_pOP2.x + l_pOP3.x) > l_zoneNodeOppositeCorner.width)
		{
			l_pOP3.x = l_zoneNodeOppositeCorner.width - l_pOP2.x;
		}
		if ((l_pOP2.x + l_pOP3.x) < 0)
		{
			l_pOP3.x = -l_pOP2.x;
		}
		if ((l_pOP2.y + l_pOP3.y) > l_zoneNodeOppositeCorner.height)
		{
			l_pOP3.y = l_zoneNodeOppositeCorner.height - l_pOP2.y;
		}
		if ((l_pOP2.y + l_pOP3.y) < 0)
		{
			l_pOP3.y = -l_pOP2.y;
		}
		
		testLog.debug("calculateFigureBoundsFixedAspectRatio new lD6= " + l_pOP3);
		
		int l_figureWidth = 0;
		int l_figureHeight = 0;
		 
		// Width always comes from the corner positions here. Height is then forced to follow the
		// aspect ratio, for example 3*170/4 = 127.5, truncated to 127 for a 4x3 ratio.
		l_figureWidth = (	(l_pOP1.x + l_pOP2.x + l_pOP3.x) - 
									(l_p1.x + l_p2.x + l_p3.x));
		
		// calculate aspect ratio based on selected width
		int l_aspectRatioHeight = convertToUnsigned(
				(int) ( aspectRatio.getHeight() *(new Double(l_figureWidth)) / (aspectRatio.getWidth() ) ));
		
		// The corner-derived height is kept only for its sign; the size comes from the
		// aspect-ratio height.
		l_figureHeight = (	(l_pOP1.y + l_pOP2.y + l_pOP3.y) - 
									(l_p1.y + l_p2.y + l_p3.y));
		
		testLog.debug("calculateFigureBoundsFixedAspectRatio s.w= " + l_figureWidth +" s.h= " + l_figureHeight +" a.r.h= " + l_aspectRatioHeight );
		
		
		// re-adjust standard height to new normalized height 
		int l_standardHeight = new Double(l_aspectRatioHeight).intValue();
		
		// look if height is expanding or shrinking
		if ((l_pOP1.y + l_pOP2.y + l_pOP3.y) - (l_p1.y + l_p2.y + l_p3.y) < 0)
		{
			// since standard height is always positive, 
			// if we are shrinking (height<0) then use negated value
			l_standardHeight = -l_standardHeight;
		}
		
		// The handles get the signed aspect-ratio height, so the origin shift matches the height
		// that is actually used.
		Point l_p4 = iZoneHandles.getDistanceFromFigureOriginToFixedCorner(l_figureWidth, l_standardHeight);
		
		testLog.debug("calculateFigureBoundsFixedAspectRatio lD7= " + l_p4);
		
		int x = l_p1.x + l_p2.x + l_p3.x + l_p4.x; 
		int y = l_p1.y + l_p2.y + l_p3.y + l_p4.y; 
		int w = l_figureWidth < 0 ? -(l_figureWidth) : l_figureWidth;
		// Whichever branch is taken, h equals the absolute aspect-ratio height, because the
		// standard height already carries the sign of the corner height.
		int h = l_figureHeight < 0 ? -(l_standardHeight) : l_standardHeight;
		
		// offset by the zone grid origin
		x = (int) (x + iZG.getX());
		// The grid offset is applied to the coordinates here before the rectangle is built,
		// instead of translating it afterwards.
		y = (int) (y + iZG.getY());
		
		Rectangle l_bounds  = new Rectangle(x,y,w,h);
		
		// An out-of-grid result is only logged at debug level here, but it still yields null.
		if (l_bounds != null && iZG != null && !iZG.contains(l_bounds))
		{
			log.debug("zone grid does not contains complete figure - ZG= " + iZG + "  new bounds= "+ l_bounds);
			l_bounds = null;
		}

		testLog.debug("calculateFigureBoundsFixedAspectRatio(OUT) lBounds= " + l_bounds);
		
		return l_bounds;
	}

	
	public static ZoneHandles createZoneHandles(int iZoneLevel, ZoneGrid iZoneGrid, Rectangle2D iFigure) throws ZoneGridException
	{
		ZoneHandles l_zoneHandles = new ZoneHandles();
		
		// The integer box gives the stored figure size, while the corner lookups below add the
		// figure's double width and height and truncate them.
		Rectangle l_figureBox = iFigure.getBounds();
		
		// Corner lookups work in grid-relative coordinates, so the figure location is converted
		// first.
		Point l_figureBoxFromZoneGrid = iZoneGrid.convertToZoneGridCoordinates(l_figureBox.getLocation());
		
		/**
		 * 
		 * 
		 * 		+------+----+
		 * 		|		   |
		 * 		+		   +
		 * 		|	 		|
		 * 		|			|
		 * 		+------+----+	
		 * 
		 */
		int l_xNodeSize = 2;
		int l_yNodeSize = 2;
		
		ZoneNode[][] l_zoneNodes = new ZoneNode[][]
		{
			{	null, null},
			{	null, null}
		};
		

		// top left
		int l_xIndex = 0;int l_yIndex = 0;
		// Each corner point is passed through the grid's coordinate validation before its zone is
		// fetched; the array is indexed [x][y], with 0 for left or top and 1 for right or bottom.
		Point l_zoneNodeOfTopLeftCorner = iZoneGrid.validateZoneGridCoordinate(	l_figureBoxFromZoneGrid.x, 
		                                                                      	l_figureBoxFromZoneGrid.y);
		
		l_zoneNodes[l_xIndex][l_yIndex] = iZoneGrid.getZone(l_zoneNodeOfTopLeftCorner.x, l_zoneNodeOfTopLeftCorner.y);
		
		
		// top right
		l_xIndex = 1;l_yIndex = 0;
		// The right corner is taken at x plus the full width, i.e. on the figure's right edge
		// itself.
		Point l_zoneNodeOfTopRightCorner = iZoneGrid.validateZoneGridCoordinate((int) (l_figureBoxFromZoneGrid.x
		                                                                               + iFigure.getWidth()),
		                                                                        l_figureBoxFromZoneGrid.y);
		
		l_zoneNodes[l_xIndex][l_yIndex] = iZoneGrid.getZone(l_zoneNodeOfTopRightCorner.x, l_zoneNodeOfTopRightCorner.y);
		
		
		// bottom right
		l_xIndex = 1;l_yIndex = 1;
		Point l_zoneNodeOfBottomRightCorner = iZoneGrid.validateZoneGridCoordinate((int) (l_figureBoxFromZoneGrid.x
		                                                                                  + iFigure.getWidth()), 
		                                                                           (int) (l_figureBoxFromZoneGrid.y
		                                                                                  + iFigure.getHeight()));
		
		l_zoneNodes[l_xIndex][l_yIndex] = iZoneGrid.getZone(l_zoneNodeOfBottomRightCorner.x, l_zoneNodeOfBottomRightCorner.y);
		

		// bottom left
		l_xIndex = 0;l_yIndex = 1;
		Point l_zoneNodeOfBottomLeftCorner = iZoneGrid.validateZoneGridCoordinate(l_figureBoxFromZoneGrid.x,
		                                                                          (int) (l_figureBoxFromZoneGrid.y
		                                                                                 + iFigure.getHeight()));

		l_zoneNodes[l_xIndex][l_yIndex] = iZoneGrid.getZone(l_zoneNodeOfBottomLeftCorner.x, l_zoneNodeOfBottomLeftCorner.y);


		// Every corner must resolve to a zone; a single null aborts with an exception naming the
		// failing index and the figure boxes.
		for (int l_xIndx = 0; l_xIndx < l_xNodeSize; l_xIndx++)
		{
			for (int l_yIndx = 0; l_yIndx < l_yNodeSize; l_yIndx++)
			{
                if (l_zoneNodes[l_xIndx][l_yIndx] == null)
                {
                	throw new ZoneGridException(
                			"createZoneHandle - unable to retrieve zone from index" +
                			" x= " + l_xIndx + 
							" y= " + l_yIndx  + 
							" lFigureBox= " + l_figureBox + 
							" lFigureBoxFromZoneGrid= " + l_figureBoxFromZoneGrid);
                }
                else
                {
                	l_zoneHandles.setZoneCopy(l_xIndx, l_yIndx, l_zoneNodes[l_xIndx][l_yIndx]);
                }
			}
		}
		
		// locate "heavier" corner of the zone grid, 
		// which will be used as the fix corner 
		for (int l_xIndx = 0; l_xIndx < l_xNodeSize; l_xIndx++)
		{
			for (int l_yIndx = 0; l_yIndx < l_yNodeSize; l_yIndx++)
			{
				// Corners are visited in the order (0,0), (0,1), (1,0), (1,1); the first one
				// becomes the fixed corner while none is set yet.
				if (l_zoneHandles.getFixedCorner() == null)
				{
					l_zoneHandles.setFixedCorner(new Point(l_xIndx,l_yIndx));
				}
				else
				{
					ZoneNode l_zoneNode = l_zoneHandles.getZoneCopy(l_xIndx,l_yIndx);
					
					// A later corner replaces the current fixed corner unless the current one is
					// heavier at this level, so the last corner among equal weights wins. Querying
					// weights also creates any missing levels on the stored copies.
					if (!l_zoneHandles.getZoneCopy(l_zoneHandles.getFixedCorner()).isHeavier(iZoneLevel, l_zoneNode))
					{
						l_zoneHandles.setFixedCorner(new Point(l_xIndx,l_yIndx));
					}
				}
			}
		}
		
        // The grid and figure geometry are stored with the handles, with the figure position in
        // grid coordinates.
        l_zoneHandles.setZoneGridCopy(iZoneGrid.x, iZoneGrid.y, iZoneGrid.width, iZoneGrid.height);
        
		l_zoneHandles.setFigureCopy(l_figureBoxFromZoneGrid.x, l_figureBoxFromZoneGrid.y, l_figureBox.width, l_figureBox.height);
		
		return l_zoneHandles;
	}
	
	
	
}
