package com.briberia.store;

/**
 * <p>MergeStrategy is used to describe (potentially) how conflicts should be
 * dealt with during the merge of a database backup</p>
 */
public interface MergeStrategy {
	/**
	 * @throws MergeConflict
	 */
	public void beginMerge() throws MergeConflict;
	
	/**
	 * @param collName the collection name, e.g {@code /db/me/disaster}
	 * @param resUri the resource name, e.g {@code CaptainMainwaring.100.PrisonerDeathPenalties.xml}
	 * @param content
	 * @throws MergeConflict
	 * @throws MergeError
	 */
	public void mergeResource(String collName, String resUri, 
			String content) throws MergeConflict, MergeError;
	
	/**
	 * @throws MergeConflict
	 */
	public void completeMerge() throws MergeConflict;
}
