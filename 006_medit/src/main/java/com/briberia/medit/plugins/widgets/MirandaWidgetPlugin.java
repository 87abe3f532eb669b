/*
 * Reads the widget configuration XML and turns each listed tool into a vertex tool in the editor
 * kit. initialize stores the widget and UI configuration documents in the editor settings, then
 * passes every "tool" element of the widget document to addWidgetTool. addWidgetTool loads the
 * model, UI and optional cell editor classes by reflection and applies defaultToolValue entries to
 * the model through String setters. It then wraps these in a WidgetWrapper and sets size, axis and
 * constraint attributes on the tool's prototype cell. The editor passed to initialize is kept
 * statically for getEditor.
 */
package com.briberia.medit.plugins.widgets;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorKit;
import com.jgraph.editor.JGraphEditorPlugin;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.pad.tool.JGraphpadVertexTool;
import com.briberia.icontrol.web.mvcFigures.model.GenericModel;
import com.briberia.icontrol.web.mvcFigures.view.InitializableUI;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.MirandaEditorSettings;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.jgraph.graph.DefaultGraphCellEditor;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * This Plugin Reads the Widget File and Creates the Widget Tools.
 */

public class MirandaWidgetPlugin implements JGraphEditorPlugin
{
	private final static Logger logger = Logger.getLogger(MirandaWidgetPlugin.class);
	
	public static String PATH_UICONFIG = "/com/briberia/medit/plugins/widgets/ui.xml";
	
	
	public static final String WIDGETS_CONFIG = "WIDGETS_CONFIG";
	public static String PATH_WIDGETCONFIG = "/com/briberia/medit/plugins/widgets/widgets.xml";
	/**
	 * Set on each call to initialize and returned by getEditor; it stays null until initialize
	 * runs.
	 */
	private static JGraphEditor m_editor = null;
	
	public static String WIDGET_NAME = "name";
	private static String WIDGET_UIPATH = "uiClass";
	public static String WIDGET_MODELPATH = "modelClass";
	public static String WIDGET_MODELPARAMS = "modelConstructorParams";
	private static String WIDGET_EDITORPATH = "editorClass";
	private static String WIDGET_DEFAULT_SIZE = "defaultDimension";
	private static String WIDGET_SIZEABLEAXIS = "sizeableAxis";
	private static String WIDGET_CONSTRAINED = "constrained";
	private static String DEFUALT_TOOL_VALUE = "defaultToolValue";
	
	/**
	 * Holds the UI created for the tool currently being added; each addWidgetTool call replaces it
	 * before handing it to a new WidgetWrapper, and being a field lets the event-thread runnable
	 * assign it.
	 */
	private InitializableUI ui;

	static{
		// Runs once when the class is loaded, so the plugin's string bundle is registered before
		// any tool is built.
		JGraphEditorResources.addBundles(new String[] {"com.briberia.medit.plugins.widgets.strings"});

	}
	
