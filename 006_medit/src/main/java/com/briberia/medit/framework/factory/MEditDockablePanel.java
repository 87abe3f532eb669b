/*
 * Provides a dockable panel that a factory method builds from an XML node and that keeps its
 * placement in the user settings. Each new instance is added to a shared static list. initialize
 * first restores the saved parent area, the docked or window format, the window bounds and the
 * presence flag. It then registers a shutdown hook that writes those values back through
 * storeMEditDockablePanel under the factory name. doClose and doShow keep the kit action with the
 * same name selected exactly when the panel is present.
 */
package com.briberia.medit.framework.factory;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.MEditComponentFactoryMethod;
import com.briberia.medit.framework.MEditFactoryComponent;
import com.briberia.medit.gui.component.dockable.DockableArea;
import com.briberia.medit.gui.component.dockable.DockablePanel;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Wrapper component for dockable panels.
 * In addition, store/restore of panel settings is introduced.
 *
 */
public class MEditDockablePanel extends DockablePanel implements MEditFactoryComponent
{
	private static final Log log = LogFactory.getLog(MEditDockablePanel.class);

	/**
	 * These suffixes are appended to the factory name to form property keys, so a panel named N
	 * keeps N.x, N.format, N.present and so on.
	 */
	private static final String KEY_X = ".x";
	private static final String KEY_Y = ".y";
	private static final String KEY_WIDTH = ".width";
	private static final String KEY_HEIGHT = ".height";
	private static final String KEY_PRESENT = ".present";
	private static final String KEY_PARENT = ".parent";
	private static final String KEY_FORMAT = ".format";
	private static final String WINDOW_FORMAT = "window";
	private static final String DOCKED_FORMAT = "docked";
	private static final String TRUE_VALUE = "true";
	private static final String FALSE_VALUE = "false";
	private static final String KEY_FACTORY_DEFAULT = ".factoryDefault";
	private static final String KEY_DOCKABLE_AREA = ".dockableArea";
	private static final String KEY_INDEX = ".index";
	private static final String IS_DOCKABLE = "dockable";
	private static final String MNEMONIC = "mnemonic";
	/**
	 * The editor is shared by all panels and replaced by every constructor call, so the static
	 * store method and every instance use the most recently supplied editor.
	 */
	private static JGraphEditor m_editor = null;
	private String m_factoryName = null;

	/**
	 * The registry holds every panel constructed so far; nothing here removes entries.
	 */
	private static Vector m_panelList = null;

	public MEditDockablePanel(JGraphEditor p_editor)
	{
		m_editor = p_editor;
		getPanelListInstance().add(this);
	}

	/**
	 * The list is created on the first call and the same Vector is returned afterwards.
	 */
	public static Vector getPanelListInstance()
	{
		if(m_panelList == null)
		{
			m_panelList = new Vector();
		}

		return m_panelList;
	}
	
	/**
	 * Moves the panel to its factory default dockable area and index.
	 */
	public void setFactoryDefault()
	{
		String key;

		String locName = getFactoryName();
		// The key is factoryName + ".factoryDefault.dockableArea", and its resource value names an
		// object held in the editor settings.
		key = locName + KEY_FACTORY_DEFAULT + KEY_DOCKABLE_AREA;
		String mappingName = JGraphEditorResources.getString(key);

		// A missing factory-default area mapping is logged and leaves the panel where it is.
		if(mappingName == null)
		{
			log.fatal("Could not find '" + locName + KEY_FACTORY_DEFAULT + KEY_DOCKABLE_AREA + "'");
			return;
		}

		// Only a DockableArea found under that name moves the panel; any other result leaves it
		// where it is without logging.
		Object factoryDefaultParent = m_editor.getSettings().getObject(mappingName);
		
		if(factoryDefaultParent instanceof DockableArea)
		{
			// The panel is closed before its area and index change and shown again afterwards, so
			// it reappears in the new area; both calls also update the menu action.
			doClose();
			setDockableArea((DockableArea)factoryDefaultParent);
			String indexProperty = JGraphEditorResources.getString(locName + KEY_FACTORY_DEFAULT + KEY_INDEX);
			// If the index resource is missing or not numeric, parseInt throws
			// NumberFormatException to the caller after the panel has already been closed and
			// moved to the new area.
			setIndex(Integer.parseInt(indexProperty));
			doShow();
		}
	}

