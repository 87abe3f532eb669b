/*
 * Holds data keyed by DataFlavor for a Swing or AWT transfer. Callers fill it with addData, and
 * the Transferable methods answer from that map.
 */
package com.briberia.medit.gui.utilities;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MEditTransferable
	implements 	Transferable
{
	Map mFlavorDataMap = new HashMap();


	public void addData(DataFlavor pFlavor, Object pData)
	{
		// A second call with an equal flavor replaces the earlier data.
		mFlavorDataMap.put(pFlavor, pData);
	}

	/**
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public DataFlavor[] getTransferDataFlavors()
	{
	  DataFlavor[] flavors = null;

	  Set set = mFlavorDataMap.keySet();
	  // The array order follows HashMap iteration, not the order of addData calls.
	  flavors = toArray(set);

	  return flavors;
	}

	private DataFlavor[] toArray(Set pSet){
	  DataFlavor[] result = new DataFlavor[pSet.size()];
	  Iterator e = pSet.iterator();
	  for(int i = 0; e.hasNext(); i++)
	    result[i] = (DataFlavor) e.next();
	  return result;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		boolean supported = false;
		
		supported = mFlavorDataMap.containsKey(flavor);
		
		return supported;
	}

	/**
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException
	{
		// An unregistered flavor gives null, and no exception is thrown.
		return mFlavorDataMap.get(flavor);
	}
}
