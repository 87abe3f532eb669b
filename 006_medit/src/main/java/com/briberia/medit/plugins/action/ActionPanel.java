/*
 * Builds the action editor: a tabbed list of action groups and a property area in a split pane, a
 * library bar on the west, and a JavaScript source view for a single action. Script text given to
 * setValue is parsed into actionData with one tab per block. On OK, each tab's list is written
 * back into its block and the whole script is regenerated into the source pane, which getValue
 * returns only if some block accepted an action. The advanced toggle swaps the tabbed view for the
 * selected action's script. The nested factory methods wrap a complete panel in a modal dialog
 * whose size and divider position are restored from, and saved to, the editor settings. The source
 * pane, buttons and completeActionPanel are set only by createCompleteActionPanel, so setValue, OK
 * and the advanced toggle need a panel built that way.
 */
package com.briberia.medit.plugins.action;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.editor.JGraphEditorSettings;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.l2fprod.common.swing.JOutlookBar;
import com.l2fprod.common.swing.LookAndFeelTweaks;
import com.briberia.icontrol.common.gui.actions.ShowJSHelp;
import com.briberia.icontrol.common.gui.syntax.JEditTextArea;
import com.briberia.icontrol.common.gui.syntax.JEditTextAreaPanel;
import com.briberia.icontrol.common.gui.syntax.JavaScriptTokenMarker;
import com.briberia.icontrol.common.gui.syntax.SyntaxDocument;
import com.briberia.icontrol.common.gui.syntax.TextAreaDefaults;
import com.briberia.medit.MEdit;
import com.briberia.medit.event.ContextChangeEvent;
import com.briberia.medit.framework.factory.MEditPropertySheetHeader;
import com.briberia.medit.gui.utilities.MEditConstants;
import com.briberia.medit.gui.utilities.XEditDialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

