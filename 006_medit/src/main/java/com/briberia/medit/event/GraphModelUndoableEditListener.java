/*
 * Watches undoable edits on graphpad graph models to record how far cells were moved during a
 * duplication. Each edit is classified: a duplicate fills the first slot of this instance's
 * two-slot edits array, a move fills the second, and insertion, removal or an unrecognised change
 * empties both. After each edit, the array is stored in a static map under its model while a move
 * delta exists; otherwise the entry is dropped. getLastDeltaForModel reads that entry. A selection
 * change in the focused graph outside a duplication also drops it.
 */
package com.briberia.medit.event;

import com.jgraph.pad.graph.JGraphpadGraphModel;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.briberia.medit.util.Delta;

import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.jgraph.JGraph;
import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

/**
 * GraphModelUndoableEditListener.java A listener for undoable edits. It records how elements
 *          are moved and duplicated, keeping the last move delta per graph model.
 * 
 */

public class GraphModelUndoableEditListener implements UndoableEditListener {

	/**
	 * Shared by all instances; used for the static selection listener and for the grid size in
	 * getLastDeltaForModel.
	 */
	private static JGraphpadFocusManager focusedGraph = JGraphpadFocusManager
			.getCurrentGraphFocusManager();

	// The last delta map of one or more undoable edits.
	private static Map lastDeltaMap = new Hashtable();

	public static final String EDIT_DUPLICATE = "DUPLICATE";

	public static final String EDIT_INSERTION = "INSERTION";

	public static final String EDIT_REMOVE = "REMOVE";

	public static final String EDIT_MOVE = "MOVE";

	public static final String EDIT_UNKNOWN = "UNKNOWN";

	public GraphModelUndoableEditListener() {

	}

	static {
		// on a selection change in the focused graph, drop the model's last delta
		// unless the model is currently duplicating
		focusedGraph.addGraphSelectionListener(new GraphSelectionListener() {

			// The model's currentlyDuplicating attribute is read as a Boolean string, and a
			// missing attribute counts as false, so the entry is dropped.
			public void valueChanged(GraphSelectionEvent e) {
				if (e.getSource() instanceof JGraph) {
					DefaultGraphModel graphModel = (DefaultGraphModel) ((JGraph) e
							.getSource()).getModel();
					Map graphModelAttributesMap = graphModel.getAttributes();
					String currentlyDuplicatingStatus = (String) graphModelAttributesMap
							.get("currentlyDuplicating");
					boolean currentlyDuplicating = (currentlyDuplicatingStatus != null) ? new Boolean(
							currentlyDuplicatingStatus).booleanValue()
							: false;

					if (!currentlyDuplicating) {
						// remove last delta
						lastDeltaMap.remove(graphModel);
					}

				}

			}

		});
	}

	/**
	 * Slot 0 holds the duplicate Edit and slot 1 the move Edit. The map stores this very array, so
	 * later addEdit calls on this instance change what is already stored.
	 */
	private Object[] edits = new Object[2];

	private DefaultGraphCell lastMovedCell = null;

	private Delta lastDelta = null;

	class Edit {

		public String editType = null;

		public Object editValue = null;

		public Edit(String editType, Object editValue) {
			this.editType = editType;
			this.editValue = editValue;
		}

	}

