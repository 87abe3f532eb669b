package com.briberia.store.hibernatedb.util;

/**
 * Defines way to
 *
 * filter data by bean type and also to specific data validation for
 * split merge
 *
 */
public interface ExportDataValidator
{

	/**
	 * Check if a bean which is the object checked for export is valid or
	 * not in regards to a generic export as to a local diff between
	 * local and remote
	 *
	 * @param beantype the bean type
	 * @param beanuuid the bean uuid
	 *
	 * @return true if the bean is valid for syncing, false otherwise
	 */
	public boolean isDataValid(String beantype, String beanuuid);

	/**
	 * Check if a bean is exportable, this check is done before any
	 * analysis to prevent various collection from being exported
	 *
	 * @param beantype the bean type
	 * @param beanuuid the bean uuid
	 *
	 * @return true if the bean can be synced, false otherwise
	 */
	public boolean isExportable(String beantype, String beanuuid);

}
