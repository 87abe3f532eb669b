package com.briberia.medit.gui.component;

import java.net.URI;

/**
 * Base for tree node payloads; every method but getTypeString has a no-op or placeholder default,
 * so subclasses override only what they need.
 */
public abstract class AbstractNodeDelegate {


  public String getText() {
    return "empty!";
  } //Return text to display on the tree

  public void setText(String text) { } //Sets the text associated with node

  public void initialize() { }  //Do any initialization stuff here...

  public void delete() { }  //Do any cleanup here
  
  // return URI of associated resource
  public URI getUri() {
	  return null;
  } 

  public abstract String getTypeString(); //Returns the String representation of type
}
