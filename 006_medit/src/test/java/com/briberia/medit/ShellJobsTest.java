package com.briberia.medit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.briberia.medit.util.FolderLock;

/**
 * The application-shell jobs and the scripted-action jobs, done in three runs of the
 * whole program (ShellJobsChild, a JVM of its own): on a database folder another process holds, then
 * with a new home where the folder is chosen in the launcher, then once more with that home. Needs a
 * display and is skipped without one.
 */
public class ShellJobsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File home;
    private static File db;
    private static String locked;
    private static String first;
    private static String again;
    private static Properties iniAfterFirst;

    @BeforeClass
    public static void runMEdit() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        String jar = MEditStartTest.classPath(tmp.getRoot());

        File lockedHome = tmp.newFolder("lockedHome");
        File lockedDb = tmp.newFolder("lockedDb");
        writeIni(lockedHome, "directoryLauncherDialog.recentDBLocation0=" + path(lockedDb)
                + "\ndirectoryLauncherDialog.currentDBLocation=" + path(lockedDb) + "\ndirectoryLauncherDialog.dontAsk=true\n");
        FolderLock lock = new FolderLock();
        assertTrue(lock.takeLock(lockedDb.getPath()));
        try {
            locked = run(jar, lockedHome, "locked");
        } finally {
            lock.releaseLock();
        }

        home = tmp.newFolder("home");
        db = tmp.newFolder("db");
        first = run(jar, home, "first", db.getPath());
        iniAfterFirst = ini();
        writeIni(home, new String(Files.readAllBytes(new File(home, ".medit.ini").toPath()), StandardCharsets.ISO_8859_1)
                .replace("database.factoryRefreshPermitted=false", "database.factoryRefreshPermitted=true"));
        again = run(jar, home, "again");
    }

    /** Another instance's folder gives the lock error, and closing the launcher ends MEdit. */
    @Test
    public void lockedFolderAndCancel() {
        assertTrue(locked, locked.contains("JOB lockError The database in " + new File(tmp.getRoot(), "lockedDb")
                + " is used by another instance."));
        assertFalse(locked, locked.contains("Loading completed: com.briberia.medit.plugins.widgets"));
    }

    /** The folder typed in the launcher is used, shown in the title and remembered with "do not ask again". */
    @Test
    public void chooseAndLockTheDatabaseFolder() {
        assertEquals("MEdit - " + new File(db, "DB_1"), job(first, "title"));
        assertEquals(db.getPath(), iniAfterFirst.getProperty("directoryLauncherDialog.currentDBLocation"));
        assertEquals("true", iniAfterFirst.getProperty("directoryLauncherDialog.dontAsk"));
        assertTrue(new File(db, FolderLock.LOCK_FILE_NAME).exists());
        assertEquals("true/true false/false true/true", job(first, "dontAskToggle"));
        assertFalse(again, again.contains("JOB lockError"));
    }

    /** The database is created from the factory defaults, and made again when the ini permits it. */
    @Test
    public void createOrUpdateTheFactoryDatabase() throws Exception {
        assertTrue(first.contains("Refreshing factory defaults..."));
        assertEquals("false", iniAfterFirst.getProperty("database.factoryRefreshPermitted"));
        assertTrue(again.contains("Refreshing factory defaults..."));
        assertEquals("false", ini().getProperty("database.factoryRefreshPermitted"));
    }

    /** Tools panel, status bar and floating properties panel survive a restart; reset and grid size. */
    @Test
    public void workspaceAndViewToggles() {
        assertEquals("tools=false statusBar=false properties=true toolsItem=false statusDetails=false->true", job(first, "panels"));
        assertEquals("tools=false statusBar=false properties=java.awt.Dimension[width=400,height=500]",
                job(again, "panelsAgain"));
        assertEquals("tools=true statusBar=true properties=true", job(again, "panelsReset"));
        assertEquals("Invalid grid size: 0 -> 20.0", job(again, "gridSize"));
    }

    /** Each task shows its tips page. */
    @Test
    public void contextTips() {
        assertEquals("System,Channels,Layouts,Rooms,Users,Actions,Destinations,", job(first, "tips"));
    }

    /** Exiting with an unsaved action asks; cancel keeps MEdit running, yes saves it and ends with 0. */
    @Test
    public void exitWithSavePrompts() {
        assertEquals("Save the changes to the actions? running=true", job(first, "exitPrompt"));
        assertTrue(job(again, "savedActions"), job(again, "savedActions").contains("New action2=/"));
    }

    /** The about box and the versions window show the version. */
    @Test
    public void aboutAndVersions() {
        assertEquals("About [1.0]", job(first, "about"));
        assertEquals("[Official version:][1.0][Internal version:][1.0.0]", job(first, "versions"));
    }

    /**
     * All widget action types go into the click script's first block; one without its data is refused;
     * the syntax check, help and advanced view work; the script is written into its template's blocks.
     */
    @Test
    public void eventScripts() {
        String clickScript = job(first, "clickScript");
        assertTrue(clickScript, clickScript.startsWith("Action editor - script ") && clickScript.contains(" added=12 invalid=Select the channel. "));
        assertTrue(clickScript, clickScript.contains("Single Click") && clickScript.contains("Double Click"));
        assertTrue(clickScript, clickScript.contains(" syntaxError=true valid=Valid JavaScript help=true -> "
                + "templateName=\"/com/briberia/medit/plugins/action/onClickScript.js\"\\n"
                + "if( event.detail == 1  && event.button == 1) {\\n//START_BLOCK\\nblockName=\"Single Click\"\\n//START\\n"
                + "name=\"com.briberia.medit.plugins.action.CustomAction\"\\nalarm(1);\\n//END\\n//END_BLOCK\\n}\\n"
                + "if( event.detail == 2  && event.button == 1) {\\n//START_BLOCK\\nblockName=\"Double Click\"\\n//END_BLOCK\\n}\\n"));
        assertEquals("On Load -> ", job(first, "backgroundScript"));
    }

    /** An action gets its alarm from the popup and a custom action on change, is saved and listed again. */
    @Test
    public void alarmTriggeredActions() {
        String savedAction = job(first, "savedAction");
        assertTrue(savedAction, savedAction.startsWith("task=true popup=true Gateway identifier: On change save=true -> New action1 agent.gateway://"));
        assertTrue(savedAction, savedAction.contains("gw1"));
        assertTrue(savedAction, savedAction.endsWith("//START_BLOCK\\nblockName=\"On Change\"\\n//START\\n"
                + "name=\"com.briberia.medit.plugins.action.CustomAction\"\\n//END\\n//END_BLOCK\\n"));
        assertTrue(job(again, "savedActions"), job(again, "savedActions").equals("[New action1=agent.gateway://local/gw1#state, New action2=/] rows=2"));
    }

    private static String job(String output, String name) {
        for (String line : output.split("\\R")) {
            if (line.startsWith("JOB " + name + " ")) {
                return line.substring(5 + name.length());
            }
        }
        throw new AssertionError("no line for " + name + " in\n" + output);
    }

    private static String path(File f) {
        return f.getAbsolutePath().replace("\\", "\\\\");
    }

    private static void writeIni(File home, String text) throws Exception {
        Files.write(new File(home, ".medit.ini").toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static Properties ini() throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(home, ".medit.ini"))) {
            p.load(in);
        }
        return p;
    }

    /** Runs the child with the test classpath and this JVM's exports; returns its output once it ended with 0. */
    private static String run(String jar, File home, String... args) throws Exception {
        List<String> command = new ArrayList<String>(MEditStartTest.java());
        command.add("-Duser.home=" + home.getAbsolutePath());
        command.add("-cp");
        command.add(jar);
        command.add(ShellJobsChild.class.getName());
        for (String arg : args) {
            command.add(arg);
        }
        File out = tmp.newFile();
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
        boolean ended = process.waitFor(180, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly();
        }
        String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, ended);
        assertEquals(text, 0, process.exitValue());
        return text;
    }

    /** Asked before MEdit has made its editor, "do not ask again" reads as not set. */
    @Test
    public void dontAskBeforeTheEditor() {
        assertEquals("false", job(first, "dontAskWithoutEditor"));
    }
}