	/*
	 * @see javax.swing.event.UndoableEditListener#undoableEditHappened(javax.swing.event.UndoableEditEvent)
	 */
	public void undoableEditHappened(UndoableEditEvent e) {
		if (e.getSource() instanceof JGraphpadGraphModel
				&& e.getEdit() instanceof DefaultGraphModel.GraphModelEdit) {

			JGraphpadGraphModel graphModel = (JGraphpadGraphModel) e
					.getSource();
			DefaultGraphModel.GraphModelEdit modelEdit = (DefaultGraphModel.GraphModelEdit) e.getEdit();

			Map graphModelAttributesMap = graphModel.getAttributes();
			String currentlyDuplicatingStatus = (String) graphModelAttributesMap
					.get("currentlyDuplicating");
			boolean currentlyDuplicating = (currentlyDuplicatingStatus != null) ? new Boolean(
					currentlyDuplicatingStatus).booleanValue()
					: false;

			// Checked before insertion and removal, so edits made while duplicating never reset
			// the move tracking.
			if (currentlyDuplicating) {
				addEdit(EDIT_DUPLICATE, null);
			} else if (modelEdit.getInserted() != null) {
				// check if it's insertion
				addEdit(EDIT_INSERTION, null);
				// initialize
				lastMovedCell = null;
				lastDelta = null;
			} else if (modelEdit.getRemoved() != null) {
				// check if it's a removal
				addEdit(EDIT_REMOVE, null);
				// initialize
				lastMovedCell = null;
				lastDelta = null;
			} else if (modelEdit.getChanged() != null) {
				Object[] changed = modelEdit.getChanged();
				DefaultGraphCell cell = null;
				// Takes the first changed DefaultGraphCell that is neither a port nor an edge; if
				// only ports and edges changed, cell stays null and nothing is recorded.
				for (int i = 0; i < changed.length; i++) {
					if (changed[i] instanceof DefaultGraphCell) {
						if (changed[i] instanceof DefaultPort) {
							continue;
						} else if (changed[i] instanceof DefaultEdge) {
							continue;
						} else {
							cell = (DefaultGraphCell) changed[i];
							break;
						}
					}
				}

				// lastMovedCell is updated whenever such a cell is found, even when its bounds did
				// not change.
				if (cell != null) {
					Map previousAttributeChangeMapCellsMap = modelEdit
							.getPreviousAttributes();

					Map cellPreviousAttributesMap = null;
					if (previousAttributeChangeMapCellsMap != null) {
						cellPreviousAttributesMap = (Map) previousAttributeChangeMapCellsMap
								.get(cell);
					}

					Map attributeChangeMapCellsMap = modelEdit.getAttributes();

					Map cellAttributesMap = null;
					if (attributeChangeMapCellsMap != null) {
						cellAttributesMap = (Map) attributeChangeMapCellsMap
								.get(cell);
					}

					// A move can be measured only when the edit carries both the old and the new
					// attribute maps for the cell.
					if (cellAttributesMap != null
							&& cellPreviousAttributesMap != null) {
						Rectangle2D newBounds = GraphConstants
								.getBounds(cellAttributesMap);
						Rectangle2D previousBounds = GraphConstants
								.getBounds(cellPreviousAttributesMap);

						if (newBounds != null && previousBounds != null
								&& !newBounds.equals(previousBounds)) {
							// move...
							double lastX = newBounds.getX()
									- previousBounds.getX();
							double lastY = newBounds.getY()
									- previousBounds.getY();

							// merge with previous move if it's the move of the
							// same element
							if (lastDelta != null && lastMovedCell == cell) {
								// Consecutive moves of the same cell accumulate, so a stored
								// deltaX of 20 plus a new step of 10 becomes 30; a move of another
								// cell starts a fresh delta.
								lastX = lastX + lastDelta.deltaX;
								lastY = lastY + lastDelta.deltaY;
							}

							lastDelta = new Delta(lastX, lastY);

							addEdit(EDIT_MOVE, lastDelta);
						}
					}

					// set latest moved cell
					lastMovedCell = cell;
				}
			} else {
				addEdit(EDIT_UNKNOWN, null);
				// initialize
				lastMovedCell = null;
				lastDelta = null;
			}

			// A change that is not a move keeps any earlier lastDelta, so the model's entry stays
			// in the map.
			if (lastDelta != null) {
				lastDeltaMap.put(graphModel, edits);
			} else {
				// remove last delta
				lastDeltaMap.remove(graphModel);
			}

		}
	}

	private void addEdit(String editType, Object editValue) {
		Edit edit = null;
		// A DUPLICATE leaves slot 1 alone and a MOVE leaves slot 0 alone, so a duplicate followed
		// by moves keeps both slots filled; every other type clears both.
		if (editType.equals(EDIT_DUPLICATE)) {
			edit = new Edit(editType, editValue);
			edits[0] = edit;
		} else if (editType.equals(EDIT_MOVE)) {
			edit = new Edit(editType, editValue);
			edits[1] = edit;
		} else {
			edits[0] = null;
			edits[1] = null;
		}
	}

	/**
	 * Returns a delta only when the model's stored array holds both a duplicate and a move. Each
	 * of the move's offsets is increased by the grid size, taken from the focused graph or 10 when
	 * there is none. For example, a move of (20, 0) on a grid of 10 returns (30, 10).
	 */
	public static Delta getLastDeltaForModel(GraphModel model) {
		Object[] edits = (Object[]) lastDeltaMap.get(model);
		Edit firstEdit = null;
		Edit secondEdit = null;

		if (edits != null) {
			firstEdit = (Edit) edits[0];
			secondEdit = (Edit) edits[1];
		}

		// grid size
		double gridSize = 10;

		if (focusedGraph != null && focusedGraph.getFocusedGraph() != null) {
			gridSize = focusedGraph.getFocusedGraph().getGridSize();
		}

		if (secondEdit != null && firstEdit != null) {
			double x = ((Delta) (secondEdit.editValue)).deltaX + (gridSize);
			double y = ((Delta) (secondEdit.editValue)).deltaY + (gridSize);

			return new Delta(x, y);

		}

		return null;
	}

	public static void clearLastDeltaMap() {
		lastDeltaMap.clear();
	}

} // class GraphModelUndoableEditListener
