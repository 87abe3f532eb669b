/*
 * Swing actions for the system task, one class instance per action name, where actionPerformed
 * dispatches on that name to a handler. AllActions builds one instance for each name and publishes
 * itself in a static field. actionPerformed calls update() on that bundle after every action, so
 * the bundle must exist before any action fires. The static open, close and save methods work on
 * the system document held by SystemTaskPlugin's document tracker. doCloseSystem relies on
 * doSaveSystem's boolean result to decide whether exit is cancelled, and a router configuration
 * that fails validation on save steers the UI to the faulty mapping.
 */
package com.briberia.medit.plugins.system;

import com.jgraph.JGraphEditor;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.jgraph.pad.dialog.JGraphpadDialogs;
import com.briberia.icontrol.routers.exceptions.InvalidDestinationMappingException;
import com.briberia.icontrol.routers.exceptions.InvalidSourceMappingException;
import com.briberia.icontrol.routers.exceptions.NotUniqueLogicalRouterMatrixIdException;
import com.briberia.icontrol.routers.exceptions.NotUniqueLogicalRouterNameException;
import com.briberia.medit.MEdit;
import com.briberia.medit.framework.MEditEditorAction;
import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.medit.persistence.PersisterManager;
import com.briberia.medit.plugins.system.externalRouter.RouterConfigMediator;
import com.briberia.medit.plugins.system.model.InvalidRouterConfig;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * This class contains all Actions for the system task.
 */
public class SystemTaskActions extends MEditEditorAction
{

    /**
     * Shared by the static open, close and save helpers as well as the instance handlers.
     */
    static Logger log = Logger.getLogger(SystemTaskActions.class);

    /**
     * Each NAME_ constant is both the action's name and the key that actionPerformed compares
     * against to pick a handler.
     */
    public static final String NAME_TOGGLE_SYSTEM = "uiSystemTask";

    public static final String NAME_FILTEREDITBOX = "uiFilterEditBox";
    public static final String NAME_RELOAD_SYSTEM = "reloadSystem";
    public static final String NAME_SAVE_SYSTEM = "saveSystem";
    public static final String NAME_CONFIGURE_KX = "configureKX";
    public static final String NAME_CONFIGURE_AUDIOBOX = "configureAudioBox";
    public static final String NAME_DUMP_ROUTER_CONFIG = "dumpRouterConfig";
    public static final String NAME_CLEAR_CALIBRATIONS = "clearCalibrations";

    /**
     * Resolved from resources once, when the class loads, and compared by equals against the
     * filter combo box's selected item.
     */
    public static final String CALIBRATION_COMBOBOX_TAG = JGraphEditorResources.getString("uiCalibrationChoice");
    public static final String DEFAULT_COMBOBOX_TAG = JGraphEditorResources.getString("uiDefaultChoice");
    
    /**
     * Constructor for the action list.
     * 
     * @param editor the actual instance of the JGraphEditor.
     * @param name the String name of the action.
     */
    public SystemTaskActions(JGraphEditor editor, String name)
    {
        super(editor, name);
    }

    protected String getToggleActionName()
    {
        return NAME_TOGGLE_SYSTEM;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The base class runs first; the name dispatch and the bundle refresh follow it.
        super.actionPerformed(e);

        // Only one branch runs per event; a name matching no constant skips straight to the
        // refresh below.
        if (getName().equals(NAME_TOGGLE_SYSTEM))
        {
            doTogglePanel(getName());
        }
        else if (getName().equals(NAME_RELOAD_SYSTEM))
        {
            doReloadSystem();
        }
        else if (getName().equals(NAME_SAVE_SYSTEM))
        {
            doSaveSystem(false);
        }
        else if (getName().equals(NAME_CONFIGURE_KX))
        {
            doConfigureKX();
        }
        else if (getName().equals(NAME_CONFIGURE_AUDIOBOX))
        {
            doConfigureAudioBox();
        }
        else if (getName().equals(NAME_FILTEREDITBOX))
        {
            doFilterEditBox(e);
        }
        else if (getName().equals(NAME_DUMP_ROUTER_CONFIG))
        {
            doDumpRouterConfig(e);
        }
        else if (getName().equals(NAME_CLEAR_CALIBRATIONS))
        {
            doClearCalibrations(e);
        }
        // Runs after every action, including unmatched names, so the save action's enabled state
        // follows the current document; this throws a NullPointerException if no AllActions bundle
        // has been constructed yet.
        AllActions.actions.update();
    }

    
    
    
    // ================================================== local classes =======================================================
    /**
     * Container class holding one instance of each action in this class.
     */
    public static class AllActions implements JGraphEditorAction.Bundle
    {
        /**
         * Checked in update(); with a null editor the save action's enabled state is left
         * untouched.
         */
        private JGraphEditor editor = null;

