package com.briberia.medit;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import java.awt.Image;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphTransferHandler;

import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.briberia.medit.gui.component.table.ChannelTableModel;
import com.briberia.medit.gui.utilities.MEditTransferAdapter;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.DAOServiceAdapter;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.persistence.dialogs.ThumbnailPreviewPanel;
import com.briberia.medit.gui.component.table.MultiHeaderTable;
import com.briberia.medit.plugins.common.DimensionFormatType;
import com.briberia.medit.plugins.l2f.DisplayLibraryPane;
import com.briberia.medit.plugins.rcp.RcpTaskPanel;
import com.briberia.medit.plugins.rcp.RoomNode;
import com.briberia.medit.plugins.rcp.UserNode;
import com.briberia.medit.plugins.rcp.UserTreeModel;
import com.briberia.medit.plugins.roomset.HeadBusinessObject;
import com.briberia.medit.plugins.roomset.MEditHead;
import com.briberia.medit.plugins.roomset.RoomAction;
import com.briberia.medit.plugins.roomset.RoomDocumentTracker;
import com.briberia.medit.plugins.roomset.RoomFile;
import com.briberia.medit.plugins.roomset.RoomTaskPanel;
import com.briberia.medit.plugins.source.ChannelTableCache;
import com.briberia.medit.plugins.source.ChannelTaskPanel;
import com.briberia.medit.plugins.system.SystemTaskPanel;
import com.briberia.medit.plugins.system.catalog.CatalogPanel;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.impl.client.ClientDAOFactory;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.alarm.VirtualAlarmBean;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.channel.LevelBean;
import com.briberia.monako.data.bean.user.Preference;
import com.briberia.monako.data.bean.user.RoomPreferences;
import com.briberia.monako.data.bean.user.UserContextBean;
import com.jgraph.JGraphpad;

/**
 * Started in a JVM of its own by ChannelRoomUserJobsTest: runs MEdit's main, then edits channels,
 * a room, a display library and a user through MEdit's own actions, tools, popups and dialogs as a user does, and
 * prints what each step left behind; file dialogs are answered with the names a user types.
 * The folder for exported files is the system property "jobs.out". With the argument "paste" it only
 * pastes texts into a new channel and copies with no cell selected; with "discard" it only saves a
 * channel, deletes it, reloads the table and saves another; with "refused" it only saves a new level
 * and channel whose names another client took first; with "unreadable" it only builds a channel cache
 * while the channels can't be read; with another argument it only prints the
 * sources dropped on the first channel and the room's audio output once MEdit is started again.
 */
public final class ChannelRoomUserJobsChild {

    public static void main(String[] args) throws Exception {
        MEdit.main(new String[0]);
        Thread.sleep(2000); // lets the work queued at start-up run
        if (args.length > 0 && args[0].equals("paste")) {
            // Two texts pasted from the text column on, then a copy with no cell selected.
            act("newSource");
            print(() -> {
                ChannelTaskPanel channels = (ChannelTaskPanel) object("uiChannelTaskPanel");
                ChannelTableModel model = channels.getTableModel();
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("UMD 2\tUMD 3"), null);
                channels.getTable().changeSelection(0, column(model, "text"), false, false);
                channels.pasteTableCell();
                channels.getTable().clearSelection();
                channels.copyTableCell();
                return "channels pasted=" + model.getValueAt(0, column(model, "text")) + "|"
                        + model.getValueAt(0, column(model, "timecode"));
            });
            System.exit(0);
        }
        if (args.length > 0 && args[0].equals("discard")) {
            deletionDiscardedByAReload();
            System.exit(0);
        }
        if (args.length > 0 && args[0].equals("refused")) {
            saveRefusedThenRetried();
            System.exit(0);
        }
        if (args.length > 0 && args[0].equals("unreadable")) {
            channelsUnreadable();
            System.exit(0);
        }
        if (args.length > 0) {
            // After a restart: the Channels explorer shows the system's sources, the dropped ones are kept.
            ChannelTaskPanel channels = channelsShown();
            print(() -> "sources restart explorer=" + sourcePath(channels) + " video=" + cell(channels, "video"));
            print(() -> "sources restart audio=" + cell(channels, "audio") + " timecode=" + cell(channels, "timecode"));
            print(() -> "room restart audioOut=" + roomAudioOut());
            System.exit(0);
        }
        File out = new File(System.getProperty("jobs.out"));