	/**
	 * A failure while loading the configurations is printed and rethrown to the caller, while
	 * failures inside a single tool are logged by addWidgetTool and do not stop the remaining
	 * tools.
	 */
	public void initialize(JGraphEditor editor, Node root) throws ParserConfigurationException, SAXException, IOException, Exception {
		try {
			m_editor = editor;
			MirandaEditorSettings settings = (MirandaEditorSettings)editor.getSettings();
			settings.addXmlConfiguration(PATH_WIDGETCONFIG, WIDGETS_CONFIG);
			settings.add(JGraphpad.NAME_UICONFIG, JGraphEditorSettings.parse(JGraphEditorResources.getInputStream(PATH_UICONFIG)));
			// The key given to addXmlConfiguration is what retrieves the parsed widget document
			// here, so both calls must use the same key.
			Document doc = settings.getDocument(WIDGETS_CONFIG);
			List tools = MirandaEditorSettings.getSubNodesByName(doc.getDocumentElement(), "tool");
			//for each tool, add it!
			for (int a=0;a<tools.size();a++)
				addWidgetTool((Node)tools.get(a), editor);	
		}
		catch (Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Finds every defaultToolValue element anywhere below root and calls a setter on the model
	 * named after that element's parent, passing its text; for example
	 * <text><defaultToolValue>Hi</defaultToolValue></text> calls setText("Hi"). A missing setter
	 * or a failing call is logged and the next value is still applied.
	 */
	private void setDefualtToolValues(Node root, GenericModel model)
	{
		List defualtToolValues = MirandaEditorSettings.getAllSubNodesByName(root, DEFUALT_TOOL_VALUE);
		for (Iterator iterator = defualtToolValues.iterator(); iterator.hasNext();)
		{
			Node node = (Node) iterator.next();
			String defualtToolValue = node.getFirstChild().getNodeValue();
			String setterMethodName = node.getParentNode().getNodeName();
			Class[] parameterClasses = new Class[1];
			parameterClasses[0] = String.class;
			
			// Only the first letter is upper-cased, so a parent named "fontSize" maps to
			// setFontSize.
			setterMethodName = setterMethodName.substring(0,1).toUpperCase()+setterMethodName.substring(1);
			
			try
			{
				Method method = model.getClass().getMethod("set"+setterMethodName,parameterClasses);
				Object[] parameters = new Object[1];
				parameters[0] = defualtToolValue;
				method.invoke(model, parameters);
			}
			catch (Exception e)
			{
				logger.error("setDefualtToolValues - could not set defualt value on tool",e);
			}
		}
		
	}
	/**
	 * Builds one tool from its XML element; if creating the model or the wrapper fails, a warning
	 * is logged and this tool is left out of the kit.
	 */
	private void addWidgetTool(Node node, JGraphEditor editor)
	{
		MEdit medit = (MEdit)editor.getSettings().getObject("MEdit");
		JGraphEditorKit kit = editor.getKit();
		String name = MirandaEditorSettings.getNodeElementValue(node, WIDGET_NAME);
		final String sUiClass = MirandaEditorSettings.getNodeElementValue(node, WIDGET_UIPATH);
		String modelPath = MirandaEditorSettings.getNodeElementValue(node, WIDGET_MODELPATH);
		String editorPath = MirandaEditorSettings.getNodeElementValue(node, WIDGET_EDITORPATH);
		String modelParams = MirandaEditorSettings.getNodeElementValue(node, WIDGET_MODELPARAMS);
		Node dimensionNode = (Node) MirandaEditorSettings.getFirstSubNodeByName(node, WIDGET_DEFAULT_SIZE);
		// Defaults apply when an element is absent or its numbers fail to parse: 100x100 size and
		// sizable 3, which matches none of 0, 1 or 2 below and so leaves the prototype's sizing
		// attributes unchanged.
		Dimension defualtDimension= new Dimension(100,100);
		int sizable = 3;
		boolean constrained = false;
		if (dimensionNode !=null)
		{
			String width = MirandaEditorSettings.getAttributeValue(dimensionNode, "width");
			String height = MirandaEditorSettings.getAttributeValue(dimensionNode,"height");
			try
			{
				defualtDimension = new Dimension(Integer.parseInt(width),Integer.parseInt(height));
			}
			catch(Exception e)
			{
				logger.warn("Error reading defaultDimension for widget : "+name,e);
			}
		}
			
		Node sizableAxisNode = (Node)MirandaEditorSettings.getFirstSubNodeByName(node, WIDGET_SIZEABLEAXIS);
		if (sizableAxisNode !=null)
		{
			String sizableStr = MirandaEditorSettings.getAttributeValue(sizableAxisNode, "axis");
			try
			{
				// Axis 0 turns resizing off, 1 or 2 is passed to setSizeableAxis, and any other
				// value keeps the default behaviour.
				sizable = Integer.parseInt(sizableStr);
			}
			catch(Exception e)
			{
				logger.warn("Error reading "+WIDGET_SIZEABLEAXIS+" for widget : "+name,e);
			}
		}

		// Only the presence of the constrained element matters, not its content.
		if (MirandaEditorSettings.getFirstSubNodeByName(node, WIDGET_CONSTRAINED)!=null)
			constrained = true;
						
			
		logger.info("Initializing : "+name+" widget.");
		GenericModel model = null;
		try {
			//if the model takes a constructor parameter:
			if (modelParams!=null) {
				
				// With modelConstructorParams present, the model class needs a public constructor
				// taking one String, which receives the raw element text; otherwise its
				// no-argument constructor is used.
				model =	(GenericModel) Class.forName(modelPath).getConstructor(new Class[]{String.class}).newInstance(new Object[]{modelParams});
				
			}
			else{
				model =	(GenericModel) Class.forName(modelPath).newInstance();
			}
			// The UI is created on the event dispatch thread, directly when already on it and
			// otherwise through invokeAndWait, which blocks until creation finishes.
			if (EventQueue.isDispatchThread()){
				ui =  (InitializableUI) Class.forName(sUiClass).newInstance();
			}else{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try {
							ui =  (InitializableUI) Class.forName(sUiClass).newInstance();
						} catch (Exception ex) {
							logger.warn("Could not initialize widget : "+name,ex);
						}
					}
				});
			}
			DefaultGraphCellEditor componentEditor = null;
			try
			{
				// The editor class is instantiated only when named; if that fails, editorPath is
				// cleared so the wrapper reports the tool as not editable.
				if (editorPath == null || editorPath.equals(""));
					//Do Nothing
				else
				{
					componentEditor = (DefaultGraphCellEditor) Class.forName(editorPath).newInstance();
				}
			}
			catch(Exception e)
			{
				editorPath=null;
				logger.warn("Could not initialize editor for widget : "+name,e);
			}
			// Default values are applied before the wrapper is built, because the WidgetWrapper
			// constructor initializes the UI with this model.
			setDefualtToolValues(node,model);
			WidgetWrapper wrapper = new WidgetWrapper(ui, model, name, editorPath);
			// The wrapper is the factory the tool uses for new cells, and the editable flag
			// depends on whether an editor class survived loading.
			JGraphpadVertexTool tool =  medit.getNewVertexTool(name, wrapper, 0, null, wrapper.isEditable());
			tool.setSingleClickSize(defualtDimension);
			GraphCell cell =(GraphCell)tool.getPrototype();
			if (sizable==0)
				GraphConstants.setSizeable(cell.getAttributes(), false);
			else if ((sizable==1) || (sizable==2)){
				GraphConstants.setSizeableAxis(cell.getAttributes(), sizable);
			}
			if (constrained)
				GraphConstants.setConstrained(cell.getAttributes(), constrained);
			GraphConstants.setInset(cell.getAttributes(), 0);
			kit.addTool(tool);
			
		} catch (Exception e) {
			logger.warn("Could not initialize widget : "+name,e);
		}
	}
	
	public static JGraphEditor getEditor(){
		return m_editor;
	}

}
