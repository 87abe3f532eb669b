package com.briberia.medit.graph;

/**Name Manager This class encapsulates general name management rules. 
 * 
 *
 */
public interface CellNameManagerInterface {
	
	/**Find the name by appending a numerical value to prefix. It checks that no existing businessobject of the matching type
	 * (in businessObjectClass) will have the same name (uniqueness).
	 * 
	 * @param prefix Prefix where a suffix will be added.
	 * @param businessObjectClass Class of businessobject reserving the name
	 * @return The name
	 */
	public String getNextValidName(String prefix, Class businessObjectClass);
	
	/**Validate that the Name as is unique and valid. Throws invalid name exception
	 * 
	 * @param cell Current CellIdentifierInterface. This check will ignore check for this cell.
	 * @param prefix Prefix for this type (mainly to check length).
	 * @param name Name to check.
	 * @param businessObjectClass class of businessobject matching the type.
	 */
	public void validateName(CellIdentifierInterface cell, String prefix, String name, Class businessObjectClass) throws InvalidNameException;
	
}