        public SystemTaskActions actionToggleSystem = null;
        
        public SystemTaskActions actionReloadSystem = null;
        public SystemTaskActions actionSaveSystem = null;
        public SystemTaskActions actionConfigureKX = null;
        public SystemTaskActions actionConfigureAudioBox = null;
        public SystemTaskActions actionFilterEditBox = null;
        public SystemTaskActions actionDumpRouterConfig = null;
        public SystemTaskActions actionClearCalibrations = null;

        /**
         * Holds the most recently constructed bundle; actionPerformed refreshes through it, so a
         * second construction replaces the first.
         */
        public static AllActions actions;

        public AllActions(JGraphEditor editor)
        {
            this.editor = editor;
            
            actionToggleSystem = new SystemTaskActions(editor, NAME_TOGGLE_SYSTEM);
            
            actionReloadSystem = new SystemTaskActions(editor, NAME_RELOAD_SYSTEM);
            actionSaveSystem = new SystemTaskActions(editor, NAME_SAVE_SYSTEM);
            actionConfigureKX = new SystemTaskActions(editor, NAME_CONFIGURE_KX);
            actionConfigureAudioBox = new SystemTaskActions(editor, NAME_CONFIGURE_AUDIOBOX);
            actionFilterEditBox = new SystemTaskActions(editor, NAME_FILTEREDITBOX);
            actionDumpRouterConfig = new SystemTaskActions(editor, NAME_DUMP_ROUTER_CONFIG);
            actionClearCalibrations = new SystemTaskActions(editor, NAME_CLEAR_CALIBRATIONS);

            // Assigned last, after every field is filled, so update() through this reference never
            // meets a null action of this bundle.
            actions = this;
        }

        public JGraphEditorAction[] getActions()
        {
            // A new array of the same eight instances on every call, in this fixed order.
            return new JGraphEditorAction[] {
                actionToggleSystem,
                actionReloadSystem,
                actionSaveSystem,
                actionConfigureKX,
                actionConfigureAudioBox,
                actionFilterEditBox,
                actionDumpRouterConfig,
                actionClearCalibrations
                };
        }

        public void update()
        {
            if (editor != null)
            {
                // Saving is enabled exactly when the tracker has a current system document,
                // whether or not it is modified.
                boolean enabled = (SystemFile)SystemTaskPlugin.getSystemDocumentTracker().getCurrentDocument() != null;
                actionSaveSystem.setEnabled(enabled);
            }
            // These visibility values are reapplied on every refresh, so reload, dump and clear
            // calibrations stay hidden whatever happens elsewhere, while the two configure actions
            // are forced visible.
            actionReloadSystem.setVisible(false);
            actionConfigureKX.setVisible(true);
            actionConfigureAudioBox.setVisible(true);
            actionDumpRouterConfig.setVisible(false);
            actionClearCalibrations.setVisible(false);
        }
    }


    protected void doFilterEditBox(ActionEvent e)
    {
        //!JCombo box fires an ActionEvent for selection set AND when an editable combobox is done editing (= cancel or enter pressed).
        if (!e.getActionCommand().equals("comboBoxEdited"))
        {
            // The source is assumed to be a JComboBox holding String items; any other source fails
            // these casts.
            JComboBox cb =  (JComboBox)e.getSource();
            String newFilter = (String)cb.getSelectedItem();

            // A null or empty selection, or one matching neither tag, leaves the current filter
            // unchanged.
            if (newFilter != null && newFilter.length() > 0)
            {
                if (newFilter.equals(CALIBRATION_COMBOBOX_TAG))
                {
                    doShowCalibrationNodes();
                }
                else if (newFilter.equals(DEFAULT_COMBOBOX_TAG))
                {
                    doShowDefaultNodes();
                }
            }
        }
    }



    protected void doDumpRouterConfig(ActionEvent e)
    {
        try
        {
            // Exports the router manager configuration to a fixed file path.
            SystemFile.getInstance().getICRouterManager().exportRouterConfig(new File("c:\\routerConfig.xml"));
        }
        catch (Exception ex)
        {
            // Any failure is printed and shown to the user over the system task panel; nothing is
            // rethrown.
            ex.printStackTrace();
            JOptionPane.showMessageDialog((SystemTaskPanel)editor.getSettings().getObject("uiSystemTaskPanel"), ex.getMessage());
        }
    }