        // Two new channels named from the clipboard on the row header, a level added from the
        // popup of the Video section, a text assigned, a source number copied down; then saved.
        final ChannelTaskPanel channels = (ChannelTaskPanel) object("uiChannelTaskPanel");
        act("newSource");
        act("newSource");
        print(() -> {
            MultiHeaderTable table = channels.getTable();
            Toolkit.getDefaultToolkit().getSystemClipboard()
                    .setContents(new StringSelection("Cams/Cam A\nCams/Cam B"), null);
            table.setRowSelectionInterval(0, 0);
            channels.importChannelNamesFromClipboard();
            ChannelTableModel model = channels.getTableModel();
            int video = column(model, "video");
            int before = model.getColumnCount();
            JComponent sections = table.getExtraTableHeaderLayer(0);
            Rectangle header = table.getTableHeader().getHeaderRect(video);
            click(sections, header.x + 3, 3, MouseEvent.BUTTON3);
            menuItem(sections, ChannelTaskPanel.ADD_LEVEL).doClick();
            table.setValueAt("data:,UMD 1", 0, column(model, "text"));
            int source = column(model, "others");
            table.setValueAt("data:,5", 0, source);
            fillDrag(table, source, 0, 1);
            return "channels rows=" + model.getRowCount() + " labels=" + model.getRowLabel(0) + "|" + model.getRowLabel(1)
                    + " levelsAdded=" + (model.getColumnCount() - before)
                    + " newLevel=" + model.getColumnName(video + 1)
                    + " sources=" + model.getValueAt(0, source) + "|" + model.getValueAt(1, source)
                    + " saveEnabled=" + MEdit.editor.getKit().getAction("saveSources").isEnabled();
        });
        act("saveSources");
        print(() -> {
            List<String> names = new ArrayList<String>();
            for (Object bean : DAOManager.getFactory().getBeanDAO(BeanClassEnum.CHANNEL).getAllBeans()) {
                names.add(((ChannelBean) bean).getPath() + "/" + ((ChannelBean) bean).getFriendlyName());
            }
            List<String> levels = new ArrayList<String>();
            for (Object bean : DAOManager.getFactory().getBeanDAO(BeanClassEnum.LEVEL).getAllBeans()) {
                levels.add(((LevelBean) bean).retrieveLevelId());
            }
            java.util.Collections.sort(names);
            java.util.Collections.sort(levels);
            return "channels saved=" + names + " levels=" + levels + " saveEnabled="
                    + MEdit.editor.getKit().getAction("saveSources").isEnabled();
        });

        // The table exported to a CSV file named in the file chooser.
        answerFileChooser(new File(out, "channels"));
        act("exportChannels");
        System.out.println("channels exported=" + new File(out, "channels.csv").isFile());

        // The system is given an input card from the catalog, whose head is an output, and saved.
        dropFromCatalog("Slot 1", "Input card");
        act("saveSystem");

