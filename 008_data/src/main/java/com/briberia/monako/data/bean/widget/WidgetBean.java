package com.briberia.monako.data.bean.widget;

import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.bean.BinaryBean;
import com.briberia.monako.data.bean.BinaryHolder;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

public class WidgetBean extends AbstractBean implements BinaryBean {

	/**
	 * The WIDGET_TAG of the bean
	 */
	public static final String WIDGET_TAG = "composite-widget";
	/**
	 * Default value for layoutUUID
	 */
	public static final String LAYOUTUUID_DEFAULT_VALUE = "no-UUID-yet";

	/**
	 * the binary data
	 */
	private BinaryHolder widgetBinary = new BinaryHolder();
	/**
	 * The uuid
	 */
	private String layoutUUID = LAYOUTUUID_DEFAULT_VALUE;

	// -----  XML SETTINGS ------
	/**
	 * Read/Write XML format for WidgetBean.
	 */
	protected static final XMLFormat<WidgetBean> WIDGET_XML_FORMAT = new XMLFormat<WidgetBean>(WidgetBean.class) {

		// Reads the inherited base fields first, then the layoutUUID attribute, falling back to
		// LAYOUTUUID_DEFAULT_VALUE when absent, then the nested binary element.
		@Override
		public void read(InputElement xml, WidgetBean bean) throws XMLStreamException {
			WidgetBean.XML_FORMAT.read(xml, bean);
			bean.setLayoutUUID(xml.getAttribute("layoutUUID", WidgetBean.LAYOUTUUID_DEFAULT_VALUE));
			BinaryHolder holder = (BinaryHolder)xml.get("binary",BinaryHolder.class);
			// If no binary element is present, the holder read here may be null and replaces the
			// default empty holder.
			bean.setBinary(holder);

		}

		@Override
		public void write(WidgetBean bean, OutputElement xml) throws XMLStreamException {
			WidgetBean.XML_FORMAT.write(bean, xml);
			xml.setAttribute("layoutUUID", bean.getLayoutUUID());
			// Skipped when the holder was set to null, so a written widget may carry no binary
			// element.
			if (bean.getBinary() != null) {
				xml.add(bean.getBinary());
			}
		}
	};
	
	/**
	 * Default constructor
	 */
	public WidgetBean() {
	}
	

	public BinaryHolder getBinary() {
		return widgetBinary;
	}

	public void setBinary(BinaryHolder binary) {
		this.widgetBinary = binary;
	}

	/**
	 * @return the UUID of current layout
	 */
	public String getLayoutUUID() {
		return layoutUUID;
	}

	/**
	 * @param uuid
	 *            the UUID for current layout
	 */
	public void setLayoutUUID(String uuid) {
		this.layoutUUID = uuid;
	}
}