	/**
	 * Stores the settings of the panel registered under the given name in the user settings.
	 */
	public static void storeMEditDockablePanel(String p_propertyName)
	{
		// When there are no user settings properties, nothing is stored.
		Properties props = m_editor.getSettings().getProperties(MEdit.NAME_USERSETTINGS);
		
		Object storedPanel = m_editor.getSettings().getObject(p_propertyName);
		
		// The settings object registered under the given name must be one of these panels;
		// otherwise nothing is written.
		if(storedPanel instanceof MEditDockablePanel && props != null)
		{
			MEditDockablePanel m = (MEditDockablePanel)storedPanel;
			try
			{
				String name = m.getFactoryName();
				props.put(name + KEY_PRESENT, (m.isPresent()) ? TRUE_VALUE : FALSE_VALUE);
				// The parent is saved by component name, which restore resolves through the
				// settings again; a non-Component area throws here, and the catch leaves only the
				// present key written.
				props.put(name + KEY_PARENT, ((Component) m.getDockableArea()).getName());
				props.put(name + KEY_INDEX, String.valueOf(m.getIndex()));

				// Without a dialog the panel is docked, and the old window bounds are removed so
				// the saved keys describe only the current format.
				if(m.getDialog() == null)
				{
					props.put(name + KEY_FORMAT, DOCKED_FORMAT);
	
					props.remove(name + KEY_X);
					props.remove(name + KEY_Y);
					props.remove(name + KEY_WIDTH);
					props.remove(name + KEY_HEIGHT);
				}
				else
				{
					props.put(name + KEY_FORMAT, WINDOW_FORMAT);
					Rectangle r = m.getDialog().getBounds();
					props.put(name + KEY_X, String.valueOf(r.x));
					props.put(name + KEY_Y, String.valueOf(r.y));
					props.put(name + KEY_WIDTH, String.valueOf(r.width));
					props.put(name + KEY_HEIGHT, String.valueOf(r.height));
				}
			}
			catch(Exception e)
			{
				// not anything we need to handle
			}
		}
	}
	
	/**
	 * Restores the settings of this panel from the user settings.
	 */
	public void restoreMEditDockablePanel()
	{
		String key;

		Properties props = m_editor.getSettings().getProperties(MEdit.NAME_USERSETTINGS);
		
		if(props != null)
		{
			try
			{
				String name = getFactoryName();
				key = name + KEY_PARENT;

				// When the saved name does not resolve to a DockableArea, the panel keeps its
				// current area.
				Object parent = m_editor.getSettings().getObject(props.getProperty(key));

				if(parent instanceof DockableArea)
				{
					// The panel is undocked from its current area before the area reference is
					// replaced.
					getDockableArea().undock(this);
					setDockableArea((DockableArea) parent);
				}

				key = name + KEY_FORMAT;
				String value = props.getProperty(key);

				// A missing format value throws NullPointerException here, and the outer catch
				// then skips the presence restore as well.
				if(value.equals(WINDOW_FORMAT))
				{
					// In window format the tab becomes a window first, so that getDialog has
					// bounds to set; any missing or non-numeric coordinate falls back to 480x480
					// at the origin.
					doTabToWindow();
					try
					{
						Rectangle r = new Rectangle();
						key = name + KEY_X;
						r.x = Integer.parseInt(props.getProperty(key));
						key = name + KEY_Y;
						r.y = Integer.parseInt(props.getProperty(key));
						key = name + KEY_WIDTH;
						r.width = Integer.parseInt(props.getProperty(key));
						key = name + KEY_HEIGHT;
						r.height = Integer.parseInt(props.getProperty(key));
	
						getDialog().setBounds(r);
					}
					catch(Exception e)
					{
						getDialog().setBounds(0, 0, 480, 480);
					}
				}
				else
				{
					getDockableArea().dock(this);
				}

				key = name + KEY_PRESENT;
				value = props.getProperty(key);

				// A missing or blank value counts as present; otherwise only an exact "true" does,
				// so "TRUE" or "false" both leave the panel hidden.
				setPresent(value == null || value.trim().length() == 0 || value.equals(TRUE_VALUE));
				
				JGraphEditorAction action = (JGraphEditorAction) m_editor.getKit().getAction(getFactoryName());
				if(action != null)
				{
					action.setSelected(isPresent());
				}				
				
				// A hidden panel is closed after the action has been updated, and doClose updates
				// the action again.
				if(!isPresent())
				{
					doClose();
				}
			}
			catch(Exception e)
			{
				// not anything we need to handle
			}
		}
	}

