package com.briberia.medit.graph;

import com.briberia.medit.js.JsManagerInterface;

import java.util.Map;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.w3c.dom.Document;

/**
 * Business object bound to one graph cell and its model; the can* methods are the permission
 * checks for insert, move, delete, align and group.
 */
public interface BusinessObjectInterface extends SimpleBusinessObjectInterface {
  /**
   * Initializes the cell.
   * 
   * @param cell
   * @param map
   */
  public void initializeCell(DefaultGraphCell cell, Map map);

  /**
   * Returns the corresponding cell object (DefaultGraphCell).
   * 
   * @return the cell
   */
  public DefaultGraphCell getCell();

  /**
   * Sets the corresponding cell object (DefaultGraphCell).
   * 
   * @param cell
   */
  public void setCell(DefaultGraphCell cell);

  /**
   * Returns the graphModel.
   * 
   * @return the graphModel
   */
  public MEditDefaultGraphModel getGraphModel();

  /**
   * Sets the graphModel.
   * 
   * @param graphModel
   */
  public void setGraphModel(MEditDefaultGraphModel graphModel);

  /**
   * Updates the attributes of the current cell after a real editing.
   * 
   * @param nested
   *          list of nested cells.
   * @param flat
   *          should be the group cells list.
   */
  public void updateCellAttributes(Map nested, Map flat);

  /**
   * Returns whether or not objects represented by this cell can be inserted
   * within given target.
   * 
   * @param graph
   *          The target where objects may be inserted.
   * @return a boolean flag.
   */
  public boolean canInsert(JGraph graph);

  /**
   * Returns whether or not objects represented by this cell can be moved from
   * the available palettes.
   * 
   * @return a boolean flag.
   */
  public boolean canMove();

  /**
   * Returns whether or not objects represented by this cells can be deleted
   * from the current graph model.
   * 
   * @return a boolean flag.
   */
  public boolean canDelete();

  /**
   * Returns whether or not user is allowed to align objects represented by this
   * cell.
   * 
   * @return a boolean flag.
   */
  public boolean canAlign();

  /**
   * Returns whether or not user is allowed to group objects represented by this
   * cell.
   * 
   * @return a boolean flag.
   */
  public boolean canGroup();
  /**
   * Method in charge of updating the tool name
   * @param name The tool name
   */
  public void setToolName(String name);
  /**
   * Method in charge of getting the tool transferable string
   * @return The tool transferable string
   */
  public String getTransferableString();
  /**
   * Method in charge of getting the JS manager
   * @return The JS manager
   */
  public JsManagerInterface getJsManager();
  /**
   * Method in charge of getting the configuration xml document
   * @return The XML configuration document
   */
  public Document getXmlConfigDoc();




}
