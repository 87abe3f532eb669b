package com.briberia.medit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks the classpath resources MEdit loads the way its code loads them: resource bundles by
 * name, XML configurations with a DOM parser, script templates by their tokens.
 */
public class ResourcesTest {

    private static final String M = "com.briberia.medit";

    /**
     * Every source file is looked up in these first. find returns the value of the first bundle in
     * the list that holds the key, so the order decides which bundle wins.
     */
    private static final String[] CORE = { M + ".actions", M + ".menus", M + ".strings", M + ".ui", M + ".tools" };

    /** Source folder of a plug-in (under com/briberia/medit/) and the bundles that plug-in adds. */
    private static final String[][] PLUGINS = {
        { "persistence/", M + ".persistence.actions", M + ".persistence.dialogs", M + ".persistence.exceptions",
                M + ".persistence.dao.dao_desc" },
        { "jmx/", M + ".jmx.actions" },
        { "calibration/", M + ".calibration.actions" },
        { "plugins/calibration/", M + ".calibration.actions" },
        { "plugins/l2f/", M + ".plugins.l2f.strings", M + ".plugins.l2f.roompreferences" },
        { "plugins/smil/", M + ".plugins.smil.strings", M + ".plugins.smil.exceptions" },
        { "plugins/widgets/", M + ".plugins.widgets.strings" },
        { "plugins/system/", M + ".plugins.system.physical.strings", M + ".plugins.system.strings",
                M + ".plugins.system.ui", M + ".plugins.system.actions" },
        { "plugins/source/", M + ".plugins.source.strings", M + ".plugins.source.ui", M + ".plugins.source.actions" },
        { "plugins/roomset/", M + ".plugins.roomset.strings", M + ".plugins.roomset.actions", M + ".plugins.roomset.ui",
                M + ".plugins.roomset.preferences" },
        { "plugins/layout/", M + ".plugins.layout.ui", M + ".plugins.layout.strings", M + ".plugins.layout.actions",
                M + ".plugins.layout.preferences" },
        { "plugins/action/", M + ".plugins.action.strings", M + ".plugins.action.ui", M + ".plugins.action.actions" },
        { "plugins/rcp/", M + ".plugins.rcp.strings", M + ".plugins.rcp.ui", M + ".plugins.rcp.actions",
                M + ".plugins.l2f.strings", M + ".plugins.l2f.roompreferences" },
        { "plugins/composite/", M + ".plugins.composite.tools" },
        { "plugins/zone/", M + ".plugins.zone.tools" },
    };

    /**
     * Paths below /com/briberia/medit/ on the classpath. Each must parse and have "ui" as its root
     * element.
     */
    private static final String[] UI_CONFIGS = { "ui.xml", "persistence/ui.xml", "jmx/ui.xml", "calibration/ui.xml",
        "plugins/smil/ui.xml", "plugins/widgets/ui.xml", "plugins/system/ui.xml", "plugins/system/physical/ui.xml",
        "plugins/source/ui.xml", "plugins/roomset/ui.xml", "plugins/layout/ui.xml", "plugins/action/ui.xml",
        "plugins/rcp/ui.xml", "plugins/composite/ui.xml", "plugins/zone/ui.xml" };

    /** A literal key read through JGraphEditorResources.getString, or the inherited getString of an action. */
    private static final Pattern READ = Pattern.compile(
            "(?:JGraphEditorResources\\s*\\.\\s*|[^.\\w\\s]\\s*)getString\\s*\\(\\s*\"([^\"]+)\"\\s*[,)]");

    /**
     * Applied with lookingAt, so it matches only at the start of the relative path.
     * "plugins/action/floating/X.java" adds the floating strings bundle, while a file directly in
     * plugins/action/ adds none.
     */
    private static final Pattern ACTION_SUBPACKAGE = Pattern.compile("plugins/action/(\\w+)/");

