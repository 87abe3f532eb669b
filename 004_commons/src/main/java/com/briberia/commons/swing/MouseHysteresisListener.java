package com.briberia.commons.swing;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Timer;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A MouseListener with hysteresis that filter out mouse entered/exit and multiclicks
 * events.<br>
 * It add an hysteresis (for mouse entered and exit events and for multi-click 
 * recognition).<br>
 * A mouse exit is only forwarded to the delegate after a delay during which no
 * mouse enter was received. That delay is set by the system property
 * "com.briberia.commons.swing.MouseHysteresisListener.exitDelay" (default 100 ms).
 * Clicks are generated on mouse release when the release happens on the pressed
 * source and within the hysteresis of the press position.
 */
public class MouseHysteresisListener implements MouseListener, ActionListener {

	/** Our log. **/
	private static final Log log = LogFactory.getLog(MouseHysteresisListener.class);

	/**
	 * Press and release positions within ±6 px of the last press still count as the same spot.
	 */
	public static final int DEFAULT_HYSTERESIS = 6; // Default clic position hysteresis is 6 pixels.
	/**
	 * Read once when the class loads; changing the property later has no effect.
	 */
	public static final int DEFAULT_MOUSE_EXIT_DELAY = Integer.getInteger("com.briberia.commons.swing.MouseHysteresisListener.exitDelay", 100);
	
	/**
	 * Static, so setHysteresis affects every instance, including presses already being tracked.
	 */
	private static int hysteresis = DEFAULT_HYSTERESIS;
	private static final int exitDelay = DEFAULT_MOUSE_EXIT_DELAY;

	/** The delegate listener, notified of the filtered enter / exit events
	 * and of the generated clicks.
	 */
	private final MouseListener delegate;
	
	/** The Multi clic interval in millisecond.*/
	private static int multiClickInterval;


	/** Clic counter */
	private int currentClickCount = 0;
	/** Range in X of the last cursor position **/
	private IntRange lastMousePressedXRange = null;
	/** Range in Y of the last cursor position **/
	private IntRange lastMousePressedYRange = null;
	/** Time stamp of last mouse pressed event. **/
	private long lastMousePressedTimeStamp = 0;
	/** Source of last mouse pressed event. **/
	private Object lastPressedSource = null;	

	/** The current state of the automaton. **/
	private boolean isInEnterState = false;
	/** The exited event that will fire the mouseexit, when the timer is out. */
	private MouseEvent exitEvent = null;

	/** The timer delivering the pending exit event after the exit delay,
	 * unless a mouse enter cancels it before.
	 */
	private final Timer mouseExitedTimer = new Timer(exitDelay, this);

	static {
		// Use a general Toolkit mechanism to retrieve the multiClickInterval.
		Integer integer = (Integer)Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
		// The desktop property can be missing on some toolkits, hence the fallback.
		if (integer != null) {
			multiClickInterval = integer;
		} else {
			// The desktop property is not available: fall back to 200ms.
			multiClickInterval = 200;
		}
		
		if (log.isDebugEnabled()) {
			log.debug("system MultiClickInterval = " + multiClickInterval + " ms.");
		}
	}
	
	public MouseHysteresisListener(MouseListener delegate) {
		super();
		this.delegate = delegate;
		// A single shot: each exit schedules at most one delayed delivery.
		mouseExitedTimer.setRepeats(false);
	}

	/**
	 * Native clicks are dropped; the delegate only gets clicks built in mouseReleased, so they
	 * follow this class's hysteresis rules.
	 */
	public void mouseClicked(MouseEvent e) {
		// We do not listen to that (we generate it) we can ignore it.
	}

	public void mouseEntered(MouseEvent e) {

		if (log.isDebugEnabled()) {
			log.debug("mouseEntered - At " + e.getWhen() + " (" + e.getX() + ", " + e.getY() + ") On " + e.getSource());
		}

		// if we got that event then stop our exit timer.
		mouseExitedTimer.stop();
		// if the timer was stopped before its end of time then suppress the exit event from our cache.
		exitEvent = null;

		// Enter reaches the delegate only once per enter/exit cycle, so a quick exit and re-enter
		// is invisible to it.
		if (!isInEnterState) {
			delegate.mouseEntered(e);
			isInEnterState = true;
		}
	}

