package com.briberia.medit.framework;

import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MirandaEditorSettings extends JGraphEditorSettings {

	static Logger logger = Logger.getLogger(MirandaEditorSettings.class);
	
    public static final String  ATTRIBUTENAME_FACTORY = "factory";
    
    /**
     * Holds the shutdown flag.
     */
    private static boolean shutdownCancelled = false;
    
    /**
     * Listeners are called in registration order after each list entry is pushed or removed; one
     * registered twice is called twice.
     */
    private List<ListEntryListener> l_listeners = new ArrayList<ListEntryListener>();
    
    /**
     * Constructs an empty, unshared settings instance.
     */
    public MirandaEditorSettings()
    {
        this(new HashMap());
    }
    
    /**
     * Constructs a shared settings instance.
     */
    public MirandaEditorSettings(Map shared)
    {
        super(shared);
    }
 

	/**
	 * Parses the specified xml config file and adds it under the given name.
	 * 
	 * @param fileName
	 * @param allTagNames
	 */
	public void addXmlConfiguration(String fileName, String allTagNames) {
        // Yields a stream for the locale-specific, then the language-specific, then the plain file
        // name, or null if none of them can be read.
        InputStream configurationInputStream = getXmlConfigFile(fileName);
        if(configurationInputStream != null){
        	try{
        		// Parse or add failures are only logged, so a broken file leaves the settings
        		// without that section and no exception reaches the caller.
        		Node configurationNode = JGraphEditorSettings.parse(configurationInputStream);
                add(allTagNames, (org.w3c.dom.Node) configurationNode);
        	}
        	catch(Exception ex){
        		logger.error("Could not parse xml config file : " + fileName + " - " + ex.getMessage());
        	}
        }
        else{
        	logger.error("Could not find xml config file : " + fileName);
        }
	}
    
	/**
	 * Returns the direct child nodes with the given name, ignoring case.
	 */
    public static List getSubNodesByName(Node factoryNode, String name) {
		NodeList nodeList = factoryNode.getChildNodes();
		List resultList = new Vector();
		Node node;
		for(int pos = 0; pos < nodeList.getLength(); pos++){
			node = nodeList.item(pos);
			if(node.getNodeName().equalsIgnoreCase(name)){
				resultList.add(node);
			}
		}
		return resultList;
	}
    
	/**
	 * Returns all descendant nodes with the given name, ignoring case.
	 */
    public static List getAllSubNodesByName(Node factoryNode, String name) {
		// Depth-first: matches found below a child are added before the child itself, so for
		// <a><a/></a> the inner a comes first.
		NodeList nodeList = factoryNode.getChildNodes();
		List resultList = new Vector();
		Node node;
		for(int pos = 0; pos < nodeList.getLength(); pos++){
			node = nodeList.item(pos);
			if(node.hasChildNodes()){
				resultList.addAll(getAllSubNodesByName(node, name));
			}
			if(node.getNodeName().equalsIgnoreCase(name)){
				resultList.add(node);
			}
		}
		return resultList;
	}
    
	/**
	 * Returns the direct child nodes of the given node type.
	 */
    public static List getSubNodesByType(Node factoryNode, short nodeType) {
		NodeList nodeList = factoryNode.getChildNodes();
		List resultList = new Vector();
		Node node;
		for(int pos = 0; pos < nodeList.getLength(); pos++){
			node = nodeList.item(pos);
			String name = node.getNodeName();
			if(node.getNodeType() == nodeType){
				resultList.add(node);
			}
		}
		return resultList;
	}
    
	/**
	 * Returns the direct child element nodes.
	 */
    public static List getAllElementSubNodes(Node factoryNode) {
    	return getSubNodesByType(factoryNode, Node.ELEMENT_NODE);
	}
    
	/**
	 * Returns the first direct child node with the given name or null.
	 * 
	 * @param node
	 * @param subName
	 */
    public static Node getFirstSubNodeByName(Node node, String subName) {
    	List subNodes = getSubNodesByName(node, subName);
    	if(subNodes != null && subNodes.size() > 0){
    		return (Node)subNodes.get(0);
    	}
    	return null;
    }

	/**
	 * Returns the text value of the named child node, an empty string if it
	 * has no content, or null if there is no such child.
	 */
    public static String getNodeElementValue(Node node, String subName) {
    	NodeList nodeList = node.getChildNodes();
    	
    	// getNodeByName takes the first matching child, so duplicate children after it are
    	// ignored.
    	Node result = getNodeByName(nodeList, subName);
    	if(result != null){
    		if(result.getFirstChild() != null){
    			// Only the first child is read, so for text split by a comment or CDATA section
    			// the rest is dropped; an element as first child gives null.
    			return result.getFirstChild().getNodeValue();
    		}
    		return "";
    	}
    	return null;
	}
    
	/**
	 * Returns the first child node named subName whose element valueName
	 * equals value, ignoring case, or null.
	 */
    public static Node getSubNodeWithValue(Node node, String subName, String valueName, String value) {
    	List subNodes = getSubNodesByName(node, subName);
    	Node subNode;
    	String elementValue;
    	
    	if(subNodes != null){
    		for(int pos = 0; pos < subNodes.size(); pos++){
    			subNode = (Node)subNodes.get(pos);
    			elementValue = getNodeElementValue(subNode, valueName);
    			if(elementValue != null && elementValue.equalsIgnoreCase(value)){
    				return subNode;
    			}
    		}
    	}
    	
    	return null;
	}
    
    /**
     * Collects prefix0, prefix1, ... until the first missing index, so a gap ends the list: with
     * prefix "file" and keys file0, file1, file3, only two values come back.
     */
    public List getListEntryProperties(String allTagNames, String prefix){
    	// Null, not an empty list, when the section is missing or prefix0 is absent; callers must
    	// check for null.
    	List resultList = null;
    	String currentName;

    	Properties properties = getProperties(allTagNames);
    	if(properties != null){
    		int pos = 0;
    		currentName = properties.getProperty(prefix + (pos++));
    		if(currentName != null){
    			resultList = new ArrayList();	
    		}
			while(currentName != null){
				resultList.add(currentName);
				currentName = properties.getProperty(prefix + (pos++));
			}
    	}
    	
    	return resultList;
    }

    /**
     * Puts a specified property (value / key) to Factories properties.
     * 
     * @param allTagNames Section to be updated. If null is passed, the default section will be updated.
     * @param name The name of the property, value pair to put to settings. Must not be null.
     * @param value The value of the property, name pair to be put to settings. Must not be null.
     */
    public void putProperty(String allTagNames, String name, String value){
    	Properties properties = getProperties(allTagNames);
    	// A null value is dropped silently instead of removing the existing key.
    	if(properties != null && value != null){
    		properties.put(name, value);
    	}
    }

    /**
     * Returns the named property from the specified section.
     * 
     * @param allTagNames The section to search in. If null is passed, the default section will be used.
     * @param name The name of the property to lookup.
     * @return Returns the looked up property or null, if none can be found.
     */
    public String getProperty(String allTagNames, String name){
    	Properties properties = getProperties(allTagNames);
    	String tmpValue = null;
    	if(properties != null){
    		tmpValue = (String)properties.get(name);
    	}
    	return tmpValue;
    }
    
    /**
     * Shuts down the application. Resets the shutdown cancelled flag and calls
     * all shutdown hooks.
     * @see com.jgraph.editor.JGraphEditorSettings#shutdown()
     */
    public void shutdown()
    {
    	// Cleared first, so a cancellation from an earlier shutdown attempt does not carry over to
    	// this one.
    	shutdownCancelled = false;
    	
        // The shutdown hooks are called in reverse order
        for (int i = shutdownHooks.size() - 1; i >= 0; i--){
        	// Each hook gets its own try, so one failing hook is logged and the remaining hooks
        	// still run.
        	try{
        		((ShutdownHook) shutdownHooks.get(i)).shutdown();
        	}
        	catch(Exception ex){
        		logger.error("shutdown - failed to call shutdownHook=" + shutdownHooks.get(i), ex);
        	}
        }
    }

	/**
	 * @return the shutdownCancelled
	 */
	public static boolean isShutdownCancelled() {
		return shutdownCancelled;
	}

	/**
	 * Sets the shutdown cancelled flag.
	 */
	public static void cancelShutdown() {
		shutdownCancelled = true;
	}
	
	/**
	 * Returns the factory attribute value of the node.
	 */
	public static String getFactoryAttributeValue(org.w3c.dom.Node node)
	{
		return getAttributeValue(node, ATTRIBUTENAME_FACTORY);
	}
    
    /**
     * Tries to read the specified filename first with location specific file name (e.g. Setup_de_DE.xml).
	 * Second, if the file isn't accessible try to read the file with language specific file name (e.g. Setup_de.xml).
	 * Third, use the given file name as is for the file access.
	 * 
	 * @param fileName
	 * @return Returns an input stream on the resource associated with the specified file name or null, if we could not access any resource.
     */
    public static InputStream getXmlConfigFile(String fileName){
		Locale locale = Locale.getDefault();
		// A name without "/" has an empty path; for "cfg/Setup.xml" the path is "cfg/" and the
		// name "Setup.xml".
		String[] fileNameParts = fileName.split("/");
		String onlyFileName = "";
		String path = "";
		InputStream returnStream = null;
		
		if(fileNameParts.length == 1){
			onlyFileName = fileName;
		}
		else if(fileNameParts.length > 1){
			onlyFileName = fileNameParts[fileNameParts.length -1];
			for(int pos = 0; pos < (fileNameParts.length-1);pos++){
				path += fileNameParts[pos] + "/";
			}
		}
		
		// Needs at least one dot in the file name, or nameParts[1] throws; for "a.b.xml" the
		// ending becomes "b" and the rest is discarded.
		String[] nameParts = onlyFileName.split("\\.");
		String allXMLConfigFileName = nameParts[0];
		String allXMLEnding = nameParts[1];
		String allXMLFileNameWithLanguagePosfix = null;
		try{
			// With locale de_DE this gives "Setup_de_DE.xml"; locale variants such as de_DE_POSIX
			// are kept in the name as well.
			allXMLConfigFileName += "_" + locale.toString();
			allXMLFileNameWithLanguagePosfix = allXMLConfigFileName + "." + allXMLEnding;
			returnStream = JGraphEditorResources.getInputStream(path + allXMLFileNameWithLanguagePosfix);
			if(returnStream != null){
				return returnStream;
			}
		}
		catch(Exception ex){
			// Silent failing, because we try to read the file always specific to the location
		}

		try{
			allXMLConfigFileName = nameParts[0] + "_" + locale.getLanguage();
			allXMLFileNameWithLanguagePosfix = allXMLConfigFileName + "." + allXMLEnding;
			returnStream = JGraphEditorResources.getInputStream(path + allXMLFileNameWithLanguagePosfix);
			if(returnStream != null){
				return returnStream;
			}
		}
		catch(Exception ex){
			// Silent failing, because we try to read the file always specific to the location
		}
		
		try{
			// The last try uses the name as given, path included, so for "cfg/Setup.xml" it asks
			// for "cfg/Setup.xml" unchanged.
			returnStream = JGraphEditorResources.getInputStream(fileName);
		}
		catch(Exception ex){
			ex.printStackTrace(); // if this doesn't work, then our configuration is useless
		}
		
		return returnStream;
    }
	
	/**
	 * Replaces each {n} placeholder in the format string with the argument at index n.
	 * @param formatString String to be formated
	 * @param args Array of objects to be filled into the enumerated placeholders.
	 * @return Returns the updated formatString, or formatString unchanged if it or args is null.
	 */
	public static String getString(String formatString, Object[] args) {
		if(formatString != null && args != null){
			// Only a size hint for the buffer; null arguments add the four characters of "null".
			int capacity = formatString.length();
			for (int i = 0; i < args.length; i++) {
				capacity += String.valueOf(args[i]).length();
			}
			
			StringBuffer result = new StringBuffer(capacity);
			StringBuffer tmp = null;
			char tmpChar;
			int argIndex;
			for (int i = 0; i < formatString.length(); i++) {
				tmpChar = formatString.charAt(i);
				// An unclosed "{" drops every character after it, and a second "{" starts the
				// lookup over.
				if (tmpChar == '{') {
					// Start a variableName-lookup
					tmp = new StringBuffer(1);
				}
				else if ((tmp != null) && (tmpChar == '}')) {
					// End a variableName-lookup
					argIndex = Integer.parseInt(tmp.toString());
					if (argIndex >= 0 && argIndex < args.length) {
						result.append(args[argIndex]);
					}
					tmp = null;
				}
				else if (tmp != null) {
					// Extend the tmp buffer
					tmp.append(tmpChar);
				}
				else {
					// Default case
					result.append(tmpChar);
				}
			}
			return result.toString();
		}
		return formatString;
	}

	@Override
	public void pushListEntryProperty(String allTagNames, String entryName, String entryValue, int max) {
		// Listeners are told only after the superclass has stored the entry.
		super.pushListEntryProperty(allTagNames, entryName, entryValue, max);
		for(ListEntryListener listener : l_listeners){
			listener.listEntryAdded(allTagNames, entryName, entryValue);
		}
	}

    public void removeListEntryProperty(String allTagNames, String entryName, String entryValue, int max)
    {
        Properties props = getProperties(allTagNames);
        
        if (props != null)
        {
            // Checks entryName0 through entryName(max-1); keys whose value equals entryValue are
            // removed, the rest are renumbered without gaps, and then listeners are told once.
            int next = 0;
            boolean removed = false;
            for (int i = 0; i < max; i++)
            {
                String key = entryName + i;
                Object value = props.get(key);
                
                if (value != null)
                {
                    props.remove(key);
                    if (!value.equals(entryValue))
                    {
                        props.put(entryName + (next++), value);
                        continue;
                    }
                    removed = true;
                }
            }
            if (removed)
            {
                for(ListEntryListener listener : l_listeners){
                    listener.listEntryRemoved(allTagNames, entryName, entryValue);
                }
            }
        }
    }
    
    public void addListEntryListener(ListEntryListener listener){
    	l_listeners.add(listener);
    }
    public void removeListEntryListener(ListEntryListener listener){
    	l_listeners.remove(listener);
    }
}
