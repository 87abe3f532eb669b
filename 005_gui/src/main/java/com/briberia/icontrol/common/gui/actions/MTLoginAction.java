/*
 * Swing action that re-authenticates as another user. It first asks the PrivilegeManager singleton
 * for the domain paths with an anonymous login, then builds a GUICallbackHandler from those paths
 * and the directory's default domain path. It passes that handler to loginAsDifferentUser. On
 * success the new UID is pushed to an optional UserIdDisplayer.
 */
package com.briberia.icontrol.common.gui.actions;

import com.briberia.icontrol.common.gui.ErrorDialog;
import com.briberia.icontrol.common.gui.UserIdDisplayer;
import com.briberia.icontrol.security.PrivilegeManager;
import com.briberia.icontrol.security.PrivilegeManagerException;
import com.briberia.icontrol.security.gui.GUICallbackHandler;
import com.briberia.icontrol.security.login.LoginCancelledException;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.security.auth.login.LoginException;
import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

public class MTLoginAction extends AbstractAction
{
	private static final Logger log = Logger.getLogger(MTLoginAction.class);

    private Frame frame;
    
    /**
     * May be null, in which case a successful login updates nothing on screen.
     */
    UserIdDisplayer userIdDisplayer;
    
    public MTLoginAction(String txt, Frame frame, UserIdDisplayer userIdDisplayer)
    {
        super(txt);
        this.frame = frame;
        this.userIdDisplayer = userIdDisplayer;
    }

    public void actionPerformed(ActionEvent e)
    {
        PrivilegeManager pm = PrivilegeManager.getInstance();
        
        // If the anonymous lookup fails this stays null and is passed to the callback handler as
        // is, so login is still attempted.
        Collection domainPaths = null;
        try /*to get the list of domain paths*/ 
        {
            domainPaths = pm.getDomainPathsAnonymous();
        }
        catch (PrivilegeManagerException pme)
        {
            log.error("Cannot obtain list of domains by login in anonymously",pme);
        }
        
        String defaultDomainPath = pm.getDirectoryManager().getDefaultDomainPath();
        GUICallbackHandler gcch = new GUICallbackHandler (frame,domainPaths,defaultDomainPath);
        
        try
        {
            pm.loginAsDifferentUser(gcch);
            String uid = pm.getUID();
            // Both checks are needed: the displayer is optional and getUID may return null.
            if(uid != null && userIdDisplayer != null)
            {
                userIdDisplayer.setUID(uid);
            }
        } catch (LoginCancelledException lce)
        {
            //ignore
        } catch (LoginException lex)
        {
            log.error("Cannot log in",lex);
            ErrorDialog.showErrorDialog(frame,"Error",lex.getMessage(),lex);
        }
    }
}
