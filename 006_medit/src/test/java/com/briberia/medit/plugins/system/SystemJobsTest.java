package com.briberia.medit.plugins.system;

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

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.briberia.medit.MEditStartTest;

/**
 * The system configuration jobs done in one run of the whole program
 * (SystemJobsChild, a JVM of its own with a fresh home and database folder), then the program
 * started again on that folder. Needs a display.
 */
public class SystemJobsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static String output;

    private static String restarted;

    @BeforeClass
    public static void runTheJobs() throws Exception {
        // Skips the whole class, not fail it, on a headless JVM, since the child program opens
        // windows.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File home = tmp.newFolder("home");
        // The path is written in properties syntax, with backslashes doubled and ISO-8859-1 bytes,
        // so a Windows path reads back as written.
        String db = tmp.newFolder("db").getAbsolutePath().replace("\\", "\\\\");
        Files.write(new File(home, ".medit.ini").toPath(), ("directoryLauncherDialog.recentDBLocation0=" + db
                + "\ndirectoryLauncherDialog.currentDBLocation=" + db + "\ndirectoryLauncherDialog.dontAsk=true\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        String classPath = MEditStartTest.classPath(tmp.getRoot());
        // The second run must come after the first and use the same home and database folder, so
        // it sees only what the first run saved.
        output = run(home, classPath, "");
        // The child's whole output is the failure message, so a missing JOB DONE shows what the
        // child printed instead.
        assertTrue(output, output.contains("JOB DONE"));
        restarted = run(home, classPath, "restart");
        assertTrue(restarted, restarted.contains("JOB DONE"));
    }

    /** Runs the child on the home's database folder, with the argument unless empty; returns its output. */
    private static String run(File home, String classPath, String argument) throws Exception {
        List<String> command = new ArrayList<String>(MEditStartTest.java());
        command.add("-Duser.home=" + home);
        command.add("-cp");
        command.add(classPath);
        command.add(SystemJobsChild.class.getName());
        if (!argument.isEmpty()) {
            command.add(argument);
        }
        // Output goes to a file rather than a pipe, so a child that prints much cannot block on a
        // full pipe buffer.
        File log = tmp.newFile();
        Process process = new ProcessBuilder(command).directory(tmp.getRoot()).redirectErrorStream(true)
                .redirectOutput(log).start();
        // A hung child is killed after 180 seconds. Its log is still read before asserting it
        // ended, so the failure shows how far it got.
        boolean ended = process.waitFor(180, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly();
        }
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, ended);
        return text;
    }

    /** The line the child printed for a job. */
    private static String job(String name) {
        // \R matches any line break, so CRLF output from Windows splits the same way.
        for (String line : output.split("\\R")) {
            // The trailing space keeps one job name from matching a longer name that starts with
            // it.
            if (line.startsWith("JOB " + name + " ")) {
                // Drops "JOB ", the name and one space, which is 5 + name length. "JOB saved true
                // -> ..." gives "true -> ...".
                return line.substring(5 + name.length());
            }
        }
        throw new AssertionError("no line for " + name + " in\n" + output);
    }

    /** The factory system at start; saved, it is read back with the cards and device added. */
    @Test
    public void openSaveAndReloadTheSystem() {
        assertEquals("[FR7, KX Router (0x32)]", job("opened"));
        assertEquals("true -> [DEV1, FR7, KX Router (0x32), Internal router (32x48)] | [Head, Audio 1, GPI 1, GPI 2, Timecode 1, Video 1]", job("saved"));
        assertTrue(output.contains("System successfully saved"));
    }

    /**
     * The catalog offers frames and devices on the system, cards on a slot; dropped, they are nodes (the
     * cards make the internal router), and each input card's head is an output a room's head can take.
     */
    @Test
    public void buildTheHardwareFromTheCatalog() {
        assertEquals("[FR4, FR7, FR7EXP, FR1, AXO, FR1S, Serial device, Serial router] | [Input card, Router card]"
                + " -> [DEV1, FR7, KX Router (0x32), Internal router (32x48)] | [Head, Audio 1, GPI 1, GPI 2, Timecode 1, Video 1]"
                + " heads=[Slot=1, Head=1, Frame=, Slot=3, Head=1, Frame=]", job("catalog"));
    }

    /** The calibration filter leaves the calibrations and the nodes above them; All shows the rest again. */
    @Test
    public void filterTheExplorer() {
        String[] parts = job("filter").split(" \\| ");
        assertTrue(parts[0], parts[0].contains("Gain") && parts[0].contains("Slot 1 - Input card"));
        assertFalse(parts[0], parts[0].contains("Slot 4") || parts[0].contains("Timers") || parts[0].contains("DEV1"));
        assertEquals("all=true", parts[1]);
    }

    /**
     * A gain set to 42 % in the sheet is shown back and kept as the card's register value (107
     * of 255); "Apply to all" gives the other card's gain the same value. MEdit started again shows 42.
     */
    @Test
    public void editACalibrationAndApplyItToAll() {
        // 42 % of 255 is 107.1, kept as the register value 107. The list holds one write per input
        // card, slots 1 and 3.
        assertEquals("0 -> 42 1 [SET_DEVICE_REGISTER 1 1 16 107, SET_DEVICE_REGISTER 3 1 16 107]", job("calibration"));
        assertTrue(restarted, restarted.contains("JOB restart 42 "));
    }

    /** A port mapped to two destinations is refused and the mapping shown; undone, the system saves. */
    @Test
    public void routerConfiguration() {
        String router = job("router");
        assertTrue(router, router.startsWith("The router configuration is not valid.: Port "));
        assertTrue(router, router.endsWith(" | Router configuration/Destinations | saved=true"));
    }

    /**
     * A device dragged onto the equipment in the ties graph is tied to its serial port: one edge, still there
     * after a reload and when MEdit is started again.
     */
    @Test
    public void tiesGraph() {
        assertTrue(job("ties"), job("ties").startsWith("1 "));
        // (?s) lets .* span lines. The restart line must end in the edge count 1.
        assertTrue(restarted, restarted.matches("(?s).*JOB restart \\S+ 1\\R.*"));
    }

    /** The virtual alarm is a node; the schedule made for it from the explorer is listed. */
    @Test
    public void virtualAlarmsAndSchedules() {
        assertEquals("[VA1] schedules=1", job("alarms"));
    }

    /** The timer is listed in the tree and the SNMP trap target kept with the system. */
    @Test
    public void monitoringSettings() {
        assertEquals("[Timer1] [[10.1.2.3:162]]", job("monitoring"));
    }

    /** Without a browser the address of the frame's web admin is given. */
    @Test
    public void webAdminAddress() {
        assertEquals("Open a web browser to \"http://127.0.0.1/XAdmin/\"", job("webAdmin"));
    }
}
