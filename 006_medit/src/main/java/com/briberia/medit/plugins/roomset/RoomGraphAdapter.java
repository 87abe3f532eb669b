package com.briberia.medit.plugins.roomset;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorFile;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.pad.JGraphpadDiagram;
import com.jgraph.pad.tool.JGraphpadVertexTool;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditDiagram;
import com.briberia.medit.framework.MirandaEditorFactory;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.config.WorkspaceConfig;
import com.briberia.medit.persistence.data.RoomZone;
import com.briberia.medit.plugins.common.DimensionFormatType;
import com.briberia.medit.plugins.layout.MultiHeadLayoutFile;
import com.briberia.medit.plugins.roomset.zone.FsZoneBusinessObject;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

/**
 * This helper handles the restoration of a Graph from the data persisted
 * in a Room.
 *
 */
public class RoomGraphAdapter
{
	static Logger    logger  = Logger.getLogger(RoomGraphAdapter.class);
	private JGraphEditor mEditor 		= null;
	
	public RoomGraphAdapter(JGraphEditor editor)
	{
		super();
		assert editor!=null;
		mEditor = editor;
	}

	/**
	 * A null layout or room zone surfaces as a NullPointerException and is rethrown as
	 * PersisterException; resolutions are always recomputed on this path.
	 */
	public void updateGraphWithRoom(JGraph workspaceGraph, MultiHeadLayoutFile layout) throws PersisterException
	{

		try
		{
			updateGraphWithRoom(workspaceGraph, layout.getRoomZone(), layout, true);
		}
		catch (NullPointerException e)
		{
			throw new PersisterException("unable to update graph");
		}
	}


	public void updateGraphWithZone(JGraph workspaceGraph, FullscreenZoneBean zone) throws PersisterException
	{
	    try{
	    		GraphLayoutCache graphView = workspaceGraph.getGraphLayoutCache();
	    		// Turned off so inserting the zone does not select it; turned back on right after.
	    		graphView.setSelectsAllInsertedCells(false); 
	    		graphView.setSelectsLocalInsertedCells(false);
	    		
	    		GraphCell cell = createCellFromZone(zone,graphView.getModel());
		    	// No cell is inserted when no zone tool is registered in the kit.
		    	if(cell != null)
			    	graphView.insert(cell);
	    		
		    	graphView.setSelectsAllInsertedCells(true); 
	    		graphView.setSelectsLocalInsertedCells(true);
		    	// discard all edits from the Edit menu, as the edits are equivalent to opening
				// the room in a fresh workspace.
				((MEditDefaultGraphModel)workspaceGraph.getModel()).getGraphUndoManager().discardAllEdits();
				
	    }catch(NullPointerException npe){
	    		// A null zone, graph or model ends up here; the original exception is not chained.
	    		throw new PersisterException("unable to update graph");
	    }
	}
	
	/**
	 * Any NullPointerException inside, including a null room, is reported as PersisterException
	 * and leaves selection-on-insert switched off.
	 */
	public void updateGraphWithRoom(JGraph workspaceGraph, RoomZone room, MultiHeadLayoutFile layout, boolean shouldRefreshResolutions) throws PersisterException
	{

		try
		{
			Vector cells = new Vector();

			/*
			 * step a: all insert operations are done in one command, so Edit>Undo will 
			 * remove all inserted elements, and not only one by one.
			 */
			GraphLayoutCache graphView = workspaceGraph.getGraphLayoutCache();
			graphView.setSelectsAllInsertedCells(false); 
			graphView.setSelectsLocalInsertedCells(false);
			List heads = room.getHeads();
			if(heads!=null)
			{
				for(int i=0;i<heads.size();i++)
				{
					MEditHead head = (MEditHead)heads.get(i);

					// When not in room mode and the head lives on a frame other than the
					// database source, a preview cell is shown instead of the regular head cell.
					if (HeadBusinessObject.isRoomMode()==false)
					{
						// The preview branch needs a known database source address; with none,
						// every head gets a regular cell.
						String dbIp = WorkspaceConfig.getDatabaseSourceIp();

						if(!StringUtils.isEmpty(dbIp)){
							String headFrameName = head.getHeadInfo().getFrameName();
							String headFrameIp = FederationManager.getInstance().getFrameIp(headFrameName);



							// A null frame address also falls through to the regular head cell.
							if (headFrameIp != null && headFrameIp.equals(dbIp) == false)
							{
								cells.add(createHeadPreviewCell(
										(MultiHeadLayoutBean) layout.getBean(),
										headFrameIp,
										head,
										(MEditDefaultGraphModel) workspaceGraph.getModel()
								));
								// Preview heads skip the regular cell and the resolution update
								// below.
								continue;
							}
						}
					}


					// Null when no head tool exists in the kit; the head is then left out but its
					// resolution is still counted.
					GraphCell cell = createCellFromHead(head,graphView.getModel());
					if(cell != null)
						cells.add(cell);

					// re-compute the resolutions after the load of a Room, only when requested.
                    if (shouldRefreshResolutions)
                    {

                        ((MEditDefaultGraphModel) graphView.getModel()).updateCurrentHighestPxPerInch(
                                head.getHorizontalResolution() /
                                        head.getWidth().getFormattedValue(DimensionFormatType.INCH)
                        );
                    }
				}
			}

			// Zones go after heads in the same list, so one insert adds both.
			List zones = room.getZones();
			if(zones!=null)
			{
				for(int i=0;i<zones.size();i++)
				{
					GraphCell cell = createCellFromZone((FullscreenZoneBean)zones.get(i),graphView.getModel());
					if(cell != null)
						cells.add(cell);					
				}
			}
			// step b: insert all at once into graph.
		    graphView.insert(cells.toArray());

		    // step c: since insert was done silently, resume selection after insert.
		    graphView.setSelectsAllInsertedCells(true); 
		    graphView.setSelectsLocalInsertedCells(true);
		    
			// discard all edits from the Edit menu, as the edits are equivalent to opening
			// the room in a fresh workspace.
			((MEditDefaultGraphModel)workspaceGraph.getModel()).getGraphUndoManager().discardAllEdits();
		}
		catch (NullPointerException e)
		{
			throw new PersisterException("unable to update graph");
		}
	}


	
	public JGraph createEmptyGraph(RoomFile configuration)
	{
		JGraphEditorModel model = mEditor.getModel();
		// Reuses an already open file with the same filename, so a second call for the same room
		// does not add a second root.
		JGraphEditorFile room =  mEditor.getModel().getFileByFilename(configuration.getFilename());
		if (room == null)
		{
			// A freshly added room is marked neither new nor modified, since it mirrors stored
			// data.
			room = configuration;

			model.addRoot(room);
			model.addChild(new MEditDiagram(room.getFilename()),room);
			room.setNew(false);
			model.setModified(room, false);
		}
		// Expects the room's first child to be its diagram, as added just above for new rooms.
		JGraph newGraph = MirandaEditorFactory.getGraphFromDiagram(((JGraphpadDiagram)room.getChildAt(0)));
		((MEditGraph)newGraph).setMoveOverMax(true);
		return newGraph;
	}

