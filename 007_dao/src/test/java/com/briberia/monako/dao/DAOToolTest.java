package com.briberia.monako.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each DAOTool command run from its main, against embedded Derby in a temporary folder and against
 * the PostgreSQL store of hibernatePostgresql.properties (127.0.0.1).
 */
public class DAOToolTest {

    /**
     * No extra settings; the PostgreSQL tests pass this where the Derby tests pass
     * DAOToolRunner.derby(...).
     */
    private static final List<String> POSTGRESQL = Collections.emptyList();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Every call must exit 0, including the mistaken calls in aMistakenCallGivesTheUsage, which
     * are told apart only by the usage they print.
     */
    private DAOToolRunner.Result run(List<String> settings, String... args) throws Exception {
        DAOToolRunner.Result result = DAOToolRunner.run(temp.getRoot(), settings, args);
        assertEquals("exit status of DAOTool " + String.join(" ", args), 0, result.exit);
        return result;
    }

    /** The exported files by path, with the times and the version a new import sets left out. */
    private static Map<String, String> files(File folder) throws Exception {
        // Sorted keys keep keySet().toString() stable for the assertions that compare it with a
        // fixed list.
        Map<String, String> files = new TreeMap<String, String>();
        try (Stream<Path> paths = Files.walk(folder.toPath())) {
            for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                String xml = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
                // Strips attributes set on import, e.g. ` createdTime="123"`, so two exports of
                // the same data compare equal.
                files.put(folder.toPath().relativize(path).toString(),
                    xml.replaceAll(" (createdTime|lastModifiedTime|xmlVersion)=\"\\d+\"", ""));
            }
        }
        return files;
    }

    private void exportClearImportGivesTheSameFilesBack(List<String> settings) throws Exception {
        File input = new File(getClass().getResource("/daotool/input").toURI());
        File first = new File(temp.getRoot(), "first");
        File empty = new File(temp.getRoot(), "empty");
        File second = new File(temp.getRoot(), "second");

        // Starts from a cleared store, since the PostgreSQL store keeps data between runs.
        run(settings, "clear");
        run(settings, "import", input.getPath());
        run(settings, "export", first.getPath());
        run(settings, "clear");
        // An export right after clear must produce no files at all.
        run(settings, "export", empty.getPath());
        run(settings, "import", first.getPath(), "false");
        run(settings, "export", second.getPath());

        Map<String, String> exported = files(first);
        // Keys use the platform separator, so the expected list swaps '/' for it.
        assertEquals("[rooms/-Room A.xml, timers/-Countdown.xml, users/-operator.xml]".replace('/', File.separatorChar),
            exported.keySet().toString());
        // The user's reference to its room must survive the export.
        assertTrue(exported.get("users" + File.separator + "-operator.xml").contains("roomUuid=\"room-1\""));
        assertEquals(Collections.emptyMap(), files(empty));
        // Re-importing the first export must give the same files back once the times are left out.
        assertEquals(exported, files(second));
    }

    @Test
    public void derbyExportClearImportGivesTheSameFilesBack() throws Exception {
        exportClearImportGivesTheSameFilesBack(DAOToolRunner.derby(temp.newFolder("db")));
    }

    @Test
    public void postgresqlExportClearImportGivesTheSameFilesBack() throws Exception {
        exportClearImportGivesTheSameFilesBack(POSTGRESQL);
    }

    private Set<String> restoredFiles(List<String> settings, String... restore) throws Exception {
        File exported = new File(temp.getRoot(), "restored");
        run(settings, "clear");
        run(settings, restore);
        run(settings, "export", exported.getPath());
        return files(exported).keySet();
    }

    @Test
    public void derbyRestoreFactoryOfAFrameTypeFillsAnEmptyDatabase() throws Exception {
        // The arguments are passed to restoreFactory as they stand.
        assertEquals("[audioScales/-dBFS digital peak.xml, resolutionSettings/-1280x1024 60Hz.xml, users/-Admin.xml]".replace('/', File.separatorChar),
            restoredFiles(DAOToolRunner.derby(temp.newFolder("db")), "restoreFactory", "false", "KXFR7").toString());
    }

    @Test
    public void postgresqlRestoreFactoryFillsAnEmptyDatabaseAndMarksIt() throws Exception {
        Properties store = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/briberia/store/hibernatedb/util/hibernatePostgresql.properties")) {
            store.load(in);
        }
        try (Connection connection = DriverManager.getConnection(store.getProperty("hibernate.connection.url"),
                store.getProperty("hibernate.connection.username"), store.getProperty("hibernate.connection.password"));
             Statement statement = connection.createStatement()) {
            // Dropping the marker table lets restoreFactory find the database unmarked.
            statement.execute("drop table if exists factoryDefaultsInstalled");

            assertEquals("[audioScales/-dBFS digital peak.xml, resolutionSettings/-1280x1024 60Hz.xml, users/-Admin.xml]".replace('/', File.separatorChar),
                restoredFiles(POSTGRESQL, "restoreFactory").toString());
            // This select throws, failing the test, unless restoreFactory created the table again.
            statement.executeQuery("select * from factoryDefaultsInstalled").close();
        }
    }

    @Test
    public void importSaysWhichFileItCannotReadAndImportsTheRest() throws Exception {
        List<String> settings = DAOToolRunner.derby(temp.newFolder("db"));
        File input = temp.newFolder("input");
        // Works on a copy so the broken file is added without touching the test resources.
        FileUtils.copyDirectory(new File(getClass().getResource("/daotool/input").toURI()), input);
        File broken = new File(input, "timers" + File.separator + "broken.xml");
        Files.write(broken.toPath(), "not xml".getBytes(StandardCharsets.UTF_8));

        String err = run(settings, "import", input.getPath()).err;
        // The unreadable file is reported on the error stream, yet the exit status is still 0.
        assertTrue(err, err.contains("The File [" + broken + "] cannot be imported."));
        File exported = new File(temp.getRoot(), "exported");
        run(settings, "export", exported.getPath());
        // The other three files are still imported.
        assertEquals("[rooms/-Room A.xml, timers/-Countdown.xml, users/-operator.xml]".replace('/', File.separatorChar),
            files(exported).keySet().toString());
    }

    @Test
    public void checkAndGenerateUUIDPrintWhatTheyFind() throws Exception {
        List<String> settings = DAOToolRunner.derby(temp.newFolder("db"));
        assertEquals("The database exists", run(settings, "check").out.trim());

        Set<String> uuids = new HashSet<String>();
        // Splits on any line break.
        for (String line : run(settings, "generateUUID").out.trim().split("\\R")) {
            assertTrue(line, line.startsWith("New UUID="));
            UUID uuid = UUID.fromString(line.substring("New UUID=".length()));
            // Version 1 is a time-based UUID.
            assertEquals(1, uuid.version());
            uuids.add(uuid.toString());
        }
        // Four distinct UUIDs are expected.
        assertEquals(4, uuids.size());
    }

    @Test
    public void aMistakenCallGivesTheUsage() throws Exception {
        // Missing arguments, an argument count the command does not take, and an unknown command.
        String[][] calls = { {}, { "import" }, { "export" }, { "convert", "home", "root" }, { "list" } };
        for (String[] call : calls) {
            String out = run(POSTGRESQL, call).out;
            assertTrue(String.join(" ", call) + ": " + out, out.startsWith("Usage: command argument"));
        }
    }
}
