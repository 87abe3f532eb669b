/*
 * Read and write access to an integer x/y pair, implemented by AbstractCoordinates.
 */
package com.briberia.commons.generic;

public interface Coordinates {

	int getX();

	void setX(int x);

	int getY();

	void setY(int y);

	
}