    protected void doClearCalibrations(ActionEvent e)
    {
        try
        {
            // Clears every stored calibration bean through the DAO factory, and then confirms over
            // the main window.
            DAOManager.getFactory().getBeanDAO(BeanClassEnum.CALIBRATION).clear();
            JOptionPane.showMessageDialog((Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), "Done!");
        }
        catch (Exception ex)
        {
            // The failure is both logged with its stack trace and shown to the user with its
            // message.
            log.error("Could not clear calibrations", ex);
            JOptionPane.showMessageDialog((Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), "Could not clear calibrations: " + ex.getMessage());
        }
    }



    
    // =============================================== action handling ==========================================================
    
    public void doConfigureKX()
    {
        // showInputDialog returns null when the user cancels, which the check below uses to skip
        // the launch.
        String kxIP = JOptionPane.showInputDialog((Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), "IP address of the Kaleido-X frame:");
        String url = "http://" + kxIP + "/XAdmin/";
        if(kxIP!=null)
        {
            try
            {
                new BrowserLauncher(null).openURLinBrowser(url);
                
            }
            catch(Exception ex)
            {
                // If the browser cannot be launched, the user is shown the URL to open by hand
                // instead.
                log.error("Cannot launch browser");
                JOptionPane.showMessageDialog((Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), "Open a web browser to \"" + url + "\"");
            }
        }
    }

    
    private void doShowDefaultNodes()
    {
        // The system task panel is looked up in the editor settings under this key; the same
        // lookup is used by the calibration filter.
        SystemTaskPanel panel = (SystemTaskPanel)editor.getSettings().getObject("uiSystemTaskPanel");
        // The default view filters the physical explorer by the document registered under
        // SystemTaskPanel.PHYSICAL_CONFIG.
        panel.getPhysicalExplorerPanel().setFilter(((MirandaEditorSettings)editor.getSettings()).getDocument(SystemTaskPanel.PHYSICAL_CONFIG));
    }

    


    private void doShowCalibrationNodes()
    {
        SystemTaskPanel panel = (SystemTaskPanel)editor.getSettings().getObject("uiSystemTaskPanel");
        MirandaEditorSettings settings = (MirandaEditorSettings)editor.getSettings();

        //Show calibration nodes only.
        panel.getPhysicalExplorerPanel().setFilter(settings.getDocument("CALIBRATION_CONFIG"));
    }

    

    public void doConfigureAudioBox()
    {
        String audioBoxIP = JOptionPane.showInputDialog((Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), "IP address of the Audio Bridge Terminal:");
        if(audioBoxIP!=null)
        {
            try
            {
                new BrowserLauncher(null).openURLinBrowser("http://" + audioBoxIP + "/");
            }
            catch(Exception ex)
            {
                log.error("Cannot launch browser");
                JOptionPane.showMessageDialog((Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW), "Open a web browser to \"http://" + audioBoxIP + "/\"");
            }
        }
    }
    
    
    public void doReloadSystem()
    {
        SystemFile systemFile = (SystemFile)SystemTaskPlugin.getSystemDocumentTracker().getCurrentDocument();
        if (systemFile != null)
        {
            // The current document is cleaned up before it is detached from the editor model, and
            // only if one exists.
            systemFile.cleanup();

            editor.getModel().removeNodeFromParent(systemFile);
        }
        
        // Only clears the local reference; doOpenSystem fetches its own instance from
        // SystemFile.getInstance().
        systemFile = null;
        doOpenSystem();
    }


    
    
    /**
     * Opens the system and adds it to the model tab.
     */
    public static void doOpenSystem()
    {
        SystemFile systemFile = SystemFile.getInstance();
        // The system document becomes a root of the editor model, which is what the other helpers
        // later find through the tracker.
        MEdit.editor.getModel().addRoot(systemFile);
        
        //if loading the system modified it, save it right away.
        if(systemFile.isModified())
        {
            // Failures of this automatic save are only logged; no dialog is shown and the system
            // stays open and modified.
            try
            {
                systemFile.save();
                // Other services are told to reload only after a successful save.
                PersisterManager.getInstance().sendReloadServicesNotification();
            }
            catch(Exception ex)
            {
                log.error("Could not automatically save the router manager config and/or device updated params.", ex);
            }
        }
    }
    
