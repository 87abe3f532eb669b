package com.briberia.medit.plugins.system;

import com.briberia.adapters.agent.timer.service.TimerURIGenerator;
import com.briberia.adapters.gateway.GatewayURIGenerator;
import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.SystemTreeModel;
import com.briberia.medit.plugins.system.explorer.wrappers.ICLogicalRouterWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemElementWrapper;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.medit.util.uri.FriendlyNamePattern;
import com.briberia.medit.util.uri.customparser.ICLogicalRouterURIParser;
import com.briberia.medit.util.uri.customparser.InvalidURIException;
import com.briberia.medit.util.uri.customparser.RouterCrosspointURIParser;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.entity.ClusterData;
import com.briberia.monako.data.entity.DeviceData;
import com.briberia.monako.data.entity.FrameData;
import com.briberia.monako.sam.hat.BlockObject;
import com.briberia.monako.sam.hat.CardBlock;
import com.briberia.monako.sam.hat.ClusterTable;
import com.briberia.monako.sam.hat.FrameTable;
import com.briberia.monako.sam.hat.SlotBlock;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.TreePath;

import javolution.xml.XMLBinding;
import javolution.xml.XMLObjectReader;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * System Helper Class
 * <br>
 * Variety of helper methods for the system plugin.
 * <br>
 */
public class SystemHelper {
    
    static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(SystemHelper.class);
    
    /**
     * URI pattern for slave URI.
     */
    public static final String   SLAVE_URI_PATTERN = "local/data/slave/";
    
    public static final String VIDEO_PREFIX_PATTERN =".*/data/(?:master|slave)/(\\d+)/card/av(\\d+)";
    
    public static final String ROUTER_PREFIX = "agent.9000://local/(.*)/level(\\d+)/source(\\d+)";

    /**
     * URI pattern for the video router urls
     */
    public final static String ROUTER_PATTERN = "agent.9000://local/(.*)/level(\\d+)/source(\\d+)(.*)";
    
    /**
     * URI pattern for the video router level video URLs
     */
    public final static String ROUTER_VIDEO_PREFIX = "agent.9000://local/(.*)/level(\\d+)/source(\\d+)/video";

	/**
     * URI pattern for the video router terminal urls
     */
    public final static String ROUTER_VIDEO_PATTERN = "agent.9000://local/(.*)/level(\\d+)/source(\\d+)/video(.*)";

	
	private static final String VIDEO_TYPE = "video";

    
    /**
     * List of friendly name patterns
     */
    private static Vector<FriendlyNamePattern> FRIENDLYNAME_PATTERNS = null;
    private static String                      PATH_PATTERNS        = "/com/briberia/medit/UriPatterns.xml"; 

    static {
		InputStream configFile = MirandaEditorSettings
				.getXmlConfigFile(PATH_PATTERNS);

		if (configFile != null) {
			try {
				XMLBinding binding = new XMLBinding();
				binding.setAlias(FriendlyNamePattern.class, "FriendlyNamePattern");

				XMLObjectReader reader = XMLObjectReader.newInstance(configFile);
				reader.setBinding(binding);

				// Each read replaces the list, so only the last FriendlyNamePatterns element is
				// kept. If the file is missing or unreadable the list stays null and pattern
				// lookups throw.
				while (reader.hasNext()) {
					FRIENDLYNAME_PATTERNS = reader.read("FriendlyNamePatterns",
							Vector.class);
				}
			} catch (Exception e) {
			}
		}
	}
    
    
    /**
     * Checks if a given uri is a static data uri. 
     * @param sUri The uri to check.
     * @return <code>true</code> if the given uri is a static data uri.
     */
    public static boolean isStaticUri(String sUri){
    	boolean bResponse = false;
    	if(sUri != null) {
    		bResponse = sUri.startsWith("data:,");
    	}
    	return bResponse;
    }
    
    /**
     * Checks if a given uri is a slave uri.<br>
     * If given uri <code>null</code>, this method returns <code>false</code>. 
     * 
     * @param sUri The uri to check.
     * @return <code>true</code> if the given uri is a slave uri.
     */
    public static boolean isSlaveUri(String sUri){
    	boolean bResponse = false;
    	if(sUri != null) {
    		bResponse = sUri.indexOf(SystemHelper.SLAVE_URI_PATTERN) != -1;
    	}
    	return bResponse;
    }
    
    /**
     * Check if a given uri is a gateway uri.
     * 
     * @param uri URI to check.
     * @return <code>true</code> if the given uri is a gateway uri.
     */
    public static boolean isGatewayUri(String uri){
        return GatewayURIGenerator.getInstance().isGatewayURI(uri);
    }
    
    /**
     * Check if a given uri is a timer alarm uri.
     * 
     * @param uri URI to check.
     * @return <code>true</code> if the given uri is a timer alarm uri.
     */
    public static boolean isTimerAlarmUri(String uri){
        return TimerURIGenerator.getInstance().isTimerAlarmURI(uri);
    }
    