    /**
     * Returns null when no bundle holds the key. A bundle that cannot be found throws the same
     * MissingResourceException as a missing key, so it is skipped the same way.
     */
    private static String find(String key, List<String> bundles) {
        for (String b : bundles) {
            try {
                return ResourceBundle.getBundle(b).getString(key);
            } catch (MissingResourceException e) {
                // try the next bundle
            }
        }
        return null;
    }

    /**
     * The path is relative to the medit source root, with '/' separators. Every PLUGINS entry
     * whose folder prefixes it contributes, so "plugins/rcp/..." also gets the l2f bundles, and ""
     * gets only CORE.
     */
    private static List<String> bundlesFor(String path) {
        List<String> bundles = new ArrayList<String>();
        for (String c : CORE) {
            bundles.add(c);
        }
        for (String[] p : PLUGINS) {
            if (path.startsWith(p[0])) {
                for (int i = 1; i < p.length; i++) {
                    bundles.add(p[i]);
                }
            }
        }
        Matcher m = ACTION_SUBPACKAGE.matcher(path);
        if (m.lookingAt()) {
            bundles.add(M + ".plugins.action." + m.group(1) + ".strings");
        }
        return bundles;
    }

    /**
     * Keys in the XML files belong to no source folder, so they are looked up in every bundle. The
     * action sub-bundles are listed by name because ACTION_SUBPACKAGE derives them only from a
     * source path. Duplicates do no harm.
     */
    private static List<String> allBundles() {
        List<String> all = bundlesFor("");
        for (String[] p : PLUGINS) {
            for (int i = 1; i < p.length; i++) {
                all.add(p[i]);
            }
        }
        for (String s : new String[] { "channel", "text", "fullscreen", "audio", "destination", "layout", "router",
                "unlatch", "gpi", "timer" }) {
            all.add(M + ".plugins.action." + s + ".strings");
        }
        return all;
    }

