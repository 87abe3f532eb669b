/*
 * Extends the JGraphpad layout cache so that local edits on a headless MEditDefaultGraphModel
 * first pull moved or resized widget cells into a full screen zone, and so that pasted clones are
 * shifted without landing at negative coordinates. createLocalEdit hands the modified view map to
 * the widget pass before the superclass builds the edit, so the edit records the corrected bounds.
 * The target zone is chosen by containing the widget's top-left corner, then by overlap, then by
 * distance between centres. adjustZone applies the same rules to zones inside heads, using
 * findMatch for heads changed in the same edit. insertClones remaps connections, parents and
 * attribute keys to the clones, translates the attributes, then inserts them.
 */
package com.briberia.medit.graph;

import com.jgraph.pad.graph.JGraphpadGraphLayoutCache;
import com.briberia.medit.plugins.roomset.HeadBusinessObject;
import com.briberia.medit.plugins.roomset.zone.FsZoneBusinessObject;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.AttributeMap.SerializableRectangle2D;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.ParentMap;

public class MEditGraphLayoutCache extends JGraphpadGraphLayoutCache {

	/**
	 * Pairs the cache with a new MEditDefaultGraphModel; with any other model type the widget
	 * clamping is skipped.
	 */
	public MEditGraphLayoutCache() {
		this(new MEditDefaultGraphModel(), true);
	}

	public MEditGraphLayoutCache(GraphModel graphmodel, boolean flag) {
		super(graphmodel, null, flag);
	}

	/**
	 * Keeps modified widgets inside the full screen zones, then builds a
	 * GraphLayoutCacheEdit for the specified deltas.
	 */
	protected GraphLayoutCacheEdit createLocalEdit(Object[] inserted,
			Map modifiedViewMap, Object[] removed, Object[] attributes) {
		// Runs before super.createLocalEdit because it changes the bounds rectangles inside
		// modifiedViewMap in place, so the edit is built from the already clamped values.
		adjustWidgteOverFullScreen(modifiedViewMap);
		return super
				.createLocalEdit(inserted, modifiedViewMap, removed, attributes);
	}

