package com.briberia.medit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The channel, room, display library and user jobs done by a user in one MEdit started from its main in a JVM of its
 * own (ChannelRoomUserJobsChild), on a fresh database folder, then MEdit started again on it. Needs a
 * display.
 */
public class ChannelRoomUserJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void needsDisplay() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @Test
    public void channelsRoomsAndUsersAreEditedSavedAndReadBack() throws Exception {
        File out = tmp.newFolder("out");
        File home = newHome();
        String text = run(home, out);

        // Names from the clipboard, a level added from the section popup, the source number
        // copied down incremented, everything saved, and Save disabled again.
        assertTrue(text, text.contains("channels rows=2 labels=/Cams/Cam A|/Cams/Cam B levelsAdded=1 newLevel=video2"
                + " sources=data:,5|data:,6 saveEnabled=true"));
        assertTrue(text, text.contains("channels saved=[/Cams/Cam A, /Cams/Cam B] levels=[alarm_1, alarm_100000, audio_1,"
                + " text_1, timecode_1, video_1, video_2] saveEnabled=false"));

        // The exported CSV: a header of the level names and one line per channel.
        List<String> csv = Files.readAllLines(new File(out, "channels.csv").toPath());
        assertEquals(text, 3, csv.size());
        assertTrue(csv.get(0), csv.get(0).startsWith("\"Name\",\"alarm1\","));
        assertTrue(csv.get(0), csv.get(0).contains(",\"text1\","));
        assertTrue(csv.get(1), csv.get(1).startsWith("/Cams/Cam A,") && csv.get(1).contains(",\"data:,UMD 1\""));

        // The clicked head has the tool's click size (309x174 pixels), the dragged one the
        // dragged size (200x120 pixels); each has its own head, and both come back as they were
        // when the saved room is opened again.
        String inserted = heads(text, "room inserted=");
        String[] heads = inserted.substring(2, inserted.length() - 2).split("\\], \\[");
        assertEquals(text, 2, heads.length);
        assertEquals(text, 309.0 / 174, ratio(heads[0]), 0.05);
        assertEquals(text, 200.0 / 120, ratio(heads[1]), 0.05);
        assertTrue(text, text.contains("room reopened=Wall " + inserted));
        assertTrue(text, text.contains("room overlap=Heads cannot overlap. modified=true"));

        // "Assign head" in the first head's popup gives it the head of the input card dropped
        // in slot 1, which it keeps when the room is opened again; the room chooser's preview draws
        // the room although its other head has no output.
        assertTrue(text, text.matches(
                "(?s).*room popup=true output=Head( \\(\\.\\.\\.\\))? assigned=Slot=1, Head=1, Frame=\\R.*"));
        assertTrue(text, text.matches("(?s).*room outputs=\\[1/1, -1/-1\\] preview=\\d+x\\d+\\R.*"));

        // The library with the dropped head can be saved from the menu while it is modified; it
        // is written, saving is disabled again, and it is reopened from its file and listed as recent.
        File library = new File(out, "walls.dlib");
        assertTrue(text, text.contains("library modified=true saveEnabled=true"));
        assertTrue(text, text.contains("library written=true saveEnabled=false"));
        assertTrue(text, text.contains("library saved=true reopened=" + library + " entries=1"));
        assertTrue(new String(Files.readAllBytes(library.toPath()), StandardCharsets.UTF_8).contains("<MEditHead "));
        assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "home/.medit.ini").toPath()),
                StandardCharsets.ISO_8859_1).contains("recentDisplayLibraries0=" + library));

        // The user added to the room is marked until saved; afterwards it has the room, and
        // its unset presets show as such in the property sheet.
        assertTrue(text, text.contains("users user=User1 added=true saveEnabled=true"));
        assertTrue(text, text.contains("users unbound zone=-1 layout=null"));
        assertTrue(text, text.contains("users saved modified=false access=User1:1 preset1=(none)"));
        // The room's "Audio output" offers the input card's audio output besides "(none)"; set
        // to it, it is saved and read back when MEdit is started again.
        String audio = "miranda.monako.daq://local/frame:1/slot:1/card/head:1/port:audioOut";
        assertTrue(text, text.contains("room audioOut choices=2 set=FR7 / Slot 1 / Head / Audio out"));
        assertTrue(text, text.contains("room audioOut saved=" + audio + " saveEnabled=false"));
        // The refused save is the only error logged.
        assertFalse(text, text.replace("ERROR [RoomAction] Heads cannot overlap.", "")
                .matches("(?s).*\\d (ERROR|FATAL) .*"));

        // The input card's video dragged from the Channels explorer onto the first channel's
        // video cell is saved; MEdit started again shows it there, and its explorer shows the source.
        String source = "miranda.monako.daq://local/frame:1/slot:1/card/video1";
        assertTrue(text, text.contains("sources video=" + source + " saveEnabled=false"));
        // The card's audio and timecode dropped on the first channel's audio and timecode cells
        // are saved and kept after the restart.
        String card = "miranda.monako.daq://local/frame:1/slot:1/card/";
        String levels = "audio=" + card + "audio1 timecode=" + card + "timecode1";
        assertTrue(text, text.contains("sources " + levels + " saveEnabled=false"));
        String restarted = run(home, out, "restart");
        assertTrue(restarted, restarted.contains("sources restart explorer=[System, FR7, 1, Video 1] video=" + source));
        assertTrue(restarted, restarted.contains("sources restart " + levels));
        assertTrue(restarted, restarted.contains("room restart audioOut=" + audio));
    }

    /** Width over height of a head printed as "[x,y WxH]" without its brackets. */
    private static double ratio(String head) {
        String[] size = head.substring(head.indexOf(' ') + 1).split("x");
        return Double.parseDouble(size[0]) / Double.parseDouble(size[1]);
    }

    private static String heads(String text, String prefix) {
        int start = text.indexOf(prefix);
        assertTrue(text, start >= 0);
        return text.substring(start + prefix.length(), text.indexOf('\n', start)).trim();
    }

    /** Runs the child on the home's database folder with the arguments; returns its output once it ended with 0. */
    private String run(File home, File out, String... args) throws Exception {
        List<String> command = new ArrayList<String>(MEditStartTest.java());
        command.add("-Duser.home=" + home.getAbsolutePath());
        command.add("-Djobs.out=" + out.getAbsolutePath());
        command.add("-cp");
        command.add(MEditStartTest.classPath(tmp.getRoot()));
        command.add(ChannelRoomUserJobsChild.class.getName());
        command.addAll(Arrays.asList(args));
        File log = tmp.newFile();
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        boolean ended = process.waitFor(180, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly();
        }
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, ended);
        assertEquals(text, 0, process.exitValue());
        return text;
    }

    /**
     * Texts pasted from the text column on are each checked for the column they go to, so the
     * timecode column next to it refuses one; a copy with no cell selected does no harm.
     */
    @Test
    public void pasteChecksEachColumnAndCopyWithoutACell() throws Exception {
        File home = newHome();
        String text = run(home, tmp.newFolder("out"), "paste");
        assertTrue(text, text.contains("channels pasted=data:,UMD 2|null"));
    }

    /** A deletion dropped by reloading the table is not carried out by the next save. */
    @Test
    public void deletionDroppedByAReloadIsNotSaved() throws Exception {
        File home = newHome();
        String text = run(home, tmp.newFolder("out"), "discard");
        assertTrue(text, text.matches("(?s).*channels afterReload rows=2 saved=\\[Channel\\d+, Channel\\d+\\]\\R.*"));
    }

    /**
     * A level and a channel whose save was refused, because another client had taken their names,
     * are saved by a later save once the names are free again.
     */
    @Test
    public void refusedSaveIsDoneAgainByTheNextSave() throws Exception {
        String text = run(newHome(), tmp.newFolder("out"), "refused");
        assertTrue(text, text.contains("channels retried refused=true saved=true,true saveEnabled=false"));
    }

    /** A channel cache that can't read the channels is not built, and the overall alarms stay stored. */
    @Test
    public void unreadableChannelsKeepTheOverallAlarms() throws Exception {
        String text = run(newHome(), tmp.newFolder("out"), "unreadable");
        assertTrue(text, text.matches("(?s).*channels unreadable cache=refused overallAlarms=\\[Overall_Channel\\d+\\]\\R.*"));
    }

    /** A new home whose .medit.ini names a new database folder and asks no more for it. */
    private File newHome() throws Exception {
        File home = tmp.newFolder("home");
        String db = tmp.newFolder("db").getAbsolutePath().replace("\\", "\\\\");
        Files.write(new File(home, ".medit.ini").toPath(), ("directoryLauncherDialog.recentDBLocation0=" + db
                + "\ndirectoryLauncherDialog.currentDBLocation=" + db + "\ndirectoryLauncherDialog.dontAsk=true\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        return home;
    }
}
