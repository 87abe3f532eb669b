package com.briberia.icontrol.widget.umd;

import com.briberia.icontrol.web.mvcFigures.model.GenericModel;
import com.briberia.icontrol.widget.KaleidoWidgetUI;
import com.briberia.icontrol.widget.clock.ClockJs;
import com.briberia.icontrol.widget.clock.ClockModel;
import com.briberia.icontrol.widget.js.WidgetJs;
import com.briberia.icontrol.widget.metadata.MetadataJs;
import com.briberia.icontrol.widget.text.HorizontalTextPosition;
import com.briberia.icontrol.widget.text.TextFormat;
import com.briberia.icontrol.widget.text.TextModel;
import com.briberia.icontrol.widget.text.VerticalTextPosition;
import com.briberia.icontrol.widget.timecode.TimeCodeJs;
import com.briberia.icontrol.widget.types.CycleType;
import com.briberia.miro.text.TextHelperInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

import javax.swing.Timer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.mozilla.javascript.Scriptable;

/**
 * The view of a text widget (text, timecode, metadata, UMD, UMD with alarm, clock). It draws the model's text with
 * its font, colours and position; a UMD with tallies keeps its text in the middle share of the
 * width and draws a tally on each side. A UMD text made of several parts separated by "|" is
 * shown a part at a time, every {@link #CYCLE_PERIOD} ms, and each change is told to the
 * cycling listener named by the system property {@value #CYCLING_LISTENER_PROPERTY}.
 */
public class UMDUI extends KaleidoWidgetUI {

	private static final Logger log = Logger.getLogger(UMDUI.class);

	public static final String CYCLING_LISTENER_PROPERTY = "com.briberia.icontrol.widget.umd.CyclingListener";
	/**
	 * In milliseconds. The same timer also redraws a clock.
	 */
	public static final int CYCLE_PERIOD = 2000;
	private static final Color TALLY_COLOR = Color.DARK_GRAY;

	/**
	 * Loaded at most once per JVM and shared by all views. It stays null when the property is
	 * unset or the class cannot be created.
	 */
	private static CyclingListenerInterface cyclingListener;
	private static boolean cyclingListenerLoaded;

	private TextHelperInterface textHelper;
	private Timer cycleTimer;
	private int cycleIndex;

	public UMDUI() {
		super(null);
	}

	public void initialize(GenericModel model, Dimension size, Scriptable zoneScope) {
		super.initialize(model, size, zoneScope);
		// Each view starts its own Swing timer, which fires on the event thread. clean stops it.
		cycleTimer = new Timer(CYCLE_PERIOD, e -> nextText());
		cycleTimer.start();
	}

	protected WidgetJs createJsObject() {
		// The clock and alarm models are checked before the action, so an alarm model gets TallyJs
		// whatever its action. The cast below assumes every other model is a TextModel.
		if (model instanceof ClockModel) {
			return new ClockJs();
		}
		if (model instanceof UMDAlarmModel) {
			return new TallyJs();
		}
		String action = ((TextModel) model).getAction();
		if (TextModel.TIMECODE_ACTION.equals(action)) {
			return new TimeCodeJs();
		}
		if (TextModel.METADATA_ACTION.equals(action)) {
			return new MetadataJs();
		}
		return new UMDJs();
	}

	public void setTextHelperInterface(TextHelperInterface textHelper) {
		this.textHelper = textHelper;
	}

	private static synchronized CyclingListenerInterface getCyclingListener() {
		if (!cyclingListenerLoaded) {
			// The flag is set before the attempt, so a failed load is not retried and its warning
			// is logged only once.
			cyclingListenerLoaded = true;
			String className = System.getProperty(CYCLING_LISTENER_PROPERTY);
			if (className != null) {
				try {
					// The class needs a public no-argument constructor and must implement
					// CyclingListenerInterface. Any failure is logged, and cycling goes on without
					// a listener.
					cyclingListener = (CyclingListenerInterface) Class.forName(className).newInstance();
				} catch (Exception e) {
					log.warn("Cannot create the cycling listener " + className, e);
				}
			}
		}
		return cyclingListener;
	}

