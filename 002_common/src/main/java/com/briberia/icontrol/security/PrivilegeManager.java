package com.briberia.icontrol.security;

import com.briberia.icontrol.directory.DirectoryManager;
import com.briberia.icontrol.security.login.LoginCancelledException;

import java.io.IOException;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

/**
 * Plain stand-in of the sign-in service: users sign in through JAAS with the login configuration
 * entry "icontrol" (-Djava.security.auth.login.config); the signed-in user may do anything, and
 * with security disabled everybody may.
 */
public class PrivilegeManager {

    private static final Logger log = Logger.getLogger(PrivilegeManager.class);

    public static final String LOGIN_CONFIG_NAME = "icontrol";

    private static final String DEFAULT_USER_KEY = "defaultUser";

    private static PrivilegeManager instance;

    /**
     * These are read only when getDirectoryManager first builds the directory, so initProperties
     * must run before that, or resetCaches must run after it.
     */
    private static Properties properties = new Properties();

    private boolean securityEnabled = true;

    private Subject subject;

    private DirectoryManager directoryManager;

    /**
     * Settings of the sign-in; null keeps the system properties only.
     */
    public static void initProperties(Properties props) {
        // Builds a fresh set each call: system properties first, then props, whose keys win.
        properties = new Properties();
        properties.putAll(System.getProperties());
        if (props != null) {
            properties.putAll(props);
        }
    }

    public static synchronized PrivilegeManager getInstance() {
        // Created once on first use; setInstance may replace it, e.g. with a subclass.
        if (instance == null) {
            instance = new PrivilegeManager();
        }
        return instance;
    }

    public static synchronized void setInstance(PrivilegeManager pm) {
        instance = pm;
    }

    /**
     * Signs in through JAAS and runs the action as the signed-in user.
     */
    public Object login(PrivilegedAction action, CallbackHandler handler) throws LoginException {
        // Without a handler, the JAAS configuration decides how to ask. A failed login throws and
        // leaves the current user unchanged.
        LoginContext lc = handler == null ? new LoginContext(LOGIN_CONFIG_NAME)
                : new LoginContext(LOGIN_CONFIG_NAME, handler);
        lc.login();
        // The subject is set before the action runs, so getUID inside the action already sees the
        // new user.
        subject = lc.getSubject();
        return Subject.doAs(subject, action);
    }

    /**
     * Asks the handler for a user name and password and signs in with them.
     */
    public void loginAsDifferentUser(CallbackHandler handler) throws LoginException {
        final NameCallback name = new NameCallback("User");
        final PasswordCallback password = new PasswordCallback("Password", false);
        try {
            // The handler fills both callbacks; a null name is taken as the user cancelling.
            handler.handle(new Callback[] {name, password});
        } catch (IOException ex) {
            // Handler failures become a LoginException carrying the original as its cause, so
            // callers catch a single type.
            throw (LoginException) new LoginException(ex.getMessage()).initCause(ex);
        } catch (UnsupportedCallbackException ex) {
            throw (LoginException) new LoginException(ex.getMessage()).initCause(ex);
        }
        if (name.getName() == null) {
            throw new LoginCancelledException();
        }
        // The login modules receive the collected name and password; any other callback they ask
        // for aborts the login.
        LoginContext lc = new LoginContext(LOGIN_CONFIG_NAME, new CallbackHandler() {
            public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
                for (int i = 0; i < callbacks.length; i++) {
                    if (callbacks[i] instanceof NameCallback) {
                        ((NameCallback) callbacks[i]).setName(name.getName());
                    } else if (callbacks[i] instanceof PasswordCallback) {
                        ((PasswordCallback) callbacks[i]).setPassword(password.getPassword());
                    } else {
                        throw new UnsupportedCallbackException(callbacks[i]);
                    }
                }
            }
        });
        lc.login();
        // Reached only on success; a failed login keeps the previous user signed in.
        subject = lc.getSubject();
    }

    public void enableSecurity(boolean enable) {
        securityEnabled = enable;
    }

    /**
     * The name of the signed-in user, or null when nobody is signed in.
     */
    public String getUID() {
        if (subject == null) {
            return null;
        }
        Iterator it = subject.getPrincipals().iterator();
        // The first principal's name; which one comes first depends on the subject's principal
        // set.
        return it.hasNext() ? ((Principal) it.next()).getName() : null;
    }

    public void checkDomainPermission(String action) throws PrivilegeDeniedException {
        // Any signed-in user passes, and with security disabled everybody does. When this throws,
        // the exception's user is always null.
        if (securityEnabled && subject == null) {
            throw new PrivilegeDeniedException(getUID(), action, "domain",
                    getDirectoryManager().getDefaultDomainPath());
        }
    }

    public Collection getDomainPathsAnonymous() throws PrivilegeManagerException {
        // Always the single default domain.
        return Collections.singletonList(getDirectoryManager().getDefaultDomainPath());
    }

    public synchronized DirectoryManager getDirectoryManager() {
        if (directoryManager == null) {
            directoryManager = new DirectoryManager(properties);
        }
        return directoryManager;
    }

    public void resetCaches() {
        // The next getDirectoryManager builds a new one from the current properties, dropping
        // restricted pages set before.
        directoryManager = null;
    }

    public void dumpCaches() {
        log.info("dumpCaches - user " + getUID() + ", security " + securityEnabled
                + ", directory " + directoryManager);
    }

    public String getDefaultUser() {
        return prefs().get(DEFAULT_USER_KEY, null);
    }

    public void saveCurrentUserAsDefault() {
        // Needs a signed-in user, because Preferences.put throws NullPointerException on a null
        // value.
        prefs().put(DEFAULT_USER_KEY, getUID());
    }

    public void resetDefaultUser() {
        prefs().remove(DEFAULT_USER_KEY);
    }

    private static Preferences prefs() {
        // A per-OS-user node for this class's package, shared by every instance.
        return Preferences.userNodeForPackage(PrivilegeManager.class);
    }
}
