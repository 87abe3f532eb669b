package com.briberia.medit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts MEdit from its main in a JVM of its own, with a fresh home folder, as a user does.
 * Needs a display and the free JMX port 8095.
 */
public class MEditStartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void needsDisplay() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    /** Reuses the database folder named in the ini, creates the database, shows the main window and ends on close. */
    @Test
    public void startsCreatesTheDatabaseShowsTheMainWindowAndEndsOnClose() throws Exception {
        File home = tmp.newFolder("home");
        File db = tmp.newFolder("db");
        String dir = db.getAbsolutePath().replace("\\", "\\\\");
        Files.write(new File(home, ".medit.ini").toPath(), ("directoryLauncherDialog.recentDBLocation0=" + dir
                + "\ndirectoryLauncherDialog.currentDBLocation=" + dir + "\ndirectoryLauncherDialog.dontAsk=true\n")
                .getBytes(StandardCharsets.ISO_8859_1));

        String out = run(home, MEditChild.class.getName());

        assertTrue(out, out.contains("SHOWN MEdit - " + new File(db, "DB_1") + " | menus="));
        assertFalse(out, out.contains("menus=0 "));
        assertTrue(out, out.contains(String.join(" ", MEditChild.PARTS) + " tree"));
        assertTrue(out.contains("Refreshing factory defaults..."));
        assertTrue(new File(db, "DB_1").isDirectory());
        // Splitting with -1 keeps a trailing empty piece, so the count is right even when the
        // output ends with the marker.
        assertEquals(out, 14, out.split("Loading completed: ", -1).length - 1);
        assertFalse(out, out.matches("(?s).*\\d (ERROR|FATAL) .*"));
    }

    /** -help prints the usage and -V the version, and both end without a window. */
    @Test
    public void helpAndVersionPrintAndEnd() throws Exception {
        File home = tmp.newFolder("home");
        assertTrue(run(home, MEdit.class.getName(), "-help").contains("Usage:"));
        assertTrue(run(home, MEdit.class.getName(), "-V").contains(MEdit.VERSION));
        // Both options end before the ini is written.
        assertFalse(new File(home, ".medit.ini").exists());
    }

    /** Runs the class's main with the test classpath and this JVM's exports; returns its output once it ended with 0. */
    private String run(File home, String main, String... args) throws Exception {
        List<String> command = new ArrayList<String>(java());
        command.add("-Duser.home=" + home.getAbsolutePath());
        command.add("-cp");
        command.add(classPath(tmp.getRoot()));
        command.add(main);
        command.addAll(Arrays.asList(args));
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

    /** The java command of a child JVM: this JVM's java with the exports the code needs. */
    public static List<String> java() {
        List<String> command = new ArrayList<String>();
        // The child runs on the same Java as this JVM.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            // Only the --add-exports arguments are passed on. Other options of this JVM do not
            // reach the child.
            if (arg.startsWith("--add-exports")) {
                command.add(arg);
            }
        }
        return command;
    }

    /**
     * The test class path of a child JVM. The factory defaults are read from a jar: when 008's classes are a
     * folder, they are packed into one in the given folder, put first.
     */
    public static String classPath(File folder) throws Exception {
        URL marker = MEditStartTest.class.getClassLoader().getResource("data/defaults/factoryDefaults.xml");
        // When the defaults already sit in a jar, the class path is used as it is.
        if ("jar".equals(marker.getProtocol())) {
            return System.getProperty("java.class.path");
        }
        // The marker is root/data/defaults/factoryDefaults.xml. Going up three parents (defaults,
        // data, root) gives root.
        Path root = new File(marker.toURI()).toPath().getParent().getParent().getParent();
        // The jar is created inside the caller's temporary folder and removed with it. Its unique
        // name lets several runs in one test each pack their own jar.
        File jar = File.createTempFile("defaults", ".jar", folder);
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
             Stream<Path> files = Files.walk(root.resolve("data/defaults"))) {
            // Iterating with a for loop instead of forEach lets Files.readAllBytes throw its
            // IOException.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Entry names are relative to root and use '/', for example
                // "data/defaults/factoryDefaults.xml".
                out.putNextEntry(new JarEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
                out.write(Files.readAllBytes(file));
                out.closeEntry();
            }
        }
        // The jar comes first, so its defaults are found before those in the class folder.
        return jar.getAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path");
    }
}
