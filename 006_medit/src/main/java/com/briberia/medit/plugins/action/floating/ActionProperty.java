/*
 * Empty class with no fields or methods; it only declares the type.
 */
package com.briberia.medit.plugins.action.floating;

public class ActionProperty {
	
}
