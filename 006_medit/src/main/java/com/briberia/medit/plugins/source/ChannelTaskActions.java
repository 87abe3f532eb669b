package com.briberia.medit.plugins.source;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.jgraph.pad.util.JGraphpadFileFilter;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.MEditEditorAction;
import com.briberia.medit.framework.factory.MEditDockablePanel;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.plugins.system.SystemTaskActions;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * One instance is created per action name; actionPerformed dispatches on that name, so the name
 * constants must match the action keys used in the UI configuration.
 */
public class ChannelTaskActions extends MEditEditorAction {
    static Logger logger = Logger.getLogger(ChannelTaskActions.class);

    public static final String NAME_TOGGLESOURCE = "uiSourceTask";

    public static final String NAME_NEWCHANNEL = "newSource";

    public static final String NAME_DELETESOURCE = "deleteSource";

    public static final String NAME_SAVE_CHANNEL_TABLE = "saveSources";

    public static final String NAME_EXPORT_CHANNELS = "exportChannels";

    public static final String NAME_COPY_CHANNEL = "channelCopy";

    public static final String NAME_PASTE_CHANNEL = "channelPaste";

    /**
     * Files saved using the <code>exportChannelTable</code> get this
     * suffix (*.csv) unless the user has already added it himself
     */
    private static final String FILE_EXPORT_SUFFIX = ".csv";
    
    /**
     * The name as specified in the properties is used in several places.
     * Therefore that name is made explicit again here.
     */
    private static final String NAME_CHANNEL_TABLE = JGraphEditorResources.getString("channelTable");

    /**
     * Shared by all instances so every export dialog opens in the directory of the last approved
     * export; stays null until the first approved export.
     */
    private static File fileSystemLastDirectory = null;

