/*
 * Callback receiving a Data object together with an untyped notification object.
 */
package com.briberia.monako.data;

public interface DataListener
{
	public void handle(Data data, Object notification);
}
