package com.briberia.icontrol.directory;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Plain stand-in of the user directory: one domain, named by the setting
 * "icontrol.directory.domain" (default "/"), and the pages restricted to privileged users, kept in
 * memory.
 */
public class DirectoryManager {

    private final String defaultDomainPath;

    /**
     * This set is replaced whole and never changed in place. Both accessors copy it under the
     * lock, so callers never share it.
     */
    private Set restrictedPages = new HashSet();

    public DirectoryManager(Properties settings) {
        // The setting is read once, at construction; later changes to the settings are not seen.
        defaultDomainPath = settings.getProperty("icontrol.directory.domain", "/");
    }

    public String getDefaultDomainPath() {
        return defaultDomainPath;
    }

    public synchronized Set getRestrictedPages() {
        return new HashSet(restrictedPages);
    }

    public synchronized void setRestrictedPages(Set pages) throws DirectoryException {
        restrictedPages = new HashSet(pages);
    }

    public String toString() {
        return "DirectoryManager[" + defaultDomainPath + "]";
    }
}