	/** The parts of the text shown in turn: one part unless the UMD cycles. */
	String[] getTexts() {
		String text = ((TextModel) model).toDisplayText();
		if (model instanceof UMDModel && ((UMDModel) model).getCycleType() != CycleType.NONE) {
			// splitPreserveAllTokens keeps empty parts, so "A||B" cycles through "A", "" and "B".
			return StringUtils.splitPreserveAllTokens(text, UMDModel.TEXT_SEPARATOR);
		}
		return new String[] { text };
	}

	/**
	 * Shows the next part of a cycling text; a clock is redrawn each time for the new time. A
	 * ONCE cycle stays on its last part.
	 */
	void nextText() {
		if (model instanceof ClockModel) {
			repaint();
			return;
		}
		String[] texts = getTexts();
		// A single part never advances, and the listener is not told.
		if (texts.length < 2) {
			return;
		}
		// A ONCE cycle stops on its last part, so the index never wraps back to 0.
		if (((UMDModel) model).getCycleType() == CycleType.ONCE && cycleIndex >= texts.length - 1) {
			return;
		}
		// With three parts, CONTINUOUS goes 0, 1, 2, 0.
		cycleIndex = (cycleIndex + 1) % texts.length;
		CyclingListenerInterface listener = getCyclingListener();
		if (listener != null) {
			// The listener is told on the timer's thread, before the repaint.
			listener.textUpdated(texts[cycleIndex], this);
		}
		repaint();
	}

	public void clean() {
		super.clean();
		if (cycleTimer != null) {
			cycleTimer.stop();
		}
	}

	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		TextModel text = (TextModel) model;
		// A null background colour is passed on to paintFrame as null.
		paintFrame(g, text.getBackgroundColor() == null ? null : text.getBackgroundColor().toColor(0));
		int x = 0;
		int width = getWidth();
		if (model instanceof UMDModel && ((UMDModel) model).getWithTallies().booleanValue()) {
			// For a widget 200 wide at 76%, the text gets 152 and x is 24. The tallies fill 1 to
			// 22 and 177 to 198, leaving a 1-pixel margin.
			width = (int) Math.round(getWidth() * ((UMDModel) model).getTextWidthRatio());
			x = (getWidth() - width) / 2;
			g.setColor(TALLY_COLOR);
			g.fillRect(1, 1, x - 2, getHeight() - 2);
			g.fillRect(x + width + 1, 1, getWidth() - x - width - 2, getHeight() - 2);
		}
		String[] texts = getTexts();
		// Clamped because the text may have changed to fewer parts than the current index.
		String shown = texts[Math.min(cycleIndex, texts.length - 1)];
		Font font = text.getFont();
		if (textHelper != null) {
			// The helper's ratio scales the model's font size. Without a helper the font is used
			// as is.
			font = font.deriveFont((float) (font.getSize2D() * textHelper.getScalingRatio()));
		}
		FontMetrics fm = g.getFontMetrics(font);
		if (text.getTextFormat() == TextFormat.SHRINK && fm.stringWidth(shown) > width && fm.stringWidth(shown) > 0) {
			// SHRINK scales the font so the text just fits. A 12-point text 300 wide in a 150-wide
			// area is drawn at 6 points.
			font = font.deriveFont(font.getSize2D() * width / fm.stringWidth(shown));
			fm = g.getFontMetrics(font);
		}
		int tx = x;
		if (text.getHorizontalTextPosition() == HorizontalTextPosition.CENTER) {
			// A text wider than the area gets a negative offset and is cut on both sides by the
			// clip.
			tx = x + (width - fm.stringWidth(shown)) / 2;
		} else if (text.getHorizontalTextPosition() == HorizontalTextPosition.RIGHT) {
			tx = x + width - fm.stringWidth(shown);
		}
		int ty = fm.getAscent();
		if (text.getVerticalTextPosition() == VerticalTextPosition.MIDDLE) {
			// Centres the line height (ascent plus descent plus leading) in the widget height,
			// then moves down to the baseline.
			ty = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
		} else if (text.getVerticalTextPosition() == VerticalTextPosition.BOTTOM) {
			ty = getHeight() - fm.getDescent();
		}
		// The clip keeps the text off the tallies. It is restored so that later painting is not
		// cut.
		Shape clip = g.getClip();
		g.clipRect(x, 0, width, getHeight());
		g.setFont(font);
		g.setColor(text.getTextColor());
		g.drawString(shown, tx, ty);
		g.setClip(clip);
	}
}
