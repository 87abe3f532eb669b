/*
 * Keeps the business objects attached to graph cells in step with a JGraph graph model, and
 * records each change for undo. Each change passes through fireGraphChanged. That method first
 * updates the business objects and the cached lists of head, zone and head-preview cells. It then
 * checks removed beans against DAO integrity, and notifies the superclass listeners only if that
 * check passes. Edits are built as MEditGraphModelEdit or ReplaceEdit, which note whether they are
 * being undone or redone so execute can swap attribute maps. They are recorded in a size-limited
 * undo manager, and postEdit drops edits that were already undone.
 */
package com.briberia.medit.graph;

import com.jgraph.JGraphpad;
import com.jgraph.pad.graph.JGraphpadGraphModel;
import com.briberia.icontrol.web.mvcFigures.view.GenericUI;
import com.briberia.icontrol.web.region.Region;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.layout.LayoutDocumentTracker;
import com.briberia.medit.plugins.roomset.HeadBusinessObject;
import com.briberia.medit.plugins.roomset.HeadPreviewBusinessObject;
import com.briberia.medit.plugins.roomset.zone.FsZoneBusinessObject;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;
import com.briberia.medit.util.RegionRectangle2D;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.constraints.DataConstraintException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;

import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.apache.log4j.Logger;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphUndoManager;
import org.jgraph.graph.ParentMap;

public class MEditDefaultGraphModel extends JGraphpadGraphModel {
	static Logger logger = Logger.getLogger(MEditDefaultGraphModel.class);

	/**
	 * Cap on undo history set in the constructor; beyond it the undo manager discards the oldest
	 * edits.
	 */
	public static final int DEFAULT_HISTORYSIZE = 100;

	private CellNameManagerInterface cellNameManager;

	private CompositeBusinessObject compositeBo;

	/**
	 * Chooses the list getLayoutResolutionsUnder searches: zones when true, heads when false.
	 */
	private boolean headless;

	protected transient GraphUndoManager undoManager;

	/**
	 * Cells whose user object is a HeadBusinessObject, kept by updateBusinessObject from the
	 * inserted and removed cells of each change; transient, so Java serialization skips it.
	 */
	protected transient List<DefaultGraphCell> heads;
	protected transient List<DefaultGraphCell> headPreviews;
	protected transient List<DefaultGraphCell> zones;

	/**
	 * Starts at -1 to mean no resolution reported yet; it only ever grows through
	 * updateCurrentHighestPxPerInch.
	 */
	private double highestHeadPxPerInch;

	/**
	 * True only while an undo edit notifies listeners inside MEditGraphModelEdit.execute; reset
	 * there in a finally block.
	 */
	private boolean isProcessingUndo;

	public MEditDefaultGraphModel() {
		super();
		this.cellNameManager = null;
		this.compositeBo = null;
		this.headless = false;
		this.undoManager = null;
		heads = new Vector<DefaultGraphCell>();
		headPreviews = new Vector<DefaultGraphCell>();
		zones = new Vector<DefaultGraphCell>();
		highestHeadPxPerInch = -1;
		isProcessingUndo = false;

		this.cellNameManager = new CellNameManager(this);

		// The cast is needed because the field is typed as GraphUndoManager, which the limit call
		// does not go through here.
		this.undoManager = new MyGraphUndoManager();
		((MyGraphUndoManager) this.undoManager).setLimit(DEFAULT_HISTORYSIZE);

		// Registering the manager as a listener is what makes each edit posted through postEdit
		// land in the undo history.
		addUndoableEditListener(undoManager);

	}

	/**
	 * Points a business-object user object of the clone at the new cell and at this model, so the
	 * copy does not refer back to the source cell.
	 */
	protected Object cloneCell(Object source) {
		Object c = super.cloneCell(source);
		if (c instanceof DefaultGraphCell) {
			DefaultGraphCell newCell = (DefaultGraphCell) c;
			if (newCell.getUserObject() != null && newCell.getUserObject() instanceof BusinessObjectInterface) {
				BusinessObjectInterface newVal = (BusinessObjectInterface) newCell.getUserObject();
				newVal.setCell(newCell);
				newVal.setGraphModel(this);
			}
		}
		return c;
	}

