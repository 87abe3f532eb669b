/*
 * Mirrors a LogicalRouterData as a branch of the system tree. The router node holds one node per
 * level, and each level node holds its source nodes and then its destination nodes, each with
 * label, alias and crosspoint children. Every node built is registered with the router manager
 * under a URI so it can be found by address. The constructor builds the branch once;
 * validateConfigData later compares the cached name, counts and level snapshot with the data and
 * rebuilds what changed. The public setters and level methods edit routerData and then call
 * notifyRouterChanged.
 */
package com.briberia.medit.plugins.system.model;

import com.briberia.adapters.agent.router.RouterAlarmURIGenerator;
import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.icontrol.routers.configurator.LevelData;
import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.icontrol.routers.configurator.LogicalRouterData;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.ICLogicalRouterWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.RouterCrosspointWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.TextWrapper;
import com.briberia.monako.data.bean.router.RouterUIDTableEntryBean;
import com.briberia.monako.data.spi.local.LocalURIEncoder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class ICLogicalRouter extends ICRouter {
	
    public static final String SOURCE_LABEL_AT_DESTINATION = "label of src at dest ";
    
    public static final String SOURCE_SLASH_DESTINATION_LABEL = "src/dest ";
    
    public static final String DESTINATION_LABEL = "dest ";
    
    public static final String CROSSPOINT_STATUS_LABEL = "crosspoint status ";
    
    public static final String SOURCE_LABEL = "label of src ";
    
    /**
     * {0} is the 1-based alias number and {1} the 1-based source number; the two other formats
     * below take the same arguments for destinations.
     */
    public static MessageFormat sourceAliasFormat = new MessageFormat("alias {0} of src {1}");
    
    public static MessageFormat destAliasFormat = new MessageFormat("alias {0} of dest {1}");
    
    public static MessageFormat sourceDestAliasFormat = new MessageFormat("alias {0} of src at dest {1}");
    
    private final LogicalRouterData routerData;
    
    private final SystemNode routerNode;
    
    /**
     * Router name and sizes from the last tree build; updateName compares them with routerData to
     * decide whether the branch must be rebuilt.
     */
    private String lastRouterName;
    
    private int lastNbInput;
    
    private int lastNbOutput;
    
    /**
     * Levels that currently have a node under routerNode; updateLevels diffs routerData's levels
     * against this list.
     */
    private final List<LevelData> oldLevels = new ArrayList<LevelData>();
    
    /**
     * Set only when the stored UID entry does not end with the current router name; while
     * non-null, getRouterURI returns it instead of the encoded local URI.
     */
    private URINode legacyURI;
    
    /**
     * Cached detached copy of the first video input found in the tree; it stays null until one
     * exists.
     */
    private SystemNode videoInputTemplate;

    public ICLogicalRouter(LogicalRouterData routerData) {
        this.routerData = routerData;
        // The UID table is looked up by router name: with no entry a new one is added, and with an
        // entry whose UID ends in another name, that UID is kept as the legacy router URI.
        RouterUIDTableEntryBean rBean = SystemFile.getInstance().getICRouterManager().getRouterUIDManager().findRouterTableEntryUsingRouterName(this);
        if (rBean == null) {
            SystemFile.getInstance().getICRouterManager().getRouterUIDManager().addEntry(this);
        }
        else if (!rBean.getUID().endsWith(routerData.getRouterName())) {
            legacyURI = URITreeNode.create(rBean.getUID());
        }
        
        SystemNode rootNode = (SystemNode)SystemFile.getInstance().getTreeModel().getRoot();
        routerNode = new SystemNode(rootNode.getTreeModel(), getName());
        ICLogicalRouterWrapper wrapper = new ICLogicalRouterWrapper();
        routerNode.addSystemElementWrapper(wrapper);
        // lastRouterName is still null, so updateName always builds the text here, and
        // updateLevels then adds every level because oldLevels is empty.
        updateName();
        updateLevels();
        
        // The node is attached only after its children are built, which is why updateName skips
        // nodeStructureChanged on this first pass.
        SystemFile.getInstance().getTreeModel().insertNodeInto(routerNode, rootNode, rootNode.getChildCount());
        
        URINode uri = URITreeNode.create("agent.9000://local/" + getName());
        SystemFile.getInstance().getICRouterManager().setNodeForUri(uri, routerNode);
    }
    
    public void validateConfigData() {
        updateRouterConfig();
    }
    
    private void updateRouterConfig() {
        boolean modified = false;
        // The non-short-circuit |= makes all three updates run even when an earlier one already
        // reported a change.
        modified |= updateName();
        modified |= updateLevels();
        modified |= updateNbDestination();
        
        if (modified) {
            notifyRouterChanged();
        }
    }
    
    private boolean updateName() {
        // A rename or a change in either source or destination count rebuilds the whole branch;
        // for example 8 sources and 4 destinations give the text "name (8x4)".
        if (lastRouterName == null || !lastRouterName.equals(routerData.getRouterName()) || lastNbInput != getNbSources() || lastNbOutput != getNbDestinations()) {
            routerNode.setText(routerData.getRouterName() + " (" + getNbSources() + "x" + getNbDestinations() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
            routerNode.setNodeName(routerData.getRouterName());
            routerNode.setSortName(routerData.getRouterName());
            if (lastRouterName != null) {
                // The UID entry is moved only on later renames; on the first call the constructor
                // has already created or found the entry.
                SystemFile.getInstance().getICRouterManager().getRouterUIDManager().updateRouterEntry(lastRouterName, this);
            }
            
            // Clearing the children here and emptying oldLevels below makes the following
            // updateLevels call re-add every level with the new sizes.
            routerNode.removeAllChildren();
            SystemFile.getInstance().getTreeModel().nodeChanged(routerNode);
            // Structure events are only sent once the node has a parent, that is after the
            // constructor has inserted it.
            if (routerNode.getParent() != null) {
                SystemFile.getInstance().getTreeModel().nodeStructureChanged(routerNode);
            }
            
            lastRouterName = routerData.getRouterName();
            lastNbInput = getNbSources();
            lastNbOutput = getNbDestinations();
            oldLevels.clear();
            
            return true;
        }
        
        return false;
    }
    
    private boolean updateLevels() {
        boolean modified = false;
        
        Collection levels = routerData.getLevels();
        // Levels are matched with contains, so LevelData equality decides whether a level is new
        // or gone.
        for (LevelData level : oldLevels) {
            if (!levels.contains(level)) {
                removeLevel(level);
                modified = true;
            }
        }
        
        for (LevelData level : (Collection<LevelData>)levels) {
            if (!oldLevels.contains(level)) {
                addLevel(level);
                modified = true;
            }
        }
        
        oldLevels.clear();
        oldLevels.addAll(levels);
        
        // update level node text
        for (Enumeration iter = routerNode.children(); iter.hasMoreElements(); ) {
            SystemNode node = (SystemNode)iter.nextElement();
            LevelData level = (LevelData)node.getUserObject();
            String text = getLevelNodeText(level);
            if (!node.getText().equals(text)) {
                node.setText(text);
                SystemFile.getInstance().getTreeModel().nodeChanged(node);
                modified = true;
            }
        }
        
        if (modified) {
            SystemFile.getInstance().getTreeModel().nodeChanged(routerNode);
        }
        
        return modified;
    }
    
    /**
     * This private overload only builds tree nodes; the public addLevel(LogicalLevelData) is the
     * one that changes routerData, and a call site picks between them by the static type of its
     * argument.
     */
    private void addLevel(LevelData level) {
        SystemNode rootNode = (SystemNode)SystemFile.getInstance().getTreeModel().getRoot();
        SystemNode levelNode = new SystemNode(rootNode.getTreeModel(), getLevelNodeText(level));
        levelNode.setUserObject(level);
        
        // Source nodes are appended first, then destination nodes, so a level with 2 sources and 3
        // destinations has children source 1, source 2, destination 1, destination 2, destination
        // 3.
        for (int i = 0, n = routerData.getNumberOfSources(); i < n; i++) {
            levelNode.insert(createInputNode(i, level), levelNode.getChildCount());
        }
        
        for (int i = 0, n = routerData.getNumberOfDestinations(); i < n; i++) {
            levelNode.insert(createOutputNode(i, level), levelNode.getChildCount());
        }
        
        SystemFile.getInstance().getTreeModel().insertNodeInto(levelNode, routerNode, routerNode.getChildCount());
        
        URINode uri = URITreeNode.create("agent.9000://local/" + getName() + "/level" + level.getLevelId());
        SystemFile.getInstance().getICRouterManager().setNodeForUri(uri, levelNode);
    }
    
    private String getLevelNodeText(LevelData level) {
        return "level " + level.getLevelId() + " (" + level.getLevelName() + ")";
    }
    
    private SystemNode createOutputNode(int index, LevelData level) {
        SystemNode rootNode = (SystemNode)SystemFile.getInstance().getTreeModel().getRoot();
        SystemNode result = new SystemNode(rootNode.getTreeModel(), "destination " + (index + 1));
        SystemNode srcAtDstt = createSourceAtDestintionLabel(index, level);
        SystemNode sourceName = createSourceSlashDestinationLabel(index,level);
        SystemNode destName = createDestinationLabel(index, level);
        SystemNode crossPointStatus = createCrossPointStatus(index, level);
        // The cast requires every level in routerData to be a LogicalLevelData.
        LogicalLevelData l = (LogicalLevelData)level;
        
        String dstAlias[];
        int nbSrcDstAlias;
        
        dstAlias = l.getDestAliases(index);
        nbSrcDstAlias = l.getNbOfSrcAliasForDestination(index);
        
        // Alias nodes are added only when the level has a destination alias array; the
        // source-at-destination aliases depend on that same check, whatever their count.
        if( dstAlias != null )
        {
        // All destination aliases come first, followed once by all source-at-destination
        // aliases.
        for (int j = 0, m = dstAlias.length; j < m; j++) {
        	result.add(createDestinationAlias(index,j,level));
        }
            for( int  i = 0; i < nbSrcDstAlias; i++ )
            {
            	result.add(createAliasOfSourceAtDestination(index,i,level));
            }
        }
        // The four fixed children follow any aliases, so their position shifts with the alias
        // count.
        result.add(srcAtDstt);
        result.add(sourceName);
        result.add(crossPointStatus);
        result.add(destName); 
        
       
        
        return result;
    }

    private SystemNode createCrossPointStatus( int index, LevelData level )
    {
        SystemNode rootNode = (SystemNode)SystemFile.getInstance().getTreeModel().getRoot();
        SystemNode crossPointNode = new SystemNode(rootNode.getTreeModel(), CROSSPOINT_STATUS_LABEL + (index+1));
    	// The wrapper gets the router URI, router name, destination index, level id and source
    	// count, so the crosspoint status can be tied to any of the sources.
    	RouterCrosspointWrapper wrapper = new RouterCrosspointWrapper(crossPointNode,getRouterURI().toString(),getName(),index,level.getLevelId(),getNbSources());
    	crossPointNode.addSystemElementWrapper(wrapper);
        // The alarm URI uses the destination index with 0 in the next position, unlike the label
        // URIs that take a kind string.
        URINode uri = URITreeNode.create(RouterAlarmURIGenerator.getInstance().getURI(getRouterURI().toString(), getName(), index, 0, level.getLevelId()));
        SystemFile.getInstance().getICRouterManager().setNodeForUri(uri, crossPointNode);
    	
    	return crossPointNode;
    }
    
    private SystemNode createSourceAtDestintionLabel( int index, LevelData level )
    {
        SystemNode rootNode = (SystemNode)SystemFile.getInstance().getTreeModel().getRoot();
        SystemNode result = new SystemNode(rootNode.getTreeModel(), SOURCE_LABEL_AT_DESTINATION + (index+1));
    	// The four label creators differ only in text and kind string: "UMD" here, "SRC_DEST",
    	// "DEST" and "SRC"; each registers its node under the generated URI.
    	URINode uri = URITreeNode.create(RouterAlarmURIGenerator.getInstance().getURI(getRouterURI().toString(), getName(), index, level.getLevelId(), "UMD"));
        result.addSystemElementWrapper(new TextWrapper(uri));
        
        SystemFile.getInstance().getICRouterManager().setNodeForUri(uri, result);
        
    	return result;
    }

    private SystemNode createSourceSlashDestinationLabel( int index, LevelData level )
    {
        SystemNode rootNode = (SystemNode)SystemFile.getInstance().getTreeModel().getRoot();
        SystemNode result = new SystemNode(rootNode.getTreeModel(), SOURCE_SLASH_DESTINATION_LABEL + (index+1));
    	URINode uri = URITreeNode.create(RouterAlarmURIGenerator.getInstance().getURI(getRouterURI().toString(), getName(), index, level.getLevelId(), "SRC_DEST"));
        result.addSystemElementWrapper(new TextWrapper(uri));
        
        SystemFile.getInstance().getICRouterManager().setNodeForUri(uri, result);
        
    	return result;
    }

    private SystemNode createDestinationLabel( int index, LevelData level )
    {
        SystemNode rootNode = (SystemNode)SystemFile.getInstance().getTreeModel().getRoot();
        SystemNode result = new SystemNode(rootNode.getTreeModel(), DESTINATION_LABEL + (index+1));
    	URINode uri = URITreeNode.create(RouterAlarmURIGenerator.getInstance().getURI(getRouterURI().toString(), getName(), index, level.getLevelId(), "DEST"));
        result.addSystemElementWrapper(new TextWrapper(uri));
        
        SystemFile.getInstance().getICRouterManager().setNodeForUri(uri, result);
        
    	return result;
    }

    private SystemNode createDestinationAlias( int index, int j, LevelData level )
    {
        SystemNode rootNode = (SystemNode)SystemFile.getInstance().getTreeModel().getRoot();
        // Both numbers are shown 1-based, for example j = 0 at index 2 gives "alias 1 of dest 3",
        // while the URI keeps the 0-based values.
        Object[] args = { Integer.toString(j + 1), Integer.toString(index + 1) };
        SystemNode result = new SystemNode(rootNode.getTreeModel(), destAliasFormat.format(args));
    	URINode uri = URITreeNode.create(RouterAlarmURIGenerator.getInstance().getURI(getRouterURI().toString(), getName(), index, j, level.getLevelId(), "dest-alias"));
        result.addSystemElementWrapper(new TextWrapper(uri));
        
        SystemFile.getInstance().getICRouterManager().setNodeForUri(uri, result);
        
    	return result;
    }

    private SystemNode createAliasOfSourceAtDestination( int index, int i, LevelData level )
    {
        SystemNode rootNode = (SystemNode)SystemFile.getInstance().getTreeModel().getRoot();
        Object[] args = { Integer.toString(i + 1), Integer.toString(index + 1) };
        SystemNode result = new SystemNode(rootNode.getTreeModel(), sourceDestAliasFormat.format(args));
    	URINode uri = URITreeNode.create(RouterAlarmURIGenerator.getInstance().getURI(getRouterURI().toString(), getName(), index, i, level.getLevelId(), "src-dest-alias"));
        result.addSystemElementWrapper(new TextWrapper(uri));
        
        SystemFile.getInstance().getICRouterManager().setNodeForUri(uri, result);
        
    	return result;
    }
    
    private SystemNode createSourceLabel( int index, LevelData level )
    {
        SystemNode rootNode = (SystemNode)SystemFile.getInstance().getTreeModel().getRoot();
        SystemNode result = new SystemNode(rootNode.getTreeModel(), SOURCE_LABEL + (index+1));
    	URINode uri = URITreeNode.create(RouterAlarmURIGenerator.getInstance().getURI(getRouterURI().toString(), getName(), index, level.getLevelId(), "SRC"));
        result.addSystemElementWrapper(new TextWrapper(uri));
        
        SystemFile.getInstance().getICRouterManager().setNodeForUri(uri, result);
        
    	return result;
    }

    private SystemNode createSourceAlias( int index, int j, LevelData level )
    {
        SystemNode rootNode = (SystemNode)SystemFile.getInstance().getTreeModel().getRoot();
        Object[] args = { Integer.toString(j + 1), Integer.toString(index + 1) };
        SystemNode result = new SystemNode(rootNode.getTreeModel(), sourceAliasFormat.format(args));
    	URINode uri = URITreeNode.create(RouterAlarmURIGenerator.getInstance().getURI(getRouterURI().toString(), getName(), index, j, level.getLevelId(), "src-alias"));
        result.addSystemElementWrapper(new TextWrapper(uri));
        
        SystemFile.getInstance().getICRouterManager().setNodeForUri(uri, result);
        
    	return result;
    }
    
    /**
     * Only the first child whose user object equals the level is removed from the tree; routerData
     * and oldLevels are left untouched.
     */
    private void removeLevel(LevelData level) {
        for (Enumeration iter = routerNode.children(); iter.hasMoreElements(); ) {
            SystemNode node = (SystemNode)iter.nextElement();
            if (node.getUserObject().equals(level)) {
                SystemFile.getInstance().getTreeModel().removeNodeFromParent(node);
                break;
            }
        }
    }
    
    private boolean updateNbDestination() {
        boolean modified = true; // every level is rebuilt, so always reported as modified
        // Children are copied to a list first because each rebuild removes a level node and
        // appends a new one under routerNode. Rebuilding in list order keeps the level order: with
        // A and B, removing and appending A gives B, A, then B gives A, B.
        List<SystemNode> levelNodes = new ArrayList<SystemNode>();
        for (Enumeration iter = routerNode.children(); iter.hasMoreElements(); ) {
            levelNodes.add((SystemNode)iter.nextElement());
        }
        for (SystemNode node : levelNodes) {
            LevelData level = (LevelData)node.getUserObject();
            
            updateNbDestinationForLevel(node, level);
        }
        
        return modified;
    }
    
    private void updateNbDestinationForLevel(SystemNode node, LevelData level) {
        // Rebuilding from scratch picks up the current source and destination counts, aliases and
        // video template for that level.
        removeLevel(level);
        addLevel(level);
    }
    
	public URINode getRouterURI() {
        // A legacy UID from the table wins over the URI encoded from device id "9000" and the
        // current name.
        if( legacyURI != null )
            return legacyURI;
        
        return LocalURIEncoder.getInstance().encodeURIDeviceId("9000", getName());
    }
    
    public String getName() {
        return routerData.getRouterName();
    }
   
    public int getRouterID() {
        return routerData.getRouterId();
    }

	public int getNbDestinations() {
		return routerData.getNumberOfDestinations();
	}

	public int getNbSources() {
		return routerData.getNumberOfSources();
	}
	
	public String getSourceLabel(int index) {
		// Labels come from the first level the collection's iterator returns; with no levels, or
		// an index past that level's label array, the result is an empty string.
		Collection<LogicalLevelData> levels = getRouterData().getLevels();
		
		// only the first level is used
		Iterator<LogicalLevelData> iter = levels.iterator();
		if (iter.hasNext()) {
			LogicalLevelData level = iter.next();
			String[] labels = level.getSourceLabels();
			if (index < labels.length) {
				return labels[index];
			}
		}
		
		return ""; //$NON-NLS-1$
	}
	
	public Collection<LogicalLevelData> getLevels() {
	    return getRouterData().getLevels();
	}
	
	public LogicalLevelData getLevel(int levelID) {
	    // Linear search by level id; null when no level has that id.
	    for (LogicalLevelData level : getLevels()) {
	        if (level.getLevelId() == levelID) {
	            return level;
	        }
	    }
	    
	    return null;
	}
	
	public void purgeEmptyLevels() {
	    boolean levelRemoved = false;
	    
	    // Levels with no equipment UUIDs are removed through the iterator of the collection
	    // getLevels returns; the tree is not changed here, only notifyRouterChanged is called.
	    for (Iterator iter = getLevels().iterator(); iter.hasNext(); ) {
	        LogicalLevelData level = (LogicalLevelData)iter.next();
	        if (level.getEquipmentUUIDs().length == 0) {
	            iter.remove();
	            levelRemoved = true;
	        }
	    }
	    
	    if (levelRemoved) {
	        notifyRouterChanged();
	    }
	}
	
	public void setNumberOfSources(int n) {
        // Setting the current count does nothing; otherwise the new count is pushed to every level
        // as well, so router and levels agree.
        if (n != routerData.getNumberOfSources()) {
            // update router data
            routerData.setNumberOfSources(n);
            
            for (LogicalLevelData level : (Collection<LogicalLevelData>) (Collection) routerData.getLevels()) {
                level.setNumberOfSources(n);
            }
            
            routerData.setModified(true);
            notifyRouterChanged();
        }
	}
	
	public void setNumberOfDestinations(int n) {
        // Same rule as setNumberOfSources, applied to destinations.
        if (n != routerData.getNumberOfDestinations()) {
            // update router data
            routerData.setNumberOfDestinations(n);
            
            for (LogicalLevelData level : (Collection<LogicalLevelData>) (Collection) routerData.getLevels()) {
                level.setNumberOfDestinations(n);
            }
            
            routerData.setModified(true);
            notifyRouterChanged();
        }
	}
	
	/**
	 * Public overload that edits routerData; the tree follows on the next validateConfigData
	 * through updateLevels.
	 */
	public void addLevel(LogicalLevelData levelData) {
        routerData.addLevel(levelData);
        notifyRouterChanged();
	}
	
	public void removeLevel(LogicalLevelData levelData) {
        routerData.removeLevel(levelData);
        notifyRouterChanged();
	}
	
	public LogicalRouterData getRouterData() {
	    return routerData;
	}
	
	public void delete()
	{
		// The router node is removed from the tree and its UID entry dropped.
		SystemFile.getInstance().getTreeModel().removeNodeFromParent(routerNode);
		SystemFile.getInstance().getICRouterManager().getRouterUIDManager().removeEntry(this);
	}
	
	private SystemNode getVideoInputTemplate()
	{
		
		// Once a template is cached it is reused; until then, each call searches the tree again.
		if( videoInputTemplate != null )
			return videoInputTemplate;
		
        SystemNode result = null;
        
		result = SystemHelper.getFirstVideoInput((SystemNode) SystemFile.getInstance().getTreeModel().getRoot());
		if (result != null) {
		    // clone template and fix name
			result = (SystemNode) result.clone();
			                          
			result.setNodeName("video");
			result.setSortName("video");
			result.setText("video");
			result.setParent(null);
			videoInputTemplate = result;
		}

		return result;
	}
	
	private SystemNode createInputNode(int index, LevelData level) {
        String name = "source " + (index + 1); //$NON-NLS-1$
		// The node name stays "source N" for sorting and lookup, while the shown text adds the
		// label, for example "source 1 (CAM1)".
		String nodeName = name + " (" + level.getSourceLabel(index) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		SystemNode result = new SystemNode(routerNode.getTreeModel(), name); // keep constant node name
		result.setText(nodeName);
		result.add(createSourceLabel(index, level));
	    String srcAliasArray[] = ((LogicalLevelData)level).getSrcAliases(index);
	    if( srcAliasArray != null )
	    {
	    	for( int i = 0, n = srcAliasArray.length; i < n; i++ )
	    	{
                result.add(createSourceAlias(index, i, level)); 		
	    	}
	    }
		
		// The same cached template instance is added to the source node and then its parent
		// reference is reset to null, matching how the template is kept detached.
		SystemNode videoInput = getVideoInputTemplate();
		if (videoInput != null) {
			result.add(videoInput);
			videoInput.setParent(null);
		}
		
        URINode uri = URITreeNode.create("agent.9000://local/" + getName() + "/level" + level.getLevelId() + "/source" + (index+1));
        SystemFile.getInstance().getICRouterManager().setNodeForUri(uri, result);

		return result;
	}

    public void onCardInserted() {
	    // search for first video input
	    if (videoInputTemplate == null) {
	        if (getVideoInputTemplate() != null) {
	            updateNbDestination();
	        }
	    }
	    
    }
}
