/*
 * Restores a saved screen text once a deadline passes, unless it is told not to. run polls the
 * shared end time, waking every 500 ms or sooner when a reset or stop method notifies the lock,
 * and exits once the time has passed. The reset and stop methods only move the end time and change
 * the restore flag. The loop rechecks the end time after each wake, so a moved deadline takes
 * effect within one wait.
 */
package com.briberia.rcp2;

import org.apache.log4j.Logger;

public class ScreenTextTimer implements Runnable {

    private static Logger log = Logger.getLogger(ScreenTextTimer.class);
    /**
     * The text put back on the screen when the timer expires.
     */
    private String oldText;
    /**
     * The default duration in ms, reused by the no-argument resetTimer.
     */
    private int time;
    private long timerEndTime;
    private boolean setOldText = true;
    private final Object timerLock = new Object();

    public ScreenTextTimer(String oldText, int time) {
        log.debug("Creating a ScreenTextTimer with oldText: \"" + oldText.replace("\n", "\\n") + "\" and"
                + " a time of: \"" + time + "\"");
        this.oldText = oldText;
        this.time = time;

        // The countdown starts at construction, not when run begins.
        this.timerEndTime = System.currentTimeMillis() + time;
    }

    public void resetTimer() {
        log.debug("Reseting the screenTextTimer endTime.");
        timerEndTime = System.currentTimeMillis() + time;
        //Make sure we set the old text.
        setOldText = true;
        synchronized (timerLock) {
            timerLock.notifyAll();
        }
    }

    /**
     * Pushes the deadline by the given ms this time only; the stored default duration stays as it
     * was.
     */
    public void resetTimer(int time) {
        log.debug("Reseting the screenTextTimer endTime for: " + time);
        timerEndTime = System.currentTimeMillis() + time;
        //Make sure we set the old text.
        setOldText = true;
        synchronized (timerLock) {
            timerLock.notifyAll();
        }
    }

    /**
     * Does not end the timer at once: it moves the deadline 5000 ms from now and keeps the restore
     * flag, so the old text returns after 5 s.
     */
    public void stopTimer() {

        log.debug("Stopping timer.");
        //Set the timerEndTime to 5 seconds in the future.
        timerEndTime = System.currentTimeMillis() + 5000;
        synchronized (timerLock) {
            timerLock.notifyAll();
        }
    }

    /**
     * Clears the restore flag first, so when the deadline 5000 ms away passes, run exits without
     * changing the screen.
     */
    public void forceStopTimer() {
        log.debug("Forcing Stop of timer so we don't set back the old text.");
        //Don't set back the oldText
        setOldText = false;
        //Set the timerEndTime to 5 seconds in the future.
        timerEndTime = System.currentTimeMillis() + 5000;
        synchronized (timerLock) {
            timerLock.notifyAll();
        }
    }

    @Override
    public void run() {
        log.debug("The screenTextTimer is Started.");
        // Rechecks the deadline after each wait, so an extended end time keeps the loop running.
        while (timerEndTime > System.currentTimeMillis()) {
            synchronized (timerLock) {
                try {
                    timerLock.wait(500);
                } catch (InterruptedException ex) {
                    // An interrupt ends the wait early, but the old text is still restored if the
                    // flag is set.
                    break;
                }
            }
        }
        if (setOldText) {
            log.debug("The screenTextTimer has ended, reseting text to: \"" + oldText.replace("\n", "\\n") + "\"");
            GuiStatusModel.getInstance().setScreenText(oldText);
        }
        log.debug("ScreenTextTimer has ended without reseting the text.");
    }
}
