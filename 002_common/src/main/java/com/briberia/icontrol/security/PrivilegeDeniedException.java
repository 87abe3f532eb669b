package com.briberia.icontrol.security;

/**
 * A user may not perform an action on a resource.
 */
public class PrivilegeDeniedException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String userID;
    private final String action;
    private final String resType;
    private final String resName;

    public PrivilegeDeniedException(String userID, String action, String resType, String resName) {
        // The message names only the action; getFormattedMessage adds the user and the resource.
        super("Permission denied: " + action);
        this.userID = userID;
        this.action = action;
        this.resType = resType;
        this.resName = resName;
    }

    public String getUserID() {
        return userID;
    }

    public String getAction() {
        return action;
    }

    public String getResType() {
        return resType;
    }

    public String getResName() {
        return resName;
    }

    /**
     * Multi-line, e.g. "Permission denied: x\nUser: null\nResource: domain /" when nobody is
     * signed in.
     */
    public String getFormattedMessage() {
        return getMessage() + "\nUser: " + userID + "\nResource: " + resType + " " + resName;
    }
}
