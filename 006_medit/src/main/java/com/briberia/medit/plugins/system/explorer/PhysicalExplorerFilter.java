/*
 * Holds a set of filter names and answers whether one name, or any of several names, is among
 * them. The set can be replaced from a single string, from a string array, or from the element
 * children of the physical-filters node in a system settings document. Every setter clears the set
 * first, so each call replaces the names rather than adding to them. Equality and the hash code
 * depend only on the set of names.
 */
package com.briberia.medit.plugins.system.explorer;

import com.briberia.medit.framework.MirandaEditorSettings;
import com.briberia.medit.gui.utilities.TreeFilter;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PhysicalExplorerFilter implements TreeFilter {

    /* -------------------------------- Static strings ---------------------------------- */

    public static final String FILTER_NODE = "physical-filters";

    /* ---------------------------------- Instance fields ------------------------------- */

    private final Set<String> filterNames = new HashSet<String>();

    public PhysicalExplorerFilter() {
    }

    public PhysicalExplorerFilter(Document systemSettingsDocument) {
        setFilter(systemSettingsDocument);
    }

    public void resetFilters() {
        filterNames.clear();
    }

    public void setFilter(String filterName) {
        filterNames.clear();
        filterNames.add(filterName);
    }

    public void setFilter(Document systemSettingsDocument) {
        // Only the first physical-filters child of the root is read, and each element child adds
        // its tag name, not its text; for example, child elements named a and b give the set {a,
        // b}.
        Node filterNode = MirandaEditorSettings.getFirstSubNodeByName(systemSettingsDocument.getDocumentElement(),
                FILTER_NODE);
        List<Node> nodeFilters = MirandaEditorSettings.getSubNodesByType(filterNode, Node.ELEMENT_NODE);

        filterNames.clear();
        for (int i = 0; i < nodeFilters.size(); i++) {
            String name = nodeFilters.get(i).getNodeName();
            filterNames.add(name);
        }
    }

    public Set<String> getFilters() {
        // The live set is returned, so a caller that changes it changes this filter.
        return filterNames;
    }

    public void setFilters(String[] filters) {
        filterNames.clear();
        for (int i = 0; i < filters.length; i++) {
            filterNames.add(filters[i]);
        }
    }

    public boolean allows(String filter) {
        return filterNames.contains(filter);
    }

    public boolean allows(Collection<String> filters) {
        for (String filterName : filters) {
            // Returns at the first match; an empty collection gives false.
            if (allows(filterName) == true)
                return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("[");
        for (String filterName : filterNames) {
            // Every name is followed by a comma and a space, so the set {x} prints as "[x, ]", and
            // the order follows the hash set's iteration.
            buffer = buffer.append(filterName + ", ");
        }
        buffer.append("]");
        return buffer.toString();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Any TreeFilter whose name set is equal counts as equal, even when it belongs to another
        // class.
        if ((obj instanceof TreeFilter) == false)
            return false;

        TreeFilter filter = (TreeFilter) obj;
        return filterNames.equals(filter.getFilters());
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return filterNames.hashCode();
    }
}
