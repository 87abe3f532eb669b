package com.briberia.store;

/**
 * <p>{@code DatabaseFilter} provides a way to (potentially) scope a
 * database backup</p>
 * 
 * <p>A {@code DatabaseFilter} is passed into
 * {@link Store#createZippedDatabase(java.util.zip.ZipOutputStream, com.briberia.store.DatabaseFilter)}
 * and allows the client to {@code override} default behaviour by specifying
 * only the parts of the database that are to be backed up.</p>
 * 
 * <p><blockquote><pre>
 * final DatabaseFilter mindDbFilter = new DatabaseFilter() {
 * 
 *   public boolean isCollectionIncluded(String collectionName) {
 *     return collectionName.startsWith("/db.minddb");
 *   }
 *   
 *   public boolean isResourceIncluded(String collectionName, String resourceName) {
 *     // e.g can ignore resources present in the /db.minddb catalogue
 *     return !resourceName.startsWith("db.minddb");
 *   }
 *   
 * }
 * 
 * store.createZippedDatabase(outputStream, mindDbFilter);
 *</pre></blockquote>
 * In this example we give a {@code DatabaseFilter} which could be used to
 * backup only the /db.minddb hierachy.
 * </p>
 */
public interface DatabaseFilter {
	/**
	 * Answers whether a given collection should be included in the database backup
	 * 
	 * @param collectionName
	 */
	public boolean isCollectionIncluded(String collectionName);
	
	/**
	 * Answers whether a given resource should be included in the database backup
	 * within the scope of a collection being backed up
	 * 
	 * @param collectionName
	 * @param resourceName
	 */
	public boolean isResourceIncluded(String collectionName, String resourceName);
}
