/*
 * Base entity info for streaming items whose URI is created on first request instead of at
 * construction. Before the first URI is made, getUri may show two dialogs in turn, one for program
 * relativity and one for elementary stream relativity. Each dialog is skipped when the user
 * earlier chose not to be asked again. Choices confirmed with OK are saved to the application
 * config and the shared relativity manager, then the subclass is asked for its URI, which is
 * cached. getUriNoPrompt skips both the dialogs and the cache.
 */
package com.briberia.medit.plugins.system.explorer.wrappers.streaming;

import com.briberia.adapters.streaming.resolver.uri.StreamingUriRelativityManager;
import com.briberia.commons.util.URINode;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.component.streaming.ElementaryStreamRelativityOptionPane;
import com.briberia.medit.gui.component.streaming.ProgramRelativityOptionPane;
import com.briberia.medit.persistence.config.ApplicationConfig;
import com.briberia.medit.plugins.common.EntityInfo;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public abstract class StreamingEntityInfo extends EntityInfo
{
    /**
     * Read at construction from the editor's user settings, so the editor must be set up before
     * any instance is created.
     */
    protected final Properties meditProperties = MEdit.editor.getSettings().getProperties(MEdit.NAME_USERSETTINGS);

    private static final StreamingUriRelativityManager relativityManager = StreamingUriRelativityManager.getInstance();

    public StreamingEntityInfo()
    {
        // The cast selects the URINode constructor and leaves the URI unset, so the first getUri
        // call builds it.
        super((URINode)null);
    }

    public URINode getUri()
    {
        // Cancelling either dialog returns null without caching anything, so the next call prompts
        // again. The same happens if the subclass returns null.
        if (uri == null)
        {
            if (!ApplicationConfig.doNotAskProgramRelativity())
            {
                boolean userPressedOK =  askForProgramRelativitySetting();
                if (!userPressedOK)
                    return null;
            }

            if (!ApplicationConfig.doNotAskElementaryStreamRelativity())
            {
                boolean userPressedOK =  askForElementaryStreamRelativitySetting();
                if (!userPressedOK)
                    return null;
            }

            // Reached only after every prompt that was shown has been confirmed with OK.
            super.setURI(getStreamingEntityURI());
        }

        return super.getUri();
    }

    public boolean isStreamingEntityInfo()
    {
        return true;
    }

	public URINode getUriNoPrompt()
	{
        return getStreamingEntityURI();
	}
	
    public abstract URINode getStreamingEntityURI();

    // ============================================================================================================
    // PROTECTED METHODS
    // ============================================================================================================

    protected boolean askForProgramRelativitySetting()
    {
        boolean userPressedOK = false;

        final ProgramRelativityOptionPane optionPane = new ProgramRelativityOptionPane();
        Window parentComponent = (Window)MEdit.editor.getSettings().getObject(MEdit.KEY_MAINWINDOW);
        // The dialog is owned by the main window stored in the editor settings.
        final JDialog dialog = optionPane.createDialog(parentComponent, "Program Relativity Configuration");
        // Moves keyboard focus to the pane's chosen item once the window opens.
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent e)
            {
                optionPane.getInitialFocusItem().requestFocusInWindow();
            }
        });

        optionPane.setDoNotAskMeAgain(ApplicationConfig.doNotAskProgramRelativity());
        optionPane.setSelectedRelativityElement(relativityManager.getProgramRelativity());  // initialize the dialog with the currently active default value

        // Reading the value afterwards relies on this call blocking until the dialog is closed.
        // The dialog is disposed before its result is read.
        dialog.setVisible(true);
        dialog.dispose();

        // closing the dialog leaves no Integer value
        Object value = optionPane.getValue();
        int returnValue = (value instanceof Integer) ? (Integer) value : JOptionPane.CLOSED_OPTION;
        // Only OK saves the do-not-ask flag and the relativity. Cancel or close leave both
        // unchanged and return false.
        if (returnValue == JOptionPane.OK_OPTION)
        {
            ApplicationConfig.setDoNotAskProgramStreamRelativity(optionPane.isDoNotAskMeAgain());
            relativityManager.setProgramRelativity(optionPane.getSelectedRelativity());

            userPressedOK = true;
        }

        return userPressedOK;
    }

    /**
     * Mirrors the program dialog for the elementary stream setting, using its own config flag and
     * manager value.
     */
    protected boolean askForElementaryStreamRelativitySetting()
    {
        boolean userSelectedNewValue = false;

        final ElementaryStreamRelativityOptionPane optionPane = new ElementaryStreamRelativityOptionPane();
        Window parentComponent = (Window)MEdit.editor.getSettings().getObject(MEdit.KEY_MAINWINDOW);
        final JDialog dialog = optionPane.createDialog(parentComponent, "Elementary Stream Relativity Configuration");
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent e)
            {
                optionPane.getInitialFocusItem().requestFocusInWindow();
            }
        });

        optionPane.setDoNotAskMeAgain(ApplicationConfig.doNotAskElementaryStreamRelativity());
        optionPane.setSelectedRelativityElement(relativityManager.getElementaryStreamRelativity());  // initialize the dialog with the currently active default value

        dialog.setVisible(true);
        dialog.dispose();

        // closing the dialog leaves no Integer value
        Object value = optionPane.getValue();
        int returnValue = (value instanceof Integer) ? (Integer) value : JOptionPane.CLOSED_OPTION;
        if (returnValue == JOptionPane.OK_OPTION)
        {
            ApplicationConfig.setDoNotAskElementaryStreamRelativity(optionPane.isDoNotAskMeAgain());
            relativityManager.setElementaryStreamRelativity(optionPane.getSelectedRelativity());

            userSelectedNewValue = true;
        }

        return userSelectedNewValue;
    }
}
