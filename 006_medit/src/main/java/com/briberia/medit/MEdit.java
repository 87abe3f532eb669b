/*
 * Starts a desktop graph editor built on JGraphpad and adapts it with its own graphs, tools,
 * panes, plugins and a Rhino script scope. The static initializer runs first: it registers
 * resource bundles, configures log4j and sets system properties. main then parses arguments, sets
 * the RMI codebase and builds the instance in a fixed order: constructor,
 * initializeMEditSpecifics, then createApplication. The overridden JGraphpad hooks (factory, kit,
 * actions, tools, settings, graph) decide what the base editor builds. The static editor and
 * m_currentApp fields let static helpers such as createGraph(cache), selectTaskTab and exit reach
 * the running instance, and they stay null until startup sets them.
 */
package com.briberia.medit;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorFactory;
import com.jgraph.editor.JGraphEditorKit;
import com.jgraph.editor.JGraphEditorModel;
import com.jgraph.editor.JGraphEditorPlugin;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.pad.JGraphpadDiagram;
import com.jgraph.pad.JGraphpadFile;
import com.jgraph.pad.JGraphpadLibrary;
import com.jgraph.pad.action.JGraphpadViewAction;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.jgraph.pad.graph.JGraphpadBusinessObject;
import com.jgraph.pad.graph.JGraphpadGraphConstants;
import com.jgraph.pad.graph.JGraphpadRichTextValue;
import com.jgraph.pad.tool.JGraphpadVertexTool;
import com.jgraph.pad.util.JGraphpadFocusManager;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;
import com.briberia.adapter.gsmservice.util.KxDiscoveryUtil;
import com.briberia.adapters.agent.router.locator.NullRouterLocatorFactory;
import com.briberia.adapters.gsm.client.spi.NullAlarmServiceInterface;
import com.briberia.commons.logging.Log4jManager;
import com.briberia.commons.util.VMVersionComparator;
import com.briberia.icontrol.common.gui.WindowLocationUtilities;
import com.briberia.icontrol.security.PrivilegeManager;
import com.briberia.icontrol.web.runtime.js.Document;
import com.briberia.icontrol.web.runtime.js.Zone;
import com.briberia.icontrol.web.util.Utils;
import com.briberia.icontrol.widget.audio.AudioMeterJs;
import com.briberia.icontrol.widget.clock.ClockJs;
import com.briberia.icontrol.widget.metadata.MetadataJs;
import com.briberia.icontrol.widget.timecode.TimeCodeJs;
import com.briberia.icontrol.widget.umd.TallyJs;
import com.briberia.icontrol.widget.umd.UMDJs;
import com.briberia.icontrol.widget.util.DisplayProperties;
import com.briberia.icontrol.widget.util.UIUtils;
import com.briberia.icontrol.widget.video.VideoJs;
import com.briberia.medit.calibration.CalibrationPlugin;
import com.briberia.medit.dialog.AboutBox;
import com.briberia.medit.framework.MEditEditorKit;
import com.briberia.medit.framework.MirandaEditorFactory;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.framework.factory.MEditConsole;
import com.briberia.medit.framework.factory.MEditDockablePanel;
import com.briberia.medit.framework.factory.MEditTabbedTaskPane;
import com.briberia.medit.graph.JGraphPadBusinessObjectFactory;
import com.briberia.medit.graph.MEditBasicGraphUI;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.graph.MEditGraphTransferHandler;
import com.briberia.medit.graph.MEditMarqueeHandler;
import com.briberia.medit.gui.utilities.MEditGraphDropTargetListener;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.jmx.JmxPlugin;
import com.briberia.medit.jmx.Server;
import com.briberia.medit.persistence.PersisterPlugin;
import com.briberia.medit.plugins.action.ActionPlugin;
import com.briberia.medit.plugins.composite.CompositePlugin;
import com.briberia.medit.plugins.l2f.MirandaL2FPlugin;
import com.briberia.medit.plugins.layout.LayoutTaskPlugin;
import com.briberia.medit.plugins.rcp.RcpTaskPlugin;
import com.briberia.medit.plugins.roomset.RoomPlugin;
import com.briberia.medit.plugins.smil.MirandaSmilPlugin;
import com.briberia.medit.plugins.source.ChannelTaskPlugin;
import com.briberia.medit.plugins.system.SystemTaskPlugin;
import com.briberia.medit.plugins.system.explorer.PhysicalExplorerPlugin;
import com.briberia.medit.plugins.system.gsm.GsmAlarmServiceInterface;
import com.briberia.medit.plugins.widgets.MirandaWidgetPlugin;
import com.briberia.medit.tool.MEditVertexTool;
import com.briberia.medit.tool.XEditPaintSizeTool;
import com.briberia.medit.tool.XEditPaintbrushTool;
import com.briberia.medit.tool.XEditSelectionTool;
import com.briberia.medit.util.FontUtils;
import com.briberia.monako.data.spi.local.NullWriterFactory;
import com.briberia.monako.data.types.AspectRatio;
import com.briberia.monako.data.types.CursorSize;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TooManyListenersException;
import java.util.logging.Level;
import java.util.logging.LogManager;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.xml.sax.SAXException;

public class MEdit extends JGraphpad {
	
	/**
	 * Context.enter() runs during class initialization, so this Rhino context belongs to the
	 * thread that first loads MEdit; jsScope's standard objects are created in it and all script
	 * scopes below hang off jsScope.
	 */
	private static final Context jsContext = Context.enter();
	private static Scriptable jsScope = jsContext.initStandardObjects(null);
	/**
	 * Stays null until initializeJsContext creates it; getNewZoneScope uses it as the parent of
	 * each zone and returns it when zone creation fails.
	 */
	private static Scriptable docScope;
	/**
	 * Host classes registered as JavaScript constructors in jsScope by initializeJsContext;
	 * Document and Zone must be among them because docScope and zone scopes are created by those
	 * constructor names; null entries are skipped.
	 */
	private static final Class[] jsClasses = { 
		AudioMeterJs.class, 
		ClockJs.class, 
		TimeCodeJs.class, 
		TallyJs.class, 
		UMDJs.class, 
		VideoJs.class, 
		MetadataJs.class, 

		Document.class,
		Zone.class,
	};
	/**
	 * log4j logger used throughout; it becomes usable once the static block below has loaded
	 * LOG4J_CONFIG.
	 */
	static Logger logger = Logger.getLogger(MEdit.class);
	
