package com.briberia.icontrol.tools;

import com.briberia.icontrol.security.PrivilegeManager;

/**
 * Privilege manager of a server program: it signs in without asking anybody.
 */
public class ServerPrivilegeManager extends PrivilegeManager {
}