	/**
	 * After the base class closes the panel, the kit action named by the factory name mirrors the
	 * new presence state.
	 */
	public void doClose()
	{
		super.doClose();
		JGraphEditorAction action = (JGraphEditorAction) m_editor.getKit().getAction(getFactoryName());
		if(action != null)
		{
			action.setSelected(isPresent());
		}
	}
	
	public void doShow()
	{
		super.doShow();
		JGraphEditorAction action = (JGraphEditorAction) m_editor.getKit().getAction(getFactoryName());
		if(action != null)
		{
			action.setSelected(isPresent());
		}
	}

	/**
	 * The parameter hides the static field. Only the shutdown hook uses the parameter, while
	 * restore uses the static editor.
	 */
	public void initialize(JGraphEditor m_editor)
	{
		// The name is captured once, so the hook stores under the name the panel had at
		// initialization; with no name set, the key becomes "null".
		final Object name = getFactoryName();

		restoreMEditDockablePanel();

		m_editor.getSettings().addShutdownHook(new JGraphEditorSettings.ShutdownHook()
        {
            public void shutdown()
            {
            	storeMEditDockablePanel(String.valueOf(name));    	
            }
        });
	}

	public void setFactoryName(String newName)
	{
		m_factoryName = newName;
	}

	public String getFactoryName()
	{
		return m_factoryName;
	}
	
	/** Dockable Panel FactoryMethod
	 *
	 * <br/>Input values:
	 *
	 *   <br/>&lt;factoryMethod name="createDockablePanel" dockable="true" mnemonic="g"&gt;
	 *
	 */
	public static class FactoryMethod extends MEditComponentFactoryMethod
	{
		public static String NAME = "createDockablePanel";

		public FactoryMethod(JGraphEditor p_editor)
		{
			super(p_editor, NAME);
		}

		/**
		 * Reads the optional dockable and mnemonic attributes from the XML node and applies them
		 * to a new panel.
		 */
		public Component createInstance(Node value)
		{
			MEditDockablePanel comp = new MEditDockablePanel(m_editor);
			registerInit(comp);
			NamedNodeMap attributes = value.getAttributes();
			// Dockable defaults to true when the attribute is absent. When it is present,
			// Boolean.valueOf returns true only for "true", in any case, so a value such as "yes"
			// turns docking off.
			boolean flagDockable = true;
			Node attrNode = attributes.getNamedItem(IS_DOCKABLE);
			if (attrNode != null)
			{
				flagDockable = Boolean.valueOf(attrNode.getNodeValue()).booleanValue();
			}
			attrNode = attributes.getNamedItem(MNEMONIC);
			if (attrNode != null)
			{
				comp.setMnemonic(attrNode.getNodeValue());
			}
			
			comp.setDockable(flagDockable);

			return comp;
		}
	}
}