    /**
     * Classpath resource path, resolved with Class.getResource in the static initializer.
     */
    private static String LOG4J_CONFIG = "/com/briberia/medit/logging.properties";
    
    /**
     * Classpath resource loaded by loadDefaultSkin when the user settings do not ask for a skin
     * prompt.
     */
    private static String DEFAULT_THEMEPACK = "/com/briberia/medit/themepacks/iBarthemepack.zip";
	
	/**
	 * Set by main before initializeMEditSpecifics runs; createFactory stores it in the editor
	 * settings under KEY_NAME so the static createGraph(cache) can get back to this instance.
	 */
	private static MEdit m_currentApp;
	
	/**
	 * Settings key under which the running MEdit instance is stored and later looked up.
	 */
	public static final String KEY_NAME = "MEdit";
	
	static {
		m_currentApp = null;
        // Bundles are registered at class load, before main runs, because later steps such as
        // APPTITLE, the version log lines and the splash texts read strings through
        // JGraphEditorResources.
        JGraphEditorResources.addBundles(new String[] {"com.briberia.medit.actions"});
        JGraphEditorResources.addBundles(new String[] {"com.briberia.medit.menus"});
        JGraphEditorResources.addBundles(new String[] {"com.briberia.medit.strings"});
        JGraphEditorResources.addBundles(new String[] {"com.briberia.medit.ui"});
        JGraphEditorResources.addBundles(new String[] {"com.briberia.medit.tools"});
        // Loads the log4j configuration from the classpath before any logger output, including the
        // uncaught-exception handler's.
        PropertyConfigurator.configure(MEdit.class.getResource(LOG4J_CONFIG));
        
        // These properties name implementation classes by string for components that read them
        // later; they are set here so they are in place before any of those classes look them up.
        System.setProperty("com.briberia.adapters.agent.router.locator.RouterLocatorFactoryClass", NullRouterLocatorFactory.class.getName());
        System.setProperty("com.briberia.icontrol.routers.ClientSide", "true");
        System.setProperty("com.briberia.adapters.gsm.client.AlarmServiceInterface", NullAlarmServiceInterface.class.getName());
        System.setProperty("com.briberia.monako.data.writer.factory.default", NullWriterFactory.class.getName());

        // Raises the java.util.logging root logger to WARNING; this is separate from the log4j
        // setup above.
        LogManager.getLogManager().getLogger("").setLevel(Level.WARNING);   
        
        System.setProperty("com.briberia.icontrol.widget.umd.CyclingListener", "com.briberia.medit.util.CyclingListenerImpl");
        
        System.setProperty("com.briberia.icontrol.gsm.common.GSMAggregator.externalDiscovery", "true");
        
        System.setProperty("com.briberia.monako.daq.spi.local.DAQBridge.className", "com.briberia.medit.util.daq.DummyDAQBridge");
        
        // XEdit does not run the discovery on startup
        System.setProperty("com.briberia.adapter.gsmservice.KxDiscoveryUtil.initializeOnStartup", "false");

        System.setProperty("PrivilegeManager.securityEnabled", "false");
        
        System.setProperty("icontrol.gsm.server.xmldb.driver", "com.briberia.adapter.gsmservice.core.xmldb.DatabaseImpl");
        System.setProperty("icontrol.gsm.server.xmldb.base", "xmldb:iControl://");
        System.setProperty("com.briberia.icontrol.gsm.client.AlarmRenderer.class", "com.briberia.medit.plugins.system.gsm.CustomAlarmRenderer");
        System.setProperty("com.briberia.icontrol.gsm.server.ui.swing.AlarmTree.doNotShowPopupMenu", "true");
        
        // Besides the securityEnabled property set above, security is switched off directly on the
        // PrivilegeManager singleton.
        PrivilegeManager.getInstance().enableSecurity(false);
	}