	/**
	 * For each WidgetBusinessObject cell in the map that has BOUNDS, trims it to the zone
	 * containing its top-left corner; if no zone contains it, picks the best candidate zone and
	 * moves and trims the widget into it.
	 */
	private void adjustWidgteOverFullScreen(Map map) {
		// A null or empty map means nothing was modified, so there is nothing to adjust.
		if (map == null || map.size() <= 0) {
			return;
		}
		if (graphModel instanceof MEditDefaultGraphModel) {
			MEditDefaultGraphModel gm = (MEditDefaultGraphModel) graphModel;
			// Clamping happens only when the model reports headless; otherwise every change is
			// left as given.
			if (!gm.isHeadless()) {
				return;
			}
			Set set = map.entrySet();
			for (Iterator iter = set.iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object obj = entry.getKey();
				if (obj instanceof DefaultGraphCell) {
					DefaultGraphCell cell = (DefaultGraphCell) obj;
					if (cell.getUserObject() instanceof WidgetBusinessObject) {
						// The rectangle taken from this map is the one edited below, so the change
						// reaches the edit without writing it back.
						Map attrmap = (Map) entry.getValue();
						SerializableRectangle2D bounds = (SerializableRectangle2D) attrmap
								.get(GraphConstants.BOUNDS);
						if (bounds == null) {
							continue;
						}
						List list = gm
								.getBusinessObjectList(FsZoneBusinessObject.class);
						// With no zones at all the whole pass stops, leaving the remaining entries
						// untouched as well.
						if (list == null || list.size() <= 0) {
							return;
						}
						boolean flag = false;
						FsZoneBusinessObject cell2 = null;
						for (Iterator iterator = list.iterator(); iterator
								.hasNext();) {
							FsZoneBusinessObject zone = (FsZoneBusinessObject) iterator
									.next();
							SerializableRectangle2D bounds2 = (SerializableRectangle2D) zone
									.getCell().getAttributes().get(
											GraphConstants.BOUNDS);
							// Containment is tested on the top-left corner truncated to int, so a
							// widget at (10.7, 5.2) is tested at (10, 5).
							if (bounds2.contains(new Point((int) bounds.x,
									(int) bounds.y))) {
								// Example: zone spanning x 0..800, widget at x=700 with width 200
								// has maxX 900 > 800, so its width becomes 800 - 700 = 100.
								if (bounds.getMaxX() > bounds2.getMaxX()) {
									bounds.width = bounds2.getMaxX() - bounds.x;
								}
								if (bounds.getMaxY() > bounds2.getMaxY()) {
									bounds.height = bounds2.getMaxY() - bounds.y;
								}

								flag = true;
								break;
							} else {
								// The first zone that does not contain the corner becomes the
								// initial candidate; later zones replace it by the rules below.
								if (cell2 == null) {
									cell2 = zone;
									continue;
								}
								SerializableRectangle2D bounds3 = (SerializableRectangle2D) cell2
										.getCell().getAttributes().get(
												GraphConstants.BOUNDS);
								boolean isintersect2 = bounds2.intersects(bounds);
								boolean isintersect3 = bounds3.intersects(bounds);
								// A zone overlapping the widget beats a candidate that does not;
								// if both or neither overlap, the zone whose centre is closer to
								// the widget's centre wins, and a tie keeps the earlier zone.
								if (isintersect2 && !isintersect3) {
									cell2 = zone;
									continue;
								}
								if (!isintersect2 && isintersect3) {
									continue;
								}
								if (lineLength(new Point((int) bounds
										.getCenterX(), (int) bounds
										.getCenterY()), new Point((int) bounds2
										.getCenterX(), (int) bounds2
										.getCenterY())) < lineLength(
										new Point((int) bounds.getCenterX(),
												(int) bounds.getCenterY()),
										new Point((int) bounds3.getCenterX(),
												(int) bounds3.getCenterY()))) {
									cell2 = zone;
									continue;
								}
							}
						}
						// A containing zone has already trimmed the widget, so move on to the next
						// entry.
						if (flag || cell2 == null) {
							continue;
						}
						SerializableRectangle2D bounds2 = (SerializableRectangle2D) cell2
								.getCell().getAttributes().get(
										GraphConstants.BOUNDS);

						// Pull the origin into the candidate: left of it snaps to its left edge,
						// right of it shifts so the right edges meet; with zone x 0..800 and a
						// widget at x=900 of width 100, x becomes 700.
						if (bounds.x < bounds2.x) {
							bounds.x = bounds2.x;
						} else if (bounds.x > bounds2.getMaxX()) {
							bounds.x = bounds2.getMaxX() - bounds.width;
						}
						if (bounds.y < bounds2.y) {
							bounds.y = bounds2.y;
						} else if (bounds.y > bounds2.getMaxY()) {
							bounds.y = bounds2.getMaxY() - bounds.height;
						}
						// After moving, trim any overhang; with zone x 0..800, x=750 and width
						// 100, the width becomes 50.
						if (bounds.getMaxX() > bounds2.getMaxX()) {
							bounds.width = bounds2.x + bounds2.width - bounds.x;
						}
						if (bounds.getMaxY() > bounds2.getMaxY()) {
							bounds.height = bounds2.getMaxY() - bounds.y;
						}
					}// if
				}// if
			}// for
		}

	}

