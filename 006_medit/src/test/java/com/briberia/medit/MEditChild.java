package com.briberia.medit;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JTree;

import com.jgraph.JGraphpad;

/**
 * Started in a JVM of its own by MEditStartTest: runs MEdit's main as the user starts it, prints
 * what the main window shows, then closes that window as the user does.
 */
public final class MEditChild {

    /** Named parts of the main window: tool bar, task panels, system task, property sheet. */
    static final String[] PARTS = { "uiTaskTools", "uiTaskBar", "uiSystemTaskPanel", "uiPropertySheet" };

    public static void main(String[] args) throws Exception {
        MEdit.main(args);
        Thread.sleep(2000); // lets the work queued at start-up run
        // Swing state is read and the window closed on the event thread. The main thread waits for
        // that work to finish.
        EventQueue.invokeAndWait(() -> {
            JFrame frame = (JFrame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
            StringBuilder line = new StringBuilder("SHOWN " + frame.getTitle() + " | menus=" + frame.getJMenuBar().getMenuCount());
            for (String part : PARTS) {
                // A part is listed only if it is showing, in the order of PARTS.
                if (((Component) MEdit.editor.getSettings().getObject(part)).isShowing()) {
                    line.append(' ').append(part);
                }
            }
            System.out.println(line.append(hasTree(frame) ? " tree" : ""));
            // Closing the window must end the JVM with exit code 0, or the parent's wait fails.
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        });
    }

    /**
     * Searches depth-first for a JTree that is showing, at any level below c.
     */
    private static boolean hasTree(Container c) {
        for (Component child : c.getComponents()) {
            if ((child instanceof JTree && child.isShowing()) || (child instanceof Container && hasTree((Container) child))) {
                return true;
            }
        }
        return false;
    }
}
