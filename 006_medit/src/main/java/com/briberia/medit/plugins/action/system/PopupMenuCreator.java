/*
 * Adds a "set action" submenu to the popup of a system tree node whose types include alarm or
 * text, so the user can edit the per-state scripts bound to that node. addPopupMenu reads the
 * node's EntityInfo through its transferable, then looks up the ActionBean keyed by the URI string
 * in the floating action panel's tree model, or builds a new unregistered bean. It then adds an
 * ActionMenuItem for each state script. A chosen item opens a modal script editor seeded with the
 * stored script or a template. On a confirmed change it writes the script back into the bean and
 * hands the bean to the tree model.
 */
package com.briberia.medit.plugins.action.system;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.commons.util.URINode;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.gui.utilities.MEditUtilities;
import com.briberia.medit.gui.utilities.PopupMenuCreatorInterface;
import com.briberia.medit.plugins.action.ActionJavaScriptConverter;
import com.briberia.medit.plugins.action.ActionPanel;
import com.briberia.medit.plugins.action.floating.ActionTreeModel;
import com.briberia.medit.plugins.action.floating.FloatingActionTaskPanel;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.monako.data.bean.StringHolder;
import com.briberia.monako.data.bean.script.ActionBean;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * A Popup menu to add actions to alarms
 * 
 */
public class PopupMenuCreator implements PopupMenuCreatorInterface
{

	static Logger logger = Logger.getLogger(PopupMenuCreator.class);

	private static final String EDITOR_TITLE = "customEditorTitle";

	private static final String ACTION_NAME_PREFIX = "system.tree.action.";

	private static final String ON_CHANGE = "system.tree.action.onChange";

	private static final String ON_DISABLED = "system.tree.action.onDisabled";

	private static final String ON_NORMAL_OK = "system.tree.action.onNormal_OK";

	private static final String ON_MINOR_WARNING = "system.tree.action.onMinor_Warning";

	private static final String ON_MAJOR = "system.tree.action.onMajor";

	private static final String ON_CRITICAL_ERROR = "system.tree.action.onCritical_Error";

	private static final String SET_ACTION = "system.tree.action.set_action";

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static PopupMenuCreator instance = null;

	private PopupMenuCreator()
	{
	}

	public static PopupMenuCreatorInterface getInstance()
	{
		if (instance == null)
		{
			instance = new PopupMenuCreator();
		}
		return instance;
	}