	/**
	 * Same clamping as the widget pass, but fits FsZoneBusinessObject cells into
	 * HeadBusinessObject cells and does not check for a headless model.
	 */
	private void adjustZone(Map map) {
		if (map == null || map.size() <= 0) {
			return;
		}
		if (graphModel instanceof MEditDefaultGraphModel) {
			Set set = map.entrySet();
			for (Iterator iter = set.iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object obj = entry.getKey();
				if (obj instanceof DefaultGraphCell) {
					DefaultGraphCell cell = (DefaultGraphCell) obj;
					if (cell.getUserObject() instanceof FsZoneBusinessObject) {
						Map attrmap = (Map) entry.getValue();
						SerializableRectangle2D bounds = (SerializableRectangle2D) attrmap
								.get(GraphConstants.BOUNDS);
						if (bounds == null) {
							continue;
						}
						List list = ((MEditDefaultGraphModel) graphModel)
								.getBusinessObjectList(HeadBusinessObject.class);
						if (list == null || list.size() <= 0) {
							return;
						}
						boolean flag = false;
						HeadBusinessObject cell2 = null;
						// compare with each head to find the one holding the zone
						for (Iterator iterator = list.iterator(); iterator
								.hasNext();) {
							HeadBusinessObject head = (HeadBusinessObject) iterator
									.next();
							// findMatch makes a head moved in this same edit count at its new
							// bounds instead of its stored ones.
							SerializableRectangle2D bounds2 = findMatch(map,
									head, (SerializableRectangle2D) head
											.getCell().getAttributes().get(
													GraphConstants.BOUNDS));
							if (bounds2.contains(new Point((int) bounds.x,
									(int) bounds.y))) {
								if (bounds.getMaxX() > bounds2.getMaxX()) {
									bounds.width = bounds2.getMaxX() - bounds.x;
								}
								if (bounds.getMaxY() > bounds2.getMaxY()) {
									bounds.height = bounds2.getMaxY() - bounds.y;
								}
								flag = true;
								break;
							} else {
								if (cell2 == null) {
									cell2 = head;
									continue;
								}
								// The current candidate's bounds come from its stored cell
								// attributes, not from the modified map.
								SerializableRectangle2D bounds3 = (SerializableRectangle2D) cell2
										.getCell().getAttributes().get(
												GraphConstants.BOUNDS);
								boolean isintersect2 = bounds2.intersects(bounds);
								boolean isintersect3 = bounds3.intersects(bounds);
								if (isintersect2 && !isintersect3) {
									cell2 = head;
									continue;
								}
								if (!isintersect2 && isintersect3) {
									continue;
								}
								if (lineLength(new Point((int) bounds
										.getCenterX(), (int) bounds
										.getCenterY()), new Point((int) bounds2
										.getCenterX(), (int) bounds2
										.getCenterY())) < lineLength(
										new Point((int) bounds.getCenterX(),
												(int) bounds.getCenterY()),
										new Point((int) bounds3.getCenterX(),
												(int) bounds3.getCenterY()))) {
									cell2 = head;
									continue;
								}
							}
						}
						if (flag || cell2 == null) {
							continue;
						}
						SerializableRectangle2D bounds2 = (SerializableRectangle2D) cell2
								.getCell().getAttributes().get(
										GraphConstants.BOUNDS);
						if (bounds.x < bounds2.x) {
							bounds.x = bounds2.x;
						} else if (bounds.x > bounds2.getMaxX()) {
							bounds.x = bounds2.getMaxX() - bounds.width;
						}
						if (bounds.y < bounds2.y) {
							bounds.y = bounds2.y;
						} else if (bounds.y > bounds2.getMaxY()) {
							bounds.y = bounds2.getMaxY() - bounds.height;
						}
						if (bounds.getMaxX() > bounds2.getMaxX()) {
							bounds.width = bounds2.x + bounds2.width - bounds.x;
						}
						if (bounds.getMaxY() > bounds2.getMaxY()) {
							bounds.height = bounds2.getMaxY() - bounds.y;
						}
					}// if
				}// if
			}// for
		}

	}

