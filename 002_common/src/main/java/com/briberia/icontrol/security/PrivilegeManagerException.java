package com.briberia.icontrol.security;

/**
 * The sign-in service could not answer.
 */
public class PrivilegeManagerException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message; getDomainPathsAnonymous declares it.
     */
    public PrivilegeManagerException(String msg) {
        super(msg);
    }
}