    /**
     * Check if a given uri is a timer uri.
     * 
     * @param uri URI to check.
     * @return <code>true</code> if the given uri is a timer uri.
     */
    public static boolean isTimerUri(String uri){
        boolean bReturn = false;
        
        try{
        	// A null or malformed uri throws inside the try and yields false.
        	URI tempuri = new URI(uri);
        	BeanClassEnum bce = BeanURIEncoderManager.getURIEncoder().getBeanType(tempuri);
        	if (bce == BeanClassEnum.TIMER_BEAN) 
        	{
        		bReturn = true; 
        	}
        } catch (Exception exc){ }
        
        return bReturn;
    }
    
    /**
     * Check if a given uri is a virtual alarm uri.
     * 
     * @param uri URI to check.
     * @return <code>true</code> if the given uri is a virtual alarm uri.
     */
    public static boolean isVirtualAlarmUri(String uri){
        boolean bReturn = false;
        
        try{
        	URI tempuri = new URI(uri);
        	BeanClassEnum bce = BeanURIEncoderManager.getURIEncoder().getBeanType(tempuri);
        	if (bce == BeanClassEnum.VIRTUAL_ALARM) 
        	{
        		bReturn = true; 
        	}
        } catch (Exception exc){ }
        
        return bReturn;
    }

    
    /**
     * Checks if a given uri is a router uri.
     * 
     * @param uri The uri to check.
     * @return <code>true</code> if the given uri is a router uri.
     */
    public static boolean isRouterUri(String uri){
		if (uri == null) {
			return false;
		}
		return uri.startsWith("agent.9000");
	}
    
	public static boolean isRouterDestinationUri(String uri) {
		if (uri == null) {
			return false;
		}
		// Router URIs count as destinations unless they are router video terminal URIs.
		return uri.startsWith("agent.9000")
				&& !uri.matches(ROUTER_VIDEO_PATTERN);
	}
        
    /**
     * Make a static data uri.
     * @param sText The text to make a static uri from.
     * @return The static uri that was made from the given text.
     */
    public static String makeStaticUri(String sText){
    	return "data:," + sText;
    }
    
    /**
     * Check if the given source string contains a scheme.
     * 
     * @param sourceString The source string to check.
     * @return <code>true</code> if the source string contains a scheme.
     * false if not.
     */
    public static boolean containsScheme(String sourceString){
    	boolean bResponse = true;
    	// A null string or a URI without a scheme gives false.
    	try {
			URI uri = new URI(sourceString);
			if(null == uri.getScheme()){
				bResponse =  false;
			}
		} catch (URISyntaxException exc) {
            bResponse =  false;
		}
    	
    	return bResponse;
    }
    

    /**
     * Gets the friendly name of a given uri.
     * If the uri does not exist or was not specified, the uri value will be returned.
     *      
     * @param sUri The URI to get the friendly name for.
     * @return The friendly name of a given uri.
     */
    public static String getFriendlyName(String sUri) {
        
    	String sFriendlyName = sUri;
      
        if (null != sUri) {
        	String sTmpName = getFriendlyNameFromURI(sFriendlyName);
			// The literal text "null" from the name formatter is treated the same as no name.
			if (null != sTmpName && !sTmpName.equals("null")) {
				sFriendlyName = sTmpName;
			}
			
			// Static data URIs always show their text after the data:, prefix, overriding any
			// pattern name.
			if (sUri.startsWith("data:,")) {
				sFriendlyName = StringUtils.removeStart(sUri, "data:,");
			}
        }
        
        return sFriendlyName;
    }
    
    /** The full friendly name of a given URI.
     * If the URI object does not exist a friendly name is not available, the original URI will be returned.
     * 
     * @param sUri The URI to get the friendly name for.
     * @return The friendly name of a given URI.
     */
    public static String getFullFriendlyName(String sUri){
        String friendlyName = "";
        if (sUri != null && sUri.length() != 0) {
            try {
                TreePath path = SystemHelper.getTreePath(sUri);
                if (path != null) {
                    // Nodes are prepended from leaf up to, but not including, the root. A Kaleido
                    // node whose name contains "frame" becomes "Frame " plus its last character,
                    // e.g. "Kaleido-X frame 2" gives "Frame 2"; any other Kaleido node stops the
                    // walk there.
                    while (path != null && path.getParentPath() != null) {
                        SystemNode node = (SystemNode) path.getLastPathComponent();
                        String name = node.getText();
                        if (name.startsWith("Kaleido")) {
                            if (name.toLowerCase().contains("frame")) {
                                name = "Frame " + name.substring(name.length() - 1);
                            } else {
                                break;
                            }
                        } else if (node.isSlot() && name.indexOf(" - ") != -1) {
                            name = name.substring(0, name.indexOf(" - "));
                        }

                        friendlyName = name + (friendlyName.length() == 0 ? "" : " / ") + friendlyName;
                        path = path.getParentPath();
                    }
                } else{
                    friendlyName = sUri;
                }
            } catch (Exception e) {
                friendlyName = sUri;
            }
        }
        return friendlyName;
    }

