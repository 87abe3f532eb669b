package com.briberia.icontrol.security.login;

import javax.security.auth.login.LoginException;

/**
 * The user closed the sign-in prompt without signing in.
 */
public class LoginCancelledException extends LoginException {

    private static final long serialVersionUID = 1L;

    /**
     * Being a LoginException, it is caught by callers that catch sign-in failures.
     */
    public LoginCancelledException() {
        super("Login cancelled");
    }
}