	/*
	* Depending on the availability in the Palette, the node is cloned or NULL.
	* @param head the head to initialize the cell with
	* @param model the graph model used to clone the prototype
	* @return The created head cell.
	*/
	private GraphCell createCellFromHead(MEditHead head, GraphModel model){
		DefaultGraphCell cell = null;
		if(mEditor!=null){
			/*
			   * find the HeadBusinessObject associated with the prototype, by looping in the tool registry.
			   * then clone it if present.
			*/
			Collection collTool = mEditor.getKit().getTools().entrySet();
			// Stops at the first vertex tool whose prototype holds a HeadBusinessObject; returns
			// null if none is found.
			for(Iterator iterTool =collTool.iterator(); iterTool.hasNext();)
			{
				Entry entryTool = (Entry)iterTool.next();
				if (entryTool.getValue()!=null && entryTool.getValue() instanceof JGraphpadVertexTool)
				{
					DefaultGraphCell prototype = (DefaultGraphCell)((JGraphpadVertexTool)entryTool.getValue()).getPrototype();
					if ((prototype).getUserObject() != null && ((prototype).getUserObject() instanceof HeadBusinessObject))
					{
						// cloneCells returns a map from original to clone, so the clone is looked
						// up by the prototype.
						cell = (DefaultGraphCell) ((Map)model.cloneCells(new Object[]{prototype})).get(prototype); 
						((HeadBusinessObject)cell.getUserObject()).initializeHead(head);
						return cell;
					}

				}
			}
		}
		return cell;
	}

	private GraphCell createCellFromZone(FullscreenZoneBean zone, GraphModel model)
	{
		DefaultGraphCell cell = null;
		if (mEditor != null)
		{
			/*
			   * find the FsZoneBusinessObject associated with the prototype, by looping in the tool registry.
			   * then clone it if present.
			*/

			Collection collTool = mEditor.getKit().getTools().entrySet();
			for (Iterator iterTool = collTool.iterator(); iterTool.hasNext(); )
			{
				Entry entryTool = (Entry) iterTool.next();
				if (entryTool.getValue() instanceof JGraphpadVertexTool)
				{
					GraphCell prototype = (GraphCell) ((JGraphpadVertexTool) entryTool.getValue()).getPrototype();
					if (((DefaultGraphCell)prototype).getUserObject() != null && ((DefaultGraphCell)prototype).getUserObject() instanceof FsZoneBusinessObject)
					{
						// The clone's user object is replaced with a new business object for this
						// zone, so zones do not share the prototype's object.
						cell = (DefaultGraphCell) DefaultGraphModel.cloneCell(model, prototype);
						FsZoneBusinessObject fszbo = new FsZoneBusinessObject(zone);
						fszbo.setGraphModel((MEditDefaultGraphModel) model);
						
						cell.setUserObject(fszbo);
						return cell;
					}
				}
			}
		}
		return cell;
	}

	/*
	* @param room the layout the head belongs to
	* @param dbIp address of the frame hosting the head
	* @param head object
	* @param graphModel The graph model which it was created for (should NOT be null)
	* @return the preview cell
	*/
	private GraphCell createHeadPreviewCell(MultiHeadLayoutBean room, String dbIp, MEditHead head, MEditDefaultGraphModel graphModel)
    {
		// create a block cell from scratch
		DefaultGraphCell cell = MEdit.createVertex("default", 0, 0, 100, 100, null);
        // The address passed in is the head's frame address, not the database source address.
        HeadPreviewBusinessObject hpbo = new HeadPreviewBusinessObject(dbIp, head, room);
        cell.setUserObject(hpbo);
        // strip standard attributes away
        cell.getAttributes().remove(GraphConstants.BORDERCOLOR);
        cell.getAttributes().remove(GraphConstants.BORDER);
        GraphConstants.setEditable(cell.getAttributes(), false);
        GraphConstants.setInset(cell.getAttributes(), 0);
        GraphConstants.setMoveable(cell.getAttributes(), false);
        // The preview cell cannot be moved, resized, selected or edited, so users cannot change
        // it.
        GraphConstants.setSelectable(cell.getAttributes(), false);
        GraphConstants.setSizeable(cell.getAttributes(), false);

        // reference eachother
        hpbo.setCell(cell);
        // The business object keeps the cell and model so it can update the cell it is shown in.
        hpbo.setGraphModel(graphModel);

        return cell;
	}


}
