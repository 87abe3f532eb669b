package com.briberia.medit.plugins.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphConstants;

import com.briberia.commons.generic.RealCoordinates;
import com.briberia.icontrol.widget.umd.UMDModel;
import com.briberia.icontrol.widget.video.VideoModel;
import com.briberia.medit.MEdit;
import com.briberia.medit.MEditGenericLibrary;
import com.briberia.medit.MEditPane;
import com.briberia.medit.MEditViewActions;
import com.briberia.medit.framework.factory.MEditStatusBarPane;
import com.briberia.medit.graph.MEditDefaultGraphModel;
import com.briberia.medit.graph.MEditGraph;
import com.briberia.medit.gui.component.HtmlDialog;
import com.briberia.medit.gui.component.dockable.DockableAreaTabbedPanel;
import com.briberia.medit.gui.component.MEditMenuItem;
import com.briberia.medit.gui.component.MEditProgressMonitor;
import com.briberia.medit.gui.utilities.MEditTransferAdapter;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.persistence.dao.plugs.roomset.RoomZoneImpl;
import com.briberia.medit.plugins.common.DimensionFormatType;
import com.briberia.medit.plugins.action.ActionLibrary;
import com.briberia.medit.plugins.action.ActionList;
import com.briberia.medit.plugins.action.ActionPanel;
import com.briberia.medit.plugins.action.CustomAction;
import com.briberia.medit.plugins.action.audio.MonitorAudioBackgroundActionUI;
import com.briberia.medit.plugins.action.floating.FloatingActionTaskPanel;
import com.briberia.medit.plugins.action.gpi.SetGPIActionModel;
import com.briberia.medit.plugins.action.gpi.SetGPIActionUI;
import com.briberia.medit.plugins.action.layout.LoadLayoutBackgroundActionUI;
import com.briberia.medit.plugins.composite.CompositeBusinessObject;
import com.briberia.medit.plugins.l2f.CompositeLibraryPane;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.roomset.HeadBusinessObject;
import com.briberia.medit.plugins.roomset.MEditHead;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.SystemTaskPanel;
import com.briberia.medit.plugins.system.catalog.CatalogPanel;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.medit.plugins.widgets.WidgetBusinessObject;
import com.briberia.medit.util.MEditDimension;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.channel.ChannelBean;
import com.briberia.monako.data.bean.image.ImageBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.layout.SingleHeadLayout;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.data.bean.script.ActionBean;
import com.briberia.monako.sam.hat.Block;
import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorAction;
import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetTable;
import com.l2fprod.common.swing.JFontChooser;

/**
 * Started in a JVM of its own by LayoutJobsTest: runs MEdit's main, then does the layout jobs from its
 * menus, tools and property sheet as a user does (dragging widgets on the graph, answering its dialogs),
 * printing one line a job for the test to check. The rooms (one head on slot 1 and a fullscreen zone; a
 * head on slot 2) and a channel are stored first, as the room and channel tasks leave them.
 * Arguments: output folder.
 */
public final class LayoutJobsChild {