    /**
     * The full friendly name of a given URI, created from block descriptor 
     * friendly names.
     * 
     * If the URI object does not exist a friendly name is not available, the original URI will be returned.
     * @deprecated use getFullFriendlyName() instead
     * @param sUri The URI to get the friendly name for.
     * @return The friendly name of a given URI.
     */
    @Deprecated
	private static String getFullFriendlyNameFromBlock(String sUri){
        logger.info("Using getFullFriendlyNameFromBlock for URI: " + sUri);
        URI uri = null;
        try{
        	uri = new URI(sUri); 	
        } catch (URISyntaxException namee){
            //The URI is not valid, so just return the uri as is
            return sUri;
        } catch (NullPointerException npe) {
        	return sUri;
        }

        URINode uriNode = URITreeNode.create(uri);
        
        SystemFile systemFile = (SystemFile) SystemTaskPlugin.getSystemDocumentTracker().getCurrentDocument();
    	BlockObject blockObject = null;
    	
    	try{
    		blockObject = systemFile.getEquipment()
    							.getEquipmentConfig()
    							.getClusterTable()
    							.getRegistry()
    							.getBlockObject(uriNode);
        
    	} catch (NullPointerException npe){
    		blockObject = null;
    	}

    	//No block found, just return the uri
        if (blockObject == null)
        	return sUri;

        StringBuffer stringPath = new StringBuffer();
        
        createStringPath(stringPath, blockObject);
        
        return stringPath.toString();
    }
    
    /**
     * Used by the getFullFriendlyNameFromBlock method
     * @param stringPath The full friendly name. 
     * @param blockObject The blockObject to work with
     */
    private static void createStringPath(StringBuffer stringPath, BlockObject blockObject){
    	
    	if (blockObject == null)
    		return;
    	else
    		createStringPath(stringPath, blockObject.getParent());
    	
    	String nameToAppend = "";
    	
    	// Cluster and device levels add nothing; recursion to the parent first puts names in
    	// root-to-leaf order.
    	if ((blockObject.getDescriptor().getDataClass() != ClusterData.class) && (blockObject.getDescriptor().getDataClass() != DeviceData.class)){
    		if (stringPath.length() > 0)
    			stringPath.append("/");
    		if (blockObject.getDescriptor().getDataClass() == FrameData.class){
    			// A frame is named only when its parent model id is "3"; other frames add a
    			// separator but no name.
    			if (blockObject.getParent().getModel().getId().equals("3")){
    				nameToAppend += blockObject.getModel().getName(); //slave name
    				stringPath.append(nameToAppend);
    			}
    		} else {
    			nameToAppend += blockObject.getDescriptor().getFriendlyName();
    			stringPath.append(nameToAppend);
    		}
    	}
    }
    
    /**
     * The friendly name of a given Slot.
     * The frame name is prefixed when the cluster has more than one frame.
     * 
     * @param blockSlot The slot block to get the friendly name for.
     * @return The friendly name of the given slot.
     */
    public static String getFriendlyName(SlotBlock blockSlot){
    	FrameTable parentFrame = (FrameTable) blockSlot.getParent();
    	// The frame name is prefixed only when the cluster has more than one frame.
    	if (((ClusterTable) parentFrame.getParent()).getFrameTables().length > 1)
    		return parentFrame.getFrame().getName() + " - " + blockSlot.getSlot().getName();
    	else
    		return blockSlot.getSlot().getName();
    }
    
    /**
     * The friendly name of a given Port.
     * If the port is not under a card, only the descriptor friendly name is returned.
     * 
     * @param blockPort The port block to get the friendly name for.
     * @return The friendly name of the given port.
     */
    public static String getPortFriedlyName(BlockObject blockPort){
    	BlockObject parentCard = blockPort.getParent();
    	// Walks up to the nearest card; a port with no card ancestor gets only its own name.
    	while((parentCard != null) && !(parentCard instanceof CardBlock)){
    		parentCard = parentCard.getParent();
    	}
    	
    	if (parentCard == null)
    		return blockPort.getDescriptor().getFriendlyName();
    	
    	SlotBlock parentSlot = (SlotBlock) parentCard.getParent();
    	return getFriendlyName(parentSlot) + " - " + blockPort.getDescriptor().getFriendlyName();
    }
    

