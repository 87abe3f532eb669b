/*
 * Decides, for each composite saved with a layout, which widget URL it should be written to and
 * whether it needs writing. getManager keeps one instance per graph model in a static map until
 * saveDone removes it. The per-pass maps and the needSaveVect list therefore last across every
 * composite saved in that pass, so repeated locations get the same answer and are written once.
 * getCompositeSaveInfo sorts the requested actions into clone, save-as, edition order and passes
 * the location through the matching helper at each step. It then loads the stored widget bean or
 * builds a fresh one. A widget with no layout UUID counts as a library composite.
 */
package com.briberia.medit.plugins.composite;

import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.PersisterUtils;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.plugins.layout.LayoutFile;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.widget.WidgetBean;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

public class CompositeLocationManager {
    /**
     * Static and shared by all managers, and never reset here, so default names keep counting up
     * across saves, e.g. "Composite0" then "Composite1".
     */
    private static int newCompositeCount = 0;

	public static Logger logger = Logger.getLogger(CompositeLocationManager.class);

	private static final String DEFAULT_COMPOSITE_NAME = "Composite"; 

	/**
	 * An entry lives from the first getManager call for a model until saveDone, so a save pass
	 * must end with saveDone or the next pass reuses the old maps.
	 */
	private static Map<MEditDefaultGraphModel, CompositeLocationManager> managers = new HashMap<MEditDefaultGraphModel, CompositeLocationManager>();

	private MEditDefaultGraphModel model;

	/**
	 * Original location to the location cloneAction chose for it, so every composite sharing a URL
	 * is cloned to the same target within one pass.
	 */
	private Map<String, String> clonedMap = new HashMap<String, String>();
	/**
	 * Original location to the location saveAsAction chose for it, cached the same way as
	 * clonedMap.
	 */
	private Map<String, String> saveAsMap = new HashMap<String, String>();
	/**
	 * Locations already flagged for writing in this pass; a later composite that lands on one of
	 * them gets saveRequired false.
	 */
	private Vector<String> needSaveVect = new Vector<String>();
    /**
     * Filled through addModifiedHeads and handed back by getModifiedHeads; this class does not
     * read it itself.
     */
    private Set<Integer> modifiedHeads = new HashSet<Integer>();	

	private CompositeLocationManager(MEditDefaultGraphModel model) { this.model = model; }

	public static CompositeLocationManager getManager(MEditDefaultGraphModel model) {
		if (!managers.containsKey(model)) { // might have more then one save for same manager.
			CompositeLocationManager m = new CompositeLocationManager(model);

			managers.put(model, m);

			return m;
		} else {
			return managers.get(model);
		}

	}

	/**
	 * The next getManager for the same model builds a new manager with empty maps; this instance
	 * keeps its own.
	 */
	public void saveDone() {
		if (managers.containsKey(model)) { 
			managers.remove(model);
		}
	}

    /**
     * Without a layout, a library composite that is not modified keeps its URL with no save;
     * otherwise a new library bean with a fresh UUID and default name is returned with
     * saveRequired true. With a layout, the sorted actions decide the location. Failures return
     * the starting location with no save.
     */
    public CompositeSaveInfo getCompositeSaveInfo(CompositeBusinessObject cbo, LayoutFile layoutFile, CompositeActions[] actions) {
	    String location = extractLocation(cbo);
		String currLocation = location;

	    if (layoutFile == null) {
            try {
                // The null and empty checks short-circuit, so a composite with no location skips
                // retrieval and always gets a new library bean.
                if (location != null && !location.equals("") && isFromLibrary((WidgetBean) DAOUtils.retrieveUsingUrl(location)) && !cbo.isModified()) {
                    return new CompositeSaveInfo(false, currLocation, null);
                } else {
                    WidgetBean composite = new WidgetBean();
                    String newUuid = DAOManager.getFactory().getBeanDAO(BeanClassEnum.WIDGETS).generateUUID();
                    composite.setUUID(newUuid);
                    
                    composite.setFriendlyName(DEFAULT_COMPOSITE_NAME + newCompositeCount);
                    newCompositeCount ++;                    
                    String newLocation = DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.WIDGETS, newUuid).toString(); 
                    
                    PersisterUtils.prefixBeanPath(composite,"Library","/");
                    return new CompositeSaveInfo(true, newLocation, composite);
                }
            } catch (Exception e) {
                CompositeBusinessObject.logger.error("Could not establish where to save the composite",e);
                return new CompositeSaveInfo(false, currLocation, null);
            }
	    }

	    // With a layout but no actions, nothing moves and nothing is written.
	    if (actions.length == 0) {
	        return new CompositeSaveInfo(false, currLocation, null);
	    }