    /**
     * Fails with the path as message when the resource is absent. The stream is closed even when
     * parsing fails.
     */
    private static Document parse(String path) throws Exception {
        InputStream in = ResourcesTest.class.getResourceAsStream(path);
        assertNotNull(path, in);
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }
    }

    @Test
    public void everyKeyTheCodeReadsIsInABundleItsPluginAdds() throws IOException {
        // Relative to the working directory, so the test has to run from the module folder.
        Path root = Paths.get("src/main/java/com/briberia/medit");
        TreeSet<String> missing = new TreeSet<String>();
        int read = 0;
        try (Stream<Path> files = Files.walk(root)) {
            // A plain loop rather than forEach, so readAllBytes can throw its IOException.
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                // Windows separators would stop the '/'-based prefixes in PLUGINS and
                // ACTION_SUBPACKAGE from matching.
                String rel = root.relativize(f).toString().replace(File.separatorChar, '/');
                String src = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                Matcher m = READ.matcher(src);
                while (m.find()) {
                    read++;
                    if (find(m.group(1), bundlesFor(rel)) == null) {
                        // Sorted and de-duplicated: one "key <- file" entry per distinct miss.
                        missing.add(m.group(1) + " <- " + rel);
                    }
                }
            }
        }
        // Keeps the test from passing when the pattern or the root matches almost nothing.
        assertTrue("no key read", read > 300);
        assertTrue("missing: " + missing, missing.isEmpty());
    }

    @Test
    public void uiConfigurationNamesOnlyDefinedTextsAndAreas() throws Exception {
        List<String> all = allBundles();
        TreeSet<String> missing = new TreeSet<String>();
        for (String path : UI_CONFIGS) {
            Document doc = parse("/com/briberia/medit/" + path);
            assertEquals(path, "ui", doc.getDocumentElement().getNodeName());
            // Every element in document order, the root included. An absent key attribute reads as
            // "" and is skipped.
            NodeList items = doc.getElementsByTagName("*");
            for (int i = 0; i < items.getLength(); i++) {
                Element e = (Element) items.item(i);
                String key = e.getAttribute("key");
                // Keys inside a gui element name panels and areas, not texts; those are checked
                // below.
                boolean inGui = e.getParentNode() != null && isInGui(e);
                if (key.isEmpty() || inGui) {
                    continue;
                }
                // A menu needs "<key>.label", any other element "<key>.labelText".
                String suffix = e.getNodeName().equals("menu") ? ".label" : ".labelText";
                if (find(key + suffix, all) == null) {
                    missing.add(path + ": " + key + suffix);
                }
            }
        }
        // Only the main ui.xml is searched for the docking areas and dockable panels.
        Document main = parse("/com/briberia/medit/ui.xml");
        NodeList gui = main.getElementsByTagName("item");
        TreeSet<String> areas = new TreeSet<String>();
        for (int i = 0; i < gui.getLength(); i++) {
            Element e = (Element) gui.item(i);
            if (e.getAttribute("creator").equals("createDockableAreaTabbedPanel")
                    || e.getAttribute("creator").equals("createTabbedTaskPane")) {
                areas.add(e.getAttribute("key"));
            }
        }
        for (int i = 0; i < gui.getLength(); i++) {
            Element e = (Element) gui.item(i);
            if (e.getAttribute("creator").equals("createDockablePanel")) {
                String key = e.getAttribute("key");
                String area = find(key + ".factoryDefault.dockableArea", all);
                String index = find(key + ".factoryDefault.index", all);
                // A panel needs its area to be one of the tabbed areas above, an index of digits
                // only ("3" passes, "-1" and " 3" fail), and a text under its own key.
                if (!areas.contains(area) || index == null || !index.matches("\\d+") || find(key, all) == null) {
                    missing.add("dockable panel " + key);
                }
            }
        }
        assertTrue("missing: " + missing, missing.isEmpty());
    }

    /**
     * Looks at the element itself and each of its ancestors.
     */
    private static boolean isInGui(Element e) {
        for (org.w3c.dom.Node n = e; n != null; n = n.getParentNode()) {
            if ("gui".equals(n.getNodeName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void scriptTemplatesNameThemselvesAndTheirBlocks() throws Exception {
        // Each template must open with exactly these four lines. onClickScript is not listed
        // because it has two blocks; its lines are checked below.
        String[] events = { "onMouseOutScript", "onMouseOverScript", "onInitScript", "onLoadScript",
            "onUnloadScript", "onStatusChangeScript", "onChange", "onError", "onDisabled", "onMajor", "onMinor", "onNormal" };
        for (String name : events) {
            String path = "/com/briberia/medit/plugins/action/" + name + ".js";
            InputStream in = ResourcesTest.class.getResourceAsStream(path);
            assertNotNull(path, in);
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                // The first line names the template's own classpath path, e.g.
                // templateName="/com/briberia/medit/plugins/action/onError.js";
                assertEquals(path, "templateName=\"" + path + "\";", r.readLine());
                assertEquals(path, "//START_BLOCK", r.readLine());
                assertTrue(path, r.readLine().startsWith("insertBlock=\""));
                assertEquals(path, "//END_BLOCK", r.readLine());
            }
        }
        // the alarm event templates carry the block names of the floating action table
        assertEquals("insertBlock=\"On Critical/Error\";", line("/com/briberia/medit/plugins/action/onError.js", 3));
        assertEquals("insertBlock=\"On Normal/OK\";", line("/com/briberia/medit/plugins/action/onNormal.js", 3));
        // the click template has a block for a single and one for a double click
        assertEquals("insertBlock=\"Single Click\";", line("/com/briberia/medit/plugins/action/onClickScript.js", 4));
        assertEquals("insertBlock=\"Double Click\";", line("/com/briberia/medit/plugins/action/onClickScript.js", 9));
    }

    /**
     * Returns the n-th line, counting from 1, or null when the file has fewer lines.
     */
    private static String line(String path, int n) throws IOException {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                ResourcesTest.class.getResourceAsStream(path), StandardCharsets.UTF_8))) {
            String s = null;
            for (int i = 0; i < n; i++) {
                s = r.readLine();
            }
            return s;
        }
    }
}
