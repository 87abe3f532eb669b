package com.briberia.medit.persistence;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import com.briberia.commons.management.MBeanUtils;
import com.briberia.medit.MEdit;
import com.briberia.medit.calibration.CalibrationManager;
import com.briberia.medit.framework.factory.MEditStatusBarPane;
import com.briberia.medit.gui.component.MEditProgressMonitor;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.store.StoreFactory;
import com.briberia.store.hibernatedb.HibernateStore;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;

/**
 * Started in a JVM of its own by PersisterJobsTest: runs MEdit's main, then does the database, backup
 * and remote-frame jobs from its menus as a user does (typing file names and addresses in its
 * dialogs, answering its questions), printing one line a job for the test to check.
 * Arguments: output folder, a closed TCP port (a frame without calibration server).
 */
public final class PersisterJobsChild {

    private static final String RESOLUTION = "Resolution1280x1024_60";

    public static void main(String[] args) {
        try {
            run(args);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    private static void run(String[] args) throws Exception {
        File out = new File(args[0]);
        MEdit.main(new String[0]);
        Thread.sleep(2000);

        // full backup; the name is typed without extension
        trigger("localExport");
        typeFile(new File(out, "full"), "Save");
        print("fullBackup " + new File(out, "full.zip").length());

        // the STB Probe export, with no backup manager connected
        PersisterActionSTBP stbExport = new PersisterActionSTBP(PersisterActionSTBP.NAME_STB_LOCAL_EXPORT, MEdit.editor);
        EventQueue.invokeLater(() -> stbExport.actionPerformed(null));
        typeFile(new File(out, "stb"), "Save");
        print("stbExport " + answer("OK"));

        // resolutions to XML, read back through "Restore resolutions..." after an edit
        trigger("createBackupResolution");
        typeFile(new File(out, "resolutions"), "Save");
        String xml = new String(Files.readAllBytes(new File(out, "resolutions.xml").toPath()), StandardCharsets.UTF_8);
        File edited = new File(out, "edited.xml");
        Files.write(edited.toPath(), xml.replace("friendlyName=\"1280x1024 60Hz\"", "friendlyName=\"Edited\"")
                .getBytes(StandardCharsets.UTF_8));
        trigger("retrieveBackupResolution");
        typeFile(edited, "Open");
        String question = answer("Yes");
        print("partialBackup " + xml.split("<resolution ", -1).length + " " + question + " -> " + resolutionName());

        // the whole database back from the zip
        trigger("localImport");
        typeFile(new File(out, "full.zip"), "Open");
        String warning = answer("Yes");
        waitFor(() -> "1280x1024 60Hz".equals(resolutionName()));
        print("restore " + warning + " -> " + resolutionName());

        // factory resolutions over an edited one
        trigger("localImport");
        typeFile(edited, "Open");
        answer("Yes");
        String before = resolutionName();
        trigger("restoreResolutions");
        print("factoryRestore " + before + " " + answer("OK") + " -> " + resolutionName());

        // merge the zip into the current database
        trigger("mergeBackup");
        typeFile(new File(out, "full.zip"), "Open");
        answer("Yes");
        waitFor(() -> status().endsWith("Merge completed."));
        print("merge " + status());

        // a stored calibration, then reset
        CalibrationManager.getInstance().calibrate("1.master.A.gain", 2.5, "dB", false);
        int calibrations = count(BeanClassEnum.CALIBRATION);
        trigger("resetCalibrationsToFactoryDefaults");
        answer("Yes");
        print("calibrationReset " + calibrations + " -> " + count(BeanClassEnum.CALIBRATION));

        // the hidden diagnostics
        trigger("dbReport");
        JFrame report = (JFrame) waitForWindow(w -> w instanceof JFrame && find((JFrame) w, JEditorPane.class) != null);
        String html = find(report, JEditorPane.class).getText();
        trigger("garbageCollection");
        Window memory = waitForWindow(w -> w instanceof JFrame && "XEdit - Memory".equals(((JFrame) w).getTitle()));
        trigger("exportCompositesToFileSystem");
        File composites = new File(out, "composites");
        composites.mkdir();
        typeFile(composites, "Save");
        print("diagnostics report=" + html.contains("Database version") + " " + html.contains(RESOLUTION) + " memory="
                + memory.isShowing());
        EventQueue.invokeAndWait(() -> { report.dispose(); memory.dispose(); });

        // connecting is refused: the frame's calibration server does not answer
        String port = System.getProperty("com.briberia.adapters.agent.calibration.port");
        System.setProperty("com.briberia.adapters.agent.calibration.port", args[1]);
        trigger("remoteConnect");
        typeAddress("127.0.0.1");
        waitFor(() -> status().contains("Could not connect"));
        print("connectRefused " + status() + " remote=" + DAOGateway.isRemotelyConnected() + " " + storeUrl());
        System.setProperty("com.briberia.adapters.agent.calibration.port", port);

        // live-edit the frame's database
        trigger("remoteConnect");
        typeAddress("127.0.0.1");
        waitFor(() -> status().contains("Connected to"));
        // the system reloads in the background with the action updates off; the menus show the state after it
        waitFor(() -> {
            EventQueue.invokeAndWait(() -> MEdit.editor.getKit().update());
            return !MEdit.editor.getKit().getAction("localImport").isEnabled();
        });
        print("connected " + status() + " remote=" + DAOGateway.isRemotelyConnected() + " " + storeUrl() + " system="
                + System.getProperty("com.briberia.executive.systemname") + " importEnabled="
                + MEdit.editor.getKit().getAction("localImport").isEnabled());

        // the calibration server link, and a calibration sent through it
        trigger("disconnectCalibration");
        boolean afterDisconnect = CalibrationManager.getInstance().isConnected();
        trigger("connectCalibration");
        waitFor(() -> CalibrationManager.getInstance().isConnected());
        CalibrationManager.getInstance().calibrate("1.master.A.gain", 3.5, "dB", false);
        print("calibrationLink " + afterDisconnect + " -> " + CalibrationManager.getInstance().isConnected() + " "
                + CalibrationManager.getInstance().getServerIP());

        trigger("remoteDisconnect");
        waitFor(() -> status().endsWith("Disconnected."));
        print("disconnected " + status() + " remote=" + DAOGateway.isRemotelyConnected() + " " + storeUrl());

        // export to the frame
        trigger("remoteExport");
        typeAddress("127.0.0.1");
        String override = answer("Yes");
        print("export " + override + " -> " + answer("OK"));

        // import from the frame over a local edit
        trigger("localImport");
        typeFile(edited, "Open");
        answer("Yes");
        before = resolutionName();
        trigger("remoteImport");
        typeAddress("127.0.0.1");
        answer("Yes");
        print("import " + before + " " + answer("OK") + " -> " + resolutionName());

        // the persister MBean, as a JMX client calls it
        MBeanServer server = MBeanUtils.getPlatformMBeanServer();
        ObjectName name = new ObjectName(PersisterManager.MBEAN_NAME);
        Object started = server.invoke(name, "startDatabaseExport", new Object[] { 1, "127.0.0.1" },
                new String[] { "int", "java.lang.String" });
        Thread.sleep(2500);
        server.invoke(name, "stopDatabaseExport", null, null);
        print("jmxExport " + started + " " + server.isRegistered(new ObjectName("com.briberia.commons.logging:name=Log4jManager")));
        Thread.sleep(1500);

        // a partial backup onto a name a folder takes is not written, and the user is told
        new File(out, "taken.xml").mkdir();
        trigger("createBackupResolution");
        typeFile(new File(out, "taken"), "Save");
        print("unwrittenBackup " + answer("OK"));

        print("DONE");
        System.exit(0);
    }

    private static void print(String line) {
        System.out.println("JOB " + line);
    }

    private static String resolutionName() {
        try {
            return DAOManager.getFactory().getBeanDAO(BeanClassEnum.RESOLUTION).retrieve(RESOLUTION).getFriendlyName();
        } catch (Exception e) {
            return e.toString();
        }
    }

    private static int count(BeanClassEnum<?> type) throws Exception {
        return DAOManager.getFactory().getBeanDAO(type).getAllBeans().size();
    }

    private static String status() {
        return MEditStatusBarPane.getStatusBar().getInfo().getText();
    }

    private static String storeUrl() throws Exception {
        return ((HibernateStore) StoreFactory.getStoreInstance()).getLocalConnection().getMetaData().getURL();
    }

    /** Clicks the action's menu item, as the user does; hidden actions are started directly. */
    private static void trigger(String actionName) throws Exception {
        JGraphEditorAction action = MEdit.editor.getKit().getAction(actionName);
        JFrame frame = (JFrame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            items(frame.getJMenuBar().getMenu(i), items);
        }
        EventQueue.invokeLater(() -> {
            for (JMenuItem item : items) {
                if (item.getAction() == action && item.isVisible() && item.isEnabled()) {
                    item.doClick(0);
                    return;
                }
            }
            action.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, actionName));
        });
        idle();
    }

