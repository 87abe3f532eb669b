package com.briberia.medit;

import com.jgraph.pad.JGraphpadLibrary;
import com.jgraph.pad.tool.JGraphpadVertexTool;
import com.briberia.medit.graph.BusinessObjectInterface;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.graph.MEditGraphLayoutCache;
import com.briberia.medit.plugins.smil.MirandaSmilAction;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MEditGenericLibrary extends JGraphpadLibrary
{
	static public Logger logger = Logger.getLogger(MEditGenericLibrary.class);
	private String libraryType = "default";
	private boolean closeable = true;
	/**
	 * This map is static, so it is shared by all libraries. Registering the same name again
	 * replaces the earlier persister.
	 */
	private static Map persisterMapping = new Hashtable();
	
	public MEditGenericLibrary()
	{
		this(null);
	}
	
	public MEditGenericLibrary(String name)
	{
		this(name, new MEditGraphLayoutCache());
	}
	
	public MEditGenericLibrary(String name, String type)
	{
		this(name, new MEditGraphLayoutCache());
		this.libraryType = type;
	}
	
	public MEditGenericLibrary(String name, GraphLayoutCache cache)
	{
		super(name, cache);
	}
	
	/**
	 * This method allows us to associate an XmlPersister to an xml node
	 * based on its name.
	 * 
	 * @param name the name of the xml node
	 * @param persister the xml persister to instantiate.
	 */
	public static void addPersisterMapping(String name, XmlPersister persister)
	{
		persisterMapping.put(name, persister);
	}
	
	public String getXmlRepresentation()
	{
		
		StringBuffer sb = new StringBuffer(200);
		sb.append("<?xml version=\"1.0\"?>\n");
		// The root element is named after this class. loadFromXmlString looks for the same name,
		// so renaming the class stops saved libraries from loading.
		sb.append("<" + MEditGenericLibrary.class.getSimpleName());
		sb.append(" xmlns:miranda=\"http://www.vendor.example\""); // For "miranda"
		sb.append(" xmlns:smil=\"http://www.w3.org/2001/SMIL20/Language/\">\n"); // For TOC
		
		DefaultGraphModel model = (DefaultGraphModel) getGraphLayoutCache().getModel();
		Object[] roots = model.getRoots().toArray();
		for(int i=0; i<roots.length; i++)
		{
			Object root = roots[i];
			// Only root cells whose user object is an XmlPersister are written. Any other cell is
			// left out of the XML.
			if(root instanceof DefaultGraphCell)
			{
				DefaultGraphCell cell = (DefaultGraphCell)root;
				if(cell.getUserObject() != null)
				{
					if(cell.getUserObject() instanceof XmlPersister)
					{
						String xml = ((XmlPersister)cell.getUserObject()).toXmlString();
						sb.append(xml);
					}
				}
			}
		}
		
		sb.append("</" + MEditGenericLibrary.class.getSimpleName() + ">");
		
		return sb.toString();
	}
	
	public void loadFromXmlString(String xmlString)
	{
		
		try
		{
			// Update tool map
			MirandaSmilAction.updateToolMap(MEdit.editor);
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(xmlString));
			Document document = builder.parse(is);
			// Only top-level nodes are searched, and the first one with the library name is used.
			NodeList nl = document.getChildNodes();
			
			Element libraryElement = null;
			for(int i=0; i<nl.getLength(); i++)
			{
				if(nl.item(i).getNodeName().equals(MEditGenericLibrary.class.getSimpleName()))
				{
					libraryElement = (Element)nl.item(i);
					break;
				}
			}
			
			if(libraryElement != null)
			{
				// Check read-only attribute
				String readOnly = libraryElement.getAttribute("readOnly");
				if(readOnly != null)
				{
					try
					{
						setReadOnly(Boolean.valueOf(readOnly));
					}
					catch(Exception ex)
					{
						// decided to ignore
					}
				}
				
				// Check children
				Vector cells = new Vector();
				GraphLayoutCache cache = getGraphLayoutCache();
				NodeList libraryChildren = libraryElement.getChildNodes();
				Node libraryChild = null;
				for(int j1=0; j1<libraryChildren.getLength(); j1++)
				{
					try
					{
						libraryChild = libraryChildren.item(j1);
						
						// Get class from nodename or action attribute if there is any
						XmlPersister persister = (XmlPersister) persisterMapping.get(libraryChild.getNodeName());
						if(persister == null)
						{
							NamedNodeMap attributes = libraryChild.getAttributes();
							// Nodes without attributes, such as text nodes, get no persister and
							// are skipped.
							if(attributes != null)
							{
								Node attributeNode = attributes.getNamedItem("action");
								if(attributeNode != null)
									persister = (XmlPersister) persisterMapping.get(attributeNode.getNodeValue());
								else
								{
									String nodeName = libraryChild.getNodeName();
									String[] nodeNames = nodeName.split(":");
									if(nodeNames != null && nodeNames.length>1)
										persister = (XmlPersister) persisterMapping.get(nodeNames[1]);
								}
							}
						}
						
						if(persister != null)
						{
							JGraphpadVertexTool tool = MirandaSmilAction.getToolFromMirandaNode(libraryChild);
							DefaultGraphCell cell = null;
							// The tool's prototype is cloned so the library cell does not share
							// state with the tool.
							if(tool != null)
							{
								// Cell already exists in MEdit, so we get it, copy it and link an appropriate userObject to it.
								DefaultGraphCell protoCell = (DefaultGraphCell)tool.getPrototype();
								cell = (DefaultGraphCell) protoCell.clone();
							}
							else
							{
								// Create default cell
								cell = MEdit.createVertex("default", 0, 0, 100, 100, null);
								GraphConstants.setEditable(cell.getAttributes(), false);
								GraphConstants.setInset(cell.getAttributes(), 0);
								Boolean falseValue = new Boolean(false);
								cell.getAttributes().put("sizeable", falseValue);
								
								// Cell is not defined in MEdit, so we create a new one and are ready to instantiate object
								// based on node name
								// In order to be able to create a new object, we first have to use mapping table which
								// is based on node name or action attribute.
							}
							
							// The persister acts as a factory, building a new business object from
							// the node.
							BusinessObjectInterface object = (BusinessObjectInterface)persister.getInstance(libraryChild);
							cell.setUserObject(object);
							object.setCell(cell);
							object.setGraphModel((MEditDefaultGraphModel) getModel());
							
							if(object instanceof WidgetBusinessObject)
							{
								WidgetBusinessObject wbo = (WidgetBusinessObject)object;
								// Widget cells take their bounds from the widget's region instead
								// of the default 100x100 size.
								wbo.setCellBounds(cell, wbo.getBoundsFromRegion(wbo.getRegion(), null));
							}
							cells.add(cell);
						}
					}
					catch(Exception ex)
					{
						logger.error("Error while loading : " + libraryChild, ex);
					}
				}
				
				// At this level, we have all objects cells defined from XmlPersister elements,
				// we now need to insert them back in the current library
				cache.setSelectsAllInsertedCells(false);
				cache.setSelectsLocalInsertedCells(false);
				cache.insert(cells.toArray());
				cache.setSelectsAllInsertedCells(true);
				cache.setSelectsLocalInsertedCells(true);
			}
		}
		catch(Exception ex)
		{
			// Any parse or setup failure is printed and the library is left unchanged.
			ex.printStackTrace();
		}
	}
	
	public void setLibraryType(String value)
	{
		libraryType = value;
	}
	
	public String getLibraryType()
	{
		return libraryType;
	}
	
	public void setCloseable(boolean value)
	{
		closeable = value;
	}
	
	public boolean isCloseable()
	{
		return closeable;
	}
	
	/**
	 * Returns true at the first persisted cell that does not exist in the database, and false if
	 * there is none.
	 */
	public boolean shouldReloadLibrary()
	{
		boolean should = false;
		GraphLayoutCache cache = getGraphLayoutCache();
		CellView[] views = cache.getRoots();
		for(int i=0; i<views.length; i++)
		{
			DefaultGraphCell cell = (DefaultGraphCell)views[i].getCell();
			if(cell.getUserObject() instanceof XmlPersister)
			{
				XmlPersister persister = (XmlPersister)cell.getUserObject();
				if(persister.existsInDb() == false)
					return true;
			}
		}
		return should;
	}
}