	private static String getFriendlyNameFromURI(String sUri) {

		/** check special URIs that don't easily fit patterns */
		Matcher m = Pattern.compile(ROUTER_VIDEO_PATTERN).matcher(sUri);
		if (m.matches()) {
			String source = m.group(3);
			String suffix = m.group(4);
			// A router video URI is mapped onto the equivalent card av<source> URI on master 3 so
			// it picks up that card's friendly-name pattern; the level number is dropped.
			sUri = "miranda.monako.daq://local/data/master/3/card/av"
					+ source + suffix;
		}
		
		Matcher crossPointMatcher = Pattern.compile(
				"agent.9000://local/([^#]+)#[^_]+_(\\d+)_(\\d+)_SRC").matcher(
				sUri);
		
		// Crosspoint source URIs are named from the router's own source label; any failure here
		// falls through to the pattern lookup below.
		if (crossPointMatcher.matches()) {
			// Only %20 is unescaped; other percent escapes stay in the router name.
			String routerName = crossPointMatcher.group(1).replaceAll("%20", " "); //replace escape characters
			int srcIdx = Integer.parseInt(crossPointMatcher.group(2));
			int dstIdx = Integer.parseInt(crossPointMatcher.group(3));
			try {
				ICLogicalRouter router = SystemFile.getInstance()
						.getICRouterManager().getLogicalRouter(routerName);
				return router.getLevel(dstIdx).getSourceLabel(srcIdx);
			} catch (Exception ex) {
			}
		}

		/** create list of parameters from the uri */
		FriendlyNamePattern pattern = getFriendlyNamePattern(sUri);
		if (pattern == null)
			return null;

		/** get friendly name parameters */
		List<String> parameters = decodeURIParameters(pattern, sUri);
		if (parameters == null)
			return null;

		/** get the pattern from the uri and make the friendly name */
		String sCompleteName = MirandaEditorSettings.getString(
				pattern.getShortFriendlyNameFormat(), parameters.toArray());
		return sCompleteName;
	}

	/**
	 * Decode the uri with the given pattern and get list of parameters.
	 * 
	 * @param friendlyNamePattern
	 * @param uri
	 * @return
	 */
	private static List<String> decodeURIParameters(
			FriendlyNamePattern friendlyNamePattern, String uri) {

		/** find values in the pattern and retrieve the values in an array */
		List<String> parameters = parseURIParameters(friendlyNamePattern, uri);

		if (parameters == null) { /** no parameters from pattern */
			return null;
		}

		/** update the parameters based on the custom parser */
		if (friendlyNamePattern.getCustomParserInstance() != null) {
			
			/** update the params based on custom parser */
			try {
				parameters = friendlyNamePattern.getCustomParserInstance()
						.updateParams(parameters, uri);
			} catch (InvalidURIException exc) {
				 /** invalid uri according to custom parser */
				return null;
			}

		}

		return parameters;
	}

	/**
	 * Parse uri with pattern and get a list of parameters.
	 * 
	 * @param friendlyNamePattern
	 * @param uri
	 * @return
	 */
	private static List<String> parseURIParameters(
			FriendlyNamePattern friendlyNamePattern, String uri) {
		List<String> result = null;
		/** find values in the pattern and retrieve the values in an array */
		Matcher collectMatcher = friendlyNamePattern.getCompiledPattern();
		// The Matcher is shared through the pattern object and reset per call, so these lookups
		// must not run concurrently.
		collectMatcher.reset(uri);
		if (collectMatcher.find()) {
			// now retrieve the params from the uri
			result = new Vector<String>();
			// Groups are read from 1 upward until group() throws, which ends the loop; groups that
			// did not take part in the match are skipped, so parameter positions can shift.
			int i = 1;
			while (true) {
				try {
					String group = collectMatcher.group(i);
					if (group != null) {
						result.add(group);
					}
				} catch (IndexOutOfBoundsException e) {
					break; // indicates there are no more groups
				}
				i++;
			}
		}
		return result;
	}

	public static FriendlyNamePattern getFriendlyNamePattern(String sUri) {

		// find the first pattern matching the uri
		for (FriendlyNamePattern pattern : FRIENDLYNAME_PATTERNS) {

			Matcher collectMatcher = pattern.getCompiledPattern();
			collectMatcher.reset(sUri);
			if (collectMatcher.find()) {
				/** return if found this pattern */
				return pattern;
			}
		}
		return null;
	}

    /**
     * Get the timer tree node of an uri.
     * 
     * @param uri
     * 		URI of the timer.
     * @return
     * 		The timer tree node from the given uri, <code>null</code> if the timer was not found or the uri was not valid.
     */
    private static SystemNode getTimerLeafNode(String uri){
		if(uri == null) {
			return null;
		}

    	SystemNode retNode = null;
    	try {
    		 /**
    		  * Remove #state_ to get the bean uri of the timer
    		  */
        	String tmpUri1 = uri.replaceFirst("#state_", "");
        	// The "#state_" part is removed first so the URI parses as the timer bean URI.
        	String uuid = BeanURIEncoderManager.getURIEncoder().getBeanUUID(new URI(tmpUri1)); 
        	retNode = SystemFile.getInstance().getTimersManager().getNodeFromUUID(uuid);
    	} catch (URISyntaxException exc){
    		logger.error("Could not parse URI.",exc);
    	}
        return retNode;
    }
    