    /**
     * Asks to save a modified system before closing; cancels the exit if saving fails or the user cancels.
     */
    public static void doCloseSystem()
    {
        SystemFile systemFile = (SystemFile)SystemTaskPlugin.getSystemDocumentTracker().getCurrentDocument();
        if (systemFile != null)
        {
            try
            {
                // An unmodified system closes without any prompt.
                if (systemFile.isModified())
                {
                    // If the user answers no, the method returns without saving and the exit is
                    // not cancelled.
                    if (!XEditDialogs.getSharedInstance().confirmDialog(
                        (Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                        JGraphEditorResources.getString("system.save.confirm"), true, true))
                        return;

                    // Called with confirm false, because the user has just confirmed here; a false
                    // result means the save failed, so the exit is stopped.
                    if (!doSaveSystem(false))
                    {
                        MEdit.cancelExit(true);
                    }
                }
            }
            catch (JGraphpadDialogs.CancelException ex)
            {
                log.info("Operation canceled by user.");
                // Cancelling the confirmation dialog also stops the exit.
                MEdit.cancelExit(true);
            }
        }
    }
    
    /**
     * Saves the system if it is modified.
     * 
     * @param confirm whether to ask the user before saving.
     * @return false if the save operation failed or was canceled, true otherwise.
     */
    public static boolean doSaveSystem(boolean confirm)
    {
        SystemFile systemFile = (SystemFile)SystemTaskPlugin.getSystemDocumentTracker().getCurrentDocument();
        // Nothing to do when there is no document or it is unmodified; the method then returns
        // true below.
        if (systemFile != null && systemFile.isModified())
        {
            try
            {
                // With confirm false, the save runs at once; with confirm true, a "no" answer
                // skips the save but still returns true.
                if (!confirm
                    || XEditDialogs.getSharedInstance().confirmDialog(
                        (Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                        JGraphEditorResources.getString("system.save.confirm"), true, false))
                {
                    systemFile.save();
                    log.info("System successfully saved");
                    PersisterManager.getInstance().sendReloadServicesNotification();
                }
                // Reached both after a successful save and after a declined confirmation; every
                // caught exception below falls through to return false.
                return true;
            }
            catch(InvalidRouterConfig invRouterConfig)
            {
                // The invalid-configuration message is shown first, and the panel is then switched
                // to the router configuration so the faulty entry can be selected.
                XEditDialogs.getSharedInstance().messageDialog((Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                    JGraphEditorResources.getString("system.router.invalid_config") + ":\n" + invRouterConfig.getMessage(),
                    JOptionPane.ERROR_MESSAGE);
                
                SystemTaskPanel systemPanel = ((SystemTaskPanel)MEdit.editor.getSettings().getObject("uiSystemTaskPanel"));
                systemPanel.selectRouterConfig();
                RouterConfigMediator routerConfigMediator = ((RouterConfigMediator)MEdit.editor.getSettings().getObject(SystemTaskPanel.KEY_ROUTER_CONFIG_MEDIATOR));
                
                // The cause type picks what to select: source or destination mappings by router
                // and level name, or a logical router by its duplicate matrix id or duplicate
                // name; any other cause only leaves the router configuration view selected.
                if(invRouterConfig.getCause() instanceof InvalidSourceMappingException)
                {
                    InvalidSourceMappingException srcMpgEx = (InvalidSourceMappingException)invRouterConfig.getCause();
                    routerConfigMediator.selectSourceMapping(srcMpgEx.getRouterName(), srcMpgEx.getLevelName());
                }
                else if(invRouterConfig.getCause() instanceof InvalidDestinationMappingException)
                {
                    InvalidDestinationMappingException dstMpgEx = (InvalidDestinationMappingException)invRouterConfig.getCause();
                    routerConfigMediator.selectDestinationMapping(dstMpgEx.getRouterName(), dstMpgEx.getLevelName());
                }
                else if(invRouterConfig.getCause() instanceof NotUniqueLogicalRouterMatrixIdException)
                {
                    NotUniqueLogicalRouterMatrixIdException lroEx = (NotUniqueLogicalRouterMatrixIdException)invRouterConfig.getCause();
                    routerConfigMediator.selectLogicalRouter(lroEx.getRouterMatrixId());
                }
                else if(invRouterConfig.getCause() instanceof NotUniqueLogicalRouterNameException)
                {
                    NotUniqueLogicalRouterNameException lroEx = (NotUniqueLogicalRouterNameException)invRouterConfig.getCause();
                    routerConfigMediator.selectLogicalRouter(lroEx.getRouterName());
                }
                
                if (log.isDebugEnabled())
                {
                    log.debug("Cannot save router config", invRouterConfig);
                }
            }
            catch (JGraphpadDialogs.CancelException ex)
            {
                log.info("Operation canceled by user.");
                // Calls cancelExit whichever caller triggered the save, including the plain save
                // action.
                MEdit.cancelExit(true);
            }
            catch (Exception ex)
            {
                // Any other failure is logged and reported with its localized message appended to
                // the resource text.
                log.error("Cannot save system", ex);
                XEditDialogs.getSharedInstance().messageDialog((Window)MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW),
                    JGraphEditorResources.getString("system.cannotsave") + ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        return true;
    }

}
