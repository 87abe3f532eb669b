/*
 * Stand-in for the JGraphpad framework application class (not served by any registry), written
 * from its callers in 006_medit: the steps that configure an editor (settings with the user .ini
 * and the UI configuration, kit, document model and factory), the main window built by a factory
 * method, and default vertices and graphs.
 */
package com.jgraph;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.WindowConstants;
import javax.xml.parsers.ParserConfigurationException;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import com.jgraph.editor.JGraphEditorFactory;
import com.jgraph.editor.JGraphEditorKit;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.pad.factory.JGraphpadConsole;
import com.jgraph.pad.factory.JGraphpadLibraryPane;
import com.jgraph.pad.factory.JGraphpadPane;
import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.jgraph.pad.graph.JGraphpadMarqueeHandler;
import com.jgraph.pad.graph.JGraphpadTransferHandler;
import com.jgraph.pad.util.JGraphpadFocusManager;

public class JGraphpad {

	/** Key of the main window in the settings' named objects. */
	public static String KEY_MAINWINDOW = "mainWindow";

	/** Key of the group cell prototype in the settings' named objects. */
	public static String KEY_GROUPPROTOTYPE = "groupPrototype";

	/** Name of the user settings (Properties) and of the UI configuration (Document). */
	public static String NAME_USERSETTINGS = "user", NAME_UICONFIG = "ui";

	public static String NAME_SETTINGSFILE = ".jgraphpad.ini";

	public static String PATH_USERSETTINGS = System.getProperty("user.home") + File.separator + NAME_SETTINGSFILE;

	public static String PATH_UICONFIG = "/com/jgraph/pad/resources/ui.xml";

	public static String PATH_DEFAULTLIBRARY = "/com/jgraph/pad/resources/default.xml";

	/** Default values of the user settings. */
	public static String PATH_DEFAULTSETTINGS = "/com/jgraph/pad/resources/default.ini";

	public static String APPTITLE = "JGraphpad";

	/** Name of the kit action that ends the application. */
	public static String NAME_EXIT = "exit";

	public static String VERSION = "JGraphpad framework stand-in";

	/** Option that prints the version, without its leading '-'. */
	public static String ARG_VERSION = "V";

	public static String USAGE = "Usage: [-V] [-? | -help] [file ...]\n"
			+ "  -V          print the version and exit\n"
			+ "  -?, -help   print this text and exit\n"
			+ "  file        open the file";

	/** Class names of the plug-ins to load. */
	public String[] defaultPlugins;

	/** Sets the settings, group prototype, kit, document model and factory of the editor. */
	protected void configureEditor(JGraphEditor editor, Map argmap)
			throws ParserConfigurationException, SAXException, IOException {
		editor.setSettings(createSettings(argmap));
		editor.getSettings().putObject(KEY_GROUPPROTOTYPE, new DefaultGraphCell(new JGraphpadBusinessObject()));
		final JGraphEditorKit kit = createKit(editor);
		editor.setKit(kit);
		editor.setModel(createModel());
		editor.setFactory(createFactory(editor));
		JGraphpadFocusManager focusManager = JGraphpadFocusManager.getCurrentGraphFocusManager();
		focusManager.addPropertyChangeListener(e -> kit.update());
		focusManager.addGraphSelectionListener(e -> kit.update());
	}

	protected JGraphEditorSettings createSettings(Map argmap)
			throws ParserConfigurationException, SAXException, IOException {
		JGraphEditorSettings settings = new JGraphEditorSettings(argmap);
		configureSettings(settings);
		return settings;
	}

