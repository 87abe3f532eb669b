/*
 * Holds one room's layout as a room UUID plus a list of per-head layouts, with at most one entry
 * per head id. The Javolution format writes the inherited bean fields, then the roomUUID
 * attribute, then one child per head. Reading goes back through addSingleHeadLayout, so a repeated
 * id keeps only the last entry. The static builders give XPath queries that pick layouts by
 * roomUUID. Equality and hash codes come from toString, which leaves out roomUUID.
 */
package com.briberia.monako.data.bean.layout;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

import org.apache.commons.lang.ArrayUtils;

public class MultiHeadLayoutBean extends AbstractBean
{

	
	public static final String BEAN_TAG = "layout";

	protected static final XMLFormat<MultiHeadLayoutBean> MULTIHEADLAYOUT_XML_FORMAT = new XMLFormat<MultiHeadLayoutBean>(MultiHeadLayoutBean.class)
	{

		
		@Override
		public void write(MultiHeadLayoutBean layout, OutputElement xml) throws XMLStreamException
		{
			XML_FORMAT.write(layout, xml);

			// roomUUID is set before any head is added, because attributes must come before child
			// elements.
			xml.setAttribute("roomUUID", layout.getRoomUUID());

			for (Iterator iterator = layout.heads.iterator(); iterator.hasNext();)
			{
				SingleHeadLayout singleLayout = (SingleHeadLayout) iterator.next();
				xml.add(singleLayout);
			}
		}


		@Override
		public void read(InputElement xml, MultiHeadLayoutBean layout) throws XMLStreamException
		{
			XML_FORMAT.read(xml, layout);

			// If the attribute is missing, the same default as the field is used.
			layout.setRoomUUID(xml.getAttribute("roomUUID", "no-UUID-yet"));

			// Reads "head" children one at a time until get returns null.
			while (true)
			{
				SingleHeadLayout singleLayout = xml.get("head", SingleHeadLayout.class);

				if (singleLayout == null)
				{
					break;
				}

				layout.addSingleHeadLayout(singleLayout);
			}
		}
	};

	public static String getXPathQueryForLayoutsInRoomUUID(String roomUUID)
	{
		return new StringBuffer("/*[@roomUUID='").append(roomUUID).append("']").toString();
	}


	public static String getXPathQueryForLayoutsInRoomUUIDWithPositiveVersion(String roomUUID)
	{
		return new StringBuffer("/*[@version>=0 and @roomUUID='").append(roomUUID).append("']").toString();
	}

	private String roomUUID = "no-UUID-yet";

	private List<SingleHeadLayout> heads = new ArrayList<SingleHeadLayout>();


	public String getRoomUUID()
	{
		return roomUUID;
	}


	public void setRoomUUID(String roomUUID)
	{
		this.roomUUID = roomUUID;
	}


	public List getSingleHeadLayouts()
	{
		return this.heads;
	}


	/**
	 * Searches in order and returns null when nothing matches.
	 */
	public SingleHeadLayout getSingleHeadLayout(int headId)
	{
		for (int i = 0; i < this.heads.size(); i++)
		{
			SingleHeadLayout singleHead = (SingleHeadLayout) this.heads.get(i);
			if (singleHead.getHeadId() == headId)
			{
				return singleHead;
			}
		}
		return null;
	}


	/**
	 * Removes entries with the same id through the iterator, then appends. Example: ids [1,2] plus
	 * a new 1 give [2,1].
	 */
	public void addSingleHeadLayout(SingleHeadLayout head)
	{
		for (Iterator it1 = this.heads.iterator(); it1.hasNext();)
		{
			SingleHeadLayout obj = (SingleHeadLayout) it1.next();
			if (obj.getHeadId() == head.getHeadId()) it1.remove();
		}

		this.heads.add(head);
	}


	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[").append(getClass().getName()).append(" - friendlyName='").append(getFriendlyName()).append("' - ").append("path='").append(ArrayUtils.toString(getPath())).append("' - heads='").append(getSingleHeadLayouts()).append("']");

		return sb.toString();
	}


	/**
	 * Compares toString output, which holds the class, friendly name, path and heads but not
	 * roomUUID. Two layouts that differ only by room are therefore equal.
	 */
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (!(obj instanceof MultiHeadLayoutBean))
		{
			return false;
		}

		return this.toString().equals(obj.toString());
	}


	public int hashCode()
	{
		return this.toString().hashCode();
	}

}
