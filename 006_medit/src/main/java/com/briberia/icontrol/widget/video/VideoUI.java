package com.briberia.icontrol.widget.video;

import com.briberia.icontrol.widget.KaleidoWidgetUI;
import com.briberia.icontrol.widget.js.WidgetJs;
import com.briberia.miro.util.ImageUtil;
import com.briberia.monako.data.types.AspectRatio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * The view of a video widget: the picture area, at the model's aspect ratio and centred, drawn
 * black with the source written in it; over it the safe area markers image, when shown.
 */
public class VideoUI extends KaleidoWidgetUI {

	public VideoUI() {
		super(null);
	}

	protected WidgetJs createJsObject() {
		return new VideoJs();
	}

	/** The largest rectangle of the model's aspect ratio centred in the widget. */
	Rectangle getPictureBounds() {
		AspectRatio ratio = ((VideoModel) model).getAspectRatioModel().getCurrentAspectRatio();
		double r = (double) ratio.getNumerator() / ratio.getDenominator();
		int w = getWidth();
		int h = getHeight();
		if (w > h * r) {
			w = (int) Math.round(h * r);
		} else {
			h = (int) Math.round(w / r);
		}
		return new Rectangle((getWidth() - w) / 2, (getHeight() - h) / 2, w, h);
	}

	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		VideoModel video = (VideoModel) model;
		paintFrame(g, Color.DARK_GRAY);
		Rectangle picture = getPictureBounds();
		g.setColor(Color.BLACK);
		g.fillRect(picture.x, picture.y, picture.width, picture.height);
		g.setColor(Color.WHITE);
		g.drawString(video.getSrc() == null ? "" : video.getSrc(), picture.x + 4, picture.y + 14);
		SafeAreaMarkersModel markers = video.getSafeAreaMarkersModel();
		if (markers != null && markers.isShowMarkers()) {
			BufferedImage image = ImageUtil.getImage(markers.getCustomSafeAreaPath());
			if (image != null) {
				g.drawImage(image, picture.x, picture.y, picture.width, picture.height, null);
			}
		}
	}
}
