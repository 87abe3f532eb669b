/*
 * Contract for one keyed preference: a uid, a string value, a type, two edit flags, and a tag that
 * names its kind.
 */
package com.briberia.monako.data.bean.user;

public interface Preference {
	public void setType(String type);
	public String getType();
	public boolean isEditablePerUser();
	public void setEditable(boolean value);
	public boolean isEditable();
	public void setUid(String uid);
	public String getUid();
	public void setValue(String value);
	public String getValue();
	public String toString();
	public boolean equals(Object o);
	public String tag();
}