	/**
	 * Alarm nodes get six entries, text nodes only the onChange entry, and nodes of neither type
	 * get no submenu; missing entity info, URI, panel or tree model also end the method without
	 * touching the popup.
	 */
	@SuppressWarnings("unchecked")//$NON-NLS-1$
	public void addPopupMenu(JTree tree, TreePath path, MouseEvent e,
			JPopupMenu popupmenu)
	{
		boolean isText = false;
		SystemNode node = (SystemNode) path.getLastPathComponent();
		List types = node.getTypes();
		// The alarm type is checked first, so a node listing both alarm and text types is handled
		// as an alarm with all six entries.
		if (!types.contains(PhysicalTypes.ALARM_ENUM.getName()))
		{
			if (types.contains(PhysicalTypes.TEXT_ENUM.getName()))
			{
				isText = true;
			}
			else
			{
				return;
			}
		}

		try
		{
			MEditTransferable transferable = (MEditTransferable) node
					.createTransferable(path);
			EntityInfo entityInfo = null;
			// The flavor must match the type found above, since isText selects which transfer
			// flavor the transferable is asked for.
			if (isText)
			{
				entityInfo = (EntityInfo) transferable
						.getTransferData(Flavors.TextFlavor);
			}
			else
			{
				entityInfo = (EntityInfo) transferable
						.getTransferData(Flavors.AlarmFlavor);
			}
			if (entityInfo == null)
			{
				return;
			}

			URINode alarmURI = entityInfo.getUri();
			if (alarmURI == null)
			{
				logger.warn("No URI to assign action on " + entityInfo); //$NON-NLS-1$
				return;
			}

			FloatingActionTaskPanel floatingActionTaskPanel = FloatingActionTaskPanel
					.getSingleton();
			if (floatingActionTaskPanel == null)
			{
				return;
			}

			ActionTreeModel actionTreeModel = floatingActionTaskPanel
					.getActionTreeModel();
			if (actionTreeModel == null)
			{
				return;
			}

			// A new bean gets a generated name but is not added to the model here; it is only
			// registered after a script is actually changed in actionPerformed.
			ActionBean bean = actionTreeModel.getActionBean(alarmURI.toString());
			if (bean == null)
			{
				String actionName = actionTreeModel.getNewActionName();
				bean = new ActionBean(actionName, alarmURI.toString());
			}

			JMenu setAction = new JMenu(JGraphEditorResources.getString(SET_ACTION));
			// The label becomes "<label> (<friendly name>)" only when the bean has both a friendly
			// name and a UUID.
			if (bean.getFriendlyName() != null && bean.getUUID() != null)
			{
				setAction.setText(setAction.getText() + " (" + //$NON-NLS-1$
						bean.getFriendlyName() + ")"); //$NON-NLS-1$
			}
			
			// The second argument picks the template file, so "onChange" loads onChange.js; for
			// other states it does not match the getter name, e.g. the onNormal_OK script uses the
			// "onNormal" template.
			setAction.add(new ActionMenuItem(JGraphEditorResources.getString(ON_CHANGE), "onChange",
					bean, bean.getOnChangeAction()));

			if (!isText)
			{
				setAction.add(new ActionMenuItem(JGraphEditorResources.getString(ON_DISABLED),
						"onDisabled", bean, bean.getOnDisabledAction())); //$NON-NLS-1$
				setAction
						.add(new ActionMenuItem(JGraphEditorResources.getString(ON_NORMAL_OK),
								"onNormal", bean, bean.getOnNormal_OKAction())); //$NON-NLS-1$
				setAction.add(new ActionMenuItem(JGraphEditorResources.getString(ON_MINOR_WARNING),
						"onMinor", bean, bean.getOnMinor_WarningAction())); //$NON-NLS-1$
				setAction.add(new ActionMenuItem(JGraphEditorResources.getString(ON_MAJOR),
						"onMajor", bean, bean.getOnMajorAction())); //$NON-NLS-1$
				setAction.add(new ActionMenuItem(JGraphEditorResources.getString(ON_CRITICAL_ERROR),
						"onError", bean, bean.getOnCritical_ErrorAction())); //$NON-NLS-1$
			}
			popupmenu.add(setAction);

		}
		catch (UnsupportedFlavorException ex)
		{
			// Both failures from getTransferData are logged and leave the popup without the
			// submenu.
			logger.error("Could not get URI", ex); //$NON-NLS-1$
		}
		catch (IOException ex)
		{
			logger.error("Could not get URI", ex); //$NON-NLS-1$
		}

	}

