package com.briberia.icontrol.widget.video;

import com.briberia.icontrol.widget.MonitorWallRouterDestination;
import com.briberia.icontrol.widget.NamedModel;
import com.briberia.icontrol.widget.util.LanguageSetting;

import java.util.Iterator;

import org.apache.commons.lang.enums.Enum;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The model of a video widget: its source, the captions and text shown over it, the language
 * of those, its dynamic range and aspect ratio handling, its safe title area and the monitor
 * wall router output it shows.
 */
public class VideoModel extends NamedModel {

	/** The closed caption service shown over the video. */
	public static final class CCMode extends Enum {

		public static final CCMode OFF = new CCMode("off");
		public static final CCMode CC1 = new CCMode("cc1");
		public static final CCMode CC2 = new CCMode("cc2");
		public static final CCMode CC3 = new CCMode("cc3");
		public static final CCMode CC4 = new CCMode("cc4");

		private CCMode(String name) {
			super(name);
		}

		public static Iterator iterator() {
			return iterator(CCMode.class);
		}
	}

	/** The kind of text shown over the video. */
	public enum TextMode {
		NONE, CLOSED_CAPTION, SUBTITLE, TELETEXT
	}

	/** The colours the text over the video is drawn in. */
	public enum TextColorMode {
		ORIGINAL, WHITE_ON_BLACK, YELLOW_ON_BLACK
	}

	private static final String[] PROPERTIES = { "src", "ccMode", "textMode", "textColorMode", "language",
			"dynamicRange", "automaticAspectRatio", "safeTitleOffset", "monitorWallRouterDestination",
			"onClickScript", "onMouseOverScript", "onMouseOutScript", "onStatusChangeScript" };

	private String src = "";
	private CCMode ccMode = CCMode.OFF;
	private TextMode textMode = TextMode.NONE;
	private TextColorMode textColorMode = TextColorMode.ORIGINAL;
	private LanguageSetting language;
	private DynamicRange dynamicRange = DynamicRange.SDR;
	private AspectRatioModel.AUTOMATIC_ASPECT_RATIO automaticAspectRatio = AspectRatioModel.AUTOMATIC_ASPECT_RATIO.OFF;
	private SafeTitleOffset safeTitleOffset = new SafeTitleOffset(0, 0);
	private MonitorWallRouterDestination monitorWallRouterDestination = MonitorWallRouterDestination.NULL;
	private SafeAreaMarkersModel safeAreaMarkersModel = new SafeAreaMarkersModel();
	private AspectRatioModel aspectRatioModel = new AspectRatioModel();

	public VideoModel() {
	}

	public VideoModel(Node node) {
		super(node);
		readProperties(node, PROPERTIES);
	}

	public void completeElement(Document doc, Element elt) {
		super.completeElement(doc, elt);
		if (doc != null && elt != null) {
			writeProperties(elt, PROPERTIES);
		}
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		String old = this.src;
		this.src = src;
		firePropertyChange("src", old, src);
	}

	public CCMode getCcMode() {
		return ccMode;
	}

	public void setCcMode(CCMode ccMode) {
		CCMode old = this.ccMode;
		this.ccMode = ccMode;
		firePropertyChange("ccMode", old, ccMode);
	}

	public TextMode getTextMode() {
		return textMode;
	}

	public void setTextMode(TextMode textMode) {
		TextMode old = this.textMode;
		this.textMode = textMode;
		firePropertyChange("textMode", old, textMode);
	}

	public TextColorMode getTextColorMode() {
		return textColorMode;
	}

	public void setTextColorMode(TextColorMode textColorMode) {
		TextColorMode old = this.textColorMode;
		this.textColorMode = textColorMode;
		firePropertyChange("textColorMode", old, textColorMode);
	}

	public LanguageSetting getLanguage() {
		return language;
	}

	public void setLanguage(LanguageSetting language) {
		LanguageSetting old = this.language;
		this.language = language;
		firePropertyChange("language", old, language);
	}

	public DynamicRange getDynamicRange() {
		return dynamicRange;
	}

	public void setDynamicRange(DynamicRange dynamicRange) {
		DynamicRange old = this.dynamicRange;
		this.dynamicRange = dynamicRange;
		firePropertyChange("dynamicRange", old, dynamicRange);
	}

	public AspectRatioModel.AUTOMATIC_ASPECT_RATIO getAutomaticAspectRatio() {
		return automaticAspectRatio;
	}

	public void setAutomaticAspectRatio(AspectRatioModel.AUTOMATIC_ASPECT_RATIO automaticAspectRatio) {
		AspectRatioModel.AUTOMATIC_ASPECT_RATIO old = this.automaticAspectRatio;
		this.automaticAspectRatio = automaticAspectRatio;
		firePropertyChange("automaticAspectRatio", old, automaticAspectRatio);
	}

	public SafeTitleOffset getSafeTitleOffset() {
		return safeTitleOffset;
	}

	public void setSafeTitleOffset(SafeTitleOffset safeTitleOffset) {
		SafeTitleOffset old = this.safeTitleOffset;
		this.safeTitleOffset = safeTitleOffset;
		firePropertyChange("safeTitleOffset", old, safeTitleOffset);
	}

	public MonitorWallRouterDestination getMonitorWallRouterDestination() {
		return monitorWallRouterDestination;
	}

	public void setMonitorWallRouterDestination(MonitorWallRouterDestination destination) {
		MonitorWallRouterDestination old = this.monitorWallRouterDestination;
		this.monitorWallRouterDestination = destination;
		firePropertyChange("monitorWallRouterDestination", old, destination);
	}

	public SafeAreaMarkersModel getSafeAreaMarkersModel() {
		return safeAreaMarkersModel;
	}

	public void setSafeAreaMarkersModel(SafeAreaMarkersModel safeAreaMarkersModel) {
		SafeAreaMarkersModel old = this.safeAreaMarkersModel;
		this.safeAreaMarkersModel = safeAreaMarkersModel;
		firePropertyChange("safeAreaMarkersModel", old, safeAreaMarkersModel);
	}

	public AspectRatioModel getAspectRatioModel() {
		return aspectRatioModel;
	}

	public void setAspectRatioModel(AspectRatioModel aspectRatioModel) {
		AspectRatioModel old = this.aspectRatioModel;
		this.aspectRatioModel = aspectRatioModel;
		firePropertyChange("aspectRatioModel", old, aspectRatioModel);
	}
}