	/**
	 * Scans only root cells, so user objects of cells nested in groups are not returned; gives a
	 * new, possibly empty list on each call.
	 */
	public List getBusinessObjectList(Class boClass) {
		List v = new Vector();
		Object[] roots = getRoots().toArray();
		for (int i = 0; i < roots.length; i++) {
			if (roots[i] instanceof DefaultGraphCell) {
				DefaultGraphCell gc = (DefaultGraphCell) roots[i];
				if (gc.getUserObject() != null && boClass.isInstance(gc.getUserObject())) {
					v.add(gc.getUserObject());
				}
			}
		}
		return v;
	}

	public List getCompositeList() {
		Vector<CompositeBusinessObject> v = new Vector<CompositeBusinessObject>();
		Object[] roots = getRoots().toArray();
		for (int i = 0; i < roots.length; i++) {
			if (roots[i] instanceof DefaultGraphCell) {
				DefaultGraphCell gc = (DefaultGraphCell) roots[i];
				if (gc.getUserObject() != null && gc.getUserObject() instanceof CompositeBusinessObject) {
					v.add((CompositeBusinessObject) gc.getUserObject());
				}
			}
		}
		return v;
	}

	/**
	 * Returns the root widget cells whose getHeadsUnder list contains the given head, matched with
	 * contains.
	 */
	public List<DefaultGraphCell> getCellsOverHead(HeadBusinessObject headBo) {
		List<DefaultGraphCell> list = new Vector<DefaultGraphCell>();
		Object[] roots = getRoots().toArray();
		for (int i = 0; i < roots.length; i++) {
			if (roots[i] instanceof DefaultGraphCell) {
				DefaultGraphCell gc = (DefaultGraphCell) roots[i];
				if (gc.getUserObject() != null && gc.getUserObject() instanceof WidgetBusinessObject
						&& ((WidgetBusinessObject) gc.getUserObject()).getHeadsUnder().contains(headBo)) {
					list.add(gc);
				}
			}
		}
		return list;
	}

	public List getHeadList() {
		return heads;
	}

	/**
	 * The union starts from an empty rectangle at the origin, so the result always includes (0,0):
	 * one head at (10,10,5,5) yields (0,0,15,15), and no heads yields (0,0,0,0).
	 */
	public Rectangle2D getTotalHeadsBounds() {
		Rectangle2D.Double result = new Rectangle2D.Double();
		Iterator iter = heads.iterator();
		Rectangle2D cur = null;
		while (iter.hasNext()) {
			DefaultGraphCell gc = (DefaultGraphCell) iter.next();
			cur = GraphConstants.getBounds(gc.getAttributes());
			Rectangle2D.union(cur, result, result);
		}
		return result;
	}

	public List<DefaultGraphCell> getZonesList() {
		return zones;
	}

	/**
	 * Returns the user objects, not the cells, of zones or heads whose bounds meet r.
	 */
	public List getLayoutResolutionsUnder(Rectangle2D r) {
		return (isHeadless()) ? getRoots(r, zones) : getRoots(r, heads);
	}

	public List getHeadPreviewsUnder(Rectangle2D r) {
		return getRoots(r, headPreviews);
	}

	public CellNameManagerInterface getCellNameManager() {
		return this.cellNameManager;
	}

	/**
	 * Business objects are updated before the removal check; superclass listeners are told of the
	 * change only when validateRemoveEdit returns true.
	 */
	protected void fireGraphChanged(Object source, GraphModelEvent.GraphModelChange change) {

		updateBusinessObject(change);

		if (!validateRemoveEdit(source, change)) {
			return;
		} else {
			super.fireGraphChanged(source, change);
		}
	}

