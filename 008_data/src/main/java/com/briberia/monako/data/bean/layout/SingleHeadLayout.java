/*
 * Pairs a head id with SMIL layout text for MultiHeadLayoutBean. Its Javolution format writes the
 * id as an attribute and the layout as CDATA. Its toString output feeds the owner's equality
 * check.
 */
package com.briberia.monako.data.bean.layout;

import javolution.text.CharArray;
import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

public class SingleHeadLayout
{

	
	protected static final XMLFormat<SingleHeadLayout> SINGLEHEADLAYOUT_XML_FORMAT = new XMLFormat<SingleHeadLayout>(SingleHeadLayout.class)
	{

	
		@Override
		public void write(SingleHeadLayout head, OutputElement xml) throws XMLStreamException
		{
			xml.setAttribute("id", head.getHeadId());
			// A null layout gives an empty element, which reads back as null.
			if (head.getSmilLayout() != null)
			{
				xml.getStreamWriter().writeCData(head.getSmilLayout());
			}
		}


		@Override
		public void read(InputElement xml, SingleHeadLayout head) throws XMLStreamException
		{
			// A missing id attribute becomes 0.
			head.setHeadId(xml.getAttribute("id", 0));
			CharArray text = null;
			if ((text = xml.getText()) != null)
			{
				head.setSmilLayout(text.toString());
			}
		}
	};

	private int headId;
	private String smilLayout;


	public int getHeadId()
	{
		return headId;
	}


	public void setHeadId(int id)
	{
		this.headId = id;
	}


	public String getSmilLayout()
	{
		return smilLayout;
	}


	public void setSmilLayout(String smilLayout)
	{
		this.smilLayout = smilLayout;
	}


	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("headId='").append(headId).append("' - ").append("smilLayout='").append(smilLayout).append("'");
		return sb.toString();
	}
}