    /**
     * Creates a new <code>MEditEditorAction</code> object.
     */
    public ChannelTaskActions(JGraphEditor editor, String actionName) {
        super(editor, actionName);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.briberia.medit.framework.MEditEditorAction#getToggleActionName()
     */
    protected String getToggleActionName() {
        return NAME_TOGGLESOURCE;
    }

    /**
     * Calls the superclass first and then the doXXX method matching the
     * name of this action.
     * 
     * @see com.briberia.medit.framework.MEditEditorAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // The superclass runs before the dispatch below, so whatever it does precedes every
        // channel action.
        super.actionPerformed(e);
        // A name that matches none of the constants falls through and does nothing beyond the
        // superclass call.
        try {
            if (getName().equals(NAME_TOGGLESOURCE)) {
                doTogglePanel(getName());
            } else if (getName().equals(NAME_NEWCHANNEL)) {
                doNewSource();
            } else if (getName().equals(NAME_DELETESOURCE)) {
                doDeleteSource();
            } else if (getName().equals(NAME_SAVE_CHANNEL_TABLE)) {
                doSaveChannelTable();
            } else if (getName().equals(NAME_EXPORT_CHANNELS)) {
                doExportSource();
            } else if (getName().equals(NAME_COPY_CHANNEL)) {
                doCopy();
            } else if (getName().equals(NAME_PASTE_CHANNEL)) {
                doPaste();
            }
        } catch (Exception ex) {
            // Any exception from a channel action ends here: it is logged and shown to the user in
            // an error dialog owned by the main window, and not rethrown.
            logger.error("Error executing source task action e=", ex);
            XEditDialogs xEditDialogs = XEditDialogs.getSharedInstance();
            xEditDialogs.errorDialog((Window) editor.getSettings()
                    .getObject(JGraphpad.KEY_MAINWINDOW), ex
                    .getLocalizedMessage());

        }
    }

    /**
     * @return <code>true</code> if the row-header of the channel table is
     *         currently focused, otherwise <code>false</code>.
     */
    public boolean isRowHeaderFocused() {
        KeyboardFocusManager focusManager = KeyboardFocusManager
                .getCurrentKeyboardFocusManager();
        // Identity comparison with the permanent focus owner, so focus on a child component of the
        // row header does not count.
        return (focusManager.getPermanentFocusOwner() == ((ChannelTaskPanel) (editor
                .getSettings().getObject("uiChannelTaskPanel")))
                .getTable().getTableRowHeader());
    }

    /**
     * @return <code>true</code> if the channel table is currently focused,
     *         otherwise <code>false</code>.
     */
    public boolean isTableFocused() {
        KeyboardFocusManager focusManager = KeyboardFocusManager
                .getCurrentKeyboardFocusManager();
        // Identity comparison, so only the table component itself counts, not an editor component
        // inside a cell.
        return (focusManager.getPermanentFocusOwner() == ((ChannelTaskPanel) (editor
                .getSettings().getObject("uiChannelTaskPanel")))
                .getTable());
    }

    /**
     * Performs the copy action. It only copies if the channel table has the
     * focus.
     * <p>
     */
    private void doCopy() {
        ChannelTaskPanel sourcePanel = (ChannelTaskPanel) editor.getSettings()
                .getObject("uiChannelTaskPanel");
        // Copy does nothing when the focus is elsewhere, including on the row header.
        if (isTableFocused()) {
            sourcePanel.copyTableCell();
        }
    }

    /**
     * Performs the paste action. Channel names are imported if the row-header
     * has the focus, a table cell is pasted if the channel table has the focus.
     * <p>
     */
    private void doPaste() {
        ChannelTaskPanel channelTaskPanel = (ChannelTaskPanel) editor
                .getSettings().getObject("uiChannelTaskPanel");
        // The row header is checked first; a paste there imports channel names instead of pasting
        // a single cell.
        if (isRowHeaderFocused()) {
            channelTaskPanel.importChannelNamesFromClipboard();
        } else if (isTableFocused()) {
            channelTaskPanel.pasteTableCell();
        }
    }

    /**
     * Adds a new channel through the channel panel.
     */
    private void doNewSource() {
        ChannelTaskPanel sourcePanel = (ChannelTaskPanel) editor.getSettings()
                .getObject("uiChannelTaskPanel");
        sourcePanel.addChannel();
    }

    /**
     * Saves the system and then the channel table of the channel panel.
     * 
     * @throws PersisterException
     */
    private void doSaveChannelTable() throws PersisterException {
        // The system is saved before the channel table; if saving the system throws, the channel
        // table is not saved.
        SystemTaskActions.doSaveSystem(false);
        ChannelTaskPanel channelTaskPanel = (ChannelTaskPanel) editor
                .getSettings().getObject("uiChannelTaskPanel");
        channelTaskPanel.saveChannelTable();
    }

    /**
     * Exports the channel table to a file chosen by the user. An existing file
     * is only overwritten after confirmation.
     * 
     * @throws PersisterException
     */
    private void doExportSource() throws PersisterException {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Export Channel");
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(true);

        JGraphpadFileFilter exportFileFilter;
        exportFileFilter = new JGraphpadFileFilter(FILE_EXPORT_SUFFIX, "Comma Seperated Values (.csv)");
        fileChooser.addChoosableFileFilter(exportFileFilter);

        try {
            // The directory is null until the first approved export; the chooser then starts in
            // its default directory. A failure here is only logged, so the dialog still opens.
            fileChooser.setCurrentDirectory(fileSystemLastDirectory);
        } catch (Exception em) {
            logger.warn("unable to set current directory e=" + em);
        }

        Window owner = (Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
        // A null approve-button text leaves the label to the chooser, which uses its save-dialog
        // wording because of the dialog type set above.
        if (fileChooser.showDialog(owner, null) == JFileChooser.APPROVE_OPTION) {
            File exportFile = fileChooser.getSelectedFile();

            /* Add suffix if not specified by user */
            if (!exportFile.getPath().endsWith(FILE_EXPORT_SUFFIX)) {
                exportFile = new File(exportFile.getPath().concat(FILE_EXPORT_SUFFIX));
            }

            boolean writable = true;
            if (exportFile.exists()) {
                /*
                 * File exists, attempting to overwrite should be confirmed by
                 * user (no cancel option)
                 */
                XEditDialogs xEditDialogs = XEditDialogs.getSharedInstance();
                // The confirm dialog has no cancel option; declining skips the export, but the
                // directory is still remembered below.
                writable = xEditDialogs.confirmDialog(owner,
                        "The filename chosen already exist. Do you want to overwrite it?", true, false);
            }
            if (writable) {
                ChannelTaskPanel channelTaskPanel = (ChannelTaskPanel) editor.getSettings()
                        .getObject("uiChannelTaskPanel");
                channelTaskPanel.exportChannelTable(exportFile);
            }
            // Updated on every approved selection, whether or not the file was written.
            fileSystemLastDirectory = fileChooser.getCurrentDirectory();
        }
    }

    /**
     * Removes the currently selected channels. The work is delegated to the
     * <code>ChannelTaskPanel</code>.
     */
    private void doDeleteSource() {
        ChannelTaskPanel sourcePanel = 
            (ChannelTaskPanel) editor.getSettings().getObject("uiChannelTaskPanel");
        sourcePanel.removeCurrentlySelectedChannels();
    }

    /**
     * Asks the user whether the channel table should be saved and saves it if
     * confirmed. If <code>save</code> is <code>false</code> this routine does
     * nothing.
     * 
     * @param save
     * @param cancelable
     * @return <code>true</code> if the method executed successfully,
     *         otherwise <code>false</code>.
     */
    public boolean doSaveAll(boolean save, boolean cancelable) {
        boolean success = true;
        try {
            XEditDialogs xEditDialogs = XEditDialogs.getSharedInstance();
            if (save) {
                Window owner = (Window) editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
                String message = JGraphEditorResources.getString("SaveChanges", NAME_CHANNEL_TABLE);
                // When cancelable is true, a cancel in this dialog ends up in the CancelException
                // handler below.
                if (xEditDialogs.confirmDialog(owner, message, true, cancelable)) {
                    try {
                        doSaveChannelTable();
                    } catch (PersisterException e) {
                        String errorMessage = e.getLocalizedMessage();
                        xEditDialogs.errorDialog(owner, errorMessage);
                        // A failed save cancels a pending application exit so unsaved channel data
                        // is not lost.
                        MEdit.cancelExit(true);
                        success = false;
                    }
                }
            }
        } catch (JGraphpadDialogs.CancelException e) {
            logger.info("Operation canceled by user.");
            // Cancelling the dialog also cancels a pending exit and reports failure to the caller.
            MEdit.cancelExit(true);
            success = false;
        }

        return success;
    }

    /**
     * Nested class to handle all the actions of the toolbar and menu
     */
    public static class AllActions implements JGraphEditorAction.Bundle {

        private JGraphEditor editor = null;

        public JGraphEditorAction actionToggleSource = null;

        public JGraphEditorAction actionNewSource = null;

        public JGraphEditorAction actionDeleteSource = null;

        public JGraphEditorAction actionSaveChannelTable = null;

        public JGraphEditorAction actionExportChannel = null;

        public JGraphEditorAction actionCopy = null;

        public JGraphEditorAction actionPaste = null;

        public AllActions(JGraphEditor editor) {
            this.editor = editor;
            actionToggleSource = new ChannelTaskActions(editor, NAME_TOGGLESOURCE);
            actionNewSource = new ChannelTaskActions(editor, NAME_NEWCHANNEL);
            actionDeleteSource = new ChannelTaskActions(editor, NAME_DELETESOURCE);
            actionSaveChannelTable = new ChannelTaskActions(editor, NAME_SAVE_CHANNEL_TABLE);
            actionExportChannel = new ChannelTaskActions(editor, NAME_EXPORT_CHANNELS);
            actionCopy = new ChannelTaskActions(editor, NAME_COPY_CHANNEL);
            actionPaste = new ChannelTaskActions(editor, NAME_PASTE_CHANNEL);
        }

        public JGraphEditorAction[] getActions() {
            return new JGraphEditorAction[] { actionToggleSource, actionNewSource, actionDeleteSource, 
                    actionSaveChannelTable, actionExportChannel, actionCopy, actionPaste };
        }

        public void update() {
            // Without an editor the enabled state of the actions is left as it is.
            if (editor != null) {
                // The toggle action is only enabled when its panel exists
                MEditDockablePanel toggleSourcePanel = (MEditDockablePanel) editor.getSettings()
                        .getObject(NAME_TOGGLESOURCE);
                // The panel is looked up under the toggle action's name, the same key used for the
                // toggle.
                actionToggleSource.setEnabled(toggleSourcePanel != null);
                actionNewSource.setEnabled(true);
                actionDeleteSource.setEnabled(true);

                /*
                 * Enable SaveChannelTable when there are unsaved changes in the
                 * channel cache
                 */
                ChannelTaskPanel sourcePanel = (ChannelTaskPanel) editor.getSettings().getObject("uiChannelTaskPanel");
                // Expects the channel panel to be registered in the settings; if it is absent this
                // call throws a NullPointerException.
                actionSaveChannelTable.setEnabled(sourcePanel.isChannelCacheModified());
                actionExportChannel.setEnabled(true);
                actionCopy.setEnabled(true);
                actionPaste.setEnabled(true);
            }
        }
    }
}