	public void mouseExited(MouseEvent e) {
		
		if (log.isDebugEnabled()) {
			log.debug("mouseExited - At " + e.getWhen() + " (" + e.getX() + ", " + e.getY() + ") On " + e.getSource());
		}
	
		// We got a mouse exit, we need to fire it in a short time only
		// we can get a mouseEnter in that period that will result on cancelling that one and this one.

		// This event will be ignored if we got a mouse enter before the end of our timer.
		exitEvent = e;
		// start on a running timer restarts the delay, so repeated exits push delivery back and
		// only the latest event is kept.
		mouseExitedTimer.start();
	}
	
	public void actionPerformed(ActionEvent evt) {
		// A timer tick that a mouse enter already cancelled finds null here and does nothing.
		if (exitEvent != null) {
			// Only fire if we registered a mouse exit before
			delegate.mouseExited(exitEvent);
			exitEvent = null;
			isInEnterState = false;
		}
	}

	public void mousePressed(MouseEvent e) {

		if (log.isDebugEnabled()) {
			log.debug("mousePressed - At " + e.getWhen() + " (" + e.getX() + ", " + e.getY() + ") On " + e.getSource());
		}

		// Check if the mouse pressed is considered as part of the multi-click.
		if ((e.getWhen() - lastMousePressedTimeStamp < multiClickInterval)
				&& (e.getSource() == lastPressedSource)
				&& (lastMousePressedXRange != null) && lastMousePressedXRange.containsInteger(e.getX()) 
				&& (lastMousePressedYRange != null)	&& lastMousePressedYRange.containsInteger(e.getY())) {

			// Increment this mouse multi-click counters.
			currentClickCount++;
		} else {
			// Reset the click counter.
			currentClickCount = 1;
		}

		// Add an hysteresis factor for a multiclick. The source component will
		// be used to retrieve multiclick hysteresis for ensuring multiclick sequence.
		lastMousePressedXRange = new IntRange(e.getX() - hysteresis, e.getX()+ hysteresis);
		lastMousePressedYRange = new IntRange(e.getY() - hysteresis, e.getY() + hysteresis);

		lastMousePressedTimeStamp = e.getWhen();
		lastPressedSource = e.getSource();
		
		// The press is forwarded with this class's own click count instead of the platform's.
		delegate.mousePressed(new MouseEvent((Component)e.getSource(), MouseEvent.MOUSE_PRESSED, 
				e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(), currentClickCount, e.isPopupTrigger(), e.getButton()));
	}

	public void mouseReleased(MouseEvent e) {
		
		if (log.isDebugEnabled()) {
			log.debug("mouseReleased - At " + e.getWhen() + " (" + e.getX() + ", " + e.getY() + ") On " + e.getSource());
		}
	
		// Check if we need to generate a click.
		MouseEvent clickEvent = null;
		Component source = (Component)e.getSource();
		// If the source is the same as last mouse pressed, source is still valid, 
		// if the mouse is still in the hysteresis rectangle and it is still on the
		// source, then we can create a click event.
		if ((lastPressedSource == source) 
				&& lastMousePressedXRange.containsInteger(e.getX())
				&& lastMousePressedYRange.containsInteger(e.getY())
				&& source.contains(e.getX(), e.getY())) {

			clickEvent = new MouseEvent(source, MouseEvent.MOUSE_CLICKED, 
					e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(), currentClickCount, false, e.getButton());
		}
		
		// The release is always forwarded, before any generated click, matching the usual AWT
		// order.
		delegate.mouseReleased(new MouseEvent((Component)e.getSource(), MouseEvent.MOUSE_RELEASED, 
				e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(), currentClickCount, e.isPopupTrigger(), e.getButton()));

		if (clickEvent != null) {
			if (log.isDebugEnabled()) {
				log.debug("mouseReleased - Generate a Click Event on " + source);
			}
			delegate.mouseClicked(clickEvent);
		}
	}

	public static int getHysteresis() {
		return hysteresis;
	}

	/**
	 * Takes effect for the next press; ranges already stored keep their old width.
	 */
	public static void setHysteresis(int hyst) {
		hysteresis = hyst;
	}

	public static int getExitDelay() {
		return exitDelay;
	}
}