        // A new room, one head put by a click of the head tool and one dragged out,
        // saved as "Wall", closed and opened again.
        act("newRoom");
        print(() -> {
            JGraph graph = RoomDocumentTracker.getInstance().getSelectedGraph();
            button("Head").doClick();
            press(graph, new Point(20, 20), new Point(20, 20));
            button("Head").doClick();
            press(graph, new Point(40, 300), new Point(240, 420));
            return "room inserted=" + heads(graph);
        });
        // The first head gets the card's head from "Assign head" in its popup menu.
        print(() -> {
            JGraph graph = RoomDocumentTracker.getInstance().getSelectedGraph();
            long now = System.currentTimeMillis();
            graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON3_DOWN_MASK, 30, 30,
                    1, true, MouseEvent.BUTTON3));
            graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_RELEASED, now, 0, 30, 30, 1, false,
                    MouseEvent.BUTTON3));
            JMenu assign = (JMenu) MEdit.editor.getFactory().executeMethod(RoomTaskPanel.AssignHeadMenuFactoryMethod.NAME);
            boolean shown = assign.isShowing();
            JMenuItem output = find(assign.getPopupMenu(), JMenuItem.class).get(0);
            output.doClick(0);
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return "room popup=" + shown + " output=" + output.getText() + " assigned="
                    + ((HeadBusinessObject) ((DefaultGraphCell) graph.getSelectionCell()).getUserObject()).getHead().getHeadInfo();
        });
        answerFileChooser(new File("Wall"));
        act("saveRoom");
        act("closeRoom");
        final String[] preview = new String[1];
        previewAndOpen("Wall", preview);
        act("openRoom");
        print(() -> "room reopened=" + ((RoomFile) RoomDocumentTracker.getInstance().getSelectedFile()).getName() + " "
                + heads(RoomDocumentTracker.getInstance().getSelectedGraph()));
        print(() -> "room outputs=" + outputs(RoomDocumentTracker.getInstance().getSelectedGraph()) + " preview=" + preview[0]);

        // A new display library gets a head dropped from the room, is saved to a file, closed
        // and opened again.
        act("newDisplayLibrary");
        print(() -> {
            JGraph graph = RoomDocumentTracker.getInstance().getSelectedGraph();
            graph.setSelectionCell(graph.getRoots()[0]);
            Transferable head = ((GraphTransferHandler) graph.getTransferHandler()).createTransferableForGraph(graph);
            DisplayLibraryPane pane = libraryPane();
            pane.getTransferHandler().importData(pane, head);
            return "library modified=" + pane.getLibrary().isModified() + " saveEnabled="
                    + MEdit.editor.getKit().getAction("saveDisplayLibrary").isEnabled();
        });
        answerFileChooser(new File(out, "walls"));
        clickMenuItem("saveDisplayLibrary");
        print(() -> "library written=" + new File(out, "walls.dlib").isFile() + " saveEnabled="
                + MEdit.editor.getKit().getAction("saveDisplayLibrary").isEnabled());
        act("closeDisplayLibrary");
        answerFileChooser(new File(out, "walls.dlib"));
        act("openDisplayLibrary");
        print(() -> "library saved=" + new File(out, "walls.dlib").isFile() + " reopened="
                + libraryPane().getLibrary().getFilename() + " entries="
                + libraryPane().getLibrary().getGraphLayoutCache().getModel().getRootCount());

        // A head dragged onto the other one; saving is refused and the room stays modified.
        final String[] message = new String[1];
        answerMessage(message, JOptionPane.OK_OPTION);
        print(() -> {
            JGraph graph = RoomDocumentTracker.getInstance().getSelectedGraph();
            button("Select").doClick();
            Rectangle2D bounds = graph.getCellBounds(graph.getRoots()[0]);
            Rectangle2D other = graph.getCellBounds(graph.getRoots()[1]);
            Point from = new Point((int) bounds.getCenterX(), (int) bounds.getCenterY());
            press(graph, from, new Point(from.x + (int) (other.getCenterX() - bounds.getCenterX()),
                    from.y + (int) (other.getCenterY() - bounds.getCenterY())));
            return "room moved";
        });
        act("saveRoom");
        print(() -> "room overlap=" + message[0] + " modified="
                + RoomDocumentTracker.getInstance().getSelectedFile().isModified());
        final String[] question = new String[1];
        answerMessage(question, JOptionPane.NO_OPTION);
        act("closeRoom");
        System.out.println("room closed=" + question[0]);

        // A new user given access to the room Wall (what a drop on the room does), then saved.
        act("newUser");
        Thread.sleep(500);
        print(() -> {
            RcpTaskPanel rcp = (RcpTaskPanel) object(RcpTaskPanel.KEY_NAME);
            UserTreeModel model = (UserTreeModel) rcp.getUserTree().getModel();
            UserNode user = (UserNode) rcp.getUserList().getModel().getElementAt(0);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
            for (int i = 0; i < root.getChildCount(); i++) {
                DefaultMutableTreeNode room = (DefaultMutableTreeNode) root.getChildAt(i);
                if ("Wall".equals(((RoomNode) room.getUserObject()).getText())) {
                    model.addUsersToRooms(new TreePath[] { new TreePath(room.getPath()) }, new Object[] { user });
                    UserNode added = (UserNode) ((DefaultMutableTreeNode) room.getChildAt(0)).getUserObject();
                    return "users user=" + user.getUserName() + " added=" + added.isModified() + " saveEnabled="
                            + updated("saveRcp");
                }
            }
            return "users no room Wall";
        });
        // The user of the list, in no room, has no full screen zone and no layout.
        print(() -> {
            UserNode user = (UserNode) ((RcpTaskPanel) object(RcpTaskPanel.KEY_NAME)).getUserList().getModel().getElementAt(0);
            return "users unbound zone=" + user.getRoomFullscreenObj().getRoomZoneObj().getUuid() + " layout="
                    + user.getRoomFullscreenObj().getRoomZoneLayoutObj();
        });
        act("saveRcp");
        print(() -> {
            RcpTaskPanel rcp = (RcpTaskPanel) object(RcpTaskPanel.KEY_NAME);
            UserTreeModel model = (UserTreeModel) rcp.getUserTree().getModel();
            StringBuilder access = new StringBuilder();
            for (Object bean : DAOManager.getFactory().getBeanDAO(BeanClassEnum.USER_CONTEXT).getAllBeans()) {
                UserContextBean user = (UserContextBean) bean;
                access.append(user.getFriendlyName()).append(':').append(user.getUserRoomAccess().size()).append(' ');
            }
            // The property sheet of the user in the room shows its presets.
            DefaultMutableTreeNode room = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) model.getRoot())
                    .getChildAt(0);
            rcp.getUserTree().setSelectionPath(new TreePath(((DefaultMutableTreeNode) room.getChildAt(0)).getPath()));
            JTable sheet = ((PropertySheetPanel) object(MEditPane.KEY_PROPERTYSHEET)).getTable();
            String preset = null;
            for (int row = 0; row < sheet.getRowCount(); row++) {
                if ("Preset 1".equals(text(sheet, row, 0))) {
                    preset = text(sheet, row, 1);
                }
            }
            return "users saved modified=" + model.isModified() + " access=" + access.toString().trim() + " preset1="
                    + preset;
        });
        // The room's "Audio output" set in the property sheet to the input card's audio output, then saved.
        print(() -> {
            JTree tree = ((RcpTaskPanel) object(RcpTaskPanel.KEY_NAME)).getUserTree();
            tree.setSelectionPath(new TreePath(
                    ((DefaultMutableTreeNode) tree.getModel().getChild(tree.getModel().getRoot(), 0)).getPath()));
            JTable sheet = ((PropertySheetPanel) object(MEditPane.KEY_PROPERTYSHEET)).getTable();
            for (int row = 0; row < sheet.getRowCount(); row++) {
                if ("Audio output".equals(text(sheet, row, 0)) && sheet.editCellAt(row, 1)) {
                    JComboBox<?> box = find(sheet.getEditorComponent(), JComboBox.class).get(0);
                    box.setSelectedIndex(box.getItemCount() - 1);
                    return "room audioOut choices=" + box.getItemCount() + " set=" + box.getSelectedItem();
                }
            }
            return "room no Audio output";
        });
        act("saveRcp");
        print(() -> "room audioOut saved=" + roomAudioOut() + " saveEnabled=" + updated("saveRcp"));

        // The first channel's video cell clicked, the input card's video dragged onto it from the
        // Channels explorer with the mouse, then saved.
        ChannelTaskPanel shown = channelsShown();
        Point[] at = new Point[2];
        EventQueue.invokeAndWait(() -> at[1] = onScreen(shown.getTable(), shown.getTable().getCellRect(0,
                column(shown.getTableModel(), "video"), true)));
        Robot robot = new Robot();
        robot.setAutoDelay(40);
        robot.mouseMove(at[1].x, at[1].y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Thread.sleep(1000); // the explorer follows the cell's level
        EventQueue.invokeAndWait(() -> {
            JTree tree = find(shown.getToolPanel(), JTree.class).get(0);
            TreePath source = sourcePath(shown);
            tree.expandPath(source.getParentPath());
            tree.scrollPathToVisible(source);
            at[0] = onScreen(tree, tree.getPathBounds(source));
        });
        robot.mouseMove(at[0].x, at[0].y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove(at[0].x + (at[1].x - at[0].x) * i / 20, at[0].y + (at[1].y - at[0].y) * i / 20);
        }
        Thread.sleep(300);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        act("saveSources");
        print(() -> "sources video=" + cell(shown, "video") + " saveEnabled=" + MEdit.editor.getKit().getAction("saveSources").isEnabled());
        // The card's audio and timecode dropped from the explorer, as the drag does, onto the first
        // channel's audio and timecode cells once the explorer followed each cell's level; then saved.
        for (String level : new String[] { "audio", "timecode" }) {
            EventQueue.invokeAndWait(() -> {
                shown.getTable().changeSelection(0, column(shown.getTableModel(), level), false, false);
                shown.valueChanged();
            });
            Thread.sleep(1000); // the explorer follows the cell's level
            EventQueue.invokeAndWait(() -> {
                JTree tree = find(shown.getToolPanel(), JTree.class).get(0);
                TreeModel model = tree.getModel();
                tree.setSelectionPath(model.getRoot() == null ? null
                        : path(model, new TreePath(model.getRoot()), "audio".equals(level) ? "Audio 1" : "Timecode 1"));
                Transferable source = ((MEditTransferAdapter) tree.getTransferHandler()).createTransferable(tree);
                MEditTransferAdapter cells = (MEditTransferAdapter) shown.getTable().getTransferHandler();
                Rectangle cell = shown.getTable().getCellRect(0, column(shown.getTableModel(), level), true);
                cells.getDndAdapter().setCurrentLocation(new Point((int) cell.getCenterX(), (int) cell.getCenterY()));
                if (source != null) {
                    cells.importData(shown.getTable(), source);
                }
            });
        }
        act("saveSources");
        print(() -> "sources audio=" + cell(shown, "audio") + " timecode=" + cell(shown, "timecode") + " saveEnabled="
                + MEdit.editor.getKit().getAction("saveSources").isEnabled());

        EventQueue.invokeAndWait(() -> {
            JFrame frame = (JFrame) object(JGraphpad.KEY_MAINWINDOW);
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        });
    }

    /** The audio output kept in the saved room's preferences, or null. */
    private static String roomAudioOut() throws Exception {
        RoomPreferences preferences = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).getAllBeans()
                .get(0).getDefaultRoomPreferences();
        Preference audio = preferences == null ? null : preferences.lookupPreference("audioOut");
        return audio == null ? null : audio.getValue();
    }

    /** Shows the Channels task and its explorer, as clicks on their tabs do. */
    private static ChannelTaskPanel channelsShown() throws Exception {
        MEdit.selectTaskTab("uiSourceTask");
        Thread.sleep(1000);
        EventQueue.invokeAndWait(() -> {
            for (JTabbedPane tabs : find((Component) object(JGraphpad.KEY_MAINWINDOW), JTabbedPane.class)) {
                if (tabs.indexOfTab("Tools") >= 0) {
                    tabs.setSelectedIndex(tabs.indexOfTab("Tools"));
                }
            }
        });
        Thread.sleep(500);
        return (ChannelTaskPanel) object("uiChannelTaskPanel");
    }

    /** The path to the input card's video in the Channels explorer as it shows it, or null. */
    private static TreePath sourcePath(ChannelTaskPanel channels) {
        TreeModel model = find(channels.getToolPanel(), JTree.class).get(0).getModel();
        return model.getRoot() == null ? null : path(model, new TreePath(model.getRoot()), "Video 1");
    }

    /** The source in the first channel's cell of the level's section. */
    private static Object cell(ChannelTaskPanel channels, String section) {
        return channels.getTableModel().getValueAt(0, column(channels.getTableModel(), section));
    }

    /** The middle of the rectangle of the component, on the screen. */
    private static Point onScreen(Component c, Rectangle r) {
        Point p = new Point(r.x + Math.min(10, r.width / 2), r.y + r.height / 2);
        SwingUtilities.convertPointToScreen(p, c);
        return p;
    }

    /** Clicks the action's item in the main window's menus; a disabled item does nothing. */
    private static void clickMenuItem(String name) throws Exception {
        EventQueue.invokeAndWait(() -> {
            JMenuBar bar = ((JFrame) object(JGraphpad.KEY_MAINWINDOW)).getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                for (JMenuItem item : find(bar.getMenu(i).getPopupMenu(), JMenuItem.class)) {
                    if (item.getAction() == MEdit.editor.getKit().getAction(name)) {
                        item.doClick(0);
                        return;
                    }
                }
            }
        });
    }

    private interface Step {
        String run() throws Exception;
    }

    /** Runs the step on the event thread and prints its result. */
    private static void print(Step step) throws Exception {
        FutureTask<String> task = new FutureTask<String>((Callable<String>) step::run);
        EventQueue.invokeAndWait(task);
        System.out.println(task.get());
    }

    /** The pane of the display library now shown in the room task. */
    private static DisplayLibraryPane libraryPane() {
        MEditGenericLibrary library = RoomAction.getCurrentDisplayLibrary(MEdit.editor);
        for (DisplayLibraryPane pane : find((Component) object(JGraphpad.KEY_MAINWINDOW), DisplayLibraryPane.class)) {
            if (pane.getLibrary() == library) {
                return pane;
            }
        }
        throw new IllegalStateException("no display library");
    }

    private static String text(JTable table, int row, int column) {
        Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
        return c instanceof JLabel ? ((JLabel) c).getText() : String.valueOf(c);
    }

    private static Object object(String key) {
        return MEdit.editor.getSettings().getObject(key);
    }

    /** Runs a kit action as its menu item or tool bar button does. */
    private static void act(final String name) throws Exception {
        EventQueue.invokeAndWait(() -> MEdit.editor.getKit().getAction(name)
                .actionPerformed(new ActionEvent(object(JGraphpad.KEY_MAINWINDOW), ActionEvent.ACTION_PERFORMED,
                        name)));
    }

    private static boolean updated(String action) {
        MEdit.editor.getKit().update();
        return MEdit.editor.getKit().getAction(action).isEnabled();
    }

    /** Answers the next file chooser shown with the given file, as if typed and approved. */
    private static void answerFileChooser(final File file) {
        Thread answer = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                try {
                    Thread.sleep(100);
                    FutureTask<Boolean> task = new FutureTask<Boolean>(() -> {
                        for (Window window : Window.getWindows()) {
                            List<JFileChooser> found = find(window, JFileChooser.class);
                            if (window.isShowing() && !found.isEmpty()) {
                                JFileChooser chooser = found.get(0);
                                chooser.setSelectedFile(file.isAbsolute() ? file
                                        : new File(chooser.getCurrentDirectory(), file.getName()));
                                chooser.approveSelection();
                                return true;
                            }
                        }
                        return false;
                    });
                    EventQueue.invokeAndWait(task);
                    if (task.get()) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
        answer.setDaemon(true);
        answer.start();
    }

    /**
     * Clicks the entry of that name in the next room chooser shown, keeps the size of the thumbnail its
     * preview makes of it, then opens it.
     */
    private static void previewAndOpen(final String name, final String[] preview) {
        Thread answer = new Thread(() -> {
            for (int i = 0; i < 200 && preview[0] == null; i++) {
                try {
                    Thread.sleep(100);
                    EventQueue.invokeAndWait(() -> {
                        for (Window window : Window.getWindows()) {
                            List<JFileChooser> found = find(window, JFileChooser.class);
                            if (window.isShowing() && !found.isEmpty()) {
                                JFileChooser chooser = found.get(0);
                                JList<?> list = find(chooser, JList.class).get(0);
                                for (int row = 0; row < list.getModel().getSize(); row++) {
                                    if (name.equals(((File) list.getModel().getElementAt(row)).getName())) {
                                        Rectangle cell = list.getCellBounds(row, row);
                                        press(list, new Point(cell.x + 2, cell.y + 2), new Point(cell.x + 2, cell.y + 2));
                                    }
                                }
                                Image image = ((ThumbnailPreviewPanel) chooser.getAccessory())
                                        .getThumbnail(DAOServiceAdapter.getBean(chooser.getSelectedFile()));
                                preview[0] = image == null ? "none" : image.getWidth(null) + "x" + image.getHeight(null);
                                chooser.approveSelection();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
        answer.setDaemon(true);
        answer.start();
    }

    /** Drops the catalog's entry on the node of the system explorer, as a drag from the catalog does. */
    private static void dropFromCatalog(String node, String entry) throws Exception {
        EventQueue.invokeAndWait(() -> {
            JTree tree = ((SystemTaskPanel) object(SystemTaskPanel.KEY_NAME)).getTree();
            tree.setSelectionPath(path(tree.getModel(), new TreePath(tree.getModel().getRoot()), node));
            JTable catalog = ((CatalogPanel) object(SystemTaskPanel.KEY_CATALOGPANEL)).getTable();
            for (int row = 0; row < catalog.getRowCount(); row++) {
                if (entry.equals(String.valueOf(catalog.getValueAt(row, 0)))) {
                    catalog.getSelectionModel().setSelectionInterval(row, row);
                }
            }
            tree.getTransferHandler().importData(tree,
                    ((MEditTransferAdapter) catalog.getTransferHandler()).createTransferable(catalog));
        });
    }

    private static TreePath path(TreeModel model, TreePath path, String text) {
        if (text.equals(((SystemNode) path.getLastPathComponent()).getText().trim())) {
            return path;
        }
        for (int i = 0; i < model.getChildCount(path.getLastPathComponent()); i++) {
            TreePath found = path(model, path.pathByAddingChild(model.getChild(path.getLastPathComponent(), i)), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the next option dialog shown with the given option, keeping its message. */
    private static void answerMessage(final String[] message, final int option) {
        Thread answer = new Thread(() -> {
            for (int i = 0; i < 200 && message[0] == null; i++) {
                try {
                    Thread.sleep(100);
                    EventQueue.invokeAndWait(() -> {
                        for (Window window : Window.getWindows()) {
                            List<JOptionPane> found = find(window, JOptionPane.class);
                            if (window.isShowing() && !found.isEmpty()) {
                                message[0] = String.valueOf(found.get(0).getMessage());
                                found.get(0).setValue(option);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
        answer.setDaemon(true);
        answer.start();
    }

    private static <T> List<T> find(Component c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    private static AbstractButton button(String text) {
        for (AbstractButton b : find((Component) object(JGraphpad.KEY_MAINWINDOW), AbstractButton.class)) {
            if (b.isShowing() && text.equals(b.getText())) {
                return b;
            }
        }
        throw new IllegalStateException("no button " + text);
    }

    private static int column(ChannelTableModel model, String section) {
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (section.equals(model.getColumnSectionId(i))) {
                return i;
            }
        }
        throw new IllegalStateException("no column " + section);
    }

    private static void click(Component c, int x, int y, int button) {
        long now = System.currentTimeMillis();
        int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, mask, x, y, 1, false, button));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, button));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false, button));
    }

    /** The item of the popup menu now showing over the component. */
    private static JMenuItem menuItem(Component c, String text) {
        for (JPopupMenu menu : find(SwingUtilities.getRootPane(c).getLayeredPane(), JPopupMenu.class)) {
            for (JMenuItem item : find(menu, JMenuItem.class)) {
                if (menu.isShowing() && text.equals(item.getText())) {
                    return item;
                }
            }
        }
        for (Window window : Window.getWindows()) {
            for (JMenuItem item : find(window, JMenuItem.class)) {
                if (item.isShowing() && text.equals(item.getText())) {
                    return item;
                }
            }
        }
        throw new IllegalStateException("no menu item " + text);
    }

    /** Presses the mouse at one point and releases it at another, dragging in between. */
    private static void press(Component c, Point from, Point to) {
        long now = System.currentTimeMillis();
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, from.x, from.y,
                1, false, MouseEvent.BUTTON1));
        if (!from.equals(to)) {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, now + 1, InputEvent.BUTTON1_DOWN_MASK,
                    (from.x + to.x) / 2, (from.y + to.y) / 2, 0, false, MouseEvent.NOBUTTON));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, now + 2, InputEvent.BUTTON1_DOWN_MASK, to.x,
                    to.y, 0, false, MouseEvent.NOBUTTON));
        }
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now + 3, 0, to.x, to.y, 1, false,
                MouseEvent.BUTTON1));
    }

    /** Drags the fill handle of a cell down to another row of its column. */
    private static void fillDrag(MultiHeaderTable table, int column, int fromRow, int toRow) {
        table.changeSelection(fromRow, column, false, false);
        Rectangle from = table.getCellRect(fromRow, column, true);
        Rectangle to = table.getCellRect(toRow, column, true);
        press(table, new Point(from.x + from.width - 2, from.y + from.height - 2),
                new Point(to.x + to.width / 2, to.y + to.height / 2));
    }

    /** The output (slot/head) of each head of the graph, from top to bottom. */
    private static String outputs(JGraph graph) {
        List<MEditHead> heads = new ArrayList<MEditHead>();
        for (Object root : graph.getRoots()) {
            Object value = ((DefaultGraphCell) root).getUserObject();
            if (value instanceof HeadBusinessObject) {
                heads.add(((HeadBusinessObject) value).getHead());
            }
        }
        heads.sort((a, b) -> a.getPosition().getY() - b.getPosition().getY());
        List<String> text = new ArrayList<String>();
        for (MEditHead head : heads) {
            text.add(head.getHeadInfo().getSlotNumber() + "/" + head.getHeadInfo().getHeadNumber());
        }
        return text.toString();
    }

    /** Each head of the graph as position and size in millimetres, from top to bottom. */
    private static String heads(JGraph graph) {
        List<MEditHead> heads = new ArrayList<MEditHead>();
        for (Object root : graph.getRoots()) {
            Object value = ((DefaultGraphCell) root).getUserObject();
            if (value instanceof HeadBusinessObject) {
                heads.add(((HeadBusinessObject) value).getHead());
            }
        }
        heads.sort((a, b) -> a.getPosition().getY() - b.getPosition().getY());
        List<String> text = new ArrayList<String>();
        for (MEditHead head : heads) {
            text.add("[" + head.getPosition().getX() + "," + head.getPosition().getY() + " "
                    + Math.round(head.getWidth().getFormattedValue(DimensionFormatType.MM)) + "x"
                    + Math.round(head.getHeight().getFormattedValue(DimensionFormatType.MM)) + "]");
        }
        return text.toString();
    }

    /**
     * A saved channel deleted in the table, the table then reloaded from the database as after an
     * import or another client's change, then a new channel saved; prints the saved channels.
     */
    private static void deletionDiscardedByAReload() throws Exception {
        ChannelTaskPanel channels = (ChannelTaskPanel) object("uiChannelTaskPanel");
        act("newSource");
        act("saveSources");
        EventQueue.invokeAndWait(() -> channels.getTable().setRowSelectionInterval(0, 0));
        act("deleteSource");
        EventQueue.invokeAndWait(() -> channels.reloadTable(false));
        act("newSource");
        act("saveSources");
        print(() -> {
            List<String> names = new ArrayList<String>();
            for (Object bean : DAOManager.getFactory().getBeanDAO(BeanClassEnum.CHANNEL).getAllBeans()) {
                names.add(((ChannelBean) bean).getFriendlyName());
            }
            java.util.Collections.sort(names);
            return "channels afterReload rows=" + channels.getTableModel().getRowCount() + " saved=" + names;
        });
    }

    /**
     * A new level and a new channel whose names another client stored first, so that each save is
     * refused until that client removed them again; prints what the third save left stored.
     */
    private static void saveRefusedThenRetried() throws Exception {
        ChannelTaskPanel channels = (ChannelTaskPanel) object("uiChannelTaskPanel");
        act("newSource");
        EventQueue.invokeAndWait(() -> channels.addLevel("video"));
        LevelBean level = new LevelBean("video_2");
        level.setFriendlyName("video2");
        ChannelBean channel = new ChannelBean();
        EventQueue.invokeAndWait(() -> channel.setFriendlyName(channels.getTableModel().getRowValue(0).getFriendlyName()));
        DAOUtils.initializeUUID(level);
        DAOUtils.initializeUUID(channel);
        DAOManager.getFactory().getBeanDAO(BeanClassEnum.LEVEL).create(level);
        DAOManager.getFactory().getBeanDAO(BeanClassEnum.CHANNEL).create(channel);
        String[] refused = new String[2];
        answerMessage(refused, JOptionPane.OK_OPTION);
        act("saveSources");
        DAOManager.getFactory().getBeanDAO(BeanClassEnum.LEVEL).delete(level.getUUID());
        answerMessage(new String[1], JOptionPane.OK_OPTION);
        act("saveSources");
        DAOManager.getFactory().getBeanDAO(BeanClassEnum.CHANNEL).delete(channel.getUUID());
        act("saveSources");
        print(() -> {
            List<String> names = new ArrayList<String>();
            for (Object bean : DAOManager.getFactory().getBeanDAO(BeanClassEnum.CHANNEL).getAllBeans()) {
                names.add(((ChannelBean) bean).getFriendlyName());
            }
            for (Object bean : DAOManager.getFactory().getBeanDAO(BeanClassEnum.LEVEL).getAllBeans()) {
                names.add(((LevelBean) bean).retrieveLevelId());
            }
            return "channels retried refused=" + (refused[0] != null) + " saved=" + names.contains(channel.getFriendlyName())
                    + "," + names.contains("video_2") + " saveEnabled=" + updated("saveSources");
        });
    }

    /**
     * A saved channel, then a channel cache built as MEdit's start does while the channel store
     * can't be read; prints whether the cache was built and the overall alarms still stored.
     */
    @SuppressWarnings("unchecked")
    private static void channelsUnreadable() throws Exception {
        act("newSource");
        act("saveSources");
        BeanDAO<?> stored = DAOManager.getFactory().getBeanDAO(BeanClassEnum.CHANNEL);
        Field field = ClientDAOFactory.class.getDeclaredField("localBeanDaos");
        field.setAccessible(true);
        Map<Object, Object> daos = (Map<Object, Object>) field.get(null);
        daos.put(BeanClassEnum.CHANNEL, Proxy.newProxyInstance(BeanDAO.class.getClassLoader(),
                new Class<?>[] { BeanDAO.class }, (proxy, method, arguments) -> {
                    if (method.getName().equals("getAllBeans")) {
                        throw new DAOException("The channel store can't be read.");
                    }
                    try {
                        return method.invoke(stored, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        String cache;
        try {
            ChannelTableCache.createInstance(new ArrayList<String>());
            cache = "built";
        } catch (PersisterException e) {
            cache = "refused";
        } finally {
            daos.put(BeanClassEnum.CHANNEL, stored);
        }
        List<String> overall = new ArrayList<String>();
        for (Object bean : DAOManager.getFactory().getBeanDAO(BeanClassEnum.VIRTUAL_ALARM).getAllBeans()) {
            overall.add(((VirtualAlarmBean) bean).getFriendlyName());
        }
        System.out.println("channels unreadable cache=" + cache + " overallAlarms=" + overall);
    }
}
