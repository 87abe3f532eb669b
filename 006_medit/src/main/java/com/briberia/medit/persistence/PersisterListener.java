/*
 * Lets an object receive persister changes as PersisterEvent objects through persisterChanged.
 */
package com.briberia.medit.persistence;

public interface PersisterListener
{
	public void persisterChanged(PersisterEvent event);
}
