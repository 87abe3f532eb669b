package com.briberia.medit.plugins.common;

/**
 * An item read from the database, known by its UUID and its name.
 */
public class DBNode {

  private String uuid = null;
  private String name = null;

  public DBNode() {
  }

  public DBNode(String uuid, String name) {
    this.uuid = uuid;
    this.name = name;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Shows the node by its name, which is null until one is set.
   */
  public String toString() {
    return name;
  }
}
