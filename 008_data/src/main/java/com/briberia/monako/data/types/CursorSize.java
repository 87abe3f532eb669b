/*
 * Two cursor sizes: small and large.
 */
package com.briberia.monako.data.types;

public enum CursorSize {

	SMALL,
	LARGE

}