    /**
     * Get the virtual alarm tree node of an uri.
     * 
     * @param uri
     * 		URI of the virtual alarm.
     * @return
     * 		The virtual alarm tree node from the given uri, <code>null</code> if the virtual alarm was not found or the uri was not valid.
     */
    private static SystemNode getVirtualAlarmLeafNode(String uri){
		if(uri == null) {
			return null;
		}

		SystemNode retNode = null;
    	try {
        	String uuid = BeanURIEncoderManager.getURIEncoder().getBeanUUID(new URI(uri)); 
        	retNode = SystemFile.getInstance().getAlarmManager().getNodeFromUUID(uuid);
    	} catch (URISyntaxException exc){
    		logger.error("Could not parse URI.",exc);
    	}
        return retNode;
    }
    
    /**
     * Gets the router tree node for an uri string.
     * 
     * @param sUri
     * 		The uri string of the router tree node.
     * @return
     * 		The router tree node for an uri string.
     */
	private static SystemNode getRouterLeafNode(String sUri) {
		
		Matcher m = Pattern.compile("(agent.9000://local/[^#]+#[^_]+_\\d+_)\\d+(_\\d+_CP)").matcher(sUri);
		if(m.matches()){
			// Every crosspoint URI is collapsed to index 0 for the third number, so all
			// crosspoints that differ only there share one tree node.
			sUri = m.group(1)+"0"+m.group(2); 
		}

		SystemNode rtnNode = SystemFile.getInstance().getICRouterManager().getNodeFromUri(URITreeNode.create(sUri));
		if (rtnNode != null) {
			return rtnNode;
		}
		return getProbingRouterLeafNode(sUri);
	}
	
	private static SystemNode getProbingRouterLeafNode(String sUri) {
		Matcher probing = Pattern.compile(ROUTER_PATTERN).matcher(sUri);
		if (!probing.matches()) {
			return null;
		}
		String name = probing.group(1);
		String level = probing.group(2);
		String source = probing.group(3);
		String rest = probing.group(4);

		URINode uriNode = URITreeNode.create("agent.9000" + "://local/" + name + "/level" + level
				+ "/source" + source);
		SystemNode routerNode = SystemFile.getInstance().getICRouterManager().getNodeFromUri(uriNode);
		if (routerNode == null) {
			return null; // do not probe
		}

		// An empty rest means the URI names the source itself, so the router source node is
		// returned directly.
		if (rest.equals("")) { // the destination URI
			return routerNode;

		} else if (rest.equals("/video")) { // the video URL of the source
			return getChildSystemNode(routerNode, Arrays.asList(VIDEO_TYPE), sUri);
		} else { // presumably an dst/video URL (or invalid)

			// try to find mapping to a video input
			SystemNode firstVideoInput = getFirstVideoInput(SystemFile
					.getInstance().getTreeModel());
			if (firstVideoInput == null)
				return null;
			String firstVideoInputUri = getUri(firstVideoInput);
			if (firstVideoInputUri == null)
				return null;

			SystemNode targetNode = getLeafNode(firstVideoInputUri
					+ rest.replaceFirst("/video", ""));
			if (targetNode == null)
				return null;

			List<String> pathNames = getSubtreePathNames(firstVideoInput,
					targetNode);
			if (pathNames == null)
				return null;
			// The video child of the router source is the first step of the replayed path.
			pathNames.add(0, VIDEO_TYPE);

			return getChildSystemNode(routerNode, pathNames, sUri);
		}
	}
		
	/** search the root children for a logical router node with exactly the given name */
	public static SystemNode getLogicalRouterNodeByName(String uri) {
		
		SystemNode root = (SystemNode)SystemFile.getInstance().getTreeModel().getRoot();
		for (int i = 0; i < root.getChildCount(); i++) {
			SystemNode child = (SystemNode) root.getChildAt(i);
			if (!StringUtils.equals(uri, child.getNodeName())) {
                // if this is not the logical router we want, continue search
                continue;
            }
            // make sure this node in fact has the ICLogicalRouterWrapper
            boolean hasWrapper = false;
            // A node with the right name but no ICLogicalRouterWrapper is skipped.
            for (SystemElementWrapper wrapper : child.getSystemElementWrappers()) {
                if (wrapper instanceof ICLogicalRouterWrapper) {
                    hasWrapper = true;
                    break;
                }
            }
            // if the logical router wrapper isn't there, continue looping
            if (!hasWrapper) {
                continue;
            }
			return child;
		}
		return null;
	}

    
    public static SystemNode getLeafNode(String uri){
    	
        if (null == uri) {
            return null;
        }

		// Timer and virtual alarm checks come before the router check and the equipment lookup,
		// since those URIs resolve through their own managers.
		if (isTimerUri(uri)) {
			return getTimerLeafNode(uri);
		}

		if (isVirtualAlarmUri(uri)) {
			return getVirtualAlarmLeafNode(uri);
		}

		if (isRouterUri(uri)) {
			return getRouterLeafNode(uri);
		}

		SystemNode rtnNode = null;

		URINode uriNode = URITreeNode.create(uri);

		MEditEquipment equipment = SystemFile.getInstance().getEquipment();
		if (null != equipment) {
			BlockObject blockObject = equipment.getEquipmentConfig().getBlockObject(uriNode);
			if (null != blockObject) {
				rtnNode = SystemFile.getInstance().getTreeModel().getAddNodeVisitor().getLeafNode(blockObject);
			}
		}

		return rtnNode;
    }
	
