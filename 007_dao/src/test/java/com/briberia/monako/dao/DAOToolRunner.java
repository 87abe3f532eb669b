package com.briberia.monako.dao;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

/**
 * Starts DAOTool the way a user does, from its main in a JVM of its own, on the test classpath.
 * The factory defaults are read from a jar, so when they sit in a folder here they are first
 * packed into one put ahead of the classpath.
 */
final class DAOToolRunner {

    /**
     * BeanDAOTest uses the same store config in its own JVM.
     */
    static final String DERBY_CONFIG = "com/briberia/store/hibernatedb/util/hibernateDerbyEmbedwCaching.properties";

    private static String defaultsJar;

    /** What a run printed on stdout and stderr, and its exit status. */
    static final class Result {
        final int exit;
        final String out;
        final String err;

        Result(int exit, String out, String err) {
            this.exit = exit;
            this.out = out;
            this.err = err;
        }
    }

    private DAOToolRunner() {
    }

    /** The settings of the embedded Derby store in the given folder. */
    static List<String> derby(File home) {
        return Arrays.asList("-Dcom.briberia.store.HibernateSpecificConfig=" + DERBY_CONFIG,
            "-Dxindice.db.home=" + home.getAbsolutePath(),
            "-Dderby.stream.error.file=" + new File(home, "derby.log").getAbsolutePath());
    }

    static Result run(File work, List<String> settings, String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.addAll(settings);
        command.add("-cp");
        // The defaults jar comes first so its copy is found before any other on the classpath.
        command.add(defaultsJar() + File.pathSeparator + System.getProperty("java.class.path"));
        command.add(DAOTool.class.getName());
        command.addAll(Arrays.asList(args));
        // stderr goes to a file while stdout is read in full. The child therefore cannot block on
        // a full pipe before waitFor.
        File err = File.createTempFile("daotool", ".err", work);
        Process process = new ProcessBuilder(command).redirectError(err).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int exit = process.waitFor();
        String printed = new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8);
        if (exit != 0) {
            System.err.println(printed);
        }
        return new Result(exit, out, printed);
    }

    /**
     * Built once and shared by all runs.
     */
    private static synchronized String defaultsJar() throws Exception {
        if (defaultsJar == null) {
            URL marker = DAOToolRunner.class.getClassLoader().getResource("data/defaults/factoryDefaults.xml");
            // When the defaults already come from a jar, no extra classpath entry is built.
            if ("jar".equals(marker.getProtocol())) {
                defaultsJar = "";
            } else {
                // Three levels up from data/defaults/factoryDefaults.xml is the classpath root
                // that holds data/.
                Path root = new File(marker.toURI()).toPath().getParent().getParent().getParent();
                File jar = File.createTempFile("defaults", ".jar");
                // The temporary jar is deleted when the test JVM exits.
                jar.deleteOnExit();
                try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
                     Stream<Path> files = Files.walk(root.resolve("data/defaults"))) {
                    for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        // Entry names are relative to the root and use '/', so they read
                        // "data/defaults/..." as resource names.
                        out.putNextEntry(new JarEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
                        out.write(Files.readAllBytes(file));
                        out.closeEntry();
                    }
                }
                defaultsJar = jar.getAbsolutePath();
            }
        }
        return defaultsJar;
    }
}
