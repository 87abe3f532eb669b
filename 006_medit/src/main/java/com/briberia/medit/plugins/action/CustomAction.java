/*
 * An action model whose display name is looked up from the editor resources under the NAME key; it
 * has no parameters or settings UI, always reports valid data and lets its script be edited.
 */
package com.briberia.medit.plugins.action;

import com.jgraph.editor.JGraphEditorResources;

import java.util.Map;

/**
 * Action for defining custom javascript in a custom action.
 *
 */
public class CustomAction extends ActionModel
{

  public static final String NAME = "customAction.name";
  
  public CustomAction()
  {
    super(JGraphEditorResources.getString(NAME),  null);
  }

  public String getModelName()
  {
    return "com.briberia.medit.plugins.action.CustomAction";
  }

  public Map<String, Object> getParameters()
  {
    // Null is returned here, not an empty map.
    return null;
  }

  public ActionUI getActionUI()
  {
    //Not used
    return null;
  }

  public boolean isDataValid()
  {
    return true;
  }

  public boolean isScriptEditable()
  {
    return true;
  }

  public String getErrorMsg()
  {
    return "";
  }

}