	/** Gets the TreePath of an uri.
     * If the uri could not be found, the function will return null.
     * @param uri
     * 		The uri to get the tree path for.
     * @return
     * 		The TreePath from the given uri.
     */
	public static TreePath getTreePath(String uri){
		if (isRouterUri(uri)) {
			SystemNode leafUri = getRouterLeafNode(uri);
			if (leafUri == null) {
				logger.debug("Router node not found for URI: " + uri);
				return null;
			}

			// The router part without any suffix is resolved separately, and its path is placed
			// before the leaf path so the TreePath starts at the router node.
			Matcher m = Pattern.compile("agent.9000" + "://local/(.*)/level(\\d+)/source(\\d+)")
					.matcher(uri);
			if (!m.find()) {
				return new TreePath(leafUri.getPath());
			}
			String routerUri = m.group();
			SystemNode rootUri = getRouterLeafNode(routerUri);
			if (rootUri == null) { // handling defensively, if matched above then
				// should be found here
				logger.debug("Router node not found for URI: " + routerUri);
				return null;
			}

			List<Object> path = new ArrayList<Object>();
			path.addAll(Arrays.asList(rootUri.getPath()));
			path.addAll(Arrays.asList(leafUri.getPath()));
			return new TreePath(path.toArray());
		}

        SystemNode leafUri = getLeafNode(uri);
        if(leafUri == null){
            return null;            
        }
        
        return new TreePath(leafUri.getPath());
    }
    
	/**
	 * Get the master/slave frame name of a blockObject.
	 * The method traverses up the BlockObject tree to the nearest ancestor
	 * whose DataDescriptor's dataClass is
	 * com.briberia.monako.data.entity.FrameData. If that ancestor's parent
	 * model id is "3", its model name is returned.
	 * 
	 * @param blockObject
	 *            instance of {@link BlockObject}
	 * @return the name of the associated frame, or an empty string
	 */
	public static String getMasterSlavePrefix(BlockObject blockObject) {

		BlockObject current = blockObject.getParent();

		while (current != null && current.getDescriptor().getDataClass() != FrameData.class) {
			current = current.getParent();
		}

		// The frame's parent must have model id "3" for a name to be returned; otherwise the
		// result is empty.
		if (current != null && current.getParent().getModel().getId().equals("3")) {

			return current.getModel().getName();
		}
		return "";
	}
	
	public static boolean isValidUri(String expectedFormat, String uri) {
		boolean valid = true;
		// Static data URIs are valid only for text or string formats; otherwise they are checked
		// as tree nodes below.
		if (isStaticUri(uri) &&
				("text".equals(expectedFormat) ||
				"string".equals(expectedFormat))) {
			
		} else if (isRouterDestinationUri(uri)) {			
			valid = isValidRouterDestinationUri(uri);			
		} else if (isGatewayUri(uri) || isTimerAlarmUri(uri) || isVirtualAlarmUri(uri)) {
			
		} else {
			SystemNode node = getLeafNode(uri);
			if (node == null || !node.getTypes().contains(expectedFormat)) {
				return false;
			}
		}
		return valid;	
    }

	/**
	 * Validates uri for a logical router.
	 * Checks that the router exists and that the source and destination
	 * numbers do not exceed the router's number of sources and destinations.
	 * @param uri
	 * @return <code>true</code> if the uri is valid.
	 */
	public static boolean isValidRouterDestinationUri(String uri) {
		FriendlyNamePattern pattern = getFriendlyNamePattern(uri);
		if (pattern == null) {
			return false;
		}
		List<String> parameters = decodeURIParameters(pattern, uri);
		if (parameters == null) {
			return false;
		}
		String dstMajor = null;
		String srcMajor = null;
		 
		boolean isLogicalRouterPattern = pattern.getCustomParserInstance() instanceof ICLogicalRouterURIParser; 
		boolean isCrosspointPattern = pattern.getCustomParserInstance() instanceof RouterCrosspointURIParser; 
		String name;
		if (isLogicalRouterPattern) {
			name = parameters.get(0); 
			// For a logical router pattern the second parameter is a source number when the URI
			// ends in SRC, otherwise a destination number.
			if (uri.endsWith("SRC")) {
				srcMajor = parameters.get(1);
			} else {
				dstMajor = parameters.get(1);
			}
		} else if (isCrosspointPattern) {
			name = parameters.get(0);
			dstMajor = parameters.get(1);
			srcMajor = parameters.get(2);
		} else {
			return false;
		}
		
		
		ICLogicalRouter router = null; 
		try {
			router = 
			SystemFile.getInstance()
			.getICRouterManager()
			.getLogicalRouter(name);
		} catch (NullPointerException x) {
			logger.error("Unable to retrieve ICRouterManager.", x);
			return false;
		}
		if (router == null) {
			return false;
		}
		
		int nbSrc = router.getNbSources();
		int nbDst = router.getNbDestinations();

		if (srcMajor != null) {
			// Numbers are compared with <= against the counts, so they are taken as 1-based; a
			// non-numeric value throws NumberFormatException.
			if (Integer.parseInt(srcMajor) <= nbSrc) {
			} else {
				return false;
			}
		}

		if (dstMajor != null) {
			if (Integer.parseInt(dstMajor) <= nbDst) {
			} else {
				return false;
			}
		}

		return true;
	}