    public static void main(String[] args) {
        try {
            run(new File(args[0]));
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    private static void run(File out) throws Exception {
        MEdit.main(new String[0]);
        Thread.sleep(2000);
        dropFromCatalog("Slot 1", "Input card");
        dropFromCatalog("Slot 2", "Input card");
        trigger("saveSystem");
        storeRoomAndChannel();

        // "Set action" in the popup of an alarm of the system explorer opens the action editor; a load-layout
        // action in it is described in words once a room is picked
        JDialog load = alarmActions();
        EventQueue.invokeAndWait(() -> addFromLibrary(load, "Load layout"));
        selectLastAction(load);
        JComboBox<?> roomBox = find(find(load, LoadLayoutBackgroundActionUI.class), JComboBox.class);
        EventQueue.invokeAndWait(() -> roomBox.requestFocusInWindow());
        idle();
        EventQueue.invokeAndWait(() -> roomBox.setSelectedIndex(0));
        idle();
        JEditorPane footer = (JEditorPane) MEdit.editor.getSettings().getObject(ActionPanel.ACTION_UI_FOOTER);
        print("described " + footer.getDocument().getText(0, footer.getDocument().getLength()).trim());
        EventQueue.invokeAndWait(() -> press(load, ActionPanel.CANCEL));
        waitFor(() -> !load.isShowing());
        idle();
        // A Monitor audio background action in the alarm's script, with a channel, an audio level and the audio
        // output of the input card's head, is kept and shown again when the action editor is reopened
        String audio = monitorAudio(true);
        print("audio " + audio + " | " + monitorAudio(false));
        // The action editor closed by its window control after OK refused an invalid action keeps the alarm's script
        print("abandoned " + abandonedInvalidAction());

        // Edit > Alarm source > Assign alarm gives the new floating action an alarm of the system
        selectTask("uiActionTask");
        trigger("newAction");
        JTree actionTree = FloatingActionTaskPanel.getSingleton().getActionTree();
        EventQueue.invokeAndWait(() -> actionTree.setSelectionRow(actionTree.getRowCount() - 1));
        idle();
        JMenu edit = (JMenu) MEdit.editor.getSettings().getObject("editFloatingActionMenu");
        EventQueue.invokeAndWait(() -> edit.doClick(0));
        idle();
        JMenu alarms = (JMenu) edit.getMenuComponent(0);
        EventQueue.invokeAndWait(() -> {
            alarms.doClick(0);
            firstLeaf(alarms).doClick(0);
        });
        idle();
        ActionBean assigned = (ActionBean) ((DefaultMutableTreeNode) actionTree.getSelectionPath().getLastPathComponent()).getUserObject();
        print("alarm " + alarms.getText() + " " + alarms.isEnabled() + " " + assigned.getAlarmURI());
        trigger("saveAction");

        selectTask("uiLayoutTask");

        // A room layout shows the room's head
        trigger("newLayout");
        clickLink("Wall");
        JGraph graph = graph();
        print("layout " + LayoutDocumentTracker.getInstance().getSelectedFile().getFilename() + " heads="
                + model(graph).getBusinessObjectList(HeadBusinessObject.class).size());

        // A layout of the room's fullscreen zone; closing it with a widget asks to save it by its name
        trigger("newLayout");
        clickLink("Wall/Zone1");
        JGraph zoneGraph = graph();
        Rectangle2D zoneBounds = GraphConstants.getBounds(model(zoneGraph).getZonesList().get(0).getAttributes());
        drag(zoneGraph, "videoTool", zoneBounds.getX() + 1, zoneBounds.getY() + 1, zoneBounds.getCenterX(), zoneBounds.getCenterY());
        trigger("closeLayout");
        print("zone-layout " + ((MEditDefaultGraphModel) zoneGraph.getModel()).isHeadless() + " " + answer("No"));

        // A video widget dragged on the head, renamed in the property sheet
        Rectangle2D head = GraphConstants.getBounds(((HeadBusinessObject) model(graph)
                .getBusinessObjectList(HeadBusinessObject.class).get(0)).getCell().getAttributes());
        // With the focus out of the layout (and the kit updated, as before a menu click), one click into the
        // layout enables View > Grid size...
        JGraphEditorAction gridSize = MEdit.editor.getKit().getAction(MEditViewActions.NAME_GRIDSIZE);
        EventQueue.invokeAndWait(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner());
        idle();
        EventQueue.invokeAndWait(() -> MEdit.editor.getKit().update());
        boolean before = gridSize.isEnabled();
        EventQueue.invokeAndWait(() -> {
            Point p = point(graph.toScreen(new Point((int) head.getX() + 600, (int) head.getY() + 40)));
            mouse(graph, MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK);
            mouse(graph, MouseEvent.MOUSE_RELEASED, p, 0);
        });
        idle();
        print("grid " + before + " " + gridSize.isEnabled());
        drag(graph, "videoTool", head.getX() + 40, head.getY() + 40, head.getX() + 360, head.getY() + 280);
        WidgetBusinessObject video = widget(graph, 0);
        setProperty("name", "Cam1");
        print("video " + video.getFriendlyName() + " " + video.getModel().getClass().getSimpleName());

        // The channel from the widget's popup menu
        EventQueue.invokeAndWait(() -> graph.setSelectionCell(video.getCell()));
        clickMenu(LayoutTaskPanel.AssignChannelMenuFactoryMethod.NAME, "Cam A");
        print("channel " + channelName(video));

        // The widget's click script gets a custom action in the property sheet
        addCustomAction("onClickScript");
        // A Set GPI action on the widget's click (the card's output GPI 2, On, Pulse, 250 ms) is shown again when
        // the action editor is reopened; the time is typed as 2500 and its last digit taken off as BackSpace does
        JDialog gpiActions = editProperty("onClickScript", ActionPanel.class);
        String[] chosen = new String[1];
        EventQueue.invokeAndWait(() -> addFromLibrary(gpiActions, "Set GPI"));
        selectLastAction(gpiActions);
        EventQueue.invokeAndWait(() -> {
            SetGPIActionUI ui = find(gpiActions, SetGPIActionUI.class);
            JComboBox<?> gpis = find(ui, JComboBox.class);
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < gpis.getItemCount(); i++) {
                names.add(SetGPIActionUI.getGPIName((Block) gpis.getItemAt(i)));
            }
            gpis.setSelectedIndex(names.indexOf("GPI 2"));
            all(ui, JComboBox.class).get(1).setSelectedItem(SetGPIActionModel.VALUE_ON);
            all(ui, JRadioButton.class).get(1).doClick(0);
            JTextField pulse = find(ui, JTextField.class);
            pulse.setText("2500");
            try {
                pulse.getDocument().remove(3, 1);
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
            chosen[0] = names + " " + gpiShown(gpiActions);
            press(gpiActions, gpis.getSelectedItem() == null ? ActionPanel.CANCEL : "OK");
        });
        waitFor(() -> !gpiActions.isShowing());
        idle();
        JDialog gpiReopened = editProperty("onClickScript", ActionPanel.class);
        selectLastAction(gpiReopened);
        print("gpi " + chosen[0] + " | " + gpiShown(gpiReopened));
        EventQueue.invokeAndWait(() -> press(gpiReopened, ActionPanel.CANCEL));
        waitFor(() -> !gpiReopened.isShowing());
        idle();
        // "Head properties" in the widget's popup shows the head under it; its load script gets a custom action
        Rectangle2D at = GraphConstants.getBounds(video.getCell().getAttributes());
        popup(graph, at.getCenterX(), at.getCenterY(), "Head properties");
        String shown = propertyNames();
        addCustomAction("onLoadAction");
        // The head's background image, imported from a file in the image editor
        popup(graph, at.getCenterX(), at.getCenterY(), "Head properties");
        File png = new File(out, "wall.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        JDialog images = importBackgroundImage(png);
        EventQueue.invokeAndWait(() -> {
            JList<?> list = find(images, JList.class);
            list.setSelectedIndex(list.getModel().getSize() - 1);
            press(images, "OK");
        });
        waitFor(() -> !images.isShowing());
        idle();
        print("scripts " + shown + " -> " + scripts(graph));
        EventQueue.invokeAndWait(() -> graph.setSelectionCell(video.getCell()));

        // Duplicate, align the two left, undo the alignment
        trigger("duplicateCell");
        WidgetBusinessObject copy = widget(graph, 1);
        EventQueue.invokeAndWait(() -> {
            GraphConstants.setBounds(copy.getCell().getAttributes(), new Rectangle2D.Double(head.getX() + 400,
                    head.getY() + 400, 200, 150));
            graph.getGraphLayoutCache().edit(new Object[] { copy.getCell() }, copy.getCell().getAttributes());
            graph.setSelectionCells(new Object[] { video.getCell(), copy.getCell() });
        });
        trigger("cellsAlignLeft");
        double aligned = x(copy);
        trigger("undo");
        print("arrange " + copy.getFriendlyName() + " " + (aligned == x(video)) + " " + (x(copy) == x(video)));

        // Save (named in the database chooser), close, reopen from the recent list
        trigger("saveLayout");
        typeFile("Main", "Save");
        trigger("closeLayout");
        int tabs = tabs();
        trigger("openLayout");
        JDialog open = dialog(JFileChooser.class);
        boolean allShown = find(open, JFileChooser.class).getFileFilter() == find(open, JFileChooser.class).getAcceptAllFileFilter();
        EventQueue.invokeAndWait(() -> press(open, "Cancel"));
        idle();
        clickMenu("createOpenRecentLayoutMenu", "Main");
        JGraph reopened = graph();
        print("saved " + tabs + " " + allShown + " " + smil("Main") + " | " + names(reopened) + " " + channelName(widget(reopened, 0)));
        print("scripts-reopened " + scripts(reopened));
        // A layout whose room can't be read (none stored under its room id) is refused with the reason, not made
        // without its room, path and name
        MultiHeadLayoutBean orphan = new MultiHeadLayoutBean();
        orphan.setRoomUUID("no-such-room");
        orphan.setFriendlyName("Orphan");
        String orphanFile;
        try {
            orphanFile = new MultiHeadLayoutFile(orphan).getFilename();
        } catch (IllegalStateException e) {
            orphanFile = e.getMessage();
        }
        print("orphan " + orphanFile);

        // File > Copy layout to lists the rooms; the copy made in the other room is stored there
        JMenu copyTo = (JMenu) MEdit.editor.getSettings().getObject(LayoutTaskPanel.COPY_LAYOUT_TO_MENU);
        List<String> rooms = new ArrayList<String>();
        for (Component c : copyTo.getMenuComponents()) {
            rooms.add(((JMenuItem) c).getText());
        }
        EventQueue.invokeLater(() -> ((JMenuItem) copyTo.getMenuComponent(rooms.indexOf("Lobby"))).doClick(0));
        answer("OK");
        typeFile("Copy", "Save");
        print("copy " + copyTo.isEnabled() + " " + rooms + " " + layoutsOf("Lobby"));

        // Save as, delete the copy, close all with changes
        trigger("saveLayoutAs");
        typeFile("Other", "Save");
        int layouts = count(BeanClassEnum.LAYOUT);
        trigger("deleteLayout");
        String confirm = answer("Yes");
        int afterDelete = count(BeanClassEnum.LAYOUT);
        int tabsAfterDelete = tabs();
        clickMenu("createOpenRecentLayoutMenu", "Main");
        EventQueue.invokeAndWait(() -> graph().getGraphLayoutCache().remove(new Object[] { widget(graph(), 0).getCell() }));
        trigger("saveAllLayout");
        answer("Yes");
        String saved = smil("Main");
        EventQueue.invokeAndWait(() -> graph().getGraphLayoutCache().remove(new Object[] { widget(graph(), 0).getCell() }));
        trigger("closeAllLayout");
        String save = answer("No");
        print("save-as " + layouts + " " + confirm + " " + afterDelete + " " + tabsAfterDelete + " " + saved + " " + save + " " + tabs());

        // A composite widget, copied into a new composite library that is saved and opened again
        trigger("newLayout");
        clickLink("Wall");
        JGraph compositeLayout = graph();
        drag(compositeLayout, "compositeTool", head.getX() + 40, head.getY() + 40, head.getX() + 400, head.getY() + 300);
        CompositeBusinessObject composite = (CompositeBusinessObject) model(compositeLayout).getCompositeList().get(0);
        trigger("newCompositeLibrary");
        CompositeLibraryPane pane = libraryPane();
        EventQueue.invokeAndWait(() -> {
            compositeLayout.setSelectionCell(composite.getCell());
            Clipboard clipboard = new Clipboard("library");
            compositeLayout.getTransferHandler().exportToClipboard(compositeLayout, clipboard, TransferHandler.COPY);
            pane.getTransferHandler().importData(pane, clipboard.getContents(null));
        });
        trigger("saveCompositeLibrary");
        typeFile(new File(out, "widgets").getPath(), "Save");
        JTabbedPane libraries = new LayoutTaskActions(MEdit.editor, "closeCompositeLibrary").getLibraryPane();
        int opened = libraries.getTabCount();
        trigger("closeCompositeLibrary");
        int closed = libraries.getTabCount();
        trigger("openCompositeLibrary");
        typeFile(new File(out, "widgets.clib").getPath(), "Open");
        MEditGenericLibrary library = (MEditGenericLibrary) libraryPane().getLibrary();
        print("library " + opened + "->" + closed + " " + library.getFilename().endsWith("widgets.clib") + " "
                + library.getXmlRepresentation().contains("Composite"));
        trigger("closeLayout");
        answer("No");

        // A UMD keeps the font of Format > Font; a composite keeps the two widgets drawn into it when edited
        trigger("newLayout");
        clickLink("Wall");
        JGraph boxesLayout = graph();
        drag(boxesLayout, "umdTool", head.getX() + 40, head.getY() + 350, head.getX() + 300, head.getY() + 390);
        trigger("font");
        JDialog fonts = dialog(JFontChooser.class);
        EventQueue.invokeAndWait(() -> {
            find(fonts, JFontChooser.class).setSelectedFont(new Font("Serif", Font.BOLD, 20));
            press(fonts, "OK");
        });
        idle();
        drag(boxesLayout, "compositeTool", head.getX() + 40, head.getY() + 40, head.getX() + 400, head.getY() + 300);
        EventQueue.invokeAndWait(() -> boxesLayout.setSelectionCell(((CompositeBusinessObject) model(boxesLayout).getCompositeList().get(0)).getCell()));
        trigger("edit");
        JGraph inner = find(boxesLayout, MEditGraph.class);
        drag(inner, "videoTool", 10, 10, 100, 80);
        drag(inner, "videoTool", 150, 10, 250, 80);
        EventQueue.invokeAndWait(() -> {
            Point p = point(boxesLayout.toScreen(new Point((int) head.getX() + 600, (int) head.getY() + 40)));
            mouse(boxesLayout, MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK);
            mouse(boxesLayout, MouseEvent.MOUSE_RELEASED, p, 0);
        });
        idle();
        trigger("saveLayout");
        typeFile("Boxes", "Save");
        String font = umdFont(boxesLayout);
        String kept = composites(boxesLayout);
        trigger("closeLayout");
        clickMenu("createOpenRecentLayoutMenu", "Boxes");
        print("font " + font + " | " + umdFont(graph()));
        print("composite-edit " + kept + " | " + composites(graph()));
        trigger("closeLayout");

        // The shared resolutions listed in their editor, the audio scale shown in its editor
        trigger("editResolutions");
        JDialog resolutions = dialog(JComboBox.class);
        StringBuilder listed = new StringBuilder();
        EventQueue.invokeAndWait(() -> {
            JComboBox<?> box = find(resolutions, JComboBox.class);
            for (int i = 0; i < box.getItemCount(); i++) {
                listed.append(box.getItemAt(i));
            }
            press(resolutions, "Close");
        });
        trigger("editAudioscales");
        JDialog scales = dialog(JComboBox.class);
        EventQueue.invokeAndWait(() -> {
            listed.append(" | ").append(find(find(scales, JComboBox.class), JTextField.class).getText());
            press(scales, "Close");
        });
        print("assets " + listed);

        // A JPEG photo with magenta in it, imported in the head's background image editor, is stored readable
        clickMenu("createOpenRecentLayoutMenu", "Boxes");
        Rectangle2D umd = GraphConstants.getBounds(widget(graph(), 0).getCell().getAttributes());
        popup(graph(), umd.getCenterX(), umd.getCenterY(), "Head properties");
        File jpg = new File(out, "magenta.jpg");
        BufferedImage magenta = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            magenta.setRGB(i % 8, i / 8, 0xFF00FF);
        }
        ImageIO.write(magenta, "jpg", jpg);
        JDialog photos = importBackgroundImage(jpg);
        EventQueue.invokeAndWait(() -> press(photos, "Cancel"));
        waitFor(() -> !photos.isShowing());
        trigger("closeLayout");
        boolean readable = false;
        for (Object b : DAOManager.getFactory().getBeanDAO(BeanClassEnum.IMAGES).getAllBeans()) {
            if ("magenta.jpg".equals(((ImageBean) b).getFriendlyName())) {
                readable = ImageIO.read(new ByteArrayInputStream(((ImageBean) b).getBinary().getBinaryData())) != null;
            }
        }
        print("jpg " + readable);

        // Close all with two changed layouts asks for the second after Cancel for the first
        print("close-all-cancel " + closeAllAfterACancel());

        // On the frame (its database replaced by this one), the layout is put on the wall
        trigger("remoteExport");
        typeAddress("127.0.0.1");
        answer("Yes");
        answer("OK");
        trigger("remoteConnect");
        typeAddress("127.0.0.1");
        waitFor(() -> status().contains("Connected to"));
        clickMenu("createOpenRecentLayoutMenu", "Main");
        waitFor(() -> {
            EventQueue.invokeAndWait(() -> MEdit.editor.getKit().update());
            return MEdit.editor.getKit().getAction("loadLayout").isEnabled();
        });
        pressTool("loadLayout");
        print("wall " + DAOGateway.isRemotelyConnected());
        trigger("remoteDisconnect");
        waitFor(() -> status().endsWith("Disconnected."));

        print("DONE");
        System.exit(0);
    }

    /**
     * The room (a head on the output of the input card in slot 1, as "Assign head" gives it, a fullscreen
     * zone over it), a second room with the head of slot 2, and a channel, stored.
     */
    private static void storeRoomAndChannel() throws Exception {
        RoomBean room = new RoomBean();
        DAOUtils.initializeUUID(room);
        room.setFriendlyName("Wall");
        RoomZoneImpl zone = new RoomZoneImpl(room);
        zone.addHead(head(0));
        FullscreenZoneBean fullscreen = new FullscreenZoneBean();
        DAOUtils.initializeUUID(fullscreen);
        fullscreen.setFriendlyName("Zone1");
        fullscreen.setPosition(new RealCoordinates(1, 1));
        fullscreen.setDimension(new RealCoordinates(200, 160));
        zone.addZone(fullscreen);
        zone.save(false);
        RoomBean lobby = new RoomBean();
        DAOUtils.initializeUUID(lobby);
        lobby.setFriendlyName("Lobby");
        RoomZoneImpl lobbyZone = new RoomZoneImpl(lobby);
        lobbyZone.addHead(head(1));
        lobbyZone.save(false);
        ChannelBean channel = new ChannelBean();
        DAOUtils.initializeUUID(channel);
        channel.setFriendlyName("Cam A");
        FederationManager.getInstance().saveBean(channel);
    }

    /** A 400 x 320 mm head at the room's corner on the output of the system's head of the index. */
    private static MEditHead head(int index) {
        MEditHead head = new MEditHead();
        head.setHeadInfo(SystemHelper.findAllHeads().get(index));
        head.setPosition(new RealCoordinates(0, 0));
        head.setWidth(new MEditDimension(400, DimensionFormatType.MM));
        head.setHeight(new MEditDimension(320, DimensionFormatType.MM));
        return head;
    }

    private static void print(String line) {
        System.out.println("JOB " + line);
    }

    private static MEditDefaultGraphModel model(JGraph graph) {
        return (MEditDefaultGraphModel) graph.getModel();
    }

    private static JGraph graph() {
        return LayoutDocumentTracker.getInstance().getSelectedGraph();
    }

    private static int tabs() {
        return ((JTabbedPane) MEdit.editor.getSettings().getObject(LayoutTaskPanel.KEY_LAYOUTPANE)).getTabCount();
    }

    private static WidgetBusinessObject widget(JGraph graph, int index) {
        return (WidgetBusinessObject) model(graph).getBusinessObjectList(WidgetBusinessObject.class).get(index);
    }

    private static String names(JGraph graph) {
        List<String> names = new ArrayList<String>();
        for (Object w : model(graph).getBusinessObjectList(WidgetBusinessObject.class)) {
            names.add(((WidgetBusinessObject) w).getFriendlyName());
        }
        return names.toString();
    }

    private static double x(WidgetBusinessObject w) {
        return GraphConstants.getBounds(w.getCell().getAttributes()).getX();
    }

    private static String channelName(WidgetBusinessObject w) throws Exception {
        Object uri = w.getModel().getChannelURI();
        Matcher m = Pattern.compile("[0-9a-f]{8}-[0-9a-f-]+").matcher(String.valueOf(uri));
        return m.find() ? DAOManager.getFactory().getBeanDAO(BeanClassEnum.CHANNEL).retrieve(m.group()).getFriendlyName()
                : String.valueOf(uri);
    }

    /** The stored layout: its head ids and whether its smil holds the renamed widget. */
    private static String smil(String name) throws Exception {
        for (Object b : DAOManager.getFactory().getBeanDAO(BeanClassEnum.LAYOUT).getAllBeans()) {
            MultiHeadLayoutBean layout = (MultiHeadLayoutBean) b;
            if (name.equals(layout.getFriendlyName())) {
                StringBuilder s = new StringBuilder();
                for (Object h : layout.getSingleHeadLayouts()) {
                    SingleHeadLayout l = (SingleHeadLayout) h;
                    s.append("head=").append(l.getHeadId()).append(" cam1=").append(l.getSmilLayout().contains("Cam1"));
                }
                return s.toString();
            }
        }
        return "none";
    }

    private static int count(BeanClassEnum<?> type) throws Exception {
        return DAOManager.getFactory().getBeanDAO(type).getAllBeans().size();
    }

    private static String status() {
        return MEditStatusBarPane.getStatusBar().getInfo().getText();
    }

    private static CompositeLibraryPane libraryPane() throws Exception {
        JTabbedPane tabs = new LayoutTaskActions(MEdit.editor, "saveCompositeLibrary").getLibraryPane();
        CompositeLibraryPane[] pane = new CompositeLibraryPane[1];
        EventQueue.invokeAndWait(() -> pane[0] = new LayoutTaskActions(MEdit.editor, "saveCompositeLibrary")
                .getCompositeLibraryPane(tabs.getSelectedComponent()));
        return pane[0];
    }

    /** Selects the task's tab, as the user does. */
    private static void selectTask(String key) throws Exception {
        Component task = (Component) MEdit.editor.getSettings().getObject(key);
        JTabbedPane bar = ((DockableAreaTabbedPanel) MEdit.editor.getSettings().getObject("uiTaskBar")).getTabbedPane();
        EventQueue.invokeAndWait(() -> bar.setSelectedIndex(bar.indexOfComponent(task)));
        idle();
    }

    /** Sets a property of the selection in the property sheet, as its editor does. */
    private static void setProperty(String name, Object value) throws Exception {
        MirandaL2FPropertySheet sheet = (MirandaL2FPropertySheet) MEdit.editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEET);
        idle();
        EventQueue.invokeAndWait(() -> {
            for (Property p : sheet.getProperties()) {
                if (name.equals(p.getName())) {
                    p.setValue(value);
                }
            }
        });
        idle();
    }

    /** Drops the catalog's entry on the node of the system explorer, as a drag from the catalog does. */
    private static void dropFromCatalog(String node, String entry) throws Exception {
        EventQueue.invokeAndWait(() -> {
            JTree tree = ((SystemTaskPanel) MEdit.editor.getSettings().getObject(SystemTaskPanel.KEY_NAME)).getTree();
            tree.setSelectionPath(path(tree.getModel(), new TreePath(tree.getModel().getRoot()), node));
            JTable catalog = ((CatalogPanel) MEdit.editor.getSettings().getObject(SystemTaskPanel.KEY_CATALOGPANEL)).getTable();
            for (int row = 0; row < catalog.getRowCount(); row++) {
                if (entry.equals(String.valueOf(catalog.getValueAt(row, 0)))) {
                    catalog.getSelectionModel().setSelectionInterval(row, row);
                }
            }
            tree.getTransferHandler().importData(tree,
                    ((MEditTransferAdapter) catalog.getTransferHandler()).createTransferable(catalog));
        });
        idle();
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

    /** Right-clicks the graph at the point (graph coordinates) and clicks the item of the popup menu shown. */
    private static void popup(JGraph graph, double x, double y, String item) throws Exception {
        JMenuItem[] clicked = new JMenuItem[1];
        EventQueue.invokeAndWait(() -> {
            Point p = point(graph.toScreen(new Point((int) x, (int) y)));
            graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, p.x, p.y, 1, true, MouseEvent.BUTTON3));
            graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, p.x, p.y,
                    1, false, MouseEvent.BUTTON3));
        });
        EventQueue.invokeAndWait(() -> {
            for (JPopupMenu menu : all(SwingUtilities.getRootPane(graph).getLayeredPane(), JPopupMenu.class)) {
                for (JMenuItem i : all(menu, JMenuItem.class)) {
                    if (menu.isShowing() && i.isVisible() && item.equals(i.getText())) {
                        clicked[0] = i;
                    }
                }
            }
            clicked[0].doClick(0);
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
        idle();
    }

    /** The names of the properties the property sheet shows. */
    private static String propertyNames() throws Exception {
        idle();
        List<String> names = new ArrayList<String>();
        MirandaL2FPropertySheet sheet = (MirandaL2FPropertySheet) MEdit.editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEET);
        for (Property p : sheet.getProperties()) {
            names.add(p.getName());
        }
        return names.toString();
    }

    /** Opens the head's background image editor and imports the file with its import button. */
    private static JDialog importBackgroundImage(File file) throws Exception {
        JDialog images = editProperty("backgroundImage", JList.class);
        EventQueue.invokeLater(() -> {
            for (JButton b : all(images, JButton.class)) {
                if (b.getIcon() != null) {
                    b.doClick(0);
                    return;
                }
            }
        });
        typeFile(file.getPath(), "Open");
        return images;
    }

    /** Presses the button of the property's editor in the property sheet; returns the dialog it opens, holding such a component. */
    private static JDialog editProperty(String name, Class<? extends Component> holding) throws Exception {
        JButton[] edit = new JButton[1];
        waitFor(() -> {
            EventQueue.invokeAndWait(() -> {
                PropertySheetTable table = ((MirandaL2FPropertySheet) MEdit.editor.getSettings().getObject(MEditPane.KEY_PROPERTYSHEET)).getTable();
                for (int row = 0; row < table.getRowCount(); row++) {
                    Property p = table.getSheetModel().getPropertySheetElement(row).getProperty();
                    if (p != null && name.equals(p.getName())) {
                        table.setRowSelectionInterval(row, row);
                        table.editCellAt(row, 1);
                        edit[0] = find((Container) table.getEditorComponent(), JButton.class);
                    }
                }
            });
            return edit[0] != null;
        });
        EventQueue.invokeLater(() -> edit[0].doClick(0));
        return (JDialog) waitForWindow(w -> w instanceof JDialog && find((JDialog) w, holding) != null);
    }

    /** Adds the custom action to the script of the property, in its action dialog. */
    private static void addCustomAction(String property) throws Exception {
        JDialog actions = editProperty(property, ActionPanel.class);
        EventQueue.invokeAndWait(() -> {
            addFromLibrary(actions, "Custom action");
            press(actions, "OK");
        });
        waitFor(() -> !actions.isShowing());
        idle();
    }

    /** Opens "Set action" > "On change..." in the popup of the Video loss alarm of the system explorer. */
    private static JDialog alarmActions() throws Exception {
        JTree physical = ((SystemTaskPanel) MEdit.editor.getSettings().getObject(SystemTaskPanel.KEY_NAME)).getTree();
        JMenuItem[] onChange = new JMenuItem[1];
        EventQueue.invokeAndWait(() -> {
            TreePath alarm = path(physical.getModel(), new TreePath(physical.getModel().getRoot()), "Video loss");
            physical.makeVisible(alarm);
            Rectangle r = physical.getPathBounds(alarm);
            physical.dispatchEvent(new MouseEvent(physical, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
            onChange[0] = find(find(SwingUtilities.getRootPane(physical).getLayeredPane(), JPopupMenu.class), JMenu.class).getItem(0);
        });
        EventQueue.invokeLater(() -> onChange[0].doClick(0));
        JDialog actions = dialog(ActionPanel.class);
        EventQueue.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        return actions;
    }

    /**
     * Opens the Video loss alarm's action editor; when adding, appends a Monitor audio action and picks the first
     * channel, audio level and audio output. Returns what its editor shows.
     */
    private static String monitorAudio(boolean add) throws Exception {
        JDialog actions = alarmActions();
        if (add) {
            EventQueue.invokeAndWait(() -> addFromLibrary(actions, "Monitor audio"));
        }
        selectLastAction(actions);
        List<String> shown = new ArrayList<String>();
        EventQueue.invokeAndWait(() -> {
            for (JComboBox box : all(find(actions, MonitorAudioBackgroundActionUI.class), JComboBox.class)) {
                if (add) {
                    box.setSelectedIndex(0);
                }
                shown.add(((JLabel) box.getRenderer().getListCellRendererComponent(new JList(), box.getSelectedItem(), -1, false, false)).getText());
            }
            press(actions, add ? "OK" : ActionPanel.CANCEL);
        });
        waitFor(() -> !actions.isShowing());
        idle();
        return shown.toString();
    }

    /** Double-clicks the action of the dialog's action library that has the name, adding it to the script. */
    private static void addFromLibrary(JDialog actions, String name) {
        ActionLibrary library = find(actions, ActionLibrary.class);
        for (int i = 0; i < library.getModel().getSize(); i++) {
            if (name.equals(String.valueOf(library.getModel().getElementAt(i)))) {
                library.setSelectedIndex(i);
            }
        }
        library.dispatchEvent(new MouseEvent(library, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2,
                false, MouseEvent.BUTTON1));
    }

    /** Selects the last action of the dialog's script, showing its editor. */
    private static void selectLastAction(JDialog actions) throws Exception {
        EventQueue.invokeAndWait(() -> {
            ActionList group = find(actions, ActionPanel.class).getSelectedActionGroup().getActionList();
            group.setSelectedIndex(group.getModel().getSize() - 2);
        });
        idle();
    }

    /** The GPI (and its URI), value, whether Pulse, and pulse time the dialog's Set GPI editor shows. */
    private static String gpiShown(JDialog actions) {
        SetGPIActionUI ui = find(actions, SetGPIActionUI.class);
        Block gpi = ui == null ? null : (Block) find(ui, JComboBox.class).getSelectedItem();
        return gpi == null ? "none" : SetGPIActionUI.getGPIName(gpi) + " " + all(ui, JComboBox.class).get(1).getSelectedItem() + " "
                + all(ui, JRadioButton.class).get(1).isSelected() + " " + find(ui, JTextField.class).getText() + " " + gpi.getURI();
    }

    /** Whether the first widget's click script and the head's load script hold a custom action, and the head's image. */
    private static String scripts(JGraph graph) {
        String custom = CustomAction.class.getName();
        return ((VideoModel) widget(graph, 0).getModel()).getOnClickScript().getScript().contains(custom) + " "
                + headOf(graph).getLoadScript().getScript().contains(custom) + " " + (headOf(graph).getBackgroundImage().getURL() != null);
    }

    /** The number of widgets of each composite of the graph. */
    private static String composites(JGraph graph) {
        List<Integer> found = new ArrayList<Integer>();
        for (Object c : model(graph).getCompositeList()) {
            found.add(((CompositeBusinessObject) c).getWidgets().size());
        }
        return found.toString();
    }

    /** The font of the graph's UMD widget. */
    private static String umdFont(JGraph graph) {
        for (Object w : model(graph).getBusinessObjectList(WidgetBusinessObject.class)) {
            if (((WidgetBusinessObject) w).getModel() instanceof UMDModel) {
                Font f = ((UMDModel) ((WidgetBusinessObject) w).getModel()).getFont();
                return f.getName() + "-" + f.getStyle() + "-" + f.getSize();
            }
        }
        return "none";
    }

    /** The number of stored layouts of the room. */
    private static int layoutsOf(String roomName) throws Exception {
        int n = 0;
        for (Object r : DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).getAllBeans()) {
            for (Object l : DAOManager.getFactory().getBeanDAO(BeanClassEnum.LAYOUT).getAllBeans()) {
                if (roomName.equals(((RoomBean) r).getFriendlyName()) && ((RoomBean) r).getUUID().equals(((MultiHeadLayoutBean) l).getRoomUUID())) {
                    n++;
                }
            }
        }
        return n;
    }

    private static JMenuItem firstLeaf(JMenu menu) {
        for (Component c : menu.getMenuComponents()) {
            JMenuItem leaf = c instanceof JMenu ? firstLeaf((JMenu) c) : c instanceof MEditMenuItem ? (JMenuItem) c : null;
            if (leaf != null) {
                return leaf;
            }
        }
        return null;
    }

    /** Presses the button of the action in the layout task's toolbar, as the user does. */
    private static void pressTool(String actionName) throws Exception {
        JGraphEditorAction action = MEdit.editor.getKit().getAction(actionName);
        EventQueue.invokeAndWait(() -> {
            for (AbstractButton b : all(((LayoutTaskPanel) MEdit.editor.getSettings().getObject(LayoutTaskPanel.KEY_NAME))
                    .getButtonPanel(), AbstractButton.class)) {
                if (b.getAction() == action && b.isEnabled()) {
                    b.doClick(0);
                    return;
                }
            }
            throw new IllegalStateException("no button " + actionName);
        });
        idle();
    }

    private static HeadBusinessObject headOf(JGraph graph) {
        return (HeadBusinessObject) model(graph).getBusinessObjectList(HeadBusinessObject.class).get(0);
    }

    /** Presses the tool's button and drags its rectangle on the graph (graph coordinates). */
    private static void drag(JGraph graph, String tool, double x1, double y1, double x2, double y2) throws Exception {
        JFrame frame = (JFrame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
        String label = JGraphEditorResources.getString(tool + ".label");
        EventQueue.invokeAndWait(() -> {
            for (JToggleButton b : all(frame, JToggleButton.class)) {
                if (label.equals(b.getText()) && b.isShowing()) {
                    b.doClick(0);
                }
            }
            Point from = point(graph.toScreen(new Point((int) x1, (int) y1)));
            Point to = point(graph.toScreen(new Point((int) x2, (int) y2)));
            mouse(graph, MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_DOWN_MASK);
            mouse(graph, MouseEvent.MOUSE_DRAGGED, new Point((from.x + to.x) / 2, (from.y + to.y) / 2), InputEvent.BUTTON1_DOWN_MASK);
            mouse(graph, MouseEvent.MOUSE_DRAGGED, to, InputEvent.BUTTON1_DOWN_MASK);
            mouse(graph, MouseEvent.MOUSE_RELEASED, to, 0);
        });
        idle();
    }

    private static Point point(java.awt.geom.Point2D p) {
        return new Point((int) p.getX(), (int) p.getY());
    }

    private static void mouse(JComponent c, int id, Point p, int modifiers) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, p.x, p.y, 1, false, MouseEvent.BUTTON1));
    }

    /** Clicks the link of the dialog that lists rooms and zones whose text is the name. */
    private static void clickLink(String name) throws Exception {
        HtmlDialog dialog = (HtmlDialog) waitForWindow(w -> w instanceof HtmlDialog);
        EventQueue.invokeAndWait(() -> {
            JEditorPane viewer = find(dialog, JEditorPane.class);
            Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(name) + "</a>").matcher(viewer.getText());
            m.find();
            viewer.fireHyperlinkUpdate(new HyperlinkEvent(viewer, HyperlinkEvent.EventType.ACTIVATED, null, m.group(1)));
        });
        idle();
        idle();
    }

    /** Clicks the item (of a menu the factory makes) whose text ends with the name. */
    private static void clickMenu(String creator, String name) throws Exception {
        JMenu menu = (JMenu) MEdit.editor.getFactory().executeMethod(creator);
        EventQueue.invokeAndWait(() -> {
            for (Component c : menu.getMenuComponents()) {
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().endsWith(name)) {
                    ((JMenuItem) c).doClick(0);
                    return;
                }
            }
            throw new IllegalStateException("no item " + name + " in " + creator);
        });
        idle();
        idle();
    }

    /** Clicks the action's menu item, as the user does; actions of popups only are started directly. */
    private static void trigger(String actionName) throws Exception {
        JGraphEditorAction action = MEdit.editor.getKit().getAction(actionName);
        JFrame frame = (JFrame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            items(frame.getJMenuBar().getMenu(i), items);
        }
        EventQueue.invokeLater(() -> {
            MEdit.editor.getKit().update();
            for (JMenuItem item : items) {
                if (item.getAction() == action && item.isVisible() && item.isEnabled()) {
                    item.doClick(0);
                    return;
                }
            }
            action.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, actionName));
        });
        idle();
    }

    private static void items(JMenu menu, List<JMenuItem> items) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu) {
                items((JMenu) c, items);
            } else if (c instanceof JMenuItem) {
                items.add((JMenuItem) c);
            }
        }
    }

    /** Types the name in the file chooser that shows and presses its approve button. */
    private static void typeFile(String name, String button) throws Exception {
        JDialog dialog = dialog(JFileChooser.class);
        EventQueue.invokeAndWait(() -> {
            find(find(dialog, JFileChooser.class), JTextField.class).setText(name);
            press(dialog, button);
        });
        waitFor(() -> !dialog.isShowing());
        idle();
    }

    private static void typeAddress(String address) throws Exception {
        JDialog dialog = dialog(JComboBox.class);
        EventQueue.invokeAndWait(() -> {
            find(dialog, JComboBox.class).setSelectedItem(address);
            press(dialog, "OK");
        });
        waitFor(() -> !dialog.isShowing());
    }

    /** Presses a button of the question or message that shows; returns its text. */
    private static String answer(String button) throws Exception {
        JDialog dialog = dialog(JOptionPane.class);
        String[] text = new String[1];
        EventQueue.invokeAndWait(() -> {
            text[0] = String.valueOf(find(dialog, JOptionPane.class).getMessage());
            press(dialog, button);
        });
        waitFor(() -> !dialog.isShowing());
        idle();
        return text[0];
    }

    private static void idle() throws Exception {
        EventQueue.invokeAndWait(() -> { });
        Thread.sleep(200);
    }

    private static void press(Container c, String text) {
        for (AbstractButton b : all(c, JButton.class)) {
            if (text.equals(b.getText())) {
                b.doClick(0);
                return;
            }
        }
        throw new IllegalStateException("no button " + text);
    }

    /** The modal dialog that shows holding such a component; progress monitors are not. */
    private static JDialog dialog(Class<? extends Component> holding) throws Exception {
        return (JDialog) waitForWindow(w -> w instanceof JDialog && !(w instanceof HtmlDialog) && find((JDialog) w, holding) != null
                && (find((JDialog) w, JOptionPane.class) == null
                        || find((JDialog) w, JOptionPane.class).getClass().getEnclosingClass() != MEditProgressMonitor.class));
    }

    private interface Condition<T> {
        boolean test(T t) throws Exception;
    }

    private static Window waitForWindow(Condition<Window> condition) throws Exception {
        Window[] found = new Window[1];
        waitFor(() -> {
            EventQueue.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    try {
                        if (w.isShowing() && !(w instanceof Frame && w == MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW))
                                && condition.test(w)) {
                            found[0] = w;
                        }
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            return found[0] != null;
        });
        return found[0];
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    private static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out");
            }
            Thread.sleep(100);
        }
    }

    private static <T extends Component> T find(Container c, Class<T> type) {
        List<T> all = all(c, type);
        return all.isEmpty() ? null : all.get(0);
    }

    private static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Opens the Video loss alarm's action editor, adds a load-layout action (no room nor layout chosen), presses OK,
     * closes the error shown, then closes the editor by its window control. Returns the alarm's actions before and
     * when the editor is opened again.
     */
    private static String abandonedInvalidAction() throws Exception {
        JDialog actions = alarmActions();
        String before = actionNames(actions);
        EventQueue.invokeLater(() -> {
            addFromLibrary(actions, "Load layout");
            press(actions, "OK");
        });
        answer("OK");
        EventQueue.invokeAndWait(() -> actions.dispatchEvent(new java.awt.event.WindowEvent(actions,
                java.awt.event.WindowEvent.WINDOW_CLOSING)));
        waitFor(() -> !actions.isShowing());
        idle();
        JDialog reopened = alarmActions();
        String after = actionNames(reopened);
        EventQueue.invokeAndWait(() -> press(reopened, ActionPanel.CANCEL));
        waitFor(() -> !reopened.isShowing());
        idle();
        return before + " | " + after;
    }

    /** The actions of the dialog's selected group. */
    private static String actionNames(JDialog actions) {
        javax.swing.ListModel<?> list = find(actions, ActionPanel.class).getSelectedActionGroup().getActionList().getModel();
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < list.getSize(); i++) {
            names.add(list.getElementAt(i));
        }
        return names.toString();
    }

    /**
     * Two layouts of the room, saved, then each given one more widget; Close all, and Cancel for the first. Returns
     * the questions asked (none for a second not asked), the tabs open before and after, and the widgets stored for
     * the second. The layouts left open are then closed unsaved.
     */
    private static String closeAllAfterACancel() throws Exception {
        for (String name : new String[] { "First", "Second" }) {
            trigger("newLayout");
            clickLink("Wall");
            JGraph g = graph();
            Rectangle2D head = GraphConstants.getBounds(headOf(g).getCell().getAttributes());
            drag(g, "videoTool", head.getX() + 40, head.getY() + 40, head.getX() + 200, head.getY() + 160);
            trigger("saveLayout");
            typeFile(name, "Save");
            drag(g, "videoTool", head.getX() + 220, head.getY() + 40, head.getX() + 380, head.getY() + 160);
        }
        int before = tabs();
        trigger("closeAllLayout");
        String first = answer("Cancel");
        String second = asking() ? answer("Yes") : "none";
        String line = first + " | " + second + " " + before + "->" + tabs() + " " + storedWidgets("Second");
        trigger("closeAllLayout");
        while (asking()) {
            answer("No");
        }
        return line;
    }

    /** Whether a question or message shows. */
    private static boolean asking() throws Exception {
        idle();
        boolean[] shown = new boolean[1];
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                shown[0] |= w.isShowing() && w instanceof JDialog && find((JDialog) w, JOptionPane.class) != null;
            }
        });
        return shown[0];
    }

    /** The number of widgets in the stored smil of the layout that has the name. */
    private static int storedWidgets(String name) throws Exception {
        int n = 0;
        for (Object b : DAOManager.getFactory().getBeanDAO(BeanClassEnum.LAYOUT).getAllBeans()) {
            if (name.equals(((MultiHeadLayoutBean) b).getFriendlyName())) {
                for (Object h : ((MultiHeadLayoutBean) b).getSingleHeadLayouts()) {
                    n += ((SingleHeadLayout) h).getSmilLayout().split(" region=\"", -1).length - 1;
                }
            }
        }
        return n;
    }
}