	/**
	 * One entry per state script; it edits that state's StringHolder in place and listens to its
	 * own clicks.
	 */
	private static class ActionMenuItem extends JMenuItem implements
			ActionListener
	{

		private final String actionName;

		private final String templateName;

		private final ActionBean bean;

		/**
		 * The bean's own holder for this state, so setString on it changes the bean directly.
		 */
		private final StringHolder scriptHolder;

		public ActionMenuItem(String actionName, String templateName,
				ActionBean bean, StringHolder scriptHolder)
		{
			super(actionName + "..."); //$NON-NLS-1$
			this.actionName = actionName;
			this.templateName = templateName;
			this.bean = bean;
			this.scriptHolder = scriptHolder;
			// A null or empty script leaves the default font, so bold entries mark states that
			// already have a script.
			if (scriptHolder != null && scriptHolder.getString() != null
					&& scriptHolder.getString().length() > 0)
			{
				// make the menu item bold if there is a script in it
				this.setFont(this.getFont().deriveFont(Font.BOLD));
			}
			this.addActionListener(this);
		}

		public void actionPerformed(ActionEvent e)
		{

			// The dialog comes from the editor factory; the code below relies on it being modal,
			// so setVisible blocks until the user closes it.
			JDialog frame = (JDialog) MEdit.editor.getFactory().executeMethod(
					ActionPanel.BackgroundActionPanelFactoryMethod.NAME);

			// The editor has been prepared, look for the panel in its Child
			// components
			ActionPanel actionPanel = (ActionPanel) MEditUtilities
					.findChildOfClass(frame.getContentPane(), ActionPanel.class);

			// A null or empty stored script is replaced by the state's template, so the editor
			// never opens blank when a template exists.
			String initialScript = scriptHolder.getString();
			if (StringUtils.isEmpty(initialScript))
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("No script found for action, loading script template"); //$NON-NLS-1$
				}
				ActionJavaScriptConverter converter = new ActionJavaScriptConverter();
				// The template path is built from templateName, e.g. "onChange" loads
				// /com/briberia/medit/plugins/action/onChange.js.
				initialScript = converter
						.getScriptTemplate("/com/briberia/medit/plugins/action/" + templateName + ".js"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("Loading script editor with '" + initialScript //$NON-NLS-1$
						+ "'"); //$NON-NLS-1$
			}
			// Load the content with the value stored in the data structure
			actionPanel.setValue(initialScript);

			// Set the title
			String sTitle = JGraphEditorResources
					.getString(EDITOR_TITLE)
					+ " - " + actionName; //$NON-NLS-1$
			frame.setTitle(sTitle);

			// Set the location relative to the editor's main Window, if this is
			// not an applet
			Window mainWindow = (Window) MEdit.editor.getSettings().getObject(
					JGraphpad.KEY_MAINWINDOW);
			// instanceof is also false for null, so without a main window setting the dialog keeps
			// its default position.
			if (mainWindow instanceof Component)
			{
				frame.setLocationRelativeTo(mainWindow);
			}

			// Open the editor modally, i.e. wait until it has been closed
			frame.setVisible(true);

			// the user may have hit escape to cancel any data input
			if (actionPanel.isCancelled())
			{
				logger.debug("Action cancelled"); //$NON-NLS-1$
			}
			else
			{
				String newScript = actionPanel.getValue();
				if (logger.isDebugEnabled())
				{
					logger.debug("New script '" + newScript + "'"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// The comparison is made against the text the editor was opened with, including a
				// loaded template; confirming an untouched template logs "Script not changed" and
				// neither stores it nor registers the bean.
				if (!initialScript.equals(newScript))
				{
					scriptHolder.setString(newScript);
					FloatingActionTaskPanel floatingActionTaskPanel = FloatingActionTaskPanel
							.getSingleton();
					if (floatingActionTaskPanel != null)
					{
						// addAction receives the same bean whether it was found in the model or
						// newly built in addPopupMenu.
						floatingActionTaskPanel.getActionTreeModel()
								.addAction(bean);
					}
				}
				else
				{
					logger.info("Script not changed"); //$NON-NLS-1$
				}
			}
		}

		/**
		 * Updates the friendly name as follows.<br>
		 * <br>
		 * "alarm-name" -> "alarm-name1"<br>
		 * "alarm-name1" -> "alarm-name2"<br>
		 * "alarm-name2" -> "alarm-name3", etc.
		 * 
		 * @param currentName
		 *            the friendly name to be updated
		 * @return the updated name
		 */
		private static String updateFriendlyName(String currentName)
		{
			// split the name at its first digit into a text part and a number part
			int firstIndex = StringUtils.indexOfAny(currentName, "0123456789"); //$NON-NLS-1$
			String alarmName = currentName;
			String alarmNumber = null;
			// Without any digit the whole name is kept and 1 is appended, e.g. "alarm-name"
			// becomes "alarm-name1".
			if (firstIndex != -1)
			{
				alarmName = StringUtils.substring(currentName, 0, firstIndex);
				// Everything from the first digit on is the number part, e.g. "alarm-name2" splits
				// into "alarm-name" and "2".
				alarmNumber = StringUtils.substring(currentName, firstIndex);
			}

			Integer alarmInteger = 1;
			if (alarmNumber != null)
			{
				try
				{
					// "2" parses to 2 and is incremented to 3, giving "alarm-name3"; "2147483647"
					// parses but the increment wraps it to -2147483648.
					alarmInteger = Integer.valueOf(alarmNumber);
					alarmInteger++;
				}
				catch (NumberFormatException ex)
				{
					// not a number: keep the default of 1
				}
			}
			return alarmName.concat(alarmInteger.toString());
		}
	}

}
