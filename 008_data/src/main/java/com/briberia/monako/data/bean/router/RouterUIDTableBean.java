package com.briberia.monako.data.bean.router;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A singleton table: every instance carries the same fixed UUID, path "/" and friendly name.
 */
public class RouterUIDTableBean extends AbstractBean {

	/**
	 * The unique identifier. 
	 */
	public static final String UUID = "RouterUIDTableBeanSingleton";

	/**
	 * {@link RouterUIDTableEntryBean} objects.
	 */
	private Vector routerUIDTableEntries;
	
	/**
	 * Constructor.
	 */	
	public RouterUIDTableBean() {
		super();
		routerUIDTableEntries = new Vector();
        this.setUUID(RouterUIDTableBean.UUID);
		this.setPath("/");
		this.setFriendlyName("RouterUIDTableBean");		
	}
	
	/**
	 * Get the {@link List} of {@link RouterUIDTableEntryBean} objects.
	 * 
	 * @return the {@link List} of {@link RouterUIDTableEntryBean} objects.
	 */
	public List getRouterUIDTableEntries() {
		// Returns the live Vector, so callers' changes alter this table directly.
		return routerUIDTableEntries;
	}

	/**
	 * Add an {@link RouterUIDTableEntryBean} object.
	 * 
	 * @param bean
	 */
	public void addRouterUIDTableEntries(RouterUIDTableEntryBean bean) {
		// Duplicates and null are accepted; order of addition is kept and matters to equals.
		this.routerUIDTableEntries.add(bean);
	}

	/**
	 * Remove a {@link RouterUIDTableEntryBean} object.
	 * 
	 * @param bean
	 */
	public boolean removeRouterTableEntry(RouterUIDTableEntryBean bean) {
		// Removes the first entry equal to bean and reports whether one was found.
		return routerUIDTableEntries.remove(bean);
	}

	/**
	 * Find a {@link RouterUIDTableEntryBean} object using
	 * the 'Name' attribute.
	 * 
	 * @param attribute {@link RouterUIDTableEntryBean} object 'name'.
	 * @return a {@link RouterUIDTableEntryBean} object or null.
	 */
	public RouterUIDTableEntryBean findRouterTableEntryUsingRouterName(String attribute) {
		// Linear scan; the first match wins when names repeat.
		for (int i = 0; i < routerUIDTableEntries.size(); i++) {
			RouterUIDTableEntryBean routerUIDTableEntry = 
				(RouterUIDTableEntryBean) routerUIDTableEntries.elementAt(i);
			// A null name on any entry scanned throws NullPointerException; a null argument just
			// matches nothing.
			if (routerUIDTableEntry.getName().equals(attribute)) {
				return routerUIDTableEntry;
			}
		}
		return null;
	}

	/**
	 * Find a {@link RouterUIDTableEntryBean} object using
	 * the 'UID' attribute.
	 * 
	 * @param attribute {@link RouterUIDTableEntryBean} object 'UID'.
	 * @return a {@link RouterUIDTableEntryBean} object or null.
	 */
	public RouterUIDTableEntryBean findRouterTableEntryUsingRouterUID(String attribute) {
		for (int i = 0; i < routerUIDTableEntries.size(); i++) {
			RouterUIDTableEntryBean routerUIDTableEntry = 
				(RouterUIDTableEntryBean) routerUIDTableEntries.elementAt(i);
			// Same as the name search: the first UID match wins, and a null UID on an entry
			// scanned throws.
			if (routerUIDTableEntry.getUID().equals(attribute)) {
				return routerUIDTableEntry;
			}
		}
		return null;
	}	
	
	/**
	 * Equal only when both hold equal entries in the same order, e.g. [a,b] differs from [b,a].
	 * The fields inherited from AbstractBean are not compared, and hashCode is not overridden
	 * here.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}      
		if (!(o instanceof RouterUIDTableBean)) {
			return false;
		}
	
		final RouterUIDTableBean other = (RouterUIDTableBean) o;
	
		// Checking to see if both collections contain same entries.
		if (other.getRouterUIDTableEntries().size() != this.getRouterUIDTableEntries().size()) {
			// The size check lets the loop advance both iterators together without running past
			// either end.
			return false;
		}
		for (Iterator<RouterUIDTableEntryBean> it = other.getRouterUIDTableEntries().iterator(),
			it2 = this.getRouterUIDTableEntries().iterator(); 
			it.hasNext();) {
			if (!it.next().equals(it2.next())) {
				return false;
			}
		}		
		return true;
	}	
}
