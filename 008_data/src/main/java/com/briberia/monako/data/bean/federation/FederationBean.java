package com.briberia.monako.data.bean.federation;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * Configuration for Federation.
 */
public class FederationBean extends AbstractBean {

	public static final String SINGLETON_UUID = "FederationBeanSingleton";
	public static final String FEDERATIONBEAN_TAG = "federation";

	/**
	 * The federation attributes go through the inherited format first, then each child frame
	 * element in turn.
	 */
	protected static final XMLFormat<FederationBean> FEDERATIONBEAN_XML_FORMAT = new XMLFormat<FederationBean>(FederationBean.class) {

		@Override
		public void read(InputElement xml, FederationBean bean) throws XMLStreamException {
			XML_FORMAT.read(xml, bean);

			FrameBean frame = xml.get("frame", FrameBean.class);

			// xml.get returns null once no further frame element follows, which ends the loop.
			// Each frame goes through addFrame, so a duplicate name or IP in the document fails
			// the read.
			while (frame != null) {
				bean.addFrame(frame);
				frame = xml.get("frame", FrameBean.class);
			}
		}

		@Override
		public void write(FederationBean bean, OutputElement xml) throws XMLStreamException {
			XML_FORMAT.write(bean, xml);

			// getFrames returns the frames sorted by name, so the output order is stable.
			for (FrameBean frame : bean.getFrames()) {
				xml.add(frame);
			}
		}
	};

	/**
	 * Keyed by frame name; access is guarded by this object's monitor.
	 */
	private Map<String, FrameBean> frames = new HashMap<String, FrameBean>();

	/*
	 * Configuration des frames.
	 */
	public synchronized void addFrame(FrameBean frame) {
		// A frame needs a non-null name and IP, and both must be unique: name through the map key,
		// IP by a linear scan.
		if (frame.getName() == null) {
			throw new IllegalArgumentException("Cannot add frame with null name.");
		}
		if (frame.getIpAddress() == null) {
			throw new IllegalArgumentException("Cannot add frame with null ipAddress.");
		}
		if (frames.get(frame.getName()) != null) {
			throw new IllegalArgumentException("Cannot add frame with name : " + frame.getName() + " since it already exists.");
		}

		for (FrameBean f : frames.values()) {
			if (f.getIpAddress().equals(frame.getIpAddress())) {
				throw new IllegalArgumentException("Cannot add frame with ipAddress : " + frame.getIpAddress() + " since frame with name : " + f.getName() + " have the same IP.");
			}
		}
		frames.put(frame.getName(), frame);
	}

	public synchronized FrameBean getFrame(String name) {
		return frames.get(name);
	}

	public synchronized FrameBean getFrameFromIp(String ipAddress) {
		for (FrameBean frame : frames.values()) {
			if (frame.getIpAddress().equals(ipAddress)) {
				return frame;
			}
		}
		return null;
	}

	public synchronized List<FrameBean> getFrames() {
		// The copy is sorted by name and can be changed freely without touching the bean.
		List<FrameBean> list = new ArrayList<FrameBean>(frames.values());
		Collections.sort(list);
		return list;
	}

	public synchronized FrameBean removeFrame(String name) {
		return frames.remove(name);
	}

	public synchronized void removeAllFrames() {
		frames.clear();
	}

	/**
	 * Since it is a bean of singleton,
	 * colaborator must set their UUID by themselves and can't use this method.
	 *
	 * @return The singleton UUID.
	 */
	public String getUUID() {
		return FederationBean.SINGLETON_UUID;
	}

	/**
	 * Since it is a bean of singleton.
	 * colaborator must set their UUID by themselves and can't use this method.
	 */
	public void setUUID(String uuid) {
		// NoOp
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FederationBean)) {
			return false;
		}
		FederationBean convertedObject = (FederationBean) obj;
		// Locks one bean at a time: the other's frames are copied under its lock, then compared
		// under this lock. Only the frames are compared.
		Map<String, FrameBean> otherFrames;
		synchronized (convertedObject) {
			otherFrames = new HashMap<String, FrameBean>(convertedObject.frames);
		}
		synchronized (this) {
			return frames.equals(otherFrames);
		}
	}

	/**
	 * A federation exists once at least one frame is registered.
	 */
	public synchronized boolean isFederated() {
		return !frames.isEmpty();
	}
}