	/**
	 * For each removed cell holding a Bean, asks the DAO for that bean class to check integrity. A
	 * DataConstraintException shows an error dialog on the main window and, for an
	 * MEditGraphModelEdit, undoes the edit and returns false at the first violation. For any other
	 * change type the loop goes on. Other exceptions are only logged.
	 */
	protected boolean validateRemoveEdit(Object source, GraphModelEvent.GraphModelChange change) {
		Object[] removed = change.getRemoved();
		for (int i = 0; removed != null && i < removed.length; i++) {
			if (removed[i] instanceof DefaultGraphCell) {
				DefaultGraphCell gc = (DefaultGraphCell) removed[i];
				Object vo = gc.getUserObject();
				if (vo instanceof MEditBusinessObject) {
					try {
						MEditBusinessObject meditBO = (MEditBusinessObject) vo;
						if (meditBO.getBean() instanceof Bean) {
							Bean bean = (Bean) meditBO.getBean();
							BeanClassEnum bce = BeanClassEnum.getEnum(bean.getClass());
							// A bean class with no BeanClassEnum entry is not checked.
							if (bce != null)
								DAOManager.getFactory().getBeanDAO(bce).checkDAOIntegrityWithoutBean(bean);
						}
					} catch (DataConstraintException dce) {
						PersisterException pe = new PersisterException(dce);
						XEditDialogs.getSharedInstance().errorDialog(
								((Window) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW)),
								pe.getLocalizedMessage());
						// Undoing here puts the removed cells back and leaves the edit unable to
						// undo, so postEdit will not record it.
						if (change instanceof MEditGraphModelEdit) {
							((MEditGraphModelEdit) change).undo();
							return false;
						}
					} catch (Exception e) {
						logger.error("Could not validate remove edit", e);
					}

				}
			}
		}
		return true;
	}

	/**
	 * Works in three steps: initialise inserted business objects and add their cells to the head,
	 * zone or preview list; drop removed cells from those lists; and, only for a change with no
	 * inserts or removes, pass new and old attributes to each business object.
	 */
	protected void updateBusinessObject(GraphModelEvent.GraphModelChange change) {
		Object[] inserted = change.getInserted();
		Object[] removed = change.getRemoved();
		Map previousAttributes = change.getPreviousAttributes();
		Map attributes = change.getAttributes();

		if (inserted != null) {
			for (int i = 0; i < inserted.length; i++) {
				if (inserted[i] instanceof DefaultGraphCell) {
					DefaultGraphCell gc = (DefaultGraphCell) inserted[i];
					Object vo = gc.getUserObject();
					if (vo instanceof BusinessObjectInterface) {
						((BusinessObjectInterface) vo).initializeCell(gc, attributes);
						if (vo instanceof HeadBusinessObject) {
							// The contains check keeps a head cell listed once when the same cell
							// is inserted again, for example on redo.
							if (!heads.contains(gc)) {
								heads.add(gc);
							}
						} else if (vo instanceof FsZoneBusinessObject) {
							zones.add(gc);
						} else if (vo instanceof HeadPreviewBusinessObject) {
							headPreviews.add(gc);
						}
					}
				}
			}
		}
		if (removed != null) {
			for (int i = 0; i < removed.length; i++) {
				if (removed[i] instanceof DefaultGraphCell) {
					DefaultGraphCell gc = (DefaultGraphCell) removed[i];
					Object vo = gc.getUserObject();
					if (vo instanceof HeadBusinessObject) {
						// List.remove drops only the first matching entry.
						heads.remove(gc);
					} else if (vo instanceof FsZoneBusinessObject) {
						zones.remove(gc);
					} else if (vo instanceof HeadPreviewBusinessObject) {
						headPreviews.remove(gc);
					}
				}
			}
		}

		// A change that also inserts or removes cells skips this block, so its attribute maps are
		// not forwarded to business objects.
		if (((inserted == null || inserted.length == 0) && (removed == null || removed.length == 0))
				&& attributes != null) {

			Iterator iterator = attributes.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Object key = entry.getKey();
				if (key instanceof DefaultGraphCell) {
					DefaultGraphCell gc = (DefaultGraphCell) key;
					if (gc.getUserObject() instanceof BusinessObjectInterface) {
						Map cellAtts = (Map) entry.getValue();
						Map previousAtts = (Map) previousAttributes.get(gc);

						// Runs before updateCellAttributes so the business object receives bounds
						// already wrapped as RegionRectangle2D.
						updateEditMap(cellAtts, previousAtts, gc.getUserObject());

						((BusinessObjectInterface) gc.getUserObject()).updateCellAttributes(cellAtts, previousAtts);

					}
				}
			}
		}
	}

	/**
	 * Only for widgets. New bounds that are a plain rectangle are wrapped in a RegionRectangle2D
	 * holding the region derived from them. If the rectangle does not equal the bounds mapped back
	 * from its region on the first head under the widget, the region is derived again. Plain
	 * previous bounds are wrapped the same way, so both sides of the edit carry regions.
	 */
	protected void updateEditMap(Map cellAtts, Map previousAtts, Object vo) {
		if (vo instanceof WidgetBusinessObject) {
			Rectangle2D cellRect = GraphConstants.getBounds(cellAtts);
			if (cellRect != null) {
				WidgetBusinessObject widget = (WidgetBusinessObject) vo;
				if (!(cellRect instanceof RegionRectangle2D)) {
					Region cellRegion = widget.getRegionFromBounds(cellRect);
					RegionRectangle2D regCellRect = new RegionRectangle2D(cellRegion);
					regCellRect.setFrame(cellRect);
					cellRect = regCellRect;
					GraphConstants.setBounds(cellAtts, cellRect);
				}
				// A mismatch means the stored region no longer describes these bounds, so the
				// region is recomputed from the rectangle.
				if (!cellRect.equals(widget.getBoundsFromRegion(((RegionRectangle2D) cellRect).getRegion(),
						widget.getFirstHeadUnder()))) {
					Region cellReg = widget.getRegionFromBounds(cellRect);
					((RegionRectangle2D) cellRect).setRegion(cellReg);
				}
			}
			cellRect = GraphConstants.getBounds(previousAtts);
			if (cellRect != null && !(cellRect instanceof RegionRectangle2D)) {
				WidgetBusinessObject widget = (WidgetBusinessObject) vo;
				// The old region is derived with the cell's bounds set to the old rectangle for
				// the call, then the current bounds are put back.
				Rectangle2D currentBounds = GraphConstants.getBounds(widget.getCell().getAttributes());
				GraphConstants.setBounds(widget.getCell().getAttributes(), cellRect);
				Region cellReg = widget.getRegionFromBounds(cellRect);
				GraphConstants.setBounds(widget.getCell().getAttributes(), currentBounds);
				RegionRectangle2D regCellRect = new RegionRectangle2D(cellReg);
				regCellRect.setFrame(cellRect);
				cellRect = regCellRect;
				GraphConstants.setBounds(previousAtts, cellRect);
			}
		}
	}

	public void setCompositeBo(CompositeBusinessObject compositeBo) {
		this.compositeBo = compositeBo;
	}

	public CompositeBusinessObject getCompositeBo() {
		return compositeBo;
	}

	public boolean isCompositeModel() {
		return (compositeBo != null);
	}

	public boolean isHeadless() {
		return headless;
	}

	public void setHeadless(boolean headless) {
		this.headless = headless;
	}

	/**
	 * Returns the business objects within the passed bounds.
	 */
	public List getRoots(Rectangle2D rect, List list) {
		List result = new Vector();
		Rectangle2D cur = null;
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			DefaultGraphCell gc = (DefaultGraphCell) iter.next();
			cur = GraphConstants.getBounds(gc.getAttributes());
			if (rect == null || cur.intersects(rect)) {
				result.add(gc.getUserObject());
			}
		}
		return result;
	}

	/**
	 * Builds an MEditGraphModelEdit instead of the plain edit, so undo and redo pass through its
	 * execute. end() closes the compound edit, so nothing more can be added to it.
	 */
	protected GraphModelEdit createEdit(Object[] inserted, Object[] deleted, Map change, ConnectionSet cs, ParentMap pm,
			UndoableEdit[] ee) {
		GraphModelEdit edit = new MEditGraphModelEdit(inserted, deleted, change, cs, pm);
		if (edit != null) {
			// Add the changes caused by the explicit user-operation.
			if (ee != null) {
				for (UndoableEdit e : ee)
					edit.addEdit(e);
			}
			// Mark it as done
			edit.end();
		}
		return edit;
	}

	/**
	 * @return the undoManager
	 */
	public GraphUndoManager getGraphUndoManager() {
		return undoManager;
	}

	/**
	 * An MEditGraphModelEdit that was already undone while it executed is not recorded.
	 */
	public void postEdit(UndoableEdit e) {
		if (e instanceof MEditGraphModelEdit && !e.canUndo()) {
			return;
		}
		super.postEdit(e);
	}

	/**
	 * Runs the replace edit at once and then offers it to the undo listeners; an edit that undid
	 * itself while running is dropped by postEdit.
	 */
	public void replace(Object obj, Object newobj, Map change) {
		GraphModelEdit edit = createReplaceEdit(obj, newobj, change);
		if (edit != null) {
			// Run the edit
			edit.execute();
			// Apply the edit to the UndoableEditListeners
			postEdit(edit);
		}
	}

	/**
	 * Creates a graph edit using the specified properties and snapshots.
	 */
	protected GraphModelEdit createReplaceEdit(Object obj, Object newobj, Map change) {

		// newobj becomes the inserted cell and obj the deleted one; the overload called here
		// already ends the edit.
		GraphModelEdit edit = createReplaceEdit(new Object[] { newobj }, new Object[] { obj }, change, null, null, null);
		if (edit != null) {
			// Mark it as done
			edit.end();
		}
		return edit;
	}

	/**
	 * Creates a graph edit using the specified properties and snapshots.
	 */
	protected GraphModelEdit createReplaceEdit(Object[] inserted, Object[] deleted, Map change, ConnectionSet cs,
			ParentMap pm, UndoableEdit[] ee) {
		// Uses ReplaceEdit, whose first execute inserts through the selected graph's layout cache.
		GraphModelEdit edit = new ReplaceEdit(inserted, deleted, change, cs, pm);
		if (edit != null) {
			// Add the changes caused by the explicit user-operation.
			if (ee != null) {
				for (UndoableEdit e : ee)
					edit.addEdit(e);
			}
			// Mark it as done
			edit.end();
		}
		return edit;
	}

	/**
	 * Keeps the maximum seen: from -1, reports of 72 then 50 leave 72.
	 */
	public void updateCurrentHighestPxPerInch(double resolution) {
		if (resolution > highestHeadPxPerInch)
			this.highestHeadPxPerInch = resolution;
	}

	public double getHighestPxPerInch() {
		return this.highestHeadPxPerInch;
	}

	/**
	 * @return the isProcessingUndo
	 */
	public boolean isProcessingUndo() {
		return isProcessingUndo;
	}

	/**
	 * @param isProcessingUndo the isProcessingUndo to set
	 */
	public void setProcessingUndo(boolean isProcessingUndo) {
		this.isProcessingUndo = isProcessingUndo;
	}

	/**
	 * Undo manager whose clean walks the edits vector inherited from CompoundEdit and cleans each
	 * MEditGraphModelEdit in it.
	 */
	public class MyGraphUndoManager extends GraphUndoManager {

		/**
		 * Cleans the edits in the list
		 *
		 */
		public void clean() {
			for (UndoableEdit undoableEdit : edits) {
				if (undoableEdit instanceof MEditGraphModelEdit) {
					((MEditGraphModelEdit) undoableEdit).clean();
				}
			}
		}

	}

	/**
	 * Graph model edit that tracks whether it is being undone or redone.
	 */
	public class MEditGraphModelEdit extends GraphModelEdit {

		public static final int DEFAULT_OPERATION = 0;
		public static final int UNDO_OPERATION = 1;
		public static final int REDO_OPERATION = 2;

		/**
		 * Set by undo and redo just before the superclass call so execute can tell which run it
		 * is; execute reads it and resets it to DEFAULT_OPERATION.
		 */
		int currentOperation;

		public MEditGraphModelEdit(Object[] inserted, Object[] deleted, Map change, ConnectionSet cs, ParentMap pm) {
			super(inserted, deleted, change, cs, pm);
			currentOperation = DEFAULT_OPERATION;
		}

		/**
		 * Cleans out the internals of the graph cells
		 *
		 */
		public void clean() {
			// Covers the pending arrays (insert, remove, changed, context) and the arrays from the
			// last run (inserted, removed).
			cleanUp(insert);
			cleanUp(remove);
			cleanUp(changed);
			cleanUp(context);

			cleanUp(inserted);
			cleanUp(removed);
		}

		/**
		 * Cleans up an array of object cells
		 *
		 * @param cells
		 */
		private void cleanUp(Object[] cells) {
			if (cells != null && cells.length > 0) {
				for (Object object : cells) {
					if (object instanceof DefaultGraphCell) {
						DefaultGraphCell cell = (DefaultGraphCell) object;
						if (cell.getUserObject() instanceof WidgetBusinessObject) {
							WidgetBusinessObject widgetBo = (WidgetBusinessObject) cell.getUserObject();
							if (widgetBo.getValue() instanceof GenericUI) {
								GenericUI genericUi = (GenericUI) widgetBo.getValue();
								// Only GenericUI values that have a JS scope are cleaned, together
								// with their model.
								if (genericUi.getJsScope() != null) {

									genericUi.clean();
									genericUi.getModel().clean();
								}
							}
						}
					}
				}
			}
		}

		/**
		 * sets the current operation to REDO
		 */
		public void redo() throws CannotRedoException {
			currentOperation = REDO_OPERATION;
			super.redo();
		}

		/**
		 * sets the current operation to UNDO
		 */
		public void undo() throws CannotUndoException {
			currentOperation = UNDO_OPERATION;
			super.undo();
		}

		/**
		 * Executes the edit, swapping the attributes when undoing or redoing, and
		 * undoes it again if notifying the listeners fails.
		 */
		public void execute() {
			// Reading and resetting first means any later run not started by undo or redo counts
			// as a plain execute.
			int current = currentOperation;
			currentOperation = DEFAULT_OPERATION;
			// Create change information to be passed to fireGraphChanged
			Set<Object> s = new HashSet<Object>();
			if (attributes != null) {
				s.addAll(attributes.keySet());
			}
			if (parentMap != null) {
				s.addAll(parentMap.getChangedNodes());
			}
			if (connectionSet != null) {
				s.addAll(connectionSet.getChangedEdges());
			}
			// Remove deleted items from the set containing modified items
			if (remove != null) {
				for (Object t : remove) {
					s.remove(t);
				}
			}
			changed = s.toArray();
			// Context holds the edges attached to the changed cells.
			context = DefaultGraphModel.getEdges(MEditDefaultGraphModel.this, changed).toArray();
			// Perform the requested edits
			inserted = insert;
			removed = remove;
			// handleInsert returns the cells just inserted, which become the remove set for the
			// next run. Paired with handleRemove below, each run reverses the one before it.
			remove = handleInsert(inserted);
			// Migrate cells
			previousParentMap = parentMap;
			parentMap = handleParentMap(parentMap);
			if (parentMap != null) {
				s.addAll(parentMap.getChangedNodes());
			}
			// Reconnect/Disconnect Ports
			previousConnectionSet = connectionSet;
			connectionSet = handleConnectionSet(connectionSet);
			// Insert or remove the specified objects
			insert = handleRemove(removed);
			// If we are undoing or redoing alter the attributes as follows:
			// old=new, new=old
			if (current == UNDO_OPERATION || current == REDO_OPERATION) {
				Map temp = attributes;
				attributes = previousAttributes;
				previousAttributes = temp;
				handleAttributes(attributes);
			} else {
				// Swap the values in the map and pass a backup copy to
				// fireGraphChanged so the map can be modified again to restore
				// the state
				previousAttributes = handleAttributes(attributes);
			}
			// Recomputed so it also holds the nodes added to s from the new parent map.
			changed = s.toArray();
			try {
				// The flag is raised only for undo; the finally block lowers it even if
				// notification fails.
				if (current == UNDO_OPERATION) {
					setProcessingUndo(true);
				}
				// Notify the graph listeners
				fireGraphChanged(MEditDefaultGraphModel.this, this);
			} catch (Exception e) {
				logger.error("MEditGraphModelEdit - undoing graph change e=" + e, e);
				// undo marks the operation as UNDO and runs the edit again, reverting whatever
				// this run applied.
				undo();
				return;
			} finally {
				setProcessingUndo(false);
			}
		}

	}

	/**
	 * This class extends MEditGraphModelEdit and overrides execute() to support
	 * custom implementations of replacing/inserting cells/edges
	 */
	public class ReplaceEdit extends MEditGraphModelEdit {

		/**
		 * True until the first execute, which is the only run that inserts through the layout
		 * cache.
		 */
		boolean firstIn;

		public ReplaceEdit(Object[] inserted, Object[] remove, Map change, ConnectionSet cs, ParentMap pm) {
			super(inserted, remove, change, cs, pm);

			this.firstIn = true;
		}

		/**
		 * Executes the edit; on the first run the cells are inserted through the
		 * layout cache of the selected graph.
		 */
		public void execute() {
			int current = currentOperation;
			currentOperation = DEFAULT_OPERATION;
			// Create change information to be passed to fireGraphChanged
			Set<Object> s = new HashSet<Object>();
			if (attributes != null) {
				s.addAll(attributes.keySet());
			}
			if (parentMap != null) {
				s.addAll(parentMap.getChangedNodes());
			}
			if (connectionSet != null) {
				s.addAll(connectionSet.getChangedEdges());
			}
			// Remove deleted items from the set containing modified items
			if (remove != null) {
				for (Object t : remove) {
					s.remove(t);
				}
			}
			changed = s.toArray();
			context = DefaultGraphModel.getEdges(MEditDefaultGraphModel.this, changed).toArray();
			// Perform the requested edits
			inserted = insert;
			removed = remove;

			if (this.firstIn) {
				// The first run inserts through the selected graph's layout cache rather than
				// handleInsert, and takes the inserted cells plus all their descendants as the
				// next remove set. This needs LayoutDocumentTracker to have a selected graph.
				GraphLayoutCache cache = LayoutDocumentTracker.getInstance().getSelectedGraph().getGraphLayoutCache();
				cache.insert(inserted);
				remove = DefaultGraphModel.getDescendants(MEditDefaultGraphModel.this, inserted).toArray();
				this.firstIn = false;

			} else {
				// Later runs, such as redo after undo, insert through handleInsert like the parent
				// class.
				remove = handleInsert(inserted);

			}

			// Migrate cells
			previousParentMap = parentMap;

			parentMap = handleParentMap(parentMap);
			if (parentMap != null) {
				s.addAll(parentMap.getChangedNodes());
			}
			// Reconnect/Disconnect Ports
			previousConnectionSet = connectionSet;
			connectionSet = handleConnectionSet(connectionSet);
			// Insert or remove the specified objects
			insert = handleRemove(removed);
			// If we are undoing or redoing alter the attributes as follows:
			// old=new, new=old
			if (current == UNDO_OPERATION || current == REDO_OPERATION) {
				Map temp = attributes;
				attributes = previousAttributes;
				previousAttributes = temp;
				handleAttributes(attributes);
			} else {
				// Swap the values in the map and pass a backup copy to
				// fireGraphChanged so the map can be modified again to restore
				// the state
				previousAttributes = handleAttributes(attributes);
			}
			changed = s.toArray();
			// Unlike the parent execute, this one does not set the processing-undo flag and does
			// not return early after undoing.
			try {
				// Notify the graph listeners
				fireGraphChanged(MEditDefaultGraphModel.this, this);
			} catch (Exception e) {
				logger.error("ReplaceEdit - undoing graph change e=" + e, e);
				undo();
			}
		}
	}
}