	/**
	 * Adds the user settings read from PATH_USERSETTINGS (empty if there is no such file), with
	 * those of PATH_DEFAULTSETTINGS as defaults, written back there on shutdown, and the UI
	 * configuration read from PATH_UICONFIG.
	 */
	protected void configureSettings(JGraphEditorSettings settings)
			throws ParserConfigurationException, SAXException, IOException {
		Properties defaults = new Properties();
		try (InputStream in = JGraphEditorResources.getInputStream(PATH_DEFAULTSETTINGS)) {
			defaults.load(in);
		}
		final Properties props = new Properties(defaults);
		if (PATH_USERSETTINGS != null && new File(PATH_USERSETTINGS).isFile()) {
			try (InputStream in = new FileInputStream(PATH_USERSETTINGS)) {
				props.load(in);
			}
		}
		settings.add(NAME_USERSETTINGS, props);
		settings.add(NAME_UICONFIG, JGraphEditorSettings.parse(JGraphEditorResources.getInputStream(PATH_UICONFIG)));
		settings.addShutdownHook(() -> {
			if (PATH_USERSETTINGS != null) {
				try (OutputStream out = new FileOutputStream(PATH_USERSETTINGS)) {
					props.store(out, APPTITLE);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected JGraphEditorKit createKit(JGraphEditor editor) {
		JGraphEditorKit kit = new JGraphEditorKit();
		configureKit(editor, kit);
		return kit;
	}

	protected void configureKit(JGraphEditor editor, JGraphEditorKit kit) {
		addActions(editor, kit);
		addTools(editor, kit);
	}

	/** Adds the action bundles; applications add theirs. */
	protected void addActions(JGraphEditor editor, JGraphEditorKit kit) {
	}

	/** Adds the tools; applications add theirs. */
	protected void addTools(JGraphEditor editor, JGraphEditorKit kit) {
	}

	protected JGraphEditorModel createModel() {
		return new JGraphEditorModel();
	}

	protected JGraphEditorFactory createFactory(JGraphEditor editor) {
		JGraphEditorFactory factory = new JGraphEditorFactory();
		factory.setKit(editor.getKit());
		configureFactory(editor, factory);
		return factory;
	}

	/** Adds the console, bottom tab and library pane factory methods. */
	protected void configureFactory(JGraphEditor editor, JGraphEditorFactory factory) {
		factory.addMethod(new JGraphpadConsole.FactoryMethod());
		factory.addMethod(new JGraphpadPane.BottomTabFactoryMethod());
		factory.addMethod(new JGraphpadLibraryPane.FactoryMethod(editor));
	}

	/**
	 * Installs the popup menus and the transfer handler of the graph; cells can be dragged out, and a
	 * click beside a cell being edited stops (commits) the edit.
	 */
	protected void configureGraph(JGraphEditor editor, JGraph graph) {
		graph.setDragEnabled(true);
		graph.setInvokesStopCellEditing(true);
		graph.setMarqueeHandler(new JGraphpadMarqueeHandler(editor));
		graph.setTransferHandler(new JGraphpadTransferHandler(createVertex()));
	}

	/** Returns the user object of new vertices; applications return theirs. */
	protected Object createVertexUserObject(Object value) {
		return new JGraphpadBusinessObject(value);
	}

	protected Object createVertex() {
		return createVertex(createVertexUserObject(null));
	}

	/**
	 * Returns a vertex with the user object, a black border and a port. It has no bounds: the
	 * tools and the code that inserts a copy give it bounds, or leave them to its business object.
	 */
	public GraphCell createVertex(Object userObject) {
		DefaultGraphCell vertex = new DefaultGraphCell(userObject);
		GraphConstants.setBorderColor(vertex.getAttributes(), java.awt.Color.BLACK);
		vertex.add(new DefaultPort());
		return vertex;
	}

	/**
	 * Builds the main window with the named factory method from the UI configuration. Closing it
	 * runs the kit's exit action, which decides whether the application ends.
	 */
	protected Window createMainWindow(final JGraphEditor editor, String factoryMethodName) {
		Document config = editor.getSettings().getDocument(NAME_UICONFIG);
		final Window window = (Window) editor.getFactory().executeMethod(factoryMethodName, config.getDocumentElement());
		if (window instanceof JFrame) {
			((JFrame) window).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		}
		window.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				editor.getKit().getAction(NAME_EXIT).actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, NAME_EXIT));
			}
		});
		return window;
	}

	/** Centers the window on the screen. */
	protected static void center(Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle b = window.getBounds();
		window.setLocation((screen.width - b.width) / 2, (screen.height - b.height) / 2);
	}
}
