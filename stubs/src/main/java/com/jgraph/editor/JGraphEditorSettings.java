/*
 * Stand-in for the JGraphEditor framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: named objects, named Properties (the user .ini), named
 * XML documents (the UI configuration with the plug-ins' fragments merged in) and shutdown hooks.
 */
package com.jgraph.editor;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JSplitPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class JGraphEditorSettings {

	/** Called by shutdown. */
	public interface ShutdownHook {
		void shutdown();
	}

	protected Map objects = new HashMap();

	protected Map<String, Properties> properties = new HashMap<String, Properties>();

	protected Map<String, Document> documents = new HashMap<String, Document>();

	protected List shutdownHooks = new ArrayList();

	/** Constructs settings whose named objects start with the entries of the given map. */
	public JGraphEditorSettings(Map shared) {
		if (shared != null) {
			objects.putAll(shared);
		}
	}

	public Object getObject(String key) {
		return objects.get(key);
	}

	public void putObject(String key, Object obj) {
		objects.put(key, obj);
	}

	public Properties getProperties(String key) {
		return properties.get(key);
	}

	public void add(String key, Properties props) {
		properties.put(key, props);
	}

	public Document getDocument(String key) {
		return documents.get(key);
	}

	/**
	 * Adds the document under the key. If there is one already, the children of the new document
	 * element are appended to the existing document element, so lookups by node name find the
	 * nodes of the document that was added first.
	 */
	public void add(String key, Node doc) {
		Document owner = (doc instanceof Document) ? (Document) doc : doc.getOwnerDocument();
		Document existing = documents.get(key);
		if (existing == null) {
			documents.put(key, owner);
		} else {
			NodeList children = owner.getDocumentElement().getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				existing.getDocumentElement().appendChild(existing.importNode(children.item(i), true));
			}
		}
	}

	public void addShutdownHook(ShutdownHook hook) {
		shutdownHooks.add(hook);
	}

	/** Calls all shutdown hooks in the order they were added. */
	public void shutdown() {
		for (int i = 0; i < shutdownHooks.size(); i++) {
			((ShutdownHook) shutdownHooks.get(i)).shutdown();
		}
	}

	/**
	 * Puts value as entry 0 of the list entryName0, entryName1, ... in the named Properties,
	 * moving the other entries down, dropping an earlier copy of value and keeping at most max.
	 */
	public void pushListEntryProperty(String propsKey, String entryName, String value, int max) {
		Properties props = getProperties(propsKey);
		if (props == null || value == null) {
			return;
		}
		List<String> list = new ArrayList<String>();
		list.add(value);
		for (int i = 0; i < max; i++) {
			String v = props.getProperty(entryName + i);
			props.remove(entryName + i);
			if (v != null && !v.equals(value)) {
				list.add(v);
			}
		}
		for (int i = 0; i < list.size() && i < max; i++) {
			props.setProperty(entryName + i, list.get(i));
		}
	}

	/** Stores the bounds of the window registered under objKey in the named Properties. */
	public void storeWindow(String propsKey, String objKey) {
		Properties props = getProperties(propsKey);
		Object obj = getObject(objKey);
		if (props != null && obj instanceof Window) {
			Rectangle b = ((Window) obj).getBounds();
			props.setProperty(objKey + ".x", String.valueOf(b.x));
			props.setProperty(objKey + ".y", String.valueOf(b.y));
			props.setProperty(objKey + ".width", String.valueOf(b.width));
			props.setProperty(objKey + ".height", String.valueOf(b.height));
		}
	}

	/** Gives the window registered under objKey the bounds stored in the named Properties. */
	public void restoreWindow(String propsKey, String objKey) {
		Properties props = getProperties(propsKey);
		Object obj = getObject(objKey);
		if (props != null && obj instanceof Window) {
			try {
				((Window) obj).setBounds(Integer.parseInt(props.getProperty(objKey + ".x")),
						Integer.parseInt(props.getProperty(objKey + ".y")),
						Integer.parseInt(props.getProperty(objKey + ".width")),
						Integer.parseInt(props.getProperty(objKey + ".height")));
			} catch (NumberFormatException e) {
				// nothing stored yet
			}
		}
	}

	public void storeSplitPane(String propsKey, String objKey) {
		Properties props = getProperties(propsKey);
		Object obj = getObject(objKey);
		if (props != null && obj instanceof JSplitPane) {
			props.setProperty(objKey + ".divider", String.valueOf(((JSplitPane) obj).getDividerLocation()));
		}
	}

	public void restoreSplitPane(String propsKey, String objKey) {
		Properties props = getProperties(propsKey);
		Object obj = getObject(objKey);
		if (props != null && obj instanceof JSplitPane) {
			try {
				((JSplitPane) obj).setDividerLocation(Integer.parseInt(props.getProperty(objKey + ".divider")));
			} catch (NumberFormatException e) {
				// nothing stored yet
			}
		}
	}

	public static Document parse(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		if (in == null) {
			throw new IOException("no input to parse");
		}
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
	}

	/** Returns the value of the attribute, or null if the node has no such attribute. */
	public static String getAttributeValue(Node node, String attr) {
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
			return null;
		}
		NamedNodeMap attrs = node.getAttributes();
		Node a = (attrs != null) ? attrs.getNamedItem(attr) : null;
		return (a != null) ? a.getNodeValue() : null;
	}

	/** Returns the first node in the list with the given name, or null. */
	public static Node getNodeByName(NodeList nodes, String name) {
		if (nodes != null) {
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i).getNodeName().equals(name)) {
					return nodes.item(i);
				}
			}
		}
		return null;
	}
}
