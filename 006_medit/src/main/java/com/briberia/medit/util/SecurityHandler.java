/*
 * Guards access to the editor with an optional login. A security configuration bean, read from the
 * default data source or from the one addressed by an ip, decides whether checking is on. When it
 * is on, a login dialog collects a password for a fixed user name, and that password is matched
 * against stored user contexts. Passwords are compared as Base64 text of their MD5 digest. The
 * configuration flag can also be switched in the default source, and the bean is created there
 * when absent. One lazily built instance serves all callers.
 */
package com.briberia.medit.util;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.MEdit;
import com.briberia.medit.dialog.LoginDialog;
import com.briberia.medit.framework.factory.MEditStatusBarPane;
import com.briberia.medit.gui.component.MEditStatusBar;
import com.briberia.medit.gui.utilities.XEditDialogs;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.security.SecurityConfigBean;
import com.briberia.monako.data.bean.user.UserContextBean;

import java.awt.Frame;
import java.awt.Window;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import java.util.Base64;

public class SecurityHandler
{
    private static Logger logger = Logger.getLogger( SecurityHandler.class );

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SecurityHandler instance = null;

    private SecurityHandler()
    {
    }

    public static SecurityHandler getInstance()
    {
        if( instance == null )
        {
            instance = new SecurityHandler();
        }
        return instance;
    }

    /**
     * Calls for security configuration and dialog input.
     * @return true if security isn't enabled or credentials are valid.
     */
    public boolean login( String ip )
    {
        if( isSecurityEnabled( ip ) )
        {
            // The same ip is passed on, so users are looked up in the same source the
            // configuration came from.
            return validateCredentials( ip );
        }

        return true;
    }

    /**
     * Searches the user contexts for the first friendly name equal to the entered one and returns
     * true only if its stored credential equals the encoded password. A cancelled dialog, a wrong
     * password or an unknown user all give false. A wrong password shows an information dialog,
     * and an unknown user puts an error on the status bar.
     */
    public boolean validateCredentials( String ip )
    {
        Frame mainFrame = (Frame)MEdit.editor.getSettings().getObject( JGraphpad.KEY_MAINWINDOW );
        LoginDialog dlg = new LoginDialog( mainFrame, true );
        dlg.forceUserName( "Admin" );
        dlg.setVisible( true );
        if( !dlg.isCanceled() )
        {

            String username = dlg.getUserName();
            String clearPwd = dlg.getPassword();

            // get available users
            BeanDAO<UserContextBean> dao = null;

            // StringUtils.isEmpty treats null and "" alike, so both pick the DAO without an
            // address.
            if( StringUtils.isEmpty( ip ) )
            {
                dao = DAOManager.getFactory().<UserContextBean> getBeanDAO( BeanClassEnum.USER_CONTEXT );
            }
            else
            {
                dao = DAOManager.getFactory().<UserContextBean> getBeanDAO( BeanClassEnum.USER_CONTEXT, ip );
            }

            List<UserContextBean> allUsers = dao.getAllBeans();

            boolean userFound = false;

            // The first bean with a matching name decides the outcome in either branch, so later
            // beans with the same name are never checked.
            for( UserContextBean bean : allUsers )
            {
                if( bean.getFriendlyName().equals( username ) )
                {
                    userFound = true;
                    String beanPwd = bean.getCredential();
                    // The typed password is hashed the same way as the stored credentials, so two
                    // encoded strings are compared.
                    String encodedPwd = encodeToMD5String( clearPwd );
                    if( beanPwd.equals( encodedPwd ) )
                    {
                        logger.info( "Successful login with user : " + username );
                        return true;
                    }
                    else
                    {
                        // invalid login
                        XEditDialogs.getSharedInstance().informationDialog(
                            (Window)MEdit.editor.getSettings().getObject( JGraphpad.KEY_MAINWINDOW ),
                            "Wrong password, try connecting again." );
                        return false;
                    }
                }
            }

            // Reached when no friendly name matched, because a match returns inside the loop.
            if( !userFound )
            {
                MEditStatusBarPane.getStatusBar().setInfoText( JGraphEditorResources.getString( "security.invalidUser" ),
                    MEditStatusBar.InfoLevel.ERROR );
            }
        }

        // Also the result when the dialog was cancelled.
        return false;
    }

    /**
     * Reads the configuration stored under a fixed singleton key; a missing bean counts as
     * security disabled.
     */
    public boolean isSecurityEnabled( String ip )
    {
        boolean securityEnabled = false;
        BeanDAO<SecurityConfigBean> securityDAO = null;

        if( StringUtils.isEmpty( ip ) )
        {
            securityDAO = DAOManager.getFactory().<SecurityConfigBean> getBeanDAO(
                BeanClassEnum.SECURITY_CONFIG_BEAN );
        }
        else
        {
            securityDAO = DAOManager.getFactory().<SecurityConfigBean> getBeanDAO(
                BeanClassEnum.SECURITY_CONFIG_BEAN, ip );
        }

        try
        {
            // NotFoundException here means no configuration has been saved yet, so securityEnabled
            // stays false.
            SecurityConfigBean securityBean = securityDAO.retrieve( "SecurityConfigurationBeanSingleton" );
            securityEnabled = securityBean.isSecurityEnabled();
        }
        catch( NotFoundException e )
        {

        }
        return securityEnabled;
    }

    public boolean isSecurityEnabled()
    {
        // Null selects the default data source.
        return isSecurityEnabled( null );
    }

    /**
     * Writes to the default data source only. It retrieves the singleton configuration or builds a
     * new bean when none exists, sets the flag, then updates or creates to match. Failures are
     * logged, not thrown, so callers get no signal.
     */
    public void setSecurityEnabled( final boolean securityEnabled )
    {
        BeanDAO<SecurityConfigBean> securityDAO = DAOManager.getFactory().<SecurityConfigBean> getBeanDAO(
            BeanClassEnum.SECURITY_CONFIG_BEAN );

        SecurityConfigBean config = null;
        boolean exists = false;
        try
        {
            config = securityDAO.retrieve( "SecurityConfigurationBeanSingleton" );
            // Set only after retrieve succeeds, which later chooses update over create.
            exists = true;
        }
        catch( NotFoundException e )
        {
            config = new SecurityConfigBean();
        }

        config.setSecurityEnabled( securityEnabled );

        try
        {
            if( exists )
            {
                securityDAO.update( config );
            }
            else
            {
                securityDAO.create( config );
            }

        }
        catch( Exception e )
        {
            logger.error( "Could not create/update SecurityConfigBean.", e );
        }

    }

    /**
     * Returns the Base64 text of the MD5 digest of the text's bytes in the platform default
     * charset. MD5 gives 16 bytes, which encode to 24 characters ending in "==".
     */
    public static String encodeToMD5String( String clearText )
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance( "MD5" );
            md.update( clearText.getBytes() );
            byte[] bytes = md.digest();
            String creds = Base64.getEncoder().encodeToString( bytes );
            return creds;
        }
        catch( NoSuchAlgorithmException nsae )
        {
            // Null is returned when the runtime offers no MD5 digest.
            return null;
        }
    }
}
