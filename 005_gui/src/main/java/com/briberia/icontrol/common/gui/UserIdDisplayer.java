package com.briberia.icontrol.common.gui;

/**
 * Implement this interface if you give a user some info dependent
 * on his userid
 */
public interface UserIdDisplayer
{
    /**
     * This is the user id of the current user
     * @param uid The unique ID of the user in the system
     */
    void setUID( String uid );
}
