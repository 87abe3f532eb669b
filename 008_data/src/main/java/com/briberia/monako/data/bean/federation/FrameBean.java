/*
 * Holds one frame's name, model, IP address and master sequence, and a Javolution format that
 * reads and writes these four values as attributes of a frame element. Frames sort by name alone,
 * which FederationBean.getFrames relies on, while equals compares all four values.
 */
package com.briberia.monako.data.bean.federation;

import java.io.Serializable;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * Frame Bean.
 */
public class FrameBean implements Comparable<FrameBean>, Serializable {

	public static final String FRAMEBEAN_TAG = "frame";

	protected static final XMLFormat<FrameBean> FRAMEBEAN_XML_FORMAT = new XMLFormat<FrameBean>(FrameBean.class) {

		@Override
		public void read(InputElement xml, FrameBean bean) throws XMLStreamException {
			// A missing name or ipAddress attribute reads as null, and the setters' assertions
			// reject it only when assertions are enabled. A missing masterSequence reads as -1,
			// which matches the field default.
			bean.setName(xml.getAttribute("name", null));
			bean.setModel(xml.getAttribute("model", null));
			bean.setIpAddress(xml.getAttribute("ipAddress", null));
			bean.setMasterSequence(xml.getAttribute("masterSequence", -1));
		}

		@Override
		public void write(FrameBean bean, OutputElement xml) throws XMLStreamException {
			xml.setAttribute("name", bean.getName());
			xml.setAttribute("model", bean.getModel());
			xml.setAttribute("ipAddress", bean.getIpAddress());
			xml.setAttribute("masterSequence", bean.getMasterSequence());
		}
	};

	private String name;
	private String model;
	private String ipAddress;
	/**
	 * -1 is the value when no master sequence has been set or read.
	 */
	private int masterSequence = -1;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Without -ea, a null name gets through here, although FederationBean.addFrame still
		// refuses it.
		assert name != null : "The name can not be null";
		this.name = name;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		assert ipAddress != null : "The ipAddress can not be null";
		this.ipAddress = ipAddress;
	}

	public int getMasterSequence() {
		return masterSequence;
	}

	public void setMasterSequence(int masterSequence) {
		this.masterSequence = masterSequence;
	}

	public int compareTo(FrameBean o) {
		// Compares by name only, so "a" sorts before "b"; a null name on either side throws
		// NullPointerException.
		return this.getName().compareTo(o.getName());
	}

	/**
	 * All four fields are compared. A null model, name or IP equals only another null
	 * value. hashCode is not overridden here.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof FrameBean)) {
			return false;
		}

		FrameBean convertedObject = (FrameBean) obj;

		if (!sameValue(convertedObject.getModel(), this.getModel())) {
			return false;
		}
		if (!sameValue(convertedObject.getName(), this.getName())) {
			return false;
		}
		if (!sameValue(convertedObject.getIpAddress(), this.getIpAddress())) {
			return false;
		}
		if (convertedObject.getMasterSequence() != this.getMasterSequence()) {
			return false;
		}
		return true;
	}

	private static boolean sameValue(String a, String b) {
		// Null-safe comparison: two nulls count as equal, while null and "x" do not.
		return a == null ? b == null : a.equals(b);
	}

}