        // Sorting makes each step act on the location the previous one produced, whatever the
        // caller's order: {EDITION, CLONE} runs as CLONE then EDITION, so edition decides on the
        // cloned URL.
        Arrays.sort(actions, new ActionComparator());
	    WidgetBean composite = null;
	    boolean needSave = false;
	    try {
	        for (CompositeActions action : actions) {
                if (action == CompositeActions.CLONE_ENUM) {
                    location = cloneAction(cbo, layoutFile, location);
                    // Clone and save-as mark a save only when they moved the composite away from
                    // its starting location; edition below always marks one.
                    if (location != null && !location.equals(currLocation))
                        needSave = true;
                } else if (action == CompositeActions.SAVE_AS_ENUM) {
                    location = saveAsAction(cbo, layoutFile, location);
                    if (location != null && !location.equals(currLocation))
                        needSave = true;
                } else if (action == CompositeActions.EDITION_ENUM) {
                    location = editionAction(cbo, layoutFile, location);
                    needSave = true;
                }
            }
	        // Two composites sharing URL A and both cloned to B: the first gets needSave true and
	        // records B, the second finds B recorded and gets false.
	        needSave = (needSave && !needSaveVect.contains(location));
            if (needSave)
                needSaveVect.add(location); // avoid writing two times same composite

            composite = null;
            // When the location cannot be retrieved, a new bean is tied to this layout: layout
            // UUID and path both set to the layout's UUID, plus a default name.
            try { // take existing composite saved in the DB as to not reset its metadata
                composite = (WidgetBean)DAOUtils.retrieveUsingUrl(location);
            } catch (Exception e) {
                composite = new WidgetBean();
                composite.setLayoutUUID(layoutFile.getUuid());
                composite.setFriendlyName(DEFAULT_COMPOSITE_NAME + newCompositeCount);
                composite.setPath(layoutFile.getUuid());
                newCompositeCount ++;
            }			

		} catch (PersisterException e) {
			CompositeBusinessObject.logger.error("Could not establish where to save the composite",e);
			return new CompositeSaveInfo(false, currLocation, null);
		}
		