    private static void items(JMenu menu, List<JMenuItem> items) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu) {
                items((JMenu) c, items);
            } else if (c instanceof JMenuItem) {
                items.add((JMenuItem) c);
            }
        }
    }

    /** Types the path in the file chooser that shows and presses its approve button. */
    private static void typeFile(File file, String button) throws Exception {
        JDialog dialog = dialog();
        EventQueue.invokeAndWait(() -> {
            find(find(dialog, JFileChooser.class), JTextField.class).setText(file.getPath());
            press(dialog, button);
        });
        waitFor(() -> !dialog.isShowing());
        idle();
    }

    /** Enters the address in the frame address dialog and presses OK. */
    private static void typeAddress(String address) throws Exception {
        JDialog dialog = dialog();
        EventQueue.invokeAndWait(() -> {
            find(dialog, JComboBox.class).setSelectedItem(address);
            press(dialog, "OK");
        });
        waitFor(() -> !dialog.isShowing());
    }

    /** Presses a button of the question or message that shows; returns its text. */
    private static String answer(String button) throws Exception {
        JDialog dialog = dialog();
        String[] text = new String[1];
        EventQueue.invokeAndWait(() -> {
            text[0] = String.valueOf(find(dialog, JOptionPane.class).getMessage());
            press(dialog, button);
        });
        waitFor(() -> !dialog.isShowing());
        idle();
        return text[0];
    }

    /** Waits until the event that showed the dialog has ended (the rest of the action has run). */
    private static void idle() throws Exception {
        EventQueue.invokeAndWait(() -> { });
        Thread.sleep(200);
    }

    private static void press(Container c, String text) {
        for (AbstractButton b : all(c, JButton.class)) {
            if (text.equals(b.getText())) {
                b.doClick(0);
                return;
            }
        }
        throw new IllegalStateException("no button " + text);
    }

    /** The modal dialog (question, message, file chooser) that shows; progress monitors are not. */
    private static JDialog dialog() throws Exception {
        return (JDialog) waitForWindow(w -> w instanceof JDialog && w.isShowing()
                && (find((JDialog) w, JFileChooser.class) != null || (find((JDialog) w, JOptionPane.class) != null
                        && find((JDialog) w, JOptionPane.class).getClass().getEnclosingClass() != MEditProgressMonitor.class)));
    }

    private interface Condition<T> {
        boolean test(T t) throws Exception;
    }

    private static Window waitForWindow(Condition<Window> condition) throws Exception {
        Window[] found = new Window[1];
        waitFor(() -> {
            EventQueue.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    try {
                        if (w.isShowing() && !(w instanceof Frame && w == MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW))
                                && condition.test(w)) {
                            found[0] = w;
                        }
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            return found[0] != null;
        });
        return found[0];
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    private static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out");
            }
            Thread.sleep(100);
        }
    }

    private static <T extends Component> T find(Container c, Class<T> type) {
        List<T> all = all(c, type);
        return all.isEmpty() ? null : all.get(0);
    }

    private static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }
}