public class ActionPanel extends JPanel implements ActionListener,
		ChangeListener, ListSelectionListener {
	
	private static final Log log = LogFactory
			.getLog(ActionPanel.class);


	public final static String ADVANCED_VIEW_LABEL = JGraphEditorResources
			.getString("actionPanel.advancedView.label");

	public final static String ACTION_GROUP = JGraphEditorResources
			.getString("actionPanel.actionGroup.label");

	public final static String ACTION_LIST = JGraphEditorResources
			.getString("actionPanel.actionList.label");

	public final static String JAVASCRIPT_HELP = JGraphEditorResources
			.getString("actionPanel.javascriptHelp.label");

	public final static String OK = JGraphEditorResources
			.getString("actionPanel.ok.label");

	public final static String CANCEL = JGraphEditorResources
			.getString("actionPanel.cancel.label");

	public final static String ACTION_BROWSER = JGraphEditorResources
			.getString("actionPanel.actionBrowser.label");

	/**
	 * Settings key for the dialog built by FactoryMethod; the JavaScript help button reads it back
	 * to use as the help window's owner.
	 */
	public final static String ACTION_EDITOR_WINDOW = "actionEditorWindow";

	/**
	 * Settings key for the tabs/properties split pane; the same key is used to restore the divider
	 * on creation and store it on close.
	 */
	public final static String ACTION_EDITOR_SPLITPANE = "actionEditorSplitPane";

	private final int MAIN_PANEL_WIDTH = 400;

	private final int TOOL_PANEL_WIDTH = 200;

	private final int PANEL_HEIGHT = 600;

	private final int HEADER_PANEL_HEIGHT = 50;

	private final int DESCRIPTION_HEIGHT = 50;

	public static final String KEY_NAME = "uiAction";

	public static final String KEY_CAPTION = "uiAction.caption";

	/**
	 * Settings keys under which createPropertyPanel publishes the header, the action UI container
	 * and the description pane, so other code can fetch and fill them.
	 */
	public static final String ACTION_UI = "actionPropertySheet";

	public static final String ACTION_UI_HEADER = "actionPropertySheetHeader";

	public static final String ACTION_UI_FOOTER = "actionPropertySheetFooter";

	private JPanel actionUIPanel = null;

	private MEditPropertySheetHeader psh = null;

	private JGraphEditor editor = null;

	private JTabbedPane tabbedPane = null;

	private JPanel toolPanel = null;

	private JButton cancelButton = null;

	private JButton OkButton = null;

	private JToggleButton advanceViewButton = null;

	private JButton javascriptHelpButton = null;

	private JButton javascriptValidationButton = null;

	private JPanel completeActionPanel = null;

	private JEditTextArea sourcePane = null;

	private JEditTextAreaPanel sourcePanel = null;

	private JSplitPane splitPane = null;

	/**
	 * Starts true, so closing the dialog in any way other than a valid OK reports a cancel; only
	 * the OK path sets it to false.
	 */
	private boolean cancelled = true;

	/**
	 * JavaScript action data is loaded into this object (after
	 * updateActionGroups() invoked once) and is written back from this object
	 * (when updateSourcePane() invoked once).
	 */
	public ActionJavaScriptData actionData = null;

	/**
	 * The action shown in the JavaScript editor while in advanced view.
	 */
	private ActionModel currentModelInAdvanceView = null;

	/**
	 * Set by updateSourcePane(): true only if at least one block accepted an action, which decides
	 * whether getValue returns the script or "".
	 */
	private boolean containsAction = false;

	/**
	 * Message of the first invalid action found by validateActions, shown in the error dialog when
	 * OK fails.
	 */
	private String actionErrorMessage = "";

	private ActionUIContainer actionUIContainer;

	public ActionPanel(JGraphEditor editor, ActionLibrary actionLibrary) {
		super(new BorderLayout());
		this.editor = editor;

		setPreferredSize(new Dimension(MAIN_PANEL_WIDTH, PANEL_HEIGHT));
		tabbedPane = new JTabbedPane();
		// On every tab switch, re-fires the newly selected group's selection handler with a null
		// event so the shared property area shows that group's state.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				ActionGroup actionGroup = getRealSelectedActionGroup();

				// null when there is no tab selected.
				if (actionGroup != null) {
					actionGroup.valueChanged(null);
				}
			}
		});

		createPropertyPanel();
		createToolPanel(actionLibrary);

		registerToFrameworkShutdownHook();
	}

	/**
	 * Each tab made by createActionGroup is a JScrollPane whose view is an ActionGroup, which is
	 * what makes these casts hold; returns null when no tab is selected, e.g. right after
	 * removeAll.
	 */
	private ActionGroup getRealSelectedActionGroup() {
		ActionGroup actionGroup = null;

		JScrollPane scrollPane = (JScrollPane) tabbedPane.getSelectedComponent();

		if (scrollPane != null)
			actionGroup = (ActionGroup) scrollPane.getViewport().getView();

		return actionGroup;
	}

	/**
	 * Same unwrapping for a given tab index, with no null check, so i must be a valid tab index.
	 */
	private ActionGroup getRealActionGroup(int i) {
		JScrollPane scrollPane = (JScrollPane) tabbedPane.getComponentAt(i);
		return (ActionGroup) scrollPane.getViewport().getView();
	}

	/**
	 * Right side of the editor: the property sheet header made by the editor factory sits on top,
	 * with the action UI container above a small HTML description pane in a vertical split.
	 */
	public void createPropertyPanel() {
		actionUIPanel = new JPanel(new BorderLayout());
		psh = (MEditPropertySheetHeader) editor.getFactory().executeMethod(
				MEditPropertySheetHeader.FactoryMethod.NAME);
		psh.setMinimumSize(new Dimension(200, HEADER_PANEL_HEIGHT));
		psh.setPreferredSize(new Dimension(200, HEADER_PANEL_HEIGHT));

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setBorder(null);
		// A resize weight of 1.0 gives all extra height to the action UI container, so the
		// description pane keeps its small size when the dialog grows.
		splitPane.setResizeWeight(1.0);
		splitPane.setContinuousLayout(true);
		splitPane.setDividerLocation(splitPane.getHeight() - 50);

		actionUIContainer = new ActionUIContainer();

		// The description starts as empty HTML, read-only and in the panel background colour, so
		// it reads as a caption area rather than an input field.
		JEditorPane descriptionComponent = new JEditorPane("text/html",
				"<html>");
		descriptionComponent.setBorder(BorderFactory.createEmptyBorder());
		descriptionComponent.setEditable(false);
		descriptionComponent
				.setBackground(UIManager.getColor("Panel.background"));
		LookAndFeelTweaks.htmlize(descriptionComponent);

		JScrollPane descriptionScrollPane = new JScrollPane(
				descriptionComponent);
		descriptionScrollPane.setBorder(LookAndFeelTweaks
				.addMargin(BorderFactory.createLineBorder(UIManager
						.getColor("controlDkShadow"))));
		descriptionScrollPane.getViewport().setBackground(
				descriptionComponent.getBackground());
		descriptionScrollPane.setMinimumSize(new Dimension(50, DESCRIPTION_HEIGHT));

		splitPane.setTopComponent(actionUIContainer);
		splitPane.setBottomComponent(descriptionScrollPane);

		actionUIPanel.add(psh, BorderLayout.NORTH);
		actionUIPanel.add(splitPane, BorderLayout.CENTER);
		actionUIPanel.setPreferredSize(new Dimension(TOOL_PANEL_WIDTH, PANEL_HEIGHT));

		// Published in the settings so that code outside this class can look up and fill the
		// header, the action properties and the description.
		editor.getSettings().putObject(ACTION_UI_HEADER, psh);
		editor.getSettings().putObject(ACTION_UI, actionUIContainer);
		editor.getSettings().putObject(ACTION_UI_FOOTER, descriptionComponent);

	}

	public JPanel getActionUIPanel() {
		return actionUIPanel;
	}

	/**
	 * Never returns null for an empty tab pane: it adds a default tab named ACTION_GROUP instead.
	 * The nested call back through updatePropertyListener does not loop, because after addTab the
	 * count is 1.
	 */
	public ActionGroup getSelectedActionGroup() {
		if (getTabbedPane().getTabCount() == 0)
			return createActionGroup(ACTION_GROUP);
		return getRealSelectedActionGroup();
	}

	public void createToolPanel(ActionLibrary actionLibrary) {
		toolPanel = new JPanel(new BorderLayout());
		JOutlookBar bar = new JOutlookBar();
		bar.setPreferredSize(new Dimension(TOOL_PANEL_WIDTH, PANEL_HEIGHT));
		// The library gets a reference back to this panel before it becomes the only tab of the
		// outlook bar.
		actionLibrary.setActionPanel(this);
		bar.addTab(ACTION_LIST, actionLibrary);

		toolPanel.add(bar, BorderLayout.CENTER);
	}

	/**
	 * Every group shares the single actionUIContainer. This panel listens to each group's list
	 * selection to enable the advanced button. The header caption is refreshed after the tab is
	 * added; the first tab added to an empty JTabbedPane becomes selected, so the caption shows
	 * that group.
	 */
	public ActionGroup createActionGroup(String name) {
		ActionGroup actionGroup = new ActionGroup(actionUIContainer);

		actionGroup.addListSelectionListener(this);

		getTabbedPane().addTab(name, new JScrollPane(actionGroup));
		updatePropertyListener();
		return actionGroup;
	}

	/**
	 * A null or empty value returns early and leaves the tabs and actionData as they were.
	 * removeAll runs only after readJavaScript succeeds, so a script that fails to parse is just
	 * logged and the previous tabs stay. On success there is one tab per block name, in the order
	 * getBlockNames gives.
	 */
	public void updateActionGroups(String value) {
		if (value == null || value.equals(""))
			return;
		ActionJavaScriptConverter converter = new ActionJavaScriptConverter();
		try {
			actionData = converter.readJavaScript(value);
			getTabbedPane().removeAll();

			String[] blockNames = actionData.getBlockNames();
			for (int i = 0; i < blockNames.length; i++) {
				ActionGroup group = createActionGroup(blockNames[i]);
				group.updateActionNodes(actionData
						.getActionBlock(blockNames[i]));
			}
		} catch (InvalidActionScriptException e) {
			log.error("Cannot updateActionGroups", e);
		}
	}

	/**
	 * Makes sure the stored template ends with a newline: "a()" is stored as "a()\n", and "a()\n"
	 * is left unchanged.
	 */
	public void updateActionModel(ActionModel model, String source) {
		if (!source.endsWith("\n"))
			source = source + "\n";
		model.setScriptTemplate(source);
	}

	/**
	 * Needs actionData from an earlier successful updateActionGroups. Tabs are matched to blocks
	 * by tab title, and a title with no block is skipped. Each matched block is cleared and
	 * refilled in list order with only the ActionModel entries, and containsAction becomes true
	 * only if some add returns true. Then the whole actionData is serialized into the source pane;
	 * if that fails, a warning is logged and the pane keeps its old text.
	 */
	public void updateSourcePane() {
		containsAction = false;
		JTabbedPane tabbedPane = getTabbedPane();
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			ActionGroup group = getRealActionGroup(i);
			ActionBlock block = actionData.getActionBlock(tabbedPane
					.getTitleAt(i));
			if (block == null)
				continue;
			block.clear();

			ListModel listModel = group.getActionList().getModel();
			for (int j = 0; j < listModel.getSize(); j++) {
				Object obj = listModel.getElementAt(j);
				if (obj instanceof ActionModel) {
					if (block.add((ActionModel) obj)) {
						containsAction = true;
					}
				}
			}
		}

		ActionJavaScriptConverter converter = new ActionJavaScriptConverter();
		try {
			sourcePane.setText(converter.writeJavaScript(actionData));
		} catch (InvalidActionScriptException e) {
			log.warn("Can't update source pane", e);
		}
	}

	/**
	 * Scans the tabs in order and stops at the first action whose data is invalid, keeping its
	 * message. Returns true when no action is invalid, including when there are no actions at all.
	 */
	public boolean validateActions() {
		actionErrorMessage = "";
		JTabbedPane tabbedPane = getTabbedPane();
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			ActionGroup group = getRealActionGroup(i);
			ListModel listModel = group.getActionList().getModel();
			for (int j = 0; j < listModel.getSize(); j++) {
				Object obj = listModel.getElementAt(j);
				if (obj instanceof ActionModel) {
					ActionModel action = (ActionModel) obj;
					if (!action.isDataValid()) {
						actionErrorMessage = action.getErrorMsg();
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Shows only this one model's script, and the pane is editable only if the model allows it;
	 * used when entering the advanced view.
	 */
	public void updateSourcePane(ActionModel model) {
		ActionJavaScriptConverter converter = new ActionJavaScriptConverter();
		sourcePane.setText(converter.writeActionModel(model));
		sourcePane.setEditable(model.isScriptEditable());
	}

	/**
	 * The pane always gets the text, but tabs are rebuilt only for a non-empty value that parses;
	 * setValue("") clears the pane and leaves the tabs alone.
	 */
	public void setValue(String value) {
		sourcePane.setText(value);
		updateActionGroups(value);
	}

	/**
	 * Returns "" until an updateSourcePane run has found an action, and also after Cancel has
	 * cleared the pane.
	 */
	public String getValue() {
		String script = "";
		if (containsAction) {
			script = sourcePane.getText();
		}
		return script;
	}

	public static ActionPanel createCompleteActionPanel(JGraphEditor editor,
			ActionLibrary actionLibrary) {
		ActionPanel panel = new ActionPanel(editor, actionLibrary);
		panel.completeActionPanel = new JPanel(new BorderLayout());

		Box bottom = Box.createHorizontalBox();
		bottom.setBorder(MEditConstants.STANDARD_EMPTY_BORDER);

		panel.advanceViewButton = new JToggleButton(ADVANCED_VIEW_LABEL);
		panel.advanceViewButton.addActionListener(panel);
		// Stays disabled until valueChanged sees a selected tab.
		panel.advanceViewButton.setEnabled(false);
		bottom.add(panel.advanceViewButton);

		// By default, the two JavaScript buttons are invisible.
		// They become visible when action advanced view enabled.
		panel.javascriptValidationButton = MEditCheckJavaScriptSyntax
				.buildCheckJS();
		panel.javascriptValidationButton.setVisible(false);
		bottom.add(panel.javascriptValidationButton);

		panel.javascriptHelpButton = new JButton(JAVASCRIPT_HELP);
		panel.javascriptHelpButton.addActionListener(panel);
		panel.javascriptHelpButton.setVisible(false);
		bottom.add(panel.javascriptHelpButton);
		bottom.add(Box.createGlue());

		panel.OkButton = new JButton(OK);
		panel.OkButton.addActionListener(panel);
		bottom.add(panel.OkButton);

		panel.cancelButton = new JButton(CANCEL);
		panel.cancelButton.addActionListener(panel);
		bottom.add(panel.cancelButton);

		panel.add(bottom, BorderLayout.SOUTH);

		TextAreaDefaults.getDefaults().document = new SyntaxDocument();
		panel.sourcePane = new JEditTextArea();
		panel.sourcePane.setTokenMarker(new JavaScriptTokenMarker());
		panel.sourcePanel = new JEditTextAreaPanel(panel.sourcePane);
		MEditCheckJavaScriptSyntax.setTextArea(panel.sourcePane);
		// Divides the action group tabs from the property area. It is stored in the settings
		// before restoreSplitPane, because the restore finds the pane by that key.
		panel.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel
				.getTabbedPane(), panel.getActionUIPanel());
		editor.getSettings().putObject(ActionPanel.ACTION_EDITOR_SPLITPANE,
				panel.splitPane);

		editor.getSettings().restoreSplitPane(JGraphpad.NAME_USERSETTINGS,
				ActionPanel.ACTION_EDITOR_SPLITPANE);

		panel.completeActionPanel.add(panel.splitPane, BorderLayout.CENTER);
		// completeActionPanel holds the normal view (library on the west, split in the centre);
		// the advanced view detaches it as a whole.
		panel.completeActionPanel.add(panel.getToolPanel(), BorderLayout.WEST);
		panel.add(panel.completeActionPanel, BorderLayout.CENTER);

		return panel;
	}

	public void doContextChange(ContextChangeEvent conEvent) {
		
	}

	public void doShutDown() {
		
	}

	/**
	 * Called from the constructor; the hook only forwards to doShutDown, which is empty here.
	 */
	public void registerToFrameworkShutdownHook() {
		editor.getSettings().addShutdownHook(
				new JGraphEditorSettings.ShutdownHook() {
					public void shutdown() {
						doShutDown();
					}
				});
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public void setTabbedPane(JTabbedPane tabbedPane) {
		this.tabbedPane = tabbedPane;
	}

	public JPanel getToolPanel() {
		return toolPanel;
	}

	public void setToolPanel(JPanel toolPanel) {
		this.toolPanel = toolPanel;
	}

	/**
	 * In normal view completeActionPanel is a child of this panel; the advanced toggle removes it,
	 * leaving its parent null. Needs a panel from createCompleteActionPanel.
	 */
	private boolean inAdvanceMode() {
		return completeActionPanel.getParent() == null;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * getSelectedActionGroup may add a default tab first, so this call can create a tab.
	 */
	public void updatePropertyListener() {
		ActionGroup actionGroup = getSelectedActionGroup();
		psh.setCaption(null, actionGroup.getName());
	}

	/**
	 * Cancel clears the source pane through setValue(""), so getValue then yields "", and closes
	 * the dialog. OK validates first and, on failure, shows the error and keeps the dialog open.
	 * On success, script edits made in the advanced view are saved into the model before
	 * updateSourcePane regenerates the script, or they would be lost. setValue then parses the
	 * generated script back into the tabs.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == cancelButton) {
			setValue("");
			cancelled = true;
			SwingUtilities.getWindowAncestor(this).dispose();
		} else if (source == OkButton) {
			if (validateActions()) {
				cancelled = false;
				if (inAdvanceMode() && currentModelInAdvanceView.isScriptEditable()) {
					// If we've made changes to the custom-code in advanced
					// view.
					updateActionModel(currentModelInAdvanceView, sourcePane
							.getText());
				}
				updateSourcePane(); // update the script pane with the current
									// data.
				setValue(sourcePane.getText());
				SwingUtilities.getWindowAncestor(this).dispose();
			} else {
				XEditDialogs.getSharedInstance().errorDialog(
						SwingUtilities.getWindowAncestor(this),
						actionErrorMessage);
			}
		} else if (source == javascriptHelpButton) {
			// show the scripting manual.
			new ShowJSHelp((JDialog) editor.getSettings().getObject(
					ACTION_EDITOR_WINDOW), (ImageIcon) null, getClass().getResource(
					"/com/briberia/icontrol/web/resources/"
							+ "iControlWebScriptingManual.html"),
					"Page Properties").execute();
		} else if (source == advanceViewButton) {
			// Leaving the advanced view: save the editable script into the model, detach the
			// source editor, hide the two JavaScript buttons, put the normal view back, and
			// re-layout.
			if (inAdvanceMode()) {
				if (currentModelInAdvanceView.isScriptEditable()) {
					updateActionModel(currentModelInAdvanceView, sourcePane
							.getText());
				}
				currentModelInAdvanceView = null;
				// remove javascript text area from properties panel.
				sourcePanel.getParent().remove(sourcePanel);
				javascriptHelpButton.setVisible(false);
				javascriptValidationButton.setVisible(false);
				add(completeActionPanel, BorderLayout.CENTER);
				repaint();
				revalidate();
				ActionGroup actionGroup = getSelectedActionGroup();

				// this is a little hack but it will force the properties panel
				// to update properly.
				actionGroup.valueChanged(null);
			} else { // go to the advance mode.
				// Entering the advanced view. The button is enabled only while a tab is selected,
				// so the group is there, but it may have no selected action; in that case the
				// toggle is reset and the view stays as it is.
				currentModelInAdvanceView = getRealSelectedActionGroup()
						.getSelectedAction();
				if (currentModelInAdvanceView == null) {
					// in case of null action, release the advanceViewButton and
					// return immediately.
					advanceViewButton.getModel().setPressed(false);
					advanceViewButton.getModel().setSelected(false);
					return;
				}
				updateSourcePane(currentModelInAdvanceView);
				// The parent here is this panel, since completeActionPanel was added to its
				// centre.
				completeActionPanel.getParent().remove(completeActionPanel);
				add(sourcePanel, BorderLayout.CENTER);
				sourcePane.requestFocus();
				javascriptHelpButton.setVisible(true);
				javascriptValidationButton.setVisible(true);
				repaint();
				revalidate();
			}
		}
	}

	/**
	 * Refreshes the header caption; the tab pane's own change listener is the anonymous one set up
	 * in the constructor.
	 */
	public void stateChanged(ChangeEvent e) {
		updatePropertyListener();
	}

	/**
	 * Enables the advanced button whenever some tab is selected, whatever the event's list holds;
	 * a missing action is dealt with when the button is pressed.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (getRealSelectedActionGroup() != null)
			advanceViewButton.setEnabled(true);
		else
			advanceViewButton.setEnabled(false);
	}

	/**
	 * Widget action panel factory method.
	 */
	public static class WidgetActionPanelFactoryMethod extends FactoryMethod {

		/**
		 * The name of the method.
		 */
		public static String NAME = "createWidgetActionPanel";

		public WidgetActionPanelFactoryMethod(JGraphEditor editor) {
			super(NAME, editor);
		}

		protected ActionLibrary getActionLibrary() {
			return new WidgetActionLibrary();
		}
	}

	/**
	 * Background action panel factory method.
	 */
	public static class BackgroundActionPanelFactoryMethod extends FactoryMethod {

		/**
		 * The name of the method.
		 */
		public static String NAME = "createBackgroundActionPanel";

		public BackgroundActionPanelFactoryMethod(JGraphEditor editor) {
			super(NAME, editor);
		}

		protected ActionLibrary getActionLibrary() {
			return new BackgroundActionLibrary();
		}
	}

	/**
	 * Abstract class with common behaviour for Action panel factory methods.
	 */
	public static abstract class FactoryMethod extends
			JGraphEditorFactoryMethod {

		protected JGraphEditor editor;
	
		public FactoryMethod(String name, JGraphEditor editor) {
			super(name);
			this.editor = editor;
		}

		protected abstract ActionLibrary getActionLibrary();

		/**
		 * Creates and returns a new action panel.
		 */
		public Component createInstance(Node element) {
			ActionPanel panel = ActionPanel.createCompleteActionPanel(editor,
					getActionLibrary());
			final JDialog dialog = new JDialog((Frame) editor.getSettings()
					.getObject(MEdit.KEY_MAINWINDOW));
			dialog.setModal(true);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setTitle(ACTION_BROWSER);
			dialog.getContentPane().add(panel, BorderLayout.CENTER);
			dialog.pack();
			dialog.setLocationRelativeTo(null);
			editor.getSettings().putObject(ACTION_EDITOR_WINDOW, dialog);
			editor.getSettings().restoreWindow(JGraphpad.NAME_USERSETTINGS,
					ActionPanel.ACTION_EDITOR_WINDOW);
			dialog.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					editor.getSettings().storeWindow(
							JGraphpad.NAME_USERSETTINGS,
							ActionPanel.ACTION_EDITOR_WINDOW);
					editor.getSettings().storeSplitPane(
							JGraphpad.NAME_USERSETTINGS,
							ActionPanel.ACTION_EDITOR_SPLITPANE);
				}
			});
			return dialog;
		}
	}
}