	public static boolean isVideoInput(SystemNode node) { 
		for (Object obj : node.getTypes()) {
            if (obj != null && obj.toString().equals(VIDEO_TYPE)) {
				return true;
			}
        }
		return false;
	}
    
	public static SystemNode getFirstVideoInput(SystemTreeModel treeModel) {
		return getFirstVideoInput((SystemNode) treeModel.getRoot());
	}
	
	/**
	 * Return the first video input node, other than an output, found under the
	 * first child whose name starts with "Kaleido".
	 */
	public static SystemNode getFirstVideoInput(SystemNode root) {
		if (root == null) {
			return null;
		}
		
        for (int j = 0; j < root.getChildCount(); j++) {
            SystemNode child = (SystemNode) root.getChildAt(j);
            if (child.getNodeName().startsWith("Kaleido")) {
			     SystemNode out = child;
				 // Walks in depth-first order through the whole tree after this Kaleido child, not
				 // just its subtree, until a video node not named Output... is found.
				 while (out != null) {
				     if (!isVideoInput(out) || out.getNodeName().startsWith("Output")) {
				      	out = ((SystemNode) out.getNextNode());
				     } else {
				      	break;
				     }
				 }
				 return out;
            }
        }
        return null;
	}
	
	public static String getUri(SystemNode node) {
		// Returns the URI of the first non-dynamic entity among the flavors; flavors whose data is
		// not EntityInfo are skipped.
		Transferable t = node.createTransferable();
		if (t == null) {
			return null;
		}
		for (DataFlavor df : t.getTransferDataFlavors()) {
            try {
                EntityInfo entity = (EntityInfo) t.getTransferData(df);
                if (!entity.isDynamicEntityInfo()) {
                    return entity.getUri().toString();
                }
            } catch(Exception e) {
            }
        }
        return null;
	}
	
	/**
	 * @param node
	 *            the {@link SystemNode} to test
	 * @return true if the node or any of its ancestors has
	 *         {@link ICLogicalRouterWrapper}
	 */
	public static boolean isLogicalRouterChildNode(SystemNode node) {
		while (node != null) {
			if (node.hasWrapper(ICLogicalRouterWrapper.class)) {
				return true;
			}
			node = (SystemNode) node.getParent();
		}
		return false;
	}

	/**
	 * 
	 * @param path
	 * @return The URI prefix for the nearest parent logical router, or null if
	 *         not a child of a logical router.
	 */
	public static String getLogicalRouterUriPrefixForChildNode(TreePath path) {
		SystemNode sourceNode = null;
		SystemNode levelNode = null;
		while (path != null) {
			SystemNode node = (SystemNode) path.getLastPathComponent();
			// Walking from the leaf upward, a source node must be seen first, then a level node,
			// then the router wrapper; a level or router met before any source is ignored.
			if (node.getNodeName().matches("source \\d+.*")) {
				sourceNode = node;
			}
			if (sourceNode != null) {
				if (node.getNodeName().matches("level \\d+.*")) {
					levelNode = node;
				}
				if (levelNode != null && node.hasWrapper(ICLogicalRouterWrapper.class)) {
					Matcher sourceMatcher = Pattern.compile("source (\\d+).*").matcher(sourceNode.getNodeName());
					sourceMatcher.matches();
					Matcher levelMatcher = Pattern.compile("level (\\d+).*").matcher(levelNode.getNodeName());
					levelMatcher.matches();
					String source = sourceMatcher.group(1);
					String level = levelMatcher.group(1);
					return "agent.9000" + "://local/" + node.getNodeName() + "/level" + level + "/source" + source + "/video";
				}
			}
			SystemNode parentNode = (SystemNode) node.getParent();
			path = path.getParentPath();
		}
		return null;
	}
	
	public static List<String> getSubtreePathNames(SystemNode subtreeRoot, SystemNode targetNode) {
		List<String> pathToSubtree = new ArrayList<String>();
		// Node names are collected from targetNode up to, but not including, subtreeRoot, in
		// root-to-leaf order. Returns null when targetNode is not under subtreeRoot, detected by
		// reaching a node with no parent.
		while (targetNode != subtreeRoot) {
			if (targetNode.getParent() == null)
				return null;
			pathToSubtree.add(0, targetNode.getNodeName());
			targetNode = (SystemNode) targetNode.getParent();
		}
		return pathToSubtree;
	}
	
