package com.briberia.icontrol.common.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import com.briberia.icontrol.common.gui.table.CustomJXTable;

import org.junit.Test;

/**
 * Each demo main of the library opens its window (on the display of the test run).
 */
public class DemoWindowsTest {

    @Test
    public void demoMainsOpenTheirWindows() throws Exception {
        String[] mains = {
            "com.briberia.icontrol.common.gui.ImageCache",
            "com.briberia.icontrol.common.gui.DateTimePicker",
            "com.briberia.icontrol.common.gui.SplashScreenWindow",
            "com.briberia.icontrol.common.gui.DNSCheckDialog",
            "com.briberia.icontrol.common.gui.GetObjectFromListDialog",
            "com.briberia.icontrol.common.gui.GetStringDialog",
            "com.briberia.icontrol.common.gui.AboutDialog",
            "com.briberia.icontrol.common.gui.TimeZonePicker",
        };
        for (int i = 0; i < mains.length; i++) {
            assertOpensWindow(mains[i]);
        }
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

    /** The picker takes a zone that its tree doesn't list, such as a custom offset, and shows its ID. */
    @Test
    public void timeZonePickerTakesACustomOffsetZone() throws Exception {
        final String[] id = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                id[0] = new TimeZonePicker(TimeZone.getTimeZone("GMT+05:00")).getSelectedTimeZoneID();
            }
        });
        assertEquals("GMT+05:00", id[0]);
    }

    /** Setting another count replaces the bars and meters instead of adding to them. */
    @Test
    public void levelDisplaysTakeANewCount() throws Exception {
        final int[] counts = new int[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DynamicALMDisplay alm = new DynamicALMDisplay(3, 10);
                alm.setAlmCount(2);
                counts[0] = alm.getComponentCount();
                DynamicRALMDisplay ralm = new DynamicRALMDisplay(4);
                ralm.setRalmPairCount(2);
                counts[1] = ralm.getComponentCount();
            }
        });
        assertArrayEquals(new int[] {2, 2}, counts);
    }

    /** The table keeps the selected row when every row changes, and when a row is inserted above it. */
    @Test
    public void customTableKeepsTheSelectedRow() throws Exception {
        final Object[] selected = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DefaultTableModel model = new DefaultTableModel(new Object[][] {{"a"}, {"b"}, {"c"}}, new Object[] {"x"});
                CustomJXTable table = new CustomJXTable(model);
                table.setRowSelectionInterval(1, 1);
                model.fireTableDataChanged();
                selected[0] = table.getSelectedRow() < 0 ? null : table.getValueAt(table.getSelectedRow(), 0);
                model.insertRow(0, new Object[] {"z"});
                selected[1] = table.getSelectedRow() < 0 ? null : table.getValueAt(table.getSelectedRow(), 0);
            }
        });
        assertArrayEquals(new Object[] {"b", "b"}, selected);
    }

    /** A looping animated GIF animates only for a listener, on one thread however many listeners it has. */
    @Test
    public void animatedGifRunsOneAnimatorPerListenedImage() throws Exception {
        File gif = File.createTempFile("loop", ".gif");
        gif.deleteOnExit();
        Files.write(gif.toPath(), Base64.getDecoder().decode(
                "R0lGODlhAQABAIAAAAAAAP///yH/C05FVFNDQVBFMi4wAwEAAAAh+QQACgAAACwAAAAAAQABAAACAkQBACH5BAAKAAAALAAAAAABAAEAAAICRAEAOw=="));
        URL url = gif.toURI().toURL();
        ImageCache.getImage(url);
        ImageCache.getImage(url);
        Thread.sleep(300);
        int withoutListener = animators();
        final int[] changes = new int[1];
        ImageCache.ImageListener listener = new ImageCache.ImageListener() {
            public void imageChanged(ImageCache.SmartImage image) {
                changes[0]++;
            }
        };
        ImageCache.SmartImage image = ImageCache.getImage(url, listener);
        image.addImageListener(listener);
        Thread.sleep(300);
        int withListeners = animators();
        image.release();
        assertArrayEquals(new int[] {0, 1}, new int[] {withoutListener, withListeners});
        assertTrue(changes[0] > 0);
    }

    private static int animators() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("GIF Animator".equals(t.getName())) {
                n++;
            }
        }
        return n;
    }
}