	/**
	 * check if the head has been modified
	 * 
	 * @param map
	 *            the modified attributes
	 * @param head
	 *            the head to look for
	 * @param bounds
	 *            the bounds to use when the head is not in the map
	 * @return the modified bounds of the head, or the given bounds
	 */
	private SerializableRectangle2D findMatch(Map map, HeadBusinessObject head,
			SerializableRectangle2D bounds) {
		// Linear scan of the map; it matches by identity of the user object, and returns null if
		// the matching entry has no BOUNDS.
		Set set = map.entrySet();
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object obj = entry.getKey();
			if (obj instanceof DefaultGraphCell) {
				DefaultGraphCell cell = (DefaultGraphCell) obj;
				Object obj2 = cell.getUserObject();
				if ((obj2 instanceof HeadBusinessObject) && obj2 == head) {
					return (SerializableRectangle2D) ((Map) entry
							.getValue()).get(GraphConstants.BOUNDS);
				}
			}
		}
		return bounds;
	}

	/**
	 * Euclidean distance; (0,0) to (3,4) gives 5.
	 */
	private double lineLength(Point p1, Point p2) {
		double x = p1.x - p2.x;
		double y = p1.y - p2.y;
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * Inserts the clones of the given cells, translating their nested
	 * attributes by dx, dy (without going below zero).
	 */
	public Object[] insertClones(Object[] cells, Map clones,
			Map nestedAttributes, ConnectionSet cs, ParentMap pm, double dx,
			double dy) {
		// Null cells returns null and inserts nothing.
		if (cells == null) {
			return null;
		}
		// Fix Connection Set
		if (cs != null) {
			// The connection set, parent map and attribute keys are remapped from originals to
			// clones so the inserted cells refer to each other rather than to the originals.
			cs = cs.clone(clones);
		}
		// Fix Parent Map
		if (pm != null) {
			pm = pm.clone(clones);
		}
		// Fix Nested Attributes
		if (nestedAttributes != null) {
			nestedAttributes = GraphConstants.replaceKeys(clones,
					nestedAttributes);
			// Only the attribute values are shifted; their keys are now the clones.
			translate(nestedAttributes.values(), dx, dy);
		}
		Object[] result = new Object[cells.length];
		for (int i = 0; i < cells.length; i++) {
			// The result keeps the order of cells; a cell with no clone in the map leaves a null
			// slot.
			result[i] = clones.get(cells[i]);
		}
		insert(result, nestedAttributes, cs, pm, null);
		return result;
	}

	/**
	 * Iterates through an array of cells to translate them all the same amount.
	 * 
	 * @param collection
	 *            the cells to translate
	 * @param dx
	 *            the amount to translate along the x axis.
	 * @param dy
	 *            the amount to translate along the y axis.
	 */
	private void translate(Collection collection, double dx, double dy) {
		// Values that are not AttributeMap instances are skipped.
		Iterator it = collection.iterator();
		while (it.hasNext()) {
			Object juo = it.next();
			if (juo instanceof AttributeMap) {
				translate((AttributeMap) juo, dx, dy);
			}
		}
	}

	/**
	 * Translates an AttributeMap
	 * 
	 * @param map
	 *            the AttributeMap to translate
	 * @param dx
	 *            the amount to translate along the x axis.
	 * @param dy
	 *            the amount to translate along the y axis.
	 */
	private void translate(AttributeMap map, double dx, double dy) {
		// Cells that are not moveable keep both their bounds and their points unchanged.
		if (GraphConstants.isMoveable(map)) {
			Rectangle2D bounds = GraphConstants.getBounds(map);

			if (bounds != null) {
				int axis = GraphConstants.getMoveableAxis(map);
				// A one-axis restriction zeroes the other delta, and that zeroed delta also
				// applies to the points below.
				if (axis == GraphConstants.X_AXIS) {
					dy = 0;
				} else if (axis == GraphConstants.Y_AXIS) {
					dx = 0;
				}

				double x = bounds.getX()+dx;
				double y = bounds.getY()+dy;
				// Clamp at zero: x=5 with dx=-20 gives 0, not -15; the points below are shifted
				// without this clamp.
				if(x<0){
					x = 0;
				}
				if(y<0){
					y = 0;
				}
				// setFrame changes the bounds object held in the map in place and keeps its width
				// and height.
				bounds.setFrame(x, y, bounds.getWidth(), bounds.getHeight());
			}

			List points = GraphConstants.getPoints(map);
			if (points != null) {
				for (int i = 0; i < points.size(); i++) {
					Object pto = points.get(i);
					if (pto instanceof Point2D) {
						Point2D p = (Point2D) pto;
						p.setLocation(p.getX() + dx, p.getY() + dy);
					}
				}
			}
		}
	}

}