		return new CompositeSaveInfo(needSave, location, composite);
	}

    //
    // Used to get location without effecting CompositeBusinessObject modified state
    //
    private String extractLocation(CompositeBusinessObject cbo) {
        // Starting from "" makes a reflection failure look like a composite with no location to
        // every caller.
        String location = "";

        try {
            location = (String)(PropertyUtils.getProperty(cbo.getModel(), "location"));
        } catch (IllegalAccessException iae) {
            logger.error("unable to retrieve location property from cbo="+cbo+" ex="+iae);
        } catch (InvocationTargetException ite) {
            logger.error("unable to retrieve location property from cbo="+cbo+" ex="+ite);
        } catch (NoSuchMethodException nsme) {
            logger.error("unable to retrieve location property from cbo="+cbo+" ex="+nsme);
        }
		
		return location;
	}

	/**
	 * Keeps the location when the stored widget belongs to this layout or to the library;
	 * otherwise maps it to a new widget URL. A retrieval failure keeps the original. Null or empty
	 * locations are not cached; every other result is.
	 */
	private String cloneAction(CompositeBusinessObject cbo, LayoutFile layoutFile, String location) throws PersisterException {

		// Null or empty locations pass through unchanged.
		if (location == null || location.equals("")) {
			return location;
		} else if (clonedMap.containsKey(location)) {
			return clonedMap.get(location);
		} else {
			WidgetBean composite = null;
			String newLocation = location;

	        try {	        
	    		// The UUID is generated before retrieval, so one is drawn even when the location
	    		// is kept.
	    		String uuid = DAOManager.getFactory().getBeanDAO(BeanClassEnum.WIDGETS).generateUUID();
	    		composite = (WidgetBean)DAOManager.getFactory().getBeanDAO(BeanClassEnum.WIDGETS).retrieveFromUrl(location);
		    		
	    		if (composite.getLayoutUUID().equals(layoutFile.getUuid()) || isFromLibrary(composite)) {
					// we can safely keep the same location.
					// note that compositeCount will not be incremented.
				} else {
					// we want to create a new composite with default name and in this layoutuuid
	                newLocation = DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.WIDGETS, uuid).toString();					
				}
	    	}  catch (Exception e) {} // could not retrive from DAO, that is, from the File, might be OK since comp not saved yet !
	    	
	    	// Cached even after a retrieval failure, so that location stays mapped to itself for
	    	// the rest of the pass.
	    	clonedMap.put(location, newLocation);
	    	return newLocation;
		}
	}

	/**
	 * A library widget keeps its URL; any other widget is mapped to a new URL; a failed retrieval
	 * keeps the original. The result is cached per pass in saveAsMap.
	 */
	private String saveAsAction(CompositeBusinessObject cbo, LayoutFile layoutFile, String location) throws PersisterException {

		if (location == null || location.equals("")) {
			return location;
		} else if (saveAsMap.containsKey(location)) {
			return saveAsMap.get(location);
		} else {
			String newLocation = location;

	        try {	        
	    		WidgetBean composite = (WidgetBean) DAOUtils.retrieveUsingUrl(location);
	    		if (!isFromLibrary(composite)) {
	    			// we want to create a new composite with default name and in library
	                String uuid = DAOManager.getFactory().getBeanDAO(BeanClassEnum.WIDGETS).generateUUID();
	                newLocation = DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.WIDGETS, uuid).toString();
				} else {
					// we can safely keep the same location.
				}
	    	}  catch (Exception e) { e.printStackTrace(); }
	        
	    	saveAsMap.put(location, newLocation);
	    	return newLocation;
		}
	}

	/**
	 * Always draws a fresh URL first and keeps the old one only when the composite is edited in
	 * place. Example: location shared by cbo and one other composite gives occurrence 2, so cbo
	 * gets the fresh URL.
	 */
	private String editionAction(CompositeBusinessObject cbo, LayoutFile layoutFile, String location) throws PersisterException {
		
		String newLocation = null;

		try {
			String uuid = DAOManager.getFactory().getBeanDAO(BeanClassEnum.WIDGETS).generateUUID();
			newLocation = DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.WIDGETS, uuid).toString();
		} catch (Exception e) {
			logger.error("Could not generate new location for Composite",e); 
		}

		if (location == null || location.equals("")) {
			// May be null if URL generation failed; the caller still marks a save.
			return newLocation;
		} else {
			//
			// The "edition" action occures when we only modify a single composite instead of editing a list of
			// shared composite
			//
			// The only way to determine if the composite we want to save is unique and will not appear in other
			// widget is to parse through all composite list and compare the location string with all of them.
			// If only a unique string location is there (can alredy exists in the layout, but not in library),
			// not in the library, then we do effectivelly edit it instead of creating a new location.
			//
			List compositeList = model.getCompositeList();
			int occurence = 0;
			boolean foundFlag = false;
	
			for (int i=0; i<compositeList.size(); i++) {
				CompositeBusinessObject cboTmp = (CompositeBusinessObject)compositeList.get(i);
				
				if (location.equals(extractLocation(cboTmp))) {
					occurence++;
					if (cboTmp == cbo)
						foundFlag = true;
				}
			}
			
	        try {
				// All three must hold: a single user, that user being cbo, and a stored widget
				// owned by this layout. A retrieval failure leaves the fresh URL.
				if (occurence == 1 && foundFlag && ((WidgetBean) DAOUtils.retrieveUsingUrl(location)).getLayoutUUID().equals(layoutFile.getUuid())) {
					newLocation = location;   			
	    		}
	    	}  catch (Exception e) { e.printStackTrace(); }
		}
		
		return newLocation;
	}

	//
	// Comparison function that will help order of hierarchy of action when there is many
	//
	private static class ActionComparator implements Comparator<Object> {
		/**
		 * Static and built by the first constructor call, then shared by every later comparator.
		 */
		private static Map<CompositeActions, Integer> order = null;

		public ActionComparator() {
			if (order == null) {
				order = new HashMap<CompositeActions, Integer>();
				order.put(CompositeActions.CLONE_ENUM, new Integer(1));
				order.put(CompositeActions.SAVE_AS_ENUM, new Integer(2));
				order.put(CompositeActions.EDITION_ENUM, new Integer(3));
			}
		}

		/**
		 * An action missing from the map compares equal to every other, so the sort leaves it
		 * unordered relative to the rest.
		 */
		public int compare(Object o1, Object o2) {
			if (order.containsKey(o1) && order.containsKey(o2)) 
			 	return order.get(o1).compareTo(order.get(o2));
			else
				return 0;
		}
	}

	/**
	 * Result of getCompositeSaveInfo: target URL, whether to write, and the bean to write (null
	 * when no write is planned or on failure).
	 */
	public class CompositeSaveInfo {
		private boolean saveRequired;
		private String location;
		private WidgetBean composite;

		public CompositeSaveInfo(boolean saveRequired, String location, WidgetBean composite) {
			this.saveRequired = saveRequired;
			this.location = location;
			this.composite = composite;
		}

		public String getLocation() { return location; }
		public WidgetBean getComposite() { return composite; }
		public boolean isSaveRequired() { return saveRequired; }
		
		/**
		 * Decodes the widget UUID from the location URL; a null or malformed location prints the
		 * trace and returns null.
		 */
		public String getUuid() {
			String uuid = null;
			try {
				uuid = DaoUrlEncoder.getInstance().decodeUuid(new URL(location)); 
			} catch (Exception e) { e.printStackTrace(); }
			
			return uuid;
		}
	}
    
    /**
     * Null, empty or the "no-UUID-yet" marker mean the widget is in the library; any other layout
     * UUID ties it to that layout.
     */
    private boolean isFromLibrary(WidgetBean composite) {
        String layoutUUID = composite.getLayoutUUID();

        if ((layoutUUID == null) || (layoutUUID.equals("")) || ("no-UUID-yet".equals(layoutUUID))) {
            return true;
        }
        else {
            return false;
        }
    }

    public Set<Integer> getModifiedHeads(){
        return this.modifiedHeads;
    }

    /**
     * Set semantics collapse duplicate head ids across calls.
     */
    public void addModifiedHeads(List<Integer> addMods) {
        modifiedHeads.addAll(addMods);
    }

}
