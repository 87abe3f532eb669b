package com.briberia.medit.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.briberia.adapters.agent.calibration.comm.CalibrationClient;
import com.briberia.adapters.rcpagent.discovery.QueryHosts;
import com.briberia.medit.MEditStartTest;
import com.briberia.medit.util.kxgateway.KxGatewayImpl;
import com.briberia.monako.dao.DAOTool;

import standin.frame.FrameStandIn;

/**
 * The database, backup and remote-frame jobs done from MEdit's menus in one run of
 * the whole program (PersisterJobsChild, a JVM of its own with a fresh home and database folder),
 * against the frame stand-in on free ports of 127.0.0.1, whose database is the local PostgreSQL, emptied and
 * prepared as on a new machine.
 * Needs a display.
 */
public class PersisterJobsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static FrameStandIn frame;
    private static File home;
    private static File out;
    private static String output;

    @BeforeClass
    public static void runTheJobs() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        frame = new FrameStandIn(0, 0, 0, 0);
        home = tmp.newFolder("home");
        out = tmp.newFolder("out");
        String db = tmp.newFolder("db").getAbsolutePath().replace("\\", "\\\\");
        Files.write(new File(home, ".medit.ini").toPath(), ("directoryLauncherDialog.recentDBLocation0=" + db
                + "\ndirectoryLauncherDialog.currentDBLocation=" + db + "\ndirectoryLauncherDialog.dontAsk=true\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        String classPath = MEditStartTest.classPath(tmp.getRoot());

        List<String> command = new ArrayList<String>(MEditStartTest.java());
        prepareFrameDatabase(command, classPath, tmp.newFile());

        command.add("-Duser.home=" + home);
        command.add("-D" + KxGatewayImpl.PORT_PROPERTY + "=" + frame.getGatewayPort());
        command.add("-D" + CalibrationClient.PORT_PROPERTY + "=" + frame.getCalibrationPort());
        command.add("-D" + QueryHosts.TARGET_PROPERTY + "=127.0.0.1:" + frame.getQueryPort());
        command.add("-cp");
        command.add(classPath);
        command.add(PersisterJobsChild.class.getName());
        command.add(out.getPath());
        command.add(String.valueOf(closed));
        File log = tmp.newFile();
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        boolean ended = process.waitFor(240, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly();
        }
        output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(output, ended && output.contains("JOB DONE"));
    }

    /**
     * The frame's database as on a new machine: emptied, then prepared as README "MEdit with a frame" says, by
     * DAOTool run (with the JVM's command and class path) as the frame, the master at 127.0.0.1, runs the store.
     */
    public static void prepareFrameDatabase(List<String> java, String classPath, File log) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/store", "store", "store")) {
            c.createStatement().execute("DROP OWNED BY store");
        }
        List<String> prepare = new ArrayList<String>(java);
        prepare.addAll(List.of("-Dcom.briberia.executive.machine.inetaddress=127.0.0.1", "-cp", classPath,
                DAOTool.class.getName(), "restoreFactory"));
        Process daoTool = new ProcessBuilder(prepare).redirectErrorStream(true).redirectOutput(log).start();
        assertTrue(daoTool.waitFor(120, TimeUnit.SECONDS) && daoTool.exitValue() == 0);
    }

    @AfterClass
    public static void stopTheFrame() throws Exception {
        if (frame != null) {
            frame.close();
        }
    }

    /** The line the child printed for a job. */
    private static String job(String name) {
        for (String line : output.split("\\R")) {
            if (line.startsWith("JOB " + name + " ")) {
                return line.substring(5 + name.length());
            }
        }
        throw new AssertionError("no line for " + name + " in\n" + output);
    }

    /** The backup, named without extension, is written as a zip whose first entry is the DbUnit XML. */
    @Test
    public void fullBackupToZip() throws Exception {
        assertFalse(job("fullBackup").equals("0"));
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File(out, "full.zip").toPath()))) {
            assertEquals("dbContent.xml", zip.getNextEntry().getName());
            String content = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(content.contains("<dataset>") && content.contains("uuid=\"Resolution1280x1024_60\""));
        }
    }

    /** An STB Probe export with no backup manager connected says so and writes nothing. */
    @Test
    public void stbExportWithoutABackupManagerIsReported() {
        assertEquals("Could not make backup. No backup manager is connected. stb.zip", job("stbExport"));
        assertFalse(new File(out, "stb.zip").exists());
    }

    /** Importing the zip replaces the edited database, after the warning. */
    @Test
    public void restoreABackup() {
        assertEquals("Importing replaces the current database. Continue? -> 1280x1024 60Hz", job("restore"));
    }

    /** The merge ends with its status and leaves the auto-backup in the home folder. */
    @Test
    public void mergeABackup() {
        assertTrue(job("merge"), job("merge").endsWith("- Merge completed."));
        assertEquals(1, home.list((dir, name) -> name.matches("backup\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.zip")).length);
    }

    /** One element a resolution, written with the extension of the file type, and read back bean by bean. */
    @Test
    public void partialXmlBackups() throws Exception {
        String xml = new String(Files.readAllBytes(new File(out, "resolutions.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.startsWith("<?xml version=\"1.0\"?>\n<MEditCollections xmlns:miranda="));
        assertEquals("2 Overwrite 1280x1024 60Hz? -> Edited", job("partialBackup"));
    }

    /** The factory resolution replaces the edited one. */
    @Test
    public void restoreFactoryDefaults() {
        assertEquals("Edited Restored ResolutionSettingsBean successfully -> 1280x1024 60Hz", job("factoryRestore"));
    }

    /** The stored calibration is cleared. */
    @Test
    public void resetCalibrations() {
        assertEquals("1 -> 0", job("calibrationReset"));
    }

    /** The database report lists the beans; the memory window shows. */
    @Test
    public void diagnostics() {
        assertEquals("report=true true memory=true", job("diagnostics"));
    }

    /**
     * Connecting switches the store to the frame's PostgreSQL, reads the frame's name and disables the
     * write actions; disconnecting goes back to the local Derby database. A frame whose calibration server
     * does not answer leaves the local database in place.
     */
    @Test
    public void liveEditAFrameAndGoBackLocal() {
        assertTrue(job("connectRefused"), job("connectRefused").matches(".*- Could not connect to 127.0.0.1. remote=false jdbc:derby:.*DB_1.*"));
        assertTrue(job("connected"), job("connected").matches(
                ".*- Connected to 127.0.0.1. remote=true jdbc:postgresql://127.0.0.1/store system=Frame1 importEnabled=false"));
        assertTrue(job("disconnected"), job("disconnected").matches(".*- Disconnected. remote=false jdbc:derby:.*DB_1.*"));
        assertTrue(frame.getReceived().contains("gateway parameter systemName"));
    }

    /** The calibration link is closed and opened again; a calibration then reaches the frame. */
    @Test
    public void connectAndDisconnectTheCalibrationServer() {
        assertEquals("false -> true 127.0.0.1", job("calibrationLink"));
        assertTrue(output.contains("CalibrationManager connected to: 127.0.0.1"));
        assertTrue(frame.getReceived().toString(), frame.getReceived().contains("calibrate 1.master.A.gain = 3.5 dB"));
    }

    /** After the frame-model check, the local database replaces the frame's. */
    @Test
    public void exportToAFrame() throws Exception {
        assertEquals("The database of the frame is replaced. Continue? -> The database was exported.", job("export"));
        assertTrue(frame.getReceived().contains("gateway parameter com.briberia.monako.konnector.FrameModelId"));
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1/store", "store", "store");
             PreparedStatement s = c.prepareStatement("select friendlyname from xmlbean where uuid = ?")) {
            // a level of MEdit's FR7 defaults, which the frame's own defaults lack
            s.setString(1, "Level_video_1");
            ResultSet r = s.executeQuery();
            assertTrue(r.next());
            assertEquals("video1", r.getString(1));
        }
    }

    /** The frame's database replaces the edited local one. */
    @Test
    public void importFromAFrame() {
        assertEquals("Edited The database was imported. -> 1280x1024 60Hz", job("import"));
    }

    /** The persister MBean starts repeated exports to the frame and stops them. */
    @Test
    public void jmxManagement() {
        assertEquals("thread started true", job("jmxExport"));
        assertTrue(output.contains("[SUCCESS] - Database export to 127.0.0.1"));
        assertTrue(output.contains("Export thread stopped"));
    }

    /** A partial backup that cannot be written is reported to the user, not taken as saved. */
    @Test
    public void unwritableBackupIsReported() {
        assertEquals("unable to write data to file=" + new File(out, "taken.xml"), job("unwrittenBackup"));
    }
}