	public static SystemNode getChildSystemNode(SystemNode subtreeRoot, List<String> pathToTransform, String remainingUri) {
		SystemNode returnNode = subtreeRoot;
		
		for (Iterator<String> nodePathItr = pathToTransform.iterator(); nodePathItr.hasNext();) {
			String nodeURIName = nodePathItr.next();
			SystemNode nodeFound = null;
			for (int index = 0; index < returnNode.getChildCount(); index++) {
				SystemNode n = (SystemNode) returnNode.getChildAt(index);
				if (n.getNodeName().equals(nodeURIName)) {
					nodeFound = n;
					if (!nodePathItr.hasNext()) {
						// On the last path element a same-named child is accepted only if its URI
						// equals remainingUri, and the loop keeps scanning siblings otherwise; if
						// none matches, the last same-named child is still returned.
						if (!StringUtils.equals(getUri(nodeFound), remainingUri)) {
							continue;
						}
						break;
					}
				}
			}			
			if (nodeFound == null) {
				return null;
			} 
			returnNode = nodeFound;
		} 
		
		return returnNode;
	}
	
	public static void translateRouterTransferable(TreePath path, MEditTransferable transferable) {
		if (path == null || transferable == null) {
			return;
		}
		boolean isLogicalRouterChildNode = false;
		// Every node on the path and all of its ancestors are tested, so the transferable is
		// translated if any node lies under a logical router wrapper.
		TreePath searchPath = path;
		while (searchPath != null) {
			Object childNode = searchPath.getLastPathComponent();
			if (childNode instanceof SystemNode) {
				if (isLogicalRouterChildNode((SystemNode) childNode)) {
					isLogicalRouterChildNode = true;
					break;
				}
			}
			searchPath = searchPath.getParentPath();
		}
		if (isLogicalRouterChildNode) {
			for (DataFlavor df : transferable.getTransferDataFlavors()) {
	            try {
	                EntityInfo entity = (EntityInfo) transferable.getTransferData(df);
	                if (!entity.isDynamicEntityInfo()) {
	                	String uri = entity.toString();
	                	// Only URIs whose start matches VIDEO_PREFIX_PATTERN are rewritten, and
	                	// only that prefix is replaced, so any trailing path after av<N> is kept
	                	// on the new router URI.
	                	if (uri.matches(VIDEO_PREFIX_PATTERN+".*")){
	                		entity.setURI(uri.replaceFirst(SystemHelper.VIDEO_PREFIX_PATTERN,
	                				getLogicalRouterUriPrefixForChildNode(path)));
	                	}
	                }
	            } catch(Exception e) {
	            	logger.error(e);
	            }
	        }
		}
	}

	public static String[] getPathArray(TreePath path, String uri, SystemNode node) {
		assert (path != null || uri != null || node != null);

		Object[] pathNodes = null;
		if (path == null) {
			if (uri != null) {
				pathNodes = getTreePath(uri).getPath();
			} else if (node != null) {
				pathNodes = node.getPath();
			}
		} else {
			pathNodes = path.getPath();
		}

		// The last path element is left out, so a one-element path gives an empty array. A uri
		// with no tree path makes getTreePath return null and throws here.
		String[] pathArray = new String[pathNodes.length - 1]; // minus the last path element
		for (int i = 0; i < pathNodes.length - 1; i++) {
			pathArray[i] = ((SystemNode) pathNodes[i]).getNodeName();
		}

		return pathArray;
	}
	
	/**
	 * The heads of the system tree: what each node drags as a head (a head wrapper's block or a
	 * federated frame's head node), in tree order.
	 */
	public static List<com.briberia.medit.plugins.common.HeadInfo> findAllHeads() {
		List<com.briberia.medit.plugins.common.HeadInfo> heads = new ArrayList<com.briberia.medit.plugins.common.HeadInfo>();
		java.util.Enumeration<?> nodes = ((SystemNode) SystemFile.getInstance().getTreeModel().getRoot()).preorderEnumeration();
		while (nodes.hasMoreElements()) {
			Transferable transferable = ((SystemNode) nodes.nextElement()).createTransferable();
			if (transferable != null && transferable.isDataFlavorSupported(com.briberia.medit.plugins.common.Flavors.HeadFlavor)) {
				try {
					heads.add((com.briberia.medit.plugins.common.HeadInfo) transferable.getTransferData(com.briberia.medit.plugins.common.Flavors.HeadFlavor));
				} catch (Exception e) {
					logger.warn("findAllHeads - " + e);
				}
			}
		}
		return heads;
	}

	/**
     * Holds the slot, head and frame friendly names together.
     */
    public static class SlotHeadFriendlyNames implements Serializable {
    	
    	/** The string that represent the name of the slot */
    	public String slotFriendlyName = null;
    	
    	/** The string that represent the name of the head */
    	public String headFriendlyName=null;
    	
		/** The string that represent the name of the frame */
		public String frameFriendlyName = null;
    }
}
