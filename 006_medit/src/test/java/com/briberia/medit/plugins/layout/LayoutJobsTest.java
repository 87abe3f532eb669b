package com.briberia.medit.plugins.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.briberia.adapters.agent.calibration.comm.CalibrationClient;
import com.briberia.adapters.rcpagent.discovery.QueryHosts;
import com.briberia.medit.MEditStartTest;
import com.briberia.medit.persistence.PersisterJobsTest;
import com.briberia.medit.util.kxgateway.KxGatewayImpl;

import standin.frame.FrameStandIn;

/**
 * The layout jobs (F1-F8, G1, G2) done from MEdit's menus, tools and property sheet in one run of the whole
 * program (LayoutJobsChild, a JVM of its own with a fresh home and database folder), against the frame
 * stand-in on free ports of 127.0.0.1, whose database is the local PostgreSQL. Needs a display.
 */
public class LayoutJobsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static FrameStandIn frame;
    private static File out;
    private static String output;

    @BeforeClass
    public static void runTheJobs() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        frame = new FrameStandIn(0, 0, 0, 0);
        File home = tmp.newFolder("home");
        out = tmp.newFolder("out");
        String db = tmp.newFolder("db").getAbsolutePath().replace("\\", "\\\\");
        Files.write(new File(home, ".medit.ini").toPath(), ("directoryLauncherDialog.recentDBLocation0=" + db
                + "\ndirectoryLauncherDialog.currentDBLocation=" + db + "\ndirectoryLauncherDialog.dontAsk=true\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        List<String> command = new ArrayList<String>(MEditStartTest.java());
        String classPath = MEditStartTest.classPath(tmp.getRoot());
        PersisterJobsTest.prepareFrameDatabase(command, classPath, tmp.newFile());
        command.add("-Duser.home=" + home);
        command.add("-D" + KxGatewayImpl.PORT_PROPERTY + "=" + frame.getGatewayPort());
        command.add("-D" + CalibrationClient.PORT_PROPERTY + "=" + frame.getCalibrationPort());
        command.add("-D" + QueryHosts.TARGET_PROPERTY + "=127.0.0.1:" + frame.getQueryPort());
        command.add("-cp");
        command.add(classPath);
        command.add(LayoutJobsChild.class.getName());
        command.add(out.getPath());
        File log = tmp.newFile();
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        boolean ended = process.waitFor(240, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly();
        }
        output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(output, ended && output.contains("JOB DONE"));
    }

    @AfterClass
    public static void stopTheFrame() throws Exception {
        if (frame != null) {
            frame.close();
        }
    }

    private static String job(String name) {
        for (String line : output.split("\\R")) {
            if (line.startsWith("JOB " + name + " ")) {
                return line.substring(5 + name.length());
            }
        }
        throw new AssertionError("no line for " + name + " in\n" + output);
    }

    /** F1: a new layout of the room opens in a tab that shows the room's head. */
    @Test
    public void f1CreateALayout() {
        assertTrue(job("F1"), job("F1").matches("Layout/MultiHeadLayoutBean/Wall/MultiHeadLayout\\d+ heads=1"));
    }

    /** F1: a fullscreen-zone layout is headless; closing it after a change asks to save it, named by its zone. */
    @Test
    public void f1CreateAFullscreenZoneLayout() {
        assertTrue(job("F1z"), job("F1z").matches("true Save the changes to Layout/HeadLessLayoutBean/Wall/Zone1/FullscreenLayout\\d+\\?"));
    }

    /** F3: the dragged video widget takes the name typed in the property sheet; the widgets draw without error. */
    @Test
    public void f3PlaceAndConfigureWidgets() {
        assertEquals("Cam1 VideoModel", job("F3"));
        assertFalse(output, output.contains("Uncaught exception"));
    }

    /** A7: View > Grid size... is enabled once the layout is clicked, the focus being elsewhere before. */
    @Test
    public void a7GridSizeEnabledByAClickIntoTheLayout() {
        assertEquals("false true", job("A7-grid"));
    }

    /** F5: the channel chosen in the widget's popup menu is the widget's channel. */
    @Test
    public void f5GiveWidgetsTheirSources() {
        assertEquals("Cam A", job("F5"));
    }

    /** F4: the duplicate is aligned on the left of the first widget, and undo puts it back. */
    @Test
    public void f4EditAndArrangeGraphItems() {
        assertTrue(job("F4"), job("F4").matches("\\S+ true false"));
    }

    /**
     * F2: the layout saved under its head (the output of the input card in slot 1: id 3), listed with all
     * stored layouts in the chooser, reopened from the recent list with its widgets and channel.
     */
    @Test
    public void f2SaveCloseAndReopen() {
        assertTrue(job("F2"), job("F2").matches("0 true head=3 cam1=true \\| \\[Cam1, \\S+\\] Cam A"));
    }

    /**
     * G1: a custom action put in the widget's click script, and, from "Head properties" in its popup, in the
     * head's load script, and an image imported as the head's background, are kept when the layout is saved
     * and reopened.
     */
    @Test
    public void g1ScriptsAndBackgroundFromThePropertySheet() {
        String g1 = job("G1");
        assertTrue(g1, g1.contains("backgroundImage") && g1.contains("onInitAction, onLoadAction, onUnloadAction"));
        assertTrue(g1, g1.endsWith(" -> true true true"));
        assertEquals("true true true", job("G1-reopened"));
    }

    /**
     * G1: a Set GPI action on the widget's click, with the card's output GPI 2 (its GPI 1 is an input), On, Pulse and
     * 250 ms (typed as 2500 and its last digit taken off), is kept in the script and shown again, the same GPI, when
     * the action editor is reopened.
     */
    @Test
    public void g1SetGPIActionKept() {
        String[] gpi = job("G1-gpi").split(" \\| ");
        assertTrue(job("G1-gpi"), gpi[0].matches("\\[GPI 2, GPI 2\\] GPI 2 on true 250 \\S+"));
        assertEquals(gpi[0].substring(gpi[0].indexOf("] ") + 2), gpi[1]);
    }

    /** G1: the action editor's description of a load-layout action, once a room is picked, is a text, not its key. */
    @Test
    public void g1ActionEditorDescribesInWords() {
        assertEquals("Lists the layouts of the chosen room.", job("G1-described"));
    }

    /**
     * G1: a Monitor audio background action in an alarm's script (system explorer, "Set action"), with a channel, an
     * audio level and the audio output of the input card's head, is kept and shown again when its editor is reopened.
     */
    @Test
    public void g1MonitorAudioBackgroundActionKept() {
        assertTrue(job("G1-audio"), job("G1-audio").matches("(\\[/Cam A, audio1, \\S+ / Slot 1 / Head \\(Wall\\) / Audio out\\]) \\| \\1"));
    }

    /** F5: File > Copy layout to lists the rooms; the layout copied to the other room is stored there. */
    @Test
    public void f5CopyLayoutToAnotherRoom() {
        assertEquals("true [Lobby, Wall] 1", job("F5-copy"));
    }

    /** G2: Edit > Alarm source > Assign alarm gives the selected floating action an alarm of the system. */
    @Test
    public void g2AssignAlarmFromTheEditMenu() {
        assertTrue(job("G2-alarm"), job("G2-alarm").matches("Alarm source true miranda\\.monako\\.daq://\\S+"));
    }

    /** F3: the font chosen with Format > Font for a UMD is its font, also when the saved layout is reopened. */
    @Test
    public void f3UmdFontKept() {
        assertEquals("Serif-1-20 | Serif-1-20", job("F3-font"));
    }

    /** F6: the two widgets drawn in an edited composite are kept in it, also when the saved layout is reopened. */
    @Test
    public void f6EditedCompositeKept() {
        assertEquals("[2] | [2]", job("F6-edit"));
    }

    /**
     * F2: save as adds a layout, delete (confirmed) removes and closes it; save all stores the changed layout,
     * close all asks for it.
     */
    @Test
    public void f2SaveAsDeleteSaveAllAndCloseAll() {
        assertTrue(job("F2b"), job("F2b").matches(
                "3 Are you sure you want to delete .*Other\\? 2 0 head=\\d+ cam1=false Save the changes to .*Main\\? 0"));
    }

    /** F6: the new library, with the composite copied into it, is saved, closed, and opened again from its file. */
    @Test
    public void f6CompositeWidgetsAndLibraries() throws Exception {
        assertEquals("2->1 true true", job("F6"));
        assertTrue(new File(out, "widgets.clib").isFile());
    }

    /** F7: the factory resolution is listed in the resolutions editor, the factory audio scale shown in its editor. */
    @Test
    public void f7SharedAssets() {
        assertEquals("1280x1024 60Hz | dBFS digital peak", job("F7"));
    }

    /** F8: the layout, on the frame's database, is loaded on the wall through the gateway from the layout toolbar. */
    @Test
    public void f8PutTheLayoutOnTheWall() {
        assertEquals("true", job("F8"));
        assertTrue(frame.getReceived().toString(), frame.getReceived().contains("gateway load layout Wall/Main"));
    }

    /** G1: a JPEG with magenta pixels, imported in the image editor, is stored as a readable image, not as no bytes. */
    @Test
    public void g1MagentaJpegImageKept() {
        assertEquals("true", job("G1-jpg"));
    }
}
