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
 * The layout jobs done from MEdit's menus, tools and property sheet in one run of the whole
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

    /** A new layout of the room opens in a tab that shows the room's head. */
    @Test
    public void createALayout() {
        assertTrue(job("layout"), job("layout").matches("Layout/MultiHeadLayoutBean/Wall/MultiHeadLayout\\d+ heads=1"));
    }

    /** A fullscreen-zone layout is headless; closing it after a change asks to save it, named by its zone. */
    @Test
    public void createAFullscreenZoneLayout() {
        assertTrue(job("zone-layout"), job("zone-layout").matches("true Save the changes to Layout/HeadLessLayoutBean/Wall/Zone1/FullscreenLayout\\d+\\?"));
    }

    /** The dragged video widget takes the name typed in the property sheet; the widgets draw without error. */
    @Test
    public void placeAndConfigureWidgets() {
        assertEquals("Cam1 VideoModel", job("video"));
        assertFalse(output, output.contains("Uncaught exception"));
    }

    /** View > Grid size... is enabled once the layout is clicked, the focus being elsewhere before. */
    @Test
    public void gridSizeEnabledByAClickIntoTheLayout() {
        assertEquals("false true", job("grid"));
    }

    /** The channel chosen in the widget's popup menu is the widget's channel. */
    @Test
    public void giveWidgetsTheirSources() {
        assertEquals("Cam A", job("channel"));
    }

    /** The duplicate is aligned on the left of the first widget, and undo puts it back. */
    @Test
    public void editAndArrangeGraphItems() {
        assertTrue(job("arrange"), job("arrange").matches("\\S+ true false"));
    }

    /**
     * The layout saved under its head (the output of the input card in slot 1: id 3), listed with all
     * stored layouts in the chooser, reopened from the recent list with its widgets and channel.
     */
    @Test
    public void saveCloseAndReopen() {
        assertTrue(job("saved"), job("saved").matches("0 true head=3 cam1=true \\| \\[Cam1, \\S+\\] Cam A"));
    }

    /**
     * A custom action put in the widget's click script, and, from "Head properties" in its popup, in the
     * head's load script, and an image imported as the head's background, are kept when the layout is saved
     * and reopened.
     */
    @Test
    public void scriptsAndBackgroundFromThePropertySheet() {
        String scripts = job("scripts");
        assertTrue(scripts, scripts.contains("backgroundImage") && scripts.contains("onInitAction, onLoadAction, onUnloadAction"));
        assertTrue(scripts, scripts.endsWith(" -> true true true"));
        assertEquals("true true true", job("scripts-reopened"));
    }

    /**
     * A Set GPI action on the widget's click, with the card's output GPI 2 (its GPI 1 is an input), On, Pulse and
     * 250 ms (typed as 2500 and its last digit taken off), is kept in the script and shown again, the same GPI, when
     * the action editor is reopened.
     */
    @Test
    public void setGPIActionKept() {
        String[] gpi = job("gpi").split(" \\| ");
        assertTrue(job("gpi"), gpi[0].matches("\\[GPI 2, GPI 2\\] GPI 2 on true 250 \\S+"));
        assertEquals(gpi[0].substring(gpi[0].indexOf("] ") + 2), gpi[1]);
    }

    /** The action editor's description of a load-layout action, once a room is picked, is a text, not its key. */
    @Test
    public void actionEditorDescribesInWords() {
        assertEquals("Lists the layouts of the chosen room.", job("described"));
    }

    /**
     * A Monitor audio background action in an alarm's script (system explorer, "Set action"), with a channel, an
     * audio level and the audio output of the input card's head, is kept and shown again when its editor is reopened.
     */
    @Test
    public void monitorAudioBackgroundActionKept() {
        assertTrue(job("audio"), job("audio").matches("(\\[/Cam A, audio1, \\S+ / Slot 1 / Head \\(Wall\\) / Audio out\\]) \\| \\1"));
    }

    /** A layout whose room can't be read is refused with the reason, not made without its room, path and name. */
    @Test
    public void layoutWithoutItsRoomRefused() {
        assertEquals("Cannot read room no-such-room of layout Orphan", job("orphan"));
    }

    /** File > Copy layout to lists the rooms; the layout copied to the other room is stored there. */
    @Test
    public void copyLayoutToAnotherRoom() {
        assertEquals("true [Lobby, Wall] 1", job("copy"));
    }

    /** Edit > Alarm source > Assign alarm gives the selected floating action an alarm of the system. */
    @Test
    public void assignAlarmFromTheEditMenu() {
        assertTrue(job("alarm"), job("alarm").matches("Alarm source true miranda\\.monako\\.daq://\\S+"));
    }

    /** The font chosen with Format > Font for a UMD is its font, also when the saved layout is reopened. */
    @Test
    public void umdFontKept() {
        assertEquals("Serif-1-20 | Serif-1-20", job("font"));
    }

    /** The two widgets drawn in an edited composite are kept in it, also when the saved layout is reopened. */
    @Test
    public void editedCompositeKept() {
        assertEquals("[2] | [2]", job("composite-edit"));
    }

    /**
     * Save as adds a layout, delete (confirmed) removes and closes it; save all stores the changed layout,
     * close all asks for it.
     */
    @Test
    public void saveAsDeleteSaveAllAndCloseAll() {
        assertTrue(job("save-as"), job("save-as").matches(
                "3 Are you sure you want to delete .*Other\\? 2 0 head=\\d+ cam1=false Save the changes to .*Main\\? 0"));
    }

    /** The new library, with the composite copied into it, is saved, closed, and opened again from its file. */
    @Test
    public void compositeWidgetsAndLibraries() throws Exception {
        assertEquals("2->1 true true", job("library"));
        assertTrue(new File(out, "widgets.clib").isFile());
    }

    /** The factory resolution is listed in the resolutions editor, the factory audio scale shown in its editor. */
    @Test
    public void sharedAssets() {
        assertEquals("1280x1024 60Hz | dBFS digital peak", job("assets"));
    }

    /** The layout, on the frame's database, is loaded on the wall through the gateway from the layout toolbar. */
    @Test
    public void putTheLayoutOnTheWall() {
        assertEquals("true", job("wall"));
        assertTrue(frame.getReceived().toString(), frame.getReceived().contains("gateway load layout Wall/Main"));
    }

    /** A JPEG with magenta pixels, imported in the image editor, is stored as a readable image, not as no bytes. */
    @Test
    public void magentaJpegImageKept() {
        assertEquals("true", job("jpg"));
    }

    /**
     * An action editor whose OK found an invalid action, then closed by its window control, leaves the alarm's
     * script as it was.
     */
    @Test
    public void abandonedInvalidActionLeavesTheScript() {
        String[] abandoned = job("abandoned").split(" \\| ");
        assertTrue(job("abandoned"), abandoned[0].contains("Monitor audio"));
        assertEquals(abandoned[0], abandoned[1]);
    }

    /**
     * Close all with two changed layouts: Cancel for the first keeps it open, the second is still asked for, and
     * saved with its two widgets.
     */
    @Test
    public void closeAllGoesOnAfterACancel() {
        assertTrue(job("close-all-cancel"), job("close-all-cancel").matches(
                "Save the changes to \\S+/First\\? \\| Save the changes to \\S+/Second\\? 2->1 2"));
    }
}
