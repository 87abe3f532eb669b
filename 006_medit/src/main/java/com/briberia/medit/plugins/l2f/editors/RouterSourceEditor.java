/*
 * Builds the choice list for a combo-box property editor that picks a router source for the
 * selected widget. On construction and on each updateChoices call, getAvailableValues reads the
 * cell selected in the focused graph. It takes a channel URI from the widget's model, or from its
 * composite parent's model, and the name of its first video-enum scriptable property as the video
 * level. Both are passed to MEditRouterUtility.getRouter. A found router yields an unassigned
 * entry (value -1) followed by one numbered entry per source; otherwise only the unassigned entry
 * is offered.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.l2fprod.common.propertysheet.Property;
import com.briberia.icontrol.web.mvcFigures.model.GenericModel;
import com.briberia.icontrol.web.util.ScriptableProperty;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;
import com.briberia.medit.plugins.system.model.MEditRouterUtility;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;

import java.net.URI;
import java.util.Comparator;
import java.util.Iterator;

import org.jgraph.graph.DefaultGraphCell;

public class RouterSourceEditor extends MEditComboBoxPropertyEditor implements DynamicEditorInterface {

	  // Value for the first element
	  public static final int UNASSIGNED_ROUTER_SOURCE_VALUE = -1;
	  
	  // Label of the first element
	  private static String UNASSIGNED_SRC = JGraphEditorResources.getString("l2f.RouterSourceRenderer.unassignedSource");

	  /**
	   * Constructor
	   */
	  public RouterSourceEditor() {      
	    super();

	    // Set the possible value
	    setAvailableValues(getAvailableValues());
	  }
	  
	  /**
	   * Any failure is swallowed and ends in null, for example no focused graph, no selection, or
	   * a selection that is not a DefaultGraphCell. The caller then offers only the unassigned
	   * entry.
	   */
	  public static URI retrieveSelectedChannel() {
		  try {
			  Object focusedObject = JGraphpadFocusManager.getCurrentGraphFocusManager()
						.getFocusedGraph().getSelectionCell();
			  
			  Object obj = ((DefaultGraphCell) focusedObject).getUserObject();
		      return resolveChannel(obj);
		     }
		     catch (Exception e) {
		     }
		      
		    return null;		 
	  }
	  
	  /**
	   * Uses the same selection lookup as retrieveSelectedChannel but returns the first video
	   * level name; it returns null on any failure or when the widget has none.
	   */
	  public static String retrieveSelectedVideoLevel() {
		  try {
			  Object focusedObject = JGraphpadFocusManager.getCurrentGraphFocusManager()
						.getFocusedGraph().getSelectionCell();
			  
			  Object obj = ((DefaultGraphCell) focusedObject).getUserObject();
		      return retrieveFirstVideoLevel(obj);
		     }
		     catch (Exception e) {
		     }
		      
		    return null;		 
	  }
	 
	  /**
	   * {@inheritDoc}
	   * @see com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface#updateChoices(com.l2fprod.common.propertysheet.Property)
	   */
	  public void updateChoices(Property property) {
	    setAvailableValues(getAvailableValues());
	  }
	
	
	  /**
	   * Retrieve the authorized values
	   * @return The available values
	   */
	  private Object[] getAvailableValues() {
	      
	    Value[] values = null;
	    ICLogicalRouter router;
	    
	    // Retrieve the router of the selected channel and video level
	    URI selectedChannel = retrieveSelectedChannel();
	    String videoLevel = retrieveSelectedVideoLevel();
	    
	    // The router lookup needs both keys; if either is missing, control falls through to the
	    // single-entry list below.
	    if(selectedChannel != null && videoLevel != null) {
		    router = MEditRouterUtility.getRouter(selectedChannel.toString(), videoLevel);
		    
		    if(router != null) {
		    	
		    
		    
		    	int nbSrc = router.getNbSources();
			    // Slot 0 holds the unassigned entry, so the array is one longer than the source
			    // count. For example, 3 sources give 4 entries: -1, 1, 2 and 3.
			    values = new Value[nbSrc+1];
			      
			    // Add the first element
			    values[0] = new Value(new Integer(UNASSIGNED_ROUTER_SOURCE_VALUE), UNASSIGNED_SRC);
	
			    // Add the other elements, source labels are indexed from 0
			    String sourceLabel;
			    for(int i = 1;i <= nbSrc ; i++) {
			    	// Stored values and bracketed numbers are 1-based while router labels are
			    	// 0-based, so entry i shows "[i] " followed by the label of source i-1.
			    	sourceLabel = "["+i+"] " + router.getSourceLabel(i-1);
			        values[i] = new Value(i, sourceLabel);
			    }
			    return values;
		    }
	    }
        // Reached when the channel, video level or router is missing.
        values = new Value[1];
	        
	    // Add the first element
	    values[0] = new Value(new Integer(UNASSIGNED_ROUTER_SOURCE_VALUE), UNASSIGNED_SRC);
	    	
	    return values;
	  }
	  
	  public static URI resolveChannel(Object userObject) {

		    URI returnChannel = null;

		    // Only a WidgetBusinessObject carries a channel
		    if (userObject instanceof WidgetBusinessObject) {
		      WidgetBusinessObject widgetBo = (WidgetBusinessObject) userObject;
		      
		      // If the WBO has a composite parent, fall back to the channel
		      // of the composite when the widget itself has none
		      CompositeBusinessObject composite = widgetBo.getParentCompositeBo();
		      if (composite != null) {
		        
		        // The widget's own channel takes priority; the composite's channel is used only
		        // when the widget has none.
		        returnChannel = retrieveChannelURI(widgetBo.getBean());
		        if(returnChannel == null) {
		          returnChannel = retrieveChannelURI(composite.getBean());
		        }
		      }
		      else {
		        returnChannel = retrieveChannelURI(widgetBo.getBean());
		      }
		    }
		    
		    return returnChannel;
	  }

	  /**
	   * Seek for the first video level
	   */
	  private static String retrieveFirstVideoLevel(Object userObject) {
	    
	    String firstLevelName = null;
	    
	    GenericModel wObj;
	    if (userObject instanceof WidgetBusinessObject) {
	      WidgetBusinessObject widgetBO = (WidgetBusinessObject) userObject;
	      
	      Object bo = widgetBO.getBean();
	      if(bo instanceof GenericModel) {
	    	  wObj = (GenericModel) bo;
		      Iterator<ScriptableProperty> iter = wObj.getScriptableProperties().iterator();
		      ScriptableProperty scriptProperty;
		      // The loop stops at the first match, so the order of the scriptable properties
		      // decides which level is used.
		      while(iter.hasNext() && firstLevelName == null) {
		        scriptProperty = iter.next();
		        if(scriptProperty.getType().equals(PhysicalTypes.VIDEO_ENUM.getName())){
		          firstLevelName = scriptProperty.getName();
		        }
		      }
	      }
	    }
	    return firstLevelName;
	  }
	  
	  /**
	   * Returns the channel of the model
	   */
	  private static java.net.URI retrieveChannelURI(Object bean) {
	    java.net.URI channel = null;
	    
	    // A bean that is not a GenericModel, including null, yields a null channel.
	    if(bean instanceof GenericModel) {
	      GenericModel genMo = (GenericModel) bean;
	      channel = genMo.getChannelURI();
	    }
	    
	    return channel;
	  }
	  
	  
	  
	  /**
	   * {@inheritDoc}
	   */
	  public Comparator getSortingComparator() {
	    return new RouterSourceEditor.IntComparator();
	  }
	  
	  public class IntComparator implements Comparator {
	    public int compare(Object o1, Object o2) {
	      try {
	        Integer int1 = (Integer) o1;
	        Integer int2 = (Integer) o2;
	        
	        // A null or non-Integer argument throws inside the try block, so that pair is reported
	        // as equal (0).
	        return int1.compareTo(int2);     
	      } catch (Exception e) {
	        return 0;
	      }
	    }
	  }

	  /**
	   * {@inheritDoc}
	   */
	  public void validateValue(Object value) throws InvalidPropertyValueException {
	    // No values to test, so we can pass
	  }
	  
	  
}
