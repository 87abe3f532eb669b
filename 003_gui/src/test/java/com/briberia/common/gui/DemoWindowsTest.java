package com.briberia.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Each demo main of the library opens its window (on the display of the test run), and the Paner
 * draws the content it navigates.
 */
public class DemoWindowsTest {

    @Test
    public void demoMainsOpenTheirWindows() throws Exception {
        String[] mains = {
            "com.briberia.common.gui.StatusBar",
            "com.briberia.common.gui.SplashScreen",
            "com.briberia.common.gui.Test",
        };
        for (int i = 0; i < mains.length; i++) {
            assertOpensWindow(mains[i]);
        }
    }

    @Test
    public void thePanerShowsTheScrolledContentWhenItIsResized() throws Exception {
        final JPanel content = new JPanel();
        content.setBackground(Color.RED);
        content.setSize(200, 100);
        final Paner paner = new Paner(new JScrollPane(content));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // first at zero size, as a hidden navigator, then at a visible size
                paner.dispatchEvent(new ComponentEvent(paner, ComponentEvent.COMPONENT_RESIZED));
                paner.setSize(100, 50);
                paner.dispatchEvent(new ComponentEvent(paner, ComponentEvent.COMPONENT_RESIZED));
            }
        });
        assertEquals(Color.RED.getRGB(), paner.m_proxy.getRGB(10, 10));
    }

    @Test
    public void thePanerMiniatureFitsTheNavigatorAfterAResize() throws Exception {
        final JPanel content = new JPanel();
        content.setSize(200, 100);
        final Paner paner = new Paner(new JScrollPane(content));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                paner.setSize(100, 50);
                paner.dispatchEvent(new ComponentEvent(paner, ComponentEvent.COMPONENT_RESIZED));
            }
        });
        assertEquals(100, paner.m_proxy.getWidth());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                content.setSize(400, 200);
                content.dispatchEvent(new ComponentEvent(content, ComponentEvent.COMPONENT_RESIZED));
            }
        });
        assertEquals(100, paner.m_proxy.getWidth());
    }

    @Test
    public void thePanerTakesAScrollPaneWithoutAView() throws Exception {
        final JScrollPane scrollPane = new JScrollPane();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Paner paner = new Paner(scrollPane);
                scrollPane.getViewport().setSize(100, 100);
                paner.setSize(100, 50);
                paner.dispatchEvent(new ComponentEvent(paner, ComponentEvent.COMPONENT_RESIZED));
                paner.dispatchEvent(new MouseEvent(paner, MouseEvent.MOUSE_PRESSED, 0, 0, 60, 10, 1, false));
                paner.dispatchEvent(new MouseEvent(paner, MouseEvent.MOUSE_DRAGGED, 0, 0, 65, 10, 1, false));
            }
        });
    }

    @Test
    public void aDragInThePanerMovesTheViewByTheDragDistance() throws Exception {
        // 400x200 content, a 100x100 viewport at x 200 and a 100x50 navigator: the zoom is 4
        assertEquals(new Point(220, 0), dragInPaner(200, new Point(60, 10), new Point(65, 10)));
    }

    @Test
    public void aDragInThePanerKeepsContentLowerThanTheViewAtTheTop() throws Exception {
        // 400x50 content is lower than the 100x100 viewport
        assertEquals(new Point(220, 0), dragInPaner(50, new Point(60, 25), new Point(65, 25)));
    }

    /** Shows content of 400 wide by contentHeight in a 100x100 viewport at x 200, and drags in a 100x50 Paner. */
    private static Point dragInPaner(int contentHeight, final Point from, final Point to) throws Exception {
        JPanel content = new JPanel();
        content.setSize(400, contentHeight);
        final JScrollPane scrollPane = new JScrollPane(content);
        final Paner paner = new Paner(scrollPane);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                scrollPane.getViewport().setSize(100, 100);
                scrollPane.getViewport().setViewPosition(new Point(200, 0));
                paner.setSize(100, 50);
                paner.dispatchEvent(new ComponentEvent(paner, ComponentEvent.COMPONENT_RESIZED));
                paner.dispatchEvent(new MouseEvent(paner, MouseEvent.MOUSE_PRESSED, 0, 0, from.x, from.y, 1, false));
                paner.dispatchEvent(new MouseEvent(paner, MouseEvent.MOUSE_DRAGGED, 0, 0, to.x, to.y, 1, false));
            }
        });
        return scrollPane.getViewport().getViewPosition();
    }

    @Test
    public void aMirandaDialogClosedByTheSystemLeavesNoToolkitListener() throws Exception {
        int before = mirandaListeners();
        final MirandaDialog dialog = new MirandaDialog();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.setVisible(true);
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
        });
        assertEquals(before, mirandaListeners());
        // shown again, as the shared history window and about box are, it listens again
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.setVisible(true);
            }
        });
        assertEquals(before + 1, mirandaListeners());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.dispose();
            }
        });
    }

    private static int mirandaListeners() {
        int n = 0;
        AWTEventListener[] all = Toolkit.getDefaultToolkit().getAWTEventListeners();
        for (int i = 0; i < all.length; i++) {
            if (((AWTEventListenerProxy) all[i]).getListener() instanceof MirandaWindow.MirandaAWTEventListener) {
                n++;
            }
        }
        return n;
    }

    private static void assertOpensWindow(final String main) throws Exception {
        final Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
        final Throwable[] failure = new Throwable[1];
        Thread t = new Thread(main) {
            public void run() {
                try {
                    Class.forName(main).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
                } catch (Throwable ex) {
                    failure[0] = ex.getCause() != null ? ex.getCause() : ex;
                }
            }
        };
        t.setDaemon(true);
        t.start();
        Window shown = null;
        for (int i = 0; i < 100 && shown == null && failure[0] == null; i++) {
            Thread.sleep(100);
            Window[] all = Window.getWindows();
            for (int j = 0; j < all.length; j++) {
                if (!before.contains(all[j]) && all[j].isShowing() && all[j].getWidth() > 0 && all[j].getHeight() > 0) {
                    shown = all[j];
                }
            }
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Window[] all = Window.getWindows();
                for (int j = 0; j < all.length; j++) {
                    if (!before.contains(all[j])) {
                        all[j].dispose();
                    }
                }
            }
        });
        assertNull(main + " failed: " + failure[0], failure[0]);
        assertNotNull(main + " opened no window", shown);
    }
}