	public static void main(String[] args) {

		// Any exception thrown during startup reaches the final catch, which prints the stack
		// trace and exits with status 1.
		try {
			/**
			 * Add an uncaught exception handler so uncaught exceptions get logged.
			 */
            Thread.setDefaultUncaughtExceptionHandler (new Thread.UncaughtExceptionHandler() 
            {
            	// Uncaught exceptions from any thread are logged as fatal to the "XEdit" log4j
            	// logger instead of only going to stderr.
            	private final Logger log = org.apache.log4j.LogManager.getLogger("XEdit");
            	
                @Override
                public void uncaughtException (Thread thread, Throwable e) 
                {
                    log.fatal("Uncaught exception on Thread: " + thread.getName(), e);
                }
            });
			
			/**
			 * Use the XEdit RMI class loader if it is available, otherwise
			 * derive the RMI codebase from the first argument.
			 */
			try {
				// Passing false for initialize only checks that the class is on the system class
				// path, without running its static code; if found, the RMI class loader SPI is
				// selected through the standard java.rmi.server.RMIClassLoaderSpi property,
				// otherwise the catch computes a codebase from args[0]. With no arguments, args[0]
				// throws inside the catch and the outer catch exits with status 1.
				Class.forName("com.briberia.medit.util.rmi.XEditRMIClassLoaderSpi", false, ClassLoader.getSystemClassLoader());
				System.setProperty("java.rmi.server.RMIClassLoaderSpi", "com.briberia.medit.util.rmi.XEditRMIClassLoaderSpi");
			}
			catch(Exception e) {
				
				/*
				 * The java.rmi.server.codebase is set with a resolved IP address
				 * rather than a hostname.
				 */
				String httpCodebase = args[0].substring(args[0].indexOf(':') + 3);
				
				/*
				 * Strip the port, or the path if there is no port, to get the host.
				 */
				int i = httpCodebase.lastIndexOf(':');
				String ipAddressCodebase = httpCodebase.substring(0, i == -1 ? httpCodebase.indexOf('/') : i);
				// A host that contains a dot is taken as already being an address, and args[0]
				// becomes the codebase unchanged; only dotless names are resolved through DNS.
				if (ipAddressCodebase.indexOf('.') == -1) {
					
					// It is (probably) not an IP Address!
					InetAddress inetAddress = InetAddress.getByName(ipAddressCodebase);
					// InetAddress.getByName throws UnknownHostException for a name that cannot be
					// resolved, which ends startup through the outer catch.
					ipAddressCodebase = inetAddress.getHostAddress();
					String httpHeader = args[0].substring(0, args[0].indexOf(':') + 3);
					String httpPath = httpCodebase.substring(httpCodebase.indexOf('/'));
					httpCodebase = httpHeader + ipAddressCodebase + httpPath;
					
					System.setProperty("java.rmi.server.codebase", httpCodebase);
					logger.info("main - java.rmi.server.codebase: " + httpCodebase);
				}
				else {
					System.setProperty("java.rmi.server.codebase", args[0]);
					logger.info("main - java.rmi.server.codebase: " + args[0]);
				}
				logger.info("main - remote IP: " + ipAddressCodebase);
			}
			
			/*
			 * Get the MBean server running
			 */
			Server.getInstance().activateMBeans();
			
			// Called only for its side effect of creating the Log4jManager singleton early in
			// startup.
			Log4jManager.getInstance();
			
			//create the shared dialog instance up front
			XEditDialogs.getSharedInstance();

			/**
			 * Initialize the static "current Cursor size" immediately before attempting to restore the window state - this fixes its default.
			 */
			UIUtils.encodeCursorSize(CursorSize.SMALL);
			UIUtils.encodeSlotAndHeadNumber(1, -1, "");
			// The same cursor size and slot values are set again on the event dispatch thread;
			// invokeAndWait blocks until that run finishes, so both settings are in place before
			// any window state is restored.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run(){
					UIUtils.encodeCursorSize(CursorSize.SMALL);
					UIUtils.encodeSlotAndHeadNumber(1, -1, "");
				}
			});
			
			/**
			 * XEdit uses a default  aspectRatio of 1:1 and a displayBounds of 1280x1024
			 */
			DisplayProperties.setPixelAspectRatio(-1, new AspectRatio(1,1));
			// Uses the same -1 key as the pixel aspect ratio above; the bounds are 1280x1024 at
			// the origin.
			DisplayProperties.setDisplayBounds(-1, new Rectangle(0,0,1280,1024));
			
			/**
			 * Flag that XEdit is running
			 */
			System.setProperty("com.briberia.medit.isRunning","true");
			
			/**
			 * Use XEdit's own channel resolver implementation.
			 */
			System.setProperty("com.briberia.icontrol.web.channel.resolverImpl", "com.briberia.medit.resolver.MEditChannelResolver");
			
			// Arguments of the form "-key [value]" go into argmap and other non-empty arguments go
			// into argfiles. Example: "-open a.xml b.xml" gives {open=a.xml} and [b.xml]; "-x -y"
			// gives x="" and y=""; a repeated key keeps its last value. The version flag never
			// takes a value, so an argument after it counts as a file.
			Map<String,String> argmap = new Hashtable<String,String>();
			List<String> argfiles = new LinkedList<String>();

			if (args != null) {
				String curkey = null;
				String curval = null;

				for (String arg : args) {

					if (arg.startsWith("-")) {
						curkey = arg.substring(1);
						curval = "";
						argmap.put(curkey, curval);

						if (curkey.equals(ARG_VERSION)) {
							curkey = null;
							curval = null;
						}
					} else if (curkey != null) {
						argmap.put(curkey, arg);

						curkey = null;
						curval = null;
					} else if (arg.length() > 0) {
						argfiles.add(arg);
					}
				}
			}
			
			// Only one '-' is stripped from a key, so "--help" is stored as "-help" and "--?" as
			// "-?"; those two forms are checked as well. Help and version print and exit with
			// status 0 before any window is created.
			if (argmap.containsKey("?") 
				|| argmap.containsKey("help")
				|| argmap.containsKey("-?")
				|| argmap.containsKey("-help"))
			{
				System.out.println(USAGE);
				System.exit(0);
			}
			else if (argmap.containsKey(ARG_VERSION))
			{
				System.out.println(VERSION + "\n" + 
						"JGraph (v5.9.2.1)");
				System.exit(0);
			}
			else
			{
				System.out.println("Setting plug-ins...");
				
				// The order matters: the constructor sets PATH_USERSETTINGS, which checkForUpdate
				// reads, and initializeMEditSpecifics sets defaultPlugins, PATH_UICONFIG and the
				// script scope, which createApplication uses.
				m_currentApp = new MEdit();
				
				//invoke a utility to check if the user settings file requires updating
				MEditIniVersionConverter.checkForUpdate(PATH_USERSETTINGS);
				
				m_currentApp.initializeMEditSpecifics();
				
				m_currentApp.createApplication(argfiles, argmap);
				
				//update the user version file with current version
				MEditIniVersionConverter.setVersion();
			}
		}
		
		catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Constructor of the MEdit - set default settings file location
	 */
	public MEdit() {
		super();
		try {
			// Replaces the inherited settings file name and path so user settings go to
			// ".medit.ini" in the user's home directory; a SecurityException from reading
			// user.home leaves the inherited path unchanged.
			NAME_SETTINGSFILE = ".medit.ini";
			PATH_USERSETTINGS = System.getProperty("user.home") + File.separator + NAME_SETTINGSFILE;	
			
		} catch (SecurityException exc) {
			//Ignore
		}
	}

	/**
	 * Set in configureFactory; the pane it creates is the one createApplication asks for by
	 * MEditPane.FactoryMethod.NAME when building the main window.
	 */
	private MEditPane.FactoryMethod paneFactoryMethod = null;

        /**
         * Adds the pane and console factory methods after the base ones; without the pane method,
         * createMainWindow in createApplication would have no factory method under
         * MEditPane.FactoryMethod.NAME.
         */
        protected void configureFactory(JGraphEditor editor, JGraphEditorFactory factory) {
        	super.configureFactory(editor, factory);
        	this.paneFactoryMethod = new MEditPane.FactoryMethod(editor);
        	factory.addMethod(paneFactoryMethod);
        	MEditConsole.FactoryMethod consoleFactoryMethod = new MEditConsole.FactoryMethod(editor);
        	factory.addMethod(consoleFactoryMethod);
        }

        /**
         * super is not called here, so the kit gets only these three bundles: the JGraphpad view
         * actions plus this application's editor and view actions.
         */
        protected void addActions(JGraphEditor editor, JGraphEditorKit kit) {
        	kit.addBundle(new JGraphpadViewAction.AllActions());
        	kit.addBundle(new MEditActions.AllActions(editor));
        	kit.addBundle(new MEditViewActions.AllActions(editor));
        }

        /**
         * Always returns an MEditEditorKit; createApplication later casts editor.getKit() to that
         * type to enable updates, which relies on this override.
         */
        protected JGraphEditorKit createKit(JGraphEditor editor) {
        	MEditEditorKit k = new MEditEditorKit();
        	configureKit(editor, k);
        	return k;
        }

        /**
         * Builds the splash from the About panel and starts its loading indicator;
         * createApplication shows it at once, updates its text through AboutBox.setLoadingText,
         * and stops and disposes it once the main window is built.
         */
        protected Window createSplashWindow() {
   		 final JWindow splash = new JWindow();
   		 splash.getContentPane().add(AboutBox.createOfficialPanel(), BorderLayout.CENTER);
   		 AboutBox.startLoading();
   		 splash.pack();
   		 center(splash);

      	return splash;
    }

    /**
     * Creates a plain JGraphEditor and lets the inherited configureEditor fill it in from the
     * parsed arguments.
     */
    protected JGraphEditor createEditor(Map argmap ) throws ParserConfigurationException, SAXException, IOException {
    	JGraphEditor editor = new JGraphEditor();
    	configureEditor(editor, argmap);
    	return editor; 
    }
    
    /**
     * Writes every entry of the live system Properties to the info log between start and end
     * marker lines, one "key=... value=..." line each.
     */
    private static void printSystemProperties()
    {
        Properties prop = System.getProperties();
        
        logger.info("*********** START OF SYSTEM PROPERTIES ***********");
        
        Set keys = prop.keySet();
        
        if (keys != null) {
		 	Iterator keyList = keys.iterator();
		 	
		 	if (keyList != null) {
		 		Object	key;
		 		Object	value;
		 		while (keyList.hasNext()) {
		 			key = keyList.next();
		 			value = prop.get(key);
		 			logger.info("key=" + key + " value=" + value);
		 		}
		 	}
        }
        
        logger.info("*********** END OF SYSTEM PROPERTIES **************");
    }

    /**
     * Key in the user settings; when it reads "true", createApplication shows a file chooser for
     * the skin instead of loading DEFAULT_THEMEPACK.
     */
    public static final String PROMPT_FOR_LOOKANDFEEL = "PromptForLF";
    
    /**
     * Assigned by createApplication; the static helpers (createGraph(cache),
     * configureGraph(graph), selectTaskTab, exit's shutdown call) read it, and the ones that use
     * it without a null check throw NullPointerException until it is set.
     */
    public static JGraphEditor editor = null;

    /** Set when MEdit runs as a panel inside another program; standalone it stays false. */
    public static boolean runningAsServicePanel = false;


	
	/**
	 * Builds the running application. It shows the splash, creates the editor, applies the look
	 * and feel, checks fonts, loads plugins, builds and restores the main window, opens any
	 * argument files and selects the initial tabs, then returns the main window.
	 */
	public Window createApplication(List arguments, Map argmap) throws ParserConfigurationException, SAXException, IOException {
		Runnable r = new Runnable(){
			public void run(){
				try {
					Dimension screenSize = WindowLocationUtilities.getVirtualSize(true);
					logger.info("main.<getVirtualSize thread>.run - screenSize: " + screenSize);
				} catch (Exception e) {
					logger.error("main - Could not get virtual size of the screens", e);
				}
			}
		};
		// Computes the virtual screen size on a minimum-priority background thread only to log it;
		// the thread is never joined, so startup does not wait for it.
		Thread t2 = new Thread(r);
		t2.setPriority(Thread.MIN_PRIORITY);
		t2.start();

		String javaVersion = System.getProperty("java.version");
		
		logger.info("XEdit version: " + (String)JGraphEditorResources.getString("version"));
		logger.info("XEdit internal version: " + (String)JGraphEditorResources.getString("internalVersion"));
		logger.info("XEdit layout version: " + (String)JGraphEditorResources.getString("layoutVersion"));
		logger.info("Using: JVM (" + javaVersion + ")");
		logger.info("Using: JGraph (v5.9.2.1)");
		logger.info("Using: " + JGraphpad.VERSION);
		logger.info("Free memory: " + Runtime.getRuntime().freeMemory() + " bytes");
		logger.info("Total memory: " + Runtime.getRuntime().totalMemory() + " bytes");
		logger.info("Max memory: " + Runtime.getRuntime().maxMemory() + " bytes");
		
	    String userHome = System.getProperty("user.home");
	    String derbySystemHome = userHome;
	    // Points Derby at the user's home directory; Derby reads derby.system.home when it boots,
	    // so this must be set before any database is opened.
	    System.setProperty("derby.system.home", derbySystemHome);
	    logger.info("Setting derby.system.home to : " + derbySystemHome);
		
		Properties props = null;

		//initialize project required properties
		System.getProperties().put("sun.swing.enableImprovedDragGesture", "true");
          	 	

		Window wnd = createSplashWindow();
		wnd.setVisible(true);//show Spash ASAP!
		
		// True only when a settings path is known and no file exists there yet, meaning a first
		// run; it is checked before the editor is created, and on a first run the main window is
		// later clamped to the screen and centered.
		boolean loadDefaultSettings = PATH_USERSETTINGS != null ?
				!new File(PATH_USERSETTINGS).exists() : false;

		AboutBox.setLoadingText("Creating editor");
		editor = createEditor(argmap);

		AboutBox.setLoadingText("Loading look and feel");

		// props is null when the settings hold no user properties, and then the skin prompt stays
		// off and dynamic statuses are left as they are.
		props = editor.getSettings().getProperties(NAME_USERSETTINGS);

		boolean isPrompting = false;
		if (props != null ) {
			Object lf = props.get(PROMPT_FOR_LOOKANDFEEL);

			// A missing key is written back as "false" so the entry exists in the user properties
			// from then on. Boolean.valueOf does not throw on strings ("TRUE" gives true, "yes"
			// gives false), so the catch only matters if the stored value is not a String.
			if (lf == null) {
				props.put(PROMPT_FOR_LOOKANDFEEL, "false");
			} else {
                                try {
					isPrompting = java.lang.Boolean.valueOf((String)lf).booleanValue();
				} catch (Exception excl)
				{
					isPrompting = false;
				}
			}

			//set up whether dynamic statuses are being used
			Object useDynamicStr = props.get("enable_dynamic_statuses");
			// USE_DYNAMIC_STATUSES starts as true, so when user properties exist but have no
			// "enable_dynamic_statuses" entry, the custom alarm service is still chosen below.
			if (useDynamicStr != null) {
				USE_DYNAMIC_STATUSES = Boolean.valueOf((String) useDynamicStr).booleanValue();
			}

			//if using dynamic statuses, force use of custom alarm service implementation
			if (USE_DYNAMIC_STATUSES) {
				// Replaces the AlarmServiceInterface class chosen in the static initializer.
				System.setProperty("com.briberia.adapters.gsm.client.AlarmServiceInterface", GsmAlarmServiceInterface.class.getName());
			}
		}

		// Both flags affect only frames and dialogs created afterwards, so they are set before the
		// splash is replaced and the main window is made.
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);

		// A failure to load either skin is only logged, and the look and feel that was in place
		// before stays active.
		try {
		        if (isPrompting == true){
			      selectSkin();
			}
			else{
			      loadDefaultSkin();
			}
		} catch (Exception e) {
			logger.error("The specified look and feel could not be loaded. Reason:" +
			      e.getMessage(), e);
		}

		//check the installed fonts to see if we need to update them
		try 
		{
			// When FontUtils reports that it installed fonts, the user is informed and exit() is
			// called; if a shutdown hook cancels the exit, startup continues from here.
			if (FontUtils.checkAndInstall() == true)
			{
				JGraphpadDialogs.getSharedInstance().informationDialog(null, (String)JGraphEditorResources.getString("fontUpdageCompleted"));
				exit();
			}
		}
		catch (Exception ex)
		{
			logger.error("ex" + ex);
		}

		// Plugins load after the look and feel is set, one at a time, in the order of
		// defaultPlugins.
		createPlugins(editor);

		AboutBox.setLoadingText("Creating main application window");
		Window wndMain = createMainWindow(editor, MEditPane.FactoryMethod.NAME);
		// The window is stored under KEY_MAINWINDOW first because restoreWindow looks it up by
		// that key to apply the saved bounds; the shutdown hook stores the bounds back under the
		// same key and stops KxDiscoveryUtil.
		editor.getSettings().putObject(KEY_MAINWINDOW, wndMain);
		editor.getSettings().restoreWindow(NAME_USERSETTINGS, KEY_MAINWINDOW);
		editor.getSettings().addShutdownHook(new JGraphEditorSettings.ShutdownHook(){
			public void shutdown() {
				editor.getSettings().storeWindow(NAME_USERSETTINGS, KEY_MAINWINDOW);
				
				KxDiscoveryUtil.getInstance().stop();
			}
		});
		
		try {
			// Any failure here, including a ClassCastException if the loaded file is not a
			// library, is ignored, and the editor then starts without a default library.
			JGraphpadLibrary lib = (JGraphpadLibrary) editor.getModel().addFile(PATH_DEFAULTLIBRARY);
	
			if (lib != null) {
				editor.getModel().setFilename(lib, (String)JGraphEditorResources.getString("DefaultLibrary"));
				lib.setNew(true);
			}
		}
		catch(Exception e){
			//ignored
		}
		// The splash is disposed only after the main window exists, so a window is on screen
		// throughout startup.
		AboutBox.stopLoading();
		wnd.dispose();
		wndMain.setVisible(true);

        // Load initial files from command-line arguments
		if (arguments != null && !arguments.isEmpty())
		{
			JGraphEditorModel m = editor.getModel();

			// Each argument is opened as a file; if loading throws, a new file of that name is
			// added instead with one empty diagram named after the "Diagram" resource string
			// followed by "1".
			for (Iterator it = arguments.iterator(); it.hasNext();)
			{
				String filename = String.valueOf(it.next());

				try {
					editor.getModel().addFile(filename);
				} catch (Exception excl1) {
					JGraphpadFile file = new JGraphpadFile(filename);
					JGraphpadDiagram graph = new JGraphpadDiagram(((String)JGraphEditorResources.getString("Diagram")) + "1");

					m.addRoot(file);
					m.addChild(graph, file);
				}
			}
		} else if (loadDefaultSettings == true) {
			// First run only: the window is clamped to the screen and then centered. Example: a
			// 1400x1100 window on a 1280x1024 screen becomes 1280x1024 at (0,0); an 800x600 window
			// goes to (240,212).
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

			//reset default window size if higher than screen resolution
			if (wndMain.getHeight() > screenSize.getHeight())
			{
				wndMain.setSize(wndMain.getWidth(), (int)screenSize.getHeight());
			}
			if (wndMain.getWidth() > screenSize.getWidth())
			{
				wndMain.setSize((int)screenSize.getWidth(), wndMain.getHeight());
			}

			int xpos = (int) (screenSize.getWidth() - wndMain.getWidth()) / 2;
			int ypos = (int) (screenSize.getHeight() - wndMain.getHeight()) / 2;
			wndMain.setLocation(xpos, ypos);
		}

		/**
		 * Enable updates of the editor kit now that the application is created.
		 */
		((MEditEditorKit)editor.getKit()).setUpdateEnabled(true);
		
		/**
		 * Re-show the tips panel.
		 */
		selectTipsTab();
		
		/**
		 * Select the system tab by default.
		 */
		selectSystemTab();
		
		// The main window is already visible, and the tab selections above run later on the event
		// dispatch thread.
		return wndMain;
	}

	/**
	 * Runs later on the event dispatch thread; when the tips panel is present it is closed and
	 * shown again, which brings it back to view. When it is missing or not present, nothing
	 * happens.
	 */
	private void selectTipsTab() {
		SwingUtilities.invokeLater(new Runnable() {
			
			public void run() {
				MEditDockablePanel dp = ((MEditDockablePanel) editor.getSettings().getObject("uiTaskTipDockablePanel"));
		        if ((dp != null) && dp.isPresent()) {
		        	dp.doClose();
		        	dp.doShow();
		        }
			}
		});
	}
	
	/**
	 * Uses the settings key of the system task panel.
	 */
	private void selectSystemTab(){
		selectTaskTab("uiSystemTask");
	}
	
	/**
	 * Looks up the dockable panel stored in the settings under uiTaskName and selects it in the
	 * "uiTaskBar" tabbed pane; nothing happens when either object is missing. Swing's
	 * setSelectedComponent throws IllegalArgumentException if the panel is not a tab of that pane.
	 */
	public static void selectTaskTab(final String uiTaskName){
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				MEditDockablePanel dp = ((MEditDockablePanel) editor.getSettings().getObject(uiTaskName));
		        if ((dp != null) ) {
		        	MEditTabbedTaskPane task = (MEditTabbedTaskPane) editor.getSettings().getObject("uiTaskBar");
		        	if(task != null){
		                task.getTabbedPane().setSelectedComponent(dp);
		        	}
		        }
			}
		});
	}
	


    /**
     * Sets up the XEdit specific runtime settings, plugins and UI configuration.
     */
     private void initializeMEditSpecifics() 
    {
    	 // we need at least Java 1.5 to run
    	 if (VMVersionComparator.getInstance().compare("1.5") < 0)
    	 {
    		// A negative compare result means the running VM is older than the given version; the
    		// user sees this message and the process exits with status 0.
    		String message = "This application requires that a Java Runtime Environment version 1.5 or later be installed on your system.";
    		logger.fatal(message);
    		JOptionPane.showMessageDialog(null,message);
    		System.exit(0);
    	 }
    	 
    	 // For VMs older than this version, the default ProxySelector is set to null through
    	 // reflection; Method.invoke ignores the receiver for a static method, and any failure
    	 // shows a dialog and exits.
    	 if (VMVersionComparator.getInstance().compare("1.5.0_06") < 0)
    	 {
     		// Disable the ProxySelector for faster socket connections
    		logger.warn("Disabling the proxy (java.net.ProxySelector.setDefault(null)) to enable faster socket connections...");
     		try
     		{
     			final Class selectorClass = Class.forName("java.net.ProxySelector");
     			final Method method = selectorClass.getMethod("setDefault", selectorClass);
     			final Object[] params = {null};
     			method.invoke(selectorClass, params);
     		}
     		catch (Exception e)
     		{
     			JOptionPane.showMessageDialog(null,"This application was not able to disable the proxy.");
     			System.exit(0);
     		}
    	 }
    	 
    	 
    	 //set the default locale to English
    	 Locale.setDefault(Locale.ENGLISH);
    	 
    	 	//List of default plugins
	        m_currentApp.defaultPlugins = new String[] {  
	          MirandaL2FPlugin.class.getName(),
	          PersisterPlugin.class.getName(),
	          MirandaWidgetPlugin.class.getName(),
	          MirandaSmilPlugin.class.getName(),
	          PhysicalExplorerPlugin.class.getName(),
	          SystemTaskPlugin.class.getName(),
	          ChannelTaskPlugin.class.getName(),
	          RoomPlugin.class.getName(),
	          LayoutTaskPlugin.class.getName(),
	          ActionPlugin.class.getName(),
	          RcpTaskPlugin.class.getName(),
	          CompositePlugin.class.getName(),
	          CalibrationPlugin.class.getName(),
	          JmxPlugin.class.getName()
	          };

	         // Set here so the base class builds the menus and panels from this application's UI
	         // description when the editor is created in createApplication.
	         PATH_UICONFIG = "/com/briberia/medit/ui.xml";
	         // Reads from the bundles registered in the static initializer.
	         APPTITLE = JGraphEditorResources.getString("medit.applicationName");
	         
	    	 // docScope exists only after this call; getNewZoneScope called earlier would create
	    	 // zones with a null parent.
	    	 initializeJsContext();
		
		try {
			// Remove the JGraphpadFocusManager's focus listener
			JGraphpadFocusManager.getCurrentGraphFocusManager();
			// Only the first registered property listener is examined and removed when its class
			// name contains JGraphpadFocusManager's; a listener at another index stays, and an
			// empty array throws an exception that is printed and ignored.
			KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			PropertyChangeListener[] pcl = kfm.getPropertyChangeListeners();
			if (pcl[0].getClass().getName().indexOf(JGraphpadFocusManager.class.getName()) != -1) {
				kfm.removePropertyChangeListener(pcl[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
     }
	
	/**
	 * Always builds a tool that does not start in-place editing when a cell is inserted, removes
	 * the border colour and border from the prototype vertex, and applies the caller's editable
	 * flag to the prototype's attributes.
	 */
	public JGraphpadVertexTool getNewVertexTool(String name, Object userObject,
			int shape, ImageIcon icon, boolean editable) {
		JGraphpadVertexTool vt = createVertexTool(name, userObject, shape, icon, false);
		GraphCell vertex = (GraphCell) vt.getPrototype();
		vertex.getAttributes().remove(GraphConstants.BORDERCOLOR);
		vertex.getAttributes().remove(GraphConstants.BORDER);
		
		GraphConstants.setEditable(vertex.getAttributes(), editable);
		return vt;
	}

	/**
	 * The prototype vertex's user object comes from createVertexUserObject. A negative shape sets
	 * no vertex shape and strips the border attributes. When start is true, the returned tool also
	 * begins in-place editing on the cell it inserts.
	 */
	protected JGraphpadVertexTool createVertexTool(String name,
			Object userObject, int shape, ImageIcon icon, boolean start) {
		GraphCell vertex = createVertex(createVertexUserObject(userObject));

		if (shape >= 0) {
			JGraphpadGraphConstants.setVertexShape(vertex.getAttributes(),
					shape);
		} else {
			vertex.getAttributes().remove(GraphConstants.BORDERCOLOR);
			vertex.getAttributes().remove(GraphConstants.BORDER);
		}

		if (icon != null) {
			GraphConstants.setIcon(vertex.getAttributes(), icon);
		}

		if (start) {
			return new MEditVertexTool(name, vertex) {
				protected void execute(JGraph graph, Object cell) {
					super.execute(graph, cell);
					graph.startEditingAtCell(cell);
				}
			};
		} else {
			return new MEditVertexTool(name, vertex);
		}

	}

	/**
	 * Each plugin class is loaded by name, built through its no-argument constructor and
	 * initialized with the editor and null settings. Throwable is caught for each plugin, so one
	 * plugin that fails is logged and the next still loads. The splash shows the simple name:
	 * "a.b.FooPlugin" shows "FooPlugin".
	 */
	protected void createPlugins(JGraphEditor editor) {
		if (defaultPlugins != null) {
			for (int i = 0; i < defaultPlugins.length; i++) {
				try {
					//extract class name form full path
					AboutBox.setLoadingText("Loading plug-in: "
							+ defaultPlugins[i].substring(defaultPlugins[i]
									.lastIndexOf('.') + 1));

					logger.info("Loading plug-in: " + defaultPlugins[i]
							+ "... ");

					JGraphEditorPlugin plugin = (JGraphEditorPlugin) Class
							.forName(defaultPlugins[i]).newInstance();

					// No settings are passed to the initiator.
					plugin.initialize(editor, null);

					logger.info("Loading completed: " + defaultPlugins[i]
							+ "... ");
				} catch (Throwable e) {
					logger.error("Could not load: " + defaultPlugins[i], e);
				}
			}
		}
	}

	/**
	 * A business-object factory yields its own new instance, null yields an empty rich-text value,
	 * and any other object is wrapped in a JGraphpadBusinessObject. The middle test comes down to
	 * sform == null, since null is never an instance of JGraph.
	 */
	protected Object createVertexUserObject(Object sform) {
		Object userObject;

		if (sform instanceof JGraphPadBusinessObjectFactory) {
			JGraphPadBusinessObjectFactory factory = (JGraphPadBusinessObjectFactory) sform;
			userObject = factory.createInstance();
		} else if (!(sform instanceof JGraph) && sform == null) {
			userObject = new JGraphpadRichTextValue("");
		} else {
			userObject = new JGraphpadBusinessObject(sform);
		}

		return userObject;
	}

	/**
	 * The anonymous factory sends every createGraph call to this instance, so each graph the
	 * editor makes is an MEditGraph set up by configureGraph. The static m_currentApp is then
	 * stored under KEY_NAME for the static createGraph(cache).
	 */
	protected JGraphEditorFactory createFactory(final JGraphEditor editor) {
		JGraphEditorFactory fct = new MirandaEditorFactory(editor.getKit()) {
			public JGraph createGraph(GraphLayoutCache cache) {
				return MEdit.this.createGraph(editor, cache);
			}
		};
		configureFactory(editor, fct);
		editor.getSettings().putObject(KEY_NAME, m_currentApp);
		return fct;
	}

    /**
     * Uses the settings subclass that takes the parsed arguments and also holds the
     * shutdown-cancel flag that exit and isExitCancelled read; the inherited configureSettings
     * then completes it.
     */
    protected JGraphEditorSettings createSettings(Map argmap)
			throws ParserConfigurationException, SAXException, IOException {
		JGraphEditorSettings setting = new MirandaEditorSettings(argmap);
        configureSettings(setting);
		return setting;
    }
    
	/**
	 * Instance form used by the factory above; each graph gets this application's handlers and UI.
	 */
	protected JGraph createGraph(JGraphEditor editor, GraphLayoutCache cache) {
    	MEditGraph graph = new MEditGraph(cache);
    	configureGraph(editor, graph);
    	return graph;
    }

 	/**
 	 * Static entry point: needs editor to be set and the instance stored under KEY_NAME by
 	 * createFactory, and otherwise throws NullPointerException.
 	 */
 	public static JGraph createGraph(GraphLayoutCache cache) {
 		return ((MEdit)editor.getSettings().getObject(KEY_NAME)).createGraph(editor,  cache);
    }

 	/**
 	 * Adds this application's marquee handler, a transfer handler seeded with a prototype vertex,
 	 * an extra drop-target listener, the custom graph UI and a lock-handle colour read from
 	 * resources. These run after the base configuration, so they replace whatever it set.
 	 */
 	protected void configureGraph(final JGraphEditor editor, final JGraph graph) {
		super.configureGraph(editor, graph);

		/**
		 * Uses a simple marquee handler to handle insertions of MEditVertexTool
		 */
		final MEditMarqueeHandler handler = new MEditMarqueeHandler(editor);
		graph.setMarqueeHandler(handler);
		
		/**
	     * Use a transfer handler which deals with the XEdit local flavour DataFlavors.
         */
		final MEditGraphTransferHandler transferHandler = new MEditGraphTransferHandler(this.createVertex());
	    graph.setTransferHandler(transferHandler);
	    
	    /**
	     * Use our custom drop target listener for drag and drop onto the graph.
	     */
	    DropTarget dropTarget = graph.getDropTarget();
	    
	    MEditGraphDropTargetListener dropTargetListener = new MEditGraphDropTargetListener(graph, transferHandler);
	    try {
			// A java.awt.dnd.DropTarget holds a single listener, so when one is already registered
			// this throws TooManyListenersException; that is only logged, and the custom listener
			// is then not installed.
			dropTarget.addDropTargetListener(dropTargetListener);
		}
        catch (TooManyListenersException e) {
        	logger.error("too many listeners! - e=" + e);
		}
	    
        graph.setUI(new MEditBasicGraphUI());
        graph.setLockedHandleColor(Utils.textToColor(JGraphEditorResources.getString("graph.lockhandle.color")));
    }
 	
 	/**
 	 * Uses the static editor, so it must be called after createApplication has set it.
 	 */
 	public void configureGraph(JGraph graph){
 		configureGraph(editor, graph);
 	}
 	

 	/**
	 * Creates and returns a new Vertex with the specified label and position.
	 */
	public static DefaultGraphCell createVertex(String label, double x, double y, double w, double h, Color bg) {
		// The label becomes the cell's user object.
		DefaultGraphCell vertex = new DefaultGraphCell(label);

		// Set bounds
		Rectangle2D.Double rect = new AttributeMap.SerializableRectangle2D();
		// The serializable rectangle keeps the bounds attribute serializable along with the rest
		// of the cell attributes.
		rect.setRect(x, y, w, h);
		GraphConstants.setBounds(vertex.getAttributes(), rect);

		if (bg != null) {
			// When any background colour is given, the gradient colour is set to orange and the
			// cell is made opaque.
			GraphConstants.setGradientColor(vertex.getAttributes(), Color.orange);
			GraphConstants.setOpaque(vertex.getAttributes(), true);
		}
		
		// Add a Port
		vertex.add(new DefaultPort());

		// The single port added above is what edges can attach to.
		return vertex;
	}
	
	/**
	 * Sets up the Rhino environment.
	 */
	private void initializeJsContext() {
		// Optimization level -1 makes Rhino run scripts in interpreted mode on this shared
		// context.
		jsContext.setOptimizationLevel(-1);
		
		logger.info("<clinit> - Defining Rhino classes");
		for (Class c : jsClasses) {
			if (c != null) {
				logger.info("<clinit> - Defining " + c);
				try {
					// Registers the class as a JavaScript constructor in jsScope; a class that
					// cannot be defined is logged and the rest are still registered.
					ScriptableObject.defineClass(jsScope, c);
				} catch (Exception e) {
					logger.error("Unable to define " + c, e);
				}
			}
		}
        
        try {
        	// Creates the document scope with the "Document" constructor and sets its "parent"
        	// property to jsScope. The Context.enter here is matched by the Context.exit in
        	// finally, so the nesting count on this thread stays balanced even when creation
        	// fails.
        	docScope = Context.enter().newObject(jsScope, "Document");
    		docScope.put("parent", docScope, jsScope);
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        finally {
        	Context.exit();
        }
	}
	
	/**
	 * Each call returns a new "Zone" object whose "parent" property is docScope. If creation
	 * fails, the error is logged and the shared docScope itself is returned, so callers always get
	 * a scope back. enter and exit are paired through finally.
	 */
	public static Scriptable getNewZoneScope() {
		
		try {
			Scriptable zoneScope = Context.enter().newObject(docScope, "Zone");
			zoneScope.put("parent", zoneScope, docScope);
			return zoneScope;
		}
		catch (Exception e) {
			logger.error("getNewZoneScope - could not create a new JavaScript zone", e);
		}
		finally {
			Context.exit();
		}
		return docScope;
	}
	
    /**
     * If the user approves in the chooser, the chosen theme pack is loaded as the skin. If the
     * chooser is cancelled, a Windows look and feel is set by class name instead and no skin is
     * loaded.
     */
    private void selectSkin() throws Exception {
             JFileChooser chooser = new JFileChooser();
             String file = "c:\\themes\\iBarthemepack.zip";
             chooser.setCurrentDirectory(new File("c:\\Themes"));
	  
	  int returnVal = chooser.showOpenDialog(null);
             if(returnVal == JFileChooser.APPROVE_OPTION) {
                System.out.println("You chose to open this file: " +
		chooser.getSelectedFile().getPath());
		file = chooser.getSelectedFile().getPath();
	  }
	  else{
		UIManager.setLookAndFeel("com.jgoodies.looks.windows.WindowsLookAndFeel");
		return;
	  }
	   
	   SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(file));
	   UIManager.setLookAndFeel(new SkinLookAndFeel());  		
    }
	
	/**
	 * Loads the bundled theme pack from the classpath and installs it as the skin look and feel.
	 */
	private void loadDefaultSkin() throws Exception {
        SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(MEdit.class.getResource(DEFAULT_THEMEPACK)));
        UIManager.setLookAndFeel(new SkinLookAndFeel());  		
	}
	
	/**
	 * Asks the settings class to cancel the shutdown in progress; exit() reads that flag after
	 * shutdown() returns, so a cancel made during shutdown keeps the JVM running.
	 */
	public static void cancelExit(boolean c)
	{
		MirandaEditorSettings.cancelShutdown();
	}

	/**
	 * Reports the cancel flag kept by the settings class, the same flag exit() checks.
	 */
	public static boolean isExitCancelled()
	{
		//return the shutdown cancellation status
		return MirandaEditorSettings.isShutdownCancelled();
	}

	/**
	 * Runs the settings shutdown, including hooks such as the window-state hook from
	 * createApplication, when an editor exists. The JVM exits with status 0 unless a cancel was
	 * recorded; with no editor it exits directly.
	 */
	public static void exit()
        {		
		if (editor != null)
		{
			editor.getSettings().shutdown();
	
		}
		if (!MirandaEditorSettings.isShutdownCancelled()) {
			System.exit(0);
		}
	}

    /**
     * Tool names registered by addTools, kept public so other code can refer to the same paint
     * tools by name.
     */
    public static final String NAME_PAINTBRUSHTTOOL = "paintbrushTool";
    public static final String NAME_PAINTSIZETOOL = "paintSizeTool";
    
   /**
     * Adds the default tools to the specified editor
     */
    protected void addTools(JGraphEditor editor, JGraphEditorKit kit)
    {
		// super is not called, so the kit gets only these three tools, each with false as its
		// second constructor argument.
		kit.addTool(new XEditSelectionTool("selectTool", false));
		kit.addTool(new XEditPaintbrushTool(NAME_PAINTBRUSHTTOOL, false));
		kit.addTool(new XEditPaintSizeTool(NAME_PAINTSIZETOOL, false));
    }
    
    /**
     * Starts as true and is overwritten only by the "enable_dynamic_statuses" user setting in
     * createApplication; while true, the custom alarm service class is selected there.
     */
    public static boolean USE_DYNAMIC_STATUSES = true;
}
